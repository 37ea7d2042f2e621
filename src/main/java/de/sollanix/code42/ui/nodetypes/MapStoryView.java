/*
 * Shows a station on a Google map with its active markers, its POIs and the player's own position,
 * and turns the player's nearness to them into choices for the registered OnChoiceListeners.
 * initForStation runs the station's map condition, sets the zoom, loads the marker images, builds
 * one itemized overlay per active marker plus one for all POIs, and then registers
 * GeoUpdateHandler for network and GPS fixes. Each accepted fix re-centres the map unless a bubble
 * is open, moves the own-position item, then checks POIs and markers in that order. For a running
 * chase, ChaseRunnable moves a marker along waypoints on its own thread and posts each frame to
 * markerHandler, and the marker check then measures against that moving marker. initForStation
 * must run before startLocationUpdates or stopLocationUpdates, because it creates locationManager
 * and the listener they use.
 */
package de.sollanix.code42.ui.nodetypes;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import de.sollanix.code42.Jallavel;
import de.sollanix.code42.R;
import de.sollanix.code42.api.OnChoiceListener;
import de.sollanix.code42.api.StationView;
import de.sollanix.code42.exceptions.JallavelConditionException;
import de.sollanix.code42.hbnoire.model.Chase;
import de.sollanix.code42.hbnoire.model.ChaseManager;
import de.sollanix.code42.hbnoire.model.CrimeScene;
import de.sollanix.code42.hbnoire.model.CrimeSceneManager;
import de.sollanix.code42.hbnoire.model.Marker;
import de.sollanix.code42.hbnoire.model.MarkerManager;
import de.sollanix.code42.model.Choice;
import de.sollanix.code42.model.Media;
import de.sollanix.code42.model.Poi;
import de.sollanix.code42.model.Quest;
import de.sollanix.code42.model.nodetypes.MapStation;
import de.sollanix.code42.ui.MapActivityJallavel;
import de.jallavel.utils.GeoUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class MapStoryView extends MapView implements StationView {

	private MapStation mStation = null;
	private List<OnChoiceListener> onChoiceListeners = new ArrayList<OnChoiceListener>();

	private Context mContext;
	private MapController mapController;
	OverlayList poisOverlay;
	/**
	 * checkIfPoiReached compares the raw calcDistanceSimple result with this value and logs that
	 * result in km, while marker checks multiply the same result by 1000 to get metres.
	 */
	public static final double DISTANCE_TO_REACH_POI = 0.020; // 20 meters
	OverlayList ownPositionOverlay;

	LinearLayout bubble;
	LayoutInflater inflater;

	private final String TAG = "MapStoryView";
	/**
	 * resizeMarker multiplies both sides by this factor, so a 24x32 image is drawn at 48x64.
	 */
	private static final double MARKER_SCALE = 2.0;
	/**
	 * Last fix that was accepted; it stays null until the first update, and that null makes
	 * isBetterLocation accept the first reading whatever its accuracy.
	 */
	private Location currentBestLocation = null;
	private LocationManager locationManager;
	GeoUpdateHandler mGeoUpdateHandler; // location updates her
	/**
	 * Kept false while initForStation rebuilds the overlays; onLocationChanged ignores every fix
	 * until the listeners are registered again.
	 */
	boolean geoUpdateHandlerEnabled;
	OverlayItem mOverlayItem;
	/**
	 * Set by each chase frame and cleared when the chase is caught or ends; while it is null,
	 * checkIfMarkerHasBeenReached does nothing in chase mode.
	 */
	OverlayItem mChaseMarker;
	/**
	 * Null until the first accepted fix; the POI and marker checks read its point, and they are
	 * only called after it has been assigned.
	 */
	OverlayItem myPosition;
	List<Overlay> mapOverlays;
	/**
	 * Taken together with this object's monitor by the overlay helpers around every access to
	 * mapOverlays.
	 */
	ReentrantLock lock;
	/**
	 * Set on any item tap and cleared by the bubble's close button or by initForStation; while it
	 * is true, new fixes do not re-centre the map.
	 */
	boolean infoBubbelIsOpen;

	/**
	 * @param context
	 * @param station
	 */
	public MapStoryView(Context context, MapStation station) {
		// The Maps API key comes from the string resources of the given context.
		super(context, context.getString(R.string.GoogleMaps_ApiKey));
		mContext = context;
		mStation = station;
		setClickable(true);

		setBuiltInZoomControls(true);

		setSatellite(false);

		// This is the MapView's own overlay list, so every add or remove on it changes what the
		// map draws.
		mapOverlays = getOverlays();
		mapController = getController();

		// The context must be an Activity, and initForStation also casts it to MapActivityJallavel.
		inflater = ((Activity) mContext).getLayoutInflater();
		// Inflated against this view but not attached, so the bubble stays off screen until
		// displayBubble adds it with geo-anchored layout params.
		bubble = (LinearLayout) inflater.inflate(R.layout.mapbubble, this,
				false);

		Button bubbleClose = (Button) bubble.findViewById(R.id.bubbleclose);
		// Closing fades the bubble out, hides it, and clears the flag so location updates
		// re-centre the map again.
		bubbleClose.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Animation a = AnimationUtils.loadAnimation(mContext,
						R.anim.bubble_fadeout);
				bubble.startAnimation(a);
				bubble.setVisibility(View.GONE);
				infoBubbelIsOpen = false;
			}
		});
		// This later call overrides the one above, so the view ends up without built-in zoom
		// controls.
		setBuiltInZoomControls(false);
		lock = new ReentrantLock();
	}

	/**
	 * Scratch image reused for every load in initForStation; when a marker or POI image fails to
	 * load, the catch leaves the previous image here, and the new overlay is drawn with it.
	 */
	Drawable drawable;

	/**
	 * @param station
	 */
	public void initForStation(MapStation station) {
		// The map condition is run first and receives the context cast to MapActivityJallavel.
		this.mStation = station;
		if (mStation.getMapCondition() != null) {
			mStation.getMapCondition().execute((MapActivityJallavel) mContext);
		}
		Log.d(TAG, "INIT FOR STATION!!!!!!!\n\n\n");
		infoBubbelIsOpen = false;
		geoUpdateHandlerEnabled = false;
		// Wie is hero einzeichnen
		mapController.setZoom(mStation.getZoom());
		String pathToHeroImg = "";
		String pathToPoiImg = "";

		// Only image/jpeg entries named "player" or "poi" are used; if several share a name, the
		// last one wins.
		for (Media m : mStation.getMultimedia()) {
			if ("image/jpeg".equals(m.getType())) {
				if ("player".equals(m.getName())) {
					pathToHeroImg = m.getSource();
				}
				if ("poi".equals(m.getName())) {
					pathToPoiImg = m.getSource();
				}
			}
		}

		// Bild für den Helden (GPS Koordinate)
		try {
			// If loading fails, the own position is drawn with the system's location icon.
			drawable = Jallavel.getCurrentGame().getCurrentQSR()
					.getDrawable(getResources(), pathToHeroImg);
		} catch (IOException e) {
			drawable = getResources().getDrawable(android.R.drawable.ic_menu_mylocation);
		}
		// Created before the overlays are cleared, but only put on the map by the first accepted
		// location fix.
		ownPositionOverlay = new OverlayList(drawable, mContext);
		// Removes every overlay, including those of an earlier station, so a repeated call
		// rebuilds the map from scratch.
		clearMapOverlays();

		MarkerManager mm = Jallavel.getCurrentGame().getCurrentQuest()
				.getMarkerManager();
		CrimeSceneManager csm = Jallavel.getCurrentGame().getCurrentQuest()
				.getCrimeSceneManager();

		// Each active marker gets its own OverlayList so that it can use its own image.
		for (Marker m : mm.getMarkers()) {
			Log.d(TAG,
					"marker "
							+ m.getId()
							+ " - "
							+ m.getType()
							+ " is "
							+ (m.isActive() ? "active"
									: "inactive"));
			if (!m.isActive()) {
				continue;
			}
			try {
				drawable = Jallavel.getCurrentGame().getCurrentQSR()
						.getDrawable(getResources(), m.getImagePath());
			} catch (IOException e) {
			}
			poisOverlay = new OverlayList(drawable, mContext);

			// A Tatort marker is drawn only when the crime scene manager has a crime scene for its
			// id.
			if (m.getType().equals("Tatort")) {
				Log.d(TAG,"BAEM CRIME SCENE.");
				CrimeScene cs = csm.findByMarkerId(m.getId());
				if ( cs != null) {
					poisOverlay.addOverlay(new OverlayItem(m.getPoint(), "choice", ""));
				} else {
					Log.d(TAG,"cs ist null ... marker id "+m.getId());
				}
			} else if (m.getType().equals("Choice")) {
				// Nachrichten Symbol
				// Normaler Stationsmarker
				if (!m.hasWayPoints()) {
					poisOverlay.addOverlay(new OverlayItem(m.getPoint(), "choice", ""));
				} else {
					// Laufender Marker
					Log.i(TAG, "test");
					ChaseManager cm = Jallavel.getCurrentGame().getCurrentQuest()
							.getChaseManager();
					// The overlay of a marker with waypoints starts empty and is filled by the
					// frames the chase thread posts, so the size check below skips it here.
					if (cm.hasChase()) {
						// The Handler binds to the looper of the thread calling initForStation,
						// and the chase thread posts every frame through it.
						markerHandler = new Handler();
						// Marker animation
						ChaseRunnable r = new ChaseRunnable();
						r.addOverlayList(poisOverlay);
						r.addMapOverlays(mapOverlays);
						new Thread(r).start();
					}
				}
			}

			// nimmt an dass es nur einen marker gibt
			if (poisOverlay.size() > 0) {
				// Empty lists, such as that of a chase marker, are not added here.
				addMapOverlay(poisOverlay);
			}
		}

		// Die POIs der Station mit dem Bild "poi" einzeichnen
		if (!mStation.getPois().isEmpty()) {
			try {
				drawable = Jallavel.getCurrentGame().getCurrentQSR()
						.getDrawable(getResources(), pathToPoiImg);
			} catch (IOException e) {
			}
			poisOverlay = new OverlayList(drawable, mContext);
			for (Poi p : mStation.getPois()) {
				poisOverlay.addOverlay(new OverlayItem(p.getPoint(), p.getName(), ""));
			}
			addMapOverlay(poisOverlay);
		}

		// Location Listener
		if (mGeoUpdateHandler != null) {
			// Drops the listener of an earlier call before a new one is created, so an older
			// handler no longer feeds this view.
			locationManager.removeUpdates(mGeoUpdateHandler);
		}
		mGeoUpdateHandler = new GeoUpdateHandler();
		locationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		// A minimum time and distance of 0 delivers every fix from both providers;
		// isBetterLocation decides which ones are used.
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
				0, 0, mGeoUpdateHandler);
		locationManager.requestLocationUpdates(
				LocationManager.GPS_PROVIDER, 0, 0, mGeoUpdateHandler);
		// Enabled only after registration, matching the false set at the start of this method.
		geoUpdateHandlerEnabled = true;
	}

	private Handler markerHandler;

	public void setChaseMarker(OverlayItem oi) {
		mChaseMarker = oi;
	}

	public void clearChaseMarker() {
		mChaseMarker = null;
	}

	/**
	 * Registers the same handler again, for example after stopLocationUpdates; both fields must
	 * already have been set by initForStation.
	 */
	public void startLocationUpdates() {
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
				0, 0, mGeoUpdateHandler);
		locationManager.requestLocationUpdates(
				LocationManager.GPS_PROVIDER, 0, 0, mGeoUpdateHandler);
	}

	public void stopLocationUpdates() {
		locationManager.removeUpdates(mGeoUpdateHandler);
	}

	// InterFace Methoden

	/**
	 * @param listener
	 * @see de.sollanix.code42.api.StationView#addOnChoiceListener(de.sollanix.code42.api.OnChoiceListener)
	 */
	@Override
	public void addOnChoiceListener(OnChoiceListener listener) {
		// Duplicates are kept, so a listener added twice receives each choice twice.
		this.onChoiceListeners.add(listener);
	}

	/**
	 * @param listener
	 * @see de.sollanix.code42.api.StationView#removeOnChoiceListener(de.sollanix.code42.api.OnChoiceListener)
	 */
	@Override
	public void removeOnChoiceListener(OnChoiceListener listener) {
		// Removes only the first occurrence of the listener.
		this.onChoiceListeners.remove(listener);
	}

	/**
	 * Call all choice listener and tell choice
	 * 
	 * @param c
	 *            Choice
	 */
	private void fireChoice(Choice c) {
		// Listeners are called in the order they were added.
		for (OnChoiceListener l : this.onChoiceListeners) {
			l.onChoice(c);
		}
	}

	private void checkIfMarkerHasBeenReached() {
		CrimeSceneManager csm = Jallavel.getCurrentGame().getCurrentQuest()
				.getCrimeSceneManager();
		MarkerManager mm = Jallavel.getCurrentGame().getCurrentQuest()
				.getMarkerManager();
		ChaseManager cm = Jallavel.getCurrentGame().getCurrentQuest()
				.getChaseManager();
		// Without a chase, every active marker is tested against its own trigger radius; with a
		// chase, only the moving chase marker is tested.
		if (!cm.hasChase()) {
			for (Marker m : mm.getMarkers()) {
				if (!m.isActive()) {
					continue;
				}
				Log.i("Map", "Name: " + m.getName() + "(" + m.getId() + ")");
				double distance = GeoUtils.calcDistanceSimple(myPosition.getPoint(),
						m.getPoint()) * 1000;
				if (distance < m.getTriggerRadius()) {
					Log.i("Map", m.getType() + ": "
							+ Double.valueOf(distance).toString() + " m");
					Log.d(TAG, "marker type: " + m.getType());
					// Crime scene markers with no matching crime scene fire nothing.
					if (m.isTypeOf(Marker.Types.CRIMESCENE)) {
						CrimeScene cs = csm.findByMarkerId(m.getId());
						if (cs != null) {
							// A visited crime scene starts the alternative choice, and an
							// unvisited one starts the normal choice.
							if (cs.hasVisited()) {
								Choice c = m.getAltChoice();
								if (c != null) {
									Log.e("Map",
											"Start alternative choice attached to marker: "
													+ m.getType() + ":"
													+ m.getId() + ".");
									for (OnChoiceListener l : onChoiceListeners) {
										l.onChoice(c);
									}
								} else {
									Log.e("Map",
											"No alternative choice attached to marker: "
													+ m.getType()
													+ ":"
													+ m.getId() + ".");
								}
							} else {
								Choice c = m.getChoice();
								if (c != null) {
									Log.e("Map",
											"Start normal choice attached to marker: "
													+ m.getType() + ":"
													+ m.getId() + ".");
									for (OnChoiceListener l : onChoiceListeners) {
										l.onChoice(c);
									}
								} else {
									Log.e("Map",
											"No choice attached to marker: "
													+ m.getType() + ":"
													+ m.getId() + ".");
								}
							}
						}
					} else {
						// Normales Iventory item ja kp was
						Choice c = m.getChoice();
						if (c != null) {
							for (OnChoiceListener l : onChoiceListeners) {
								l.onChoice(c);
							}
						} else {
							Log.e("Map",
									"No choice attached to marker: "
											+ m.getType() + ":" + m.getId()
											+ ".");
						}
					}
				}
			}
		}
		else if (mChaseMarker != null) {
			// The distance is measured to the moving item but compared with the trigger radius of
			// the chase's target marker; a catch marks the chase succeeded, which also ends the
			// ChaseRunnable loop.
			Chase chase = cm.getCurrentChase();
			Marker chaseMarker = mm.findMarker(chase.getTargetMarkerId());
			double distance = GeoUtils.calcDistanceSimple(myPosition.getPoint(),
					mChaseMarker.getPoint()) * 1000;
			if (distance < chaseMarker.getTriggerRadius()) {
				cm.setChaseSucceeded(true);
				fireChoice(chaseMarker.getChoice());
				clearChaseMarker();
			}
		}
	}

	/**
	 * Each helper holds both this object's monitor and the lock while it touches mapOverlays.
	 */
	protected synchronized void addMapOverlay(OverlayList ol) {
		lock.lock();
		mapOverlays.add(ol);
		lock.unlock();
	}

	protected synchronized void removeMapOverlay(OverlayList ol) {
		lock.lock();
		mapOverlays.remove(ol);
		lock.unlock();
	}

	protected synchronized void clearMapOverlays() {
		lock.lock();
		mapOverlays.clear();
		lock.unlock();
	}

	/**
	 * Reports whether the overlay is currently on the map; onLocationChanged uses it before
	 * removing the own-position list.
	 */
	protected synchronized boolean containMapOverlay(Object object) {
		lock.lock();
		boolean cont = mapOverlays.contains(object);
		lock.unlock();
		return cont;
	}

	/**
	 * Fires the target choice of every POI within reach of the own position
	 */
	private void checkIfPoiReached() {
		for (Poi p : mStation.getPois()) {
			double distance = GeoUtils.calcDistanceSimple(myPosition.getPoint(),
					p.getPoint());
			// The distance stays unscaled here, so for example 0.012 is below 0.020 and the POI
			// counts as reached.
			if (distance < DISTANCE_TO_REACH_POI) {
				Log.i("Poi",
						p.getName() + ": " + Double.valueOf(distance).toString()
								+ " km");
				// The POI's statement goes on with its choice
				Choice choice = new Choice(p.getTarget());
				choice.setStatement(p.getStatement());
				// A POI with a condition fires only when eval returns true; a
				// JallavelConditionException is logged, and that POI fires nothing for this fix.
				if (p.getCondition() != null) {
					try {
						if (p.getCondition().eval()) {
							Log.i("Poi",
									"target: "
											+ Integer
													.valueOf(p.getTarget())
													.toString());
							for (OnChoiceListener l : onChoiceListeners) {
								l.onChoice(choice);
							}
						}
					} catch (JallavelConditionException e) {
						Log.e(TAG, e.toString());
					}
				} else {
					Log.i("Poi",
							"target: "
									+ Integer
											.valueOf(p.getTarget())
											.toString());
					Log.i("Poi", "statement: " + p.getStatementText());
					for (OnChoiceListener l : onChoiceListeners) {
						l.onChoice(choice);
					}
				}
			}
		}
	}

	/**
	 * Displays Bubble on MapView
	 * 
	 * @param poi
	 *            The Overlay Item the bubble is attached to
	 * @param pBubbleText
	 *            HTML text shown in the bubble
	 */
	private void displayBubble(OverlayItem poi, String pBubbleText) {
		// Removed first because a view that already has a parent cannot be added again.
		removeView(bubble);
		bubble.setVisibility(View.GONE);
		WebView bubbleHtmlText = (WebView) bubble
				.findViewById(R.id.bubbleHtmlText);

		// HTML auf der Bubble anzeigen
		setWebViewClientForChoices(bubbleHtmlText);
		bubbleHtmlText.loadDataWithBaseURL(null, pBubbleText, "text/html", "UTF-8", null);

		// Anchored at the item's geo point with bottom-centre gravity, so the bubble's lower edge
		// sits on the item.
		MapView.LayoutParams params = new MapView.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				poi.getPoint(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		bubble.setLayoutParams(params);
		addView(bubble);
		// measure la bubble
		bubble.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
				0, View.MeasureSpec.UNSPECIFIED));

		Runnable r = new Runnable() {
			@Override
			public void run() {
				Animation a = AnimationUtils.loadAnimation(mContext,
						R.anim.bubble_fadein);
				bubble.setVisibility(View.VISIBLE);
				bubble.startAnimation(a);
			}
		};

		// The map is moved so the item ends up half a bubble height below the centre: an item at
		// pixel y 400 with a 200 px bubble gives a target at y 300. The fade-in runs once that
		// animation finishes.
		Projection projection = getProjection();
		Point p = new Point();
		projection.toPixels(poi.getPoint(), p);
		p.offset(0, -(bubble.getMeasuredHeight() / 2));
		GeoPoint target = projection.fromPixels(p.x, p.y);

		mapController.animateTo(target, r);
	}

	// The Android WebView Class uses a WebViewClient - so
	// overriding
	// shouldOverrideUrlLoading gives you the power over the
	// right URLs.
	private void setWebViewClientForChoices(WebView webview) {
		// If Applet is ready to insert HTML into UI
		webview.setWebViewClient(new WebViewClient() {
			// If URL is ready to open
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// If URL is a Choice Link
				if (url.startsWith("quest://")) {
					// Get the Choice ID of URL
					String choiceId = url.substring("quest://".length());
					// Find Choice with that Choice ID
					Choice choice = findChoice(choiceId);
					// Foreach listners
					for (OnChoiceListener l : onChoiceListeners) {
						// Tell onChoice
						l.onChoice(choice);
					}
					// Force no render, cause everything has been done
					// Hopefully
					return true;
				}

				return super.shouldOverrideUrlLoading(view, url);
			}

			// Returns a choice with a specific choiceId
			public Choice findChoice(String choiceId) {
				// Looked up in mStation at click time, so after initForStation the links resolve
				// against the new station.
				return mStation.findChoice(choiceId);
			}
		});
	}

	/**
	 * ItemizedOverlay backed by mOverlays; every change calls populate so the base class reads the
	 * items again through size and createItem.
	 */
	private class OverlayList extends ItemizedOverlay {

		private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
		private Context context;

		public OverlayList(Drawable defaultMarker, Context pContext) {
			// The image is scaled by resizeMarker and then anchored bottom-centre, so its lower
			// middle sits on each item's point.
			super(boundCenterBottom(resizeMarker(defaultMarker)));
			context = pContext;
		}

		protected OverlayItem createItem(int i) {
			return mOverlays.get(i);
		}

		public int size() {
			return mOverlays.size();
		}

		// Called whenever an overlay marker is tapped; shows the bubble for
		// items with a snippet
		protected boolean onTap(int index) {
			// The open flag is set for every tapped item, before the title is checked; items
			// titled "choice" open no bubble, and other items open one only when their snippet is
			// not empty.
			Log.d(TAG, "foo__click__meow");

			infoBubbelIsOpen = true;
			// fals der marker animiert wird muss hier auch abgefragt werden
			OverlayItem item = mOverlays.get(index);

			if (item.getTitle().equals("choice")) {
				MarkerManager mm = Jallavel.getCurrentGame().getCurrentQuest()
						.getMarkerManager();
				Jallavel.getCurrentGame().getCurrentQuest()
						.getCrimeSceneManager();
				ChaseManager cm = Jallavel.getCurrentGame().getCurrentQuest()
						.getChaseManager();

				mm.findByGeoPoint(item.getPoint());
				cm.hasChase();
			} else {
				if (item.getSnippet().length() > 0) {
					displayBubble(item, item.getSnippet());
				}
			}
			return true;
		}

		public void addOverlay(OverlayItem overlay) {
			mOverlays.add(overlay);
			// populate must follow each change, or the map keeps drawing the old items.
			this.populate();
		}

		public void removeOverlay(OverlayItem overlay) {
			if (mOverlays.contains(overlay)) {
				mOverlays.remove(overlay);
			}
			// For an item that is absent or null, such as myPosition before the first fix, this
			// only repopulates.
			this.populate();
		}

		public void removeAllOverlays() {
			// Removes items from the front until the list is empty.
			while (mOverlays.size() > 0) {
				mOverlays.remove(0);
			}
		}

		/**
		 * Returns the live list, not a copy.
		 */
		public ArrayList<OverlayItem> getOverlays() {
			return mOverlays;
		}

	}

	private static Drawable resizeMarker(Drawable image) {
		// The cast requires a BitmapDrawable; the scaling uses no filtering.
		Bitmap b = ((BitmapDrawable) image).getBitmap();
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(b,
				(int) (b.getWidth() * MARKER_SCALE),
				(int) (b.getHeight() * MARKER_SCALE), false);
		return new BitmapDrawable(scaledBitmap);
	}

	/**
	 * Draws one bitmap centred on a geo point, taken from either a resource id or a ready
	 * Drawable.
	 */
	private class DrawableMapOverlay extends Overlay {
		private static final double MAX_TAP_DISTANCE_KM = 3.0;
		private static final double MAX_TAP_DISTANCE_DEGREES = 80.99351999999999;

		private final int drawable;
		private final Drawable mDrawable;
		private final Context context;
		private final GeoPoint geoPoint;
		private Marker mMarker;

		public DrawableMapOverlay(Context context, GeoPoint geoPoint,
				int drawable, Marker marker) {
			this.context = context;
			this.geoPoint = geoPoint;
			// Exactly one image source is set by each constructor; draw picks by whether mDrawable
			// is null.
			this.drawable = drawable;
			mDrawable = null;
			mMarker = marker;
		}

		public DrawableMapOverlay(Context context, GeoPoint geoPoint,
				Drawable drawable, Marker marker) {
			this.context = context;
			this.geoPoint = geoPoint;
			this.drawable = 0;
			mDrawable = drawable;
			mMarker = marker;
		}

		@Override
		public boolean draw(Canvas canvas, MapView mapView, boolean shadow,
				long when) {
			super.draw(canvas, mapView, shadow);

			Point screenPoint = new Point();
			mapView.getProjection().toPixels(geoPoint, screenPoint);

			Bitmap markerImage;
			if (mDrawable == null) {
				// The resource is decoded again on every draw call.
				markerImage = BitmapFactory.decodeResource(
						context.getResources(), drawable);
			} else {
				markerImage = ((BitmapDrawable) mDrawable).getBitmap();
			}

			// Half the width and height are subtracted, so a 40x40 bitmap at screen point
			// (100,100) is drawn from (80,80).
			canvas.drawBitmap(markerImage,
					screenPoint.x - markerImage.getWidth() / 2, screenPoint.y
							- markerImage.getHeight() / 2, null);

			return true;
		}

		@Override
		public boolean onTap(GeoPoint tapGeoPoint, MapView mapView) {
			// Consumes every tap on this overlay without further action.
			return true;
		}
	}

	public class GeoUpdateHandler implements LocationListener {

		/**
		 * 120000 ms, the window isBetterLocation uses to call a fix significantly newer or older.
		 */
		private static final int TWO_MINUTES = 1000 * 60 * 2;

		@Override
		public void onLocationChanged(Location location) {
			if (geoUpdateHandlerEnabled
					&& isBetterLocation(location, currentBestLocation)) {
				currentBestLocation = location;
				// GeoPoint takes integer microdegrees, so 53.075 degrees becomes 53075000.
				int idiotlatitude = (int) (location.getLatitude() * 1E6);
				int idiotlongitude = (int) (location.getLongitude() * 1E6);
				GeoPoint idiotUglyGeoPoint = new GeoPoint(idiotlatitude,
						idiotlongitude);

				if (!infoBubbelIsOpen) {
					// Only center and change the drawing if
					// the bubble is closed
					mapController.animateTo(idiotUglyGeoPoint);
				}
				// Removing and re-adding puts the own-position list at the end of mapOverlays, so
				// it is drawn after the other overlays.
				if (containMapOverlay(ownPositionOverlay)) {
					removeMapOverlay(ownPositionOverlay);
				}

				ownPositionOverlay.removeOverlay(myPosition);
				myPosition = new OverlayItem(new GeoPoint(idiotlatitude,
						idiotlongitude), "", "");
				ownPositionOverlay.addOverlay(myPosition);
				addMapOverlay(ownPositionOverlay);

				// Call When Position changes!!!!! overrides TriggerRadius
				checkIfPoiReached();
				// POIs are checked before markers, so a POI choice reaches the listeners first for
				// the same fix.
				checkIfMarkerHasBeenReached();
			}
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

		/**
		 * Determines whether one Location reading is better than the current
		 * Location fix
		 * 
		 * @param location
		 *            The new Location that you want to evaluate
		 * @param currentBestLocation
		 *            The current Location fix, to which you want to compare the
		 *            new
		 * @return true if new location is better than the current one
		 */
		public static boolean isBetterLocation(Location location,
				Location currentBestLocation) {
			boolean isBetter = false;
			if (currentBestLocation == null) {
				// A new location is always better than no location
				isBetter = true;
			} else {
				// Check whether the new location fix is newer or older
				long timeDelta = location.getTime()
						- currentBestLocation.getTime();
				// A fix more than two minutes newer wins at once, and one more than two minutes
				// older loses at once; only fixes inside that window are compared by accuracy.
				boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
				boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
				boolean isNewer = timeDelta > 0;

				// If it's been more than two minutes since the current
				// location, use the new location
				// because the user has likely moved
				if (isSignificantlyNewer) {
					isBetter = true;
				} else if (isSignificantlyOlder) {
					// If the new location is more than two minutes older, it
					// must be worse
					isBetter = false;
				} else {
					// Check whether the new location fix is more or less
					// accurate
					int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation
							.getAccuracy());
					boolean isLessAccurate = accuracyDelta > 0;
					boolean isMoreAccurate = accuracyDelta < 0;
					// A delta above 200 m rejects a newer fix even when it comes from the same
					// provider.
					boolean isSignificantlyLessAccurate = accuracyDelta > 200;

					// Check if the old and new location are
					// from the same provider
					boolean isFromSameProvider = isSameProvider(
							location.getProvider(),
							currentBestLocation.getProvider());

					// Determine location quality using a combination of
					// timeliness and accuracy
					if (isMoreAccurate) {
						isBetter = true;
					} else if (isNewer && !isLessAccurate) {
						isBetter = true;
					} else if (isNewer && !isSignificantlyLessAccurate
							&& isFromSameProvider) {
						isBetter = true;
					}
				}
			}
			return isBetter;
		}

		/** Checks whether two providers are the same */
		private static boolean isSameProvider(String provider1, String provider2) {
			// Two null providers count as the same provider.
			if (provider1 == null) {
				return provider2 == null;
			}
			return provider1.equals(provider2);
		}
	}

	private class ChaseRunnable implements Runnable {

		private List<Overlay> mMapOverlays;
		private OverlayItem mOverlayItem;
		private OverlayList mOverlayList;

		public void addOverlayList(OverlayList ol) {
			mOverlayList = ol;
		}

		public void addMapOverlays(List<Overlay> ol) {
			// Starts with a new empty list, which each frame fills with mOverlayList before
			// merging it into the map's overlays.
			mMapOverlays = new ArrayList<Overlay>();
		}

		@Override
		public void run() {
			Quest q = Jallavel.getCurrentGame().getCurrentQuest();
			ChaseManager cm = q.getChaseManager();
			MarkerManager mm = q.getMarkerManager();

			// Timing starts at the chase's start time, so the first delta covers everything since
			// the chase began.
			long lastTime = cm.getStartTime().getTime();
			long deltaTime = 0;
			if (cm.hasChase()) {
				if (cm.hasNextWayPoint()) {
					cm.initWayPoints();
				}
				Chase c = cm.getCurrentChase();
				while (cm.hasChase() && !cm.isChaseSucceeded()) {

					// deltaTime is the time since the last waypoint switch: after 3 s of running
					// it is 3000, and it drops back to 0 when the next waypoint is taken.
					deltaTime += new Date().getTime() - lastTime;
					lastTime = new Date().getTime();
					try {
						// When the current waypoint is reached, the chase moves on to the next
						// one; after the last one it ends as not succeeded, fires the target
						// marker's choice and stops the loop.
						if (cm.nextWayPointReached(deltaTime, c.getSpeed())) {
							if (cm.hasNextWayPoint()) {
								cm.setNextWayPoint();
								deltaTime = 0;
							} else {
								cm.setChaseSucceeded(false);
								fireChoice(mm.findMarker(c.getTargetMarkerId())
										.getChoice());
								clearChaseMarker();
								break;
							}
						} else {
							// Computes the marker's position from the elapsed time and the chase
							// speed; the posted frame replaces the item and publishes it as the
							// chase marker for the proximity check.
							GeoPoint p = cm.getCurrentPosition(deltaTime, c.getSpeed());
							markerHandler.post(new Runnable() {
								@Override
								public void run() {
									if (mOverlayItem != null) {
										mOverlayList.removeOverlay(mOverlayItem);
									}
									mOverlayItem = new OverlayItem(p, "choice", "");
									mOverlayList.addOverlay(mOverlayItem);

									postInvalidate();
									mMapOverlays.clear();
									mMapOverlays.add(mOverlayList);
									setChaseMarker(mOverlayItem);
									// removeAll before addAll moves the chase list to the end of
									// the map's overlays without adding a duplicate.
									mapOverlays.removeAll(mMapOverlays);
									mapOverlays.addAll(mMapOverlays);
								}
							});
						}
						// A 200 ms pause gives about five position updates per second. The loop
						// ends once the marker is caught or has reached its last waypoint.
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

}
