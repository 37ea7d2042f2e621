package de.sollanix.code42.ui;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;

import de.sollanix.code42.R;
import de.sollanix.code42.exceptions.JallavelConditionException;
import de.sollanix.code42.model.Choice;
import de.sollanix.code42.model.Poi;
import de.sollanix.code42.model.nodetypes.CompassStation;
import de.sollanix.code42.ui.nodetypes.MapStoryView;
import de.jallavel.utils.GeoUtils;

import java.util.Locale;

/**
 * Shows a CompassStation: the dial points from the current location fix to the nearest POI whose
 * condition holds, the text below gives the distance. Reaching that POI fires its target choice.
 */
public class CompassActivity extends JallavelActivity implements LocationListener {

	private static final long serialVersionUID = 1L;

	private static final String TAG = "CompassActivity";

	private CompassView mCompassView;
	private TextView mDistanceText;
	private LocationManager mLocationManager;
	private Location mCurrentBestLocation = null;
	// Kilometres to the POI the dial points to; negative until the first fix
	private double mDistance = -1;
	private boolean mStandardUnits = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.compass);
		setupPlayerDrawer();

		CompassStation station = (CompassStation) mStation;
		mCompassView = (CompassView) findViewById(R.id.compass);
		mCompassView.setColors(station.getColRingsAsInt(), station.getColSweepAsInt(),
				station.getColTargetAsInt(), station.getColTextAsInt());
		mDistanceText = (TextView) findViewById(R.id.distance);
		mDistanceText.setTextColor(station.getColTextAsInt());
		mDistanceText.setText(R.string.scanning);

		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both providers report to this activity; isBetterLocation decides which fixes are kept.
		mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
	}

	@Override
	protected void onPause() {
		mLocationManager.removeUpdates(this);
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The caption's string id doubles as the item id.
		menu.add(Menu.NONE, R.string.menu_standard, Menu.NONE, R.string.menu_standard);
		menu.add(Menu.NONE, R.string.menu_metric, Menu.NONE, R.string.menu_metric);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.string.menu_standard) {
			mStandardUnits = true;
		} else if (item.getItemId() == R.string.menu_metric) {
			mStandardUnits = false;
		} else {
			return super.onOptionsItemSelected(item);
		}
		showDistance();
		return true;
	}

	@Override
	public void onLocationChanged(Location location) {
		if (!MapStoryView.GeoUpdateHandler.isBetterLocation(location, mCurrentBestLocation)) {
			return;
		}
		mCurrentBestLocation = location;
		GeoPoint position = new GeoPoint((int) (location.getLatitude() * 1E6),
				(int) (location.getLongitude() * 1E6));

		// Nearest POI whose condition holds; a condition that throws is logged and skipped
		Poi nearest = null;
		for (Poi p : ((CompassStation) mStation).getPois()) {
			try {
				if (p.getCondition() != null && !p.getCondition().eval()) {
					continue;
				}
			} catch (JallavelConditionException e) {
				Log.e(TAG, e.toString());
				continue;
			}
			double distance = GeoUtils.calcDistanceSimple(position, p.getPoint());
			if (nearest == null || distance < mDistance) {
				nearest = p;
				mDistance = distance;
			}
		}
		if (nearest == null) {
			return;
		}

		Location target = new Location(location.getProvider());
		target.setLatitude(nearest.getLat() / 1E6);
		target.setLongitude(nearest.getLon() / 1E6);
		mCompassView.setTargetBearing(location.bearingTo(target));
		showDistance();

		if (mDistance < MapStoryView.DISTANCE_TO_REACH_POI) {
			Log.i("Poi", nearest.getName() + ": " + mDistance + " km, target: " + nearest.getTarget());
			// The POI's statement goes on with the choice, as on the map
			Choice choice = new Choice(nearest.getTarget());
			choice.setStatement(nearest.getStatement());
			onChoice(choice);
		}
	}

	/**
	 * Metres below 1000 m, else kilometres; with standard units feet below one mile, else miles.
	 */
	private void showDistance() {
		if (mDistance < 0) {
			return;
		}
		String text;
		if (mStandardUnits) {
			long feet = Math.round(mDistance * 3280.84);
			text = feet < 5280 ? feet + " ft"
					: String.format(Locale.US, "%.1f mi", mDistance / 1.609344);
		} else {
			long metres = Math.round(mDistance * 1000);
			text = metres < 1000 ? metres + " m"
					: String.format(Locale.US, "%.1f km", mDistance);
		}
		mDistanceText.setText(text);
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
