/*
 * Tests CompassActivity on a station with two POIs. The station is opened through
 * MapActivityJallavelTest.open and fed GPS readings through its fix helper. The dial's target
 * bearing, the distance text and the paint colours of the drawn parts are checked against the
 * station's colour attributes. The menu switches the distance between metric and standard units.
 */
package de.sollanix.code42.ui;

import static de.sollanix.code42.ui.MapActivityJallavelTest.fix;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

import de.sollanix.code42.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompassActivityTest {

	private static CompassActivity open(Activity[] story) throws Exception {
		// Near sits 0.001° east of 53.0, 8.0 and far sits 0.1° north of it; the four colours are
		// opaque ARGB values.
		return MapActivityJallavelTest.open(1, "<compass stationid=\"1\" colRings=\"FFFF0000\" colSweep=\"FF00FF00\" "
				+ "colTarget=\"FF0000FF\" colText=\"FFFFFF00\"><poi name=\"far\" lat=\"53100000\" lon=\"8000000\" target=\"3\"/>"
				+ "<poi name=\"near\" lat=\"53000000\" lon=\"8001000\" target=\"2\"/></compass>"
				+ "<html stationid=\"2\"><content><qhtml>two</qhtml></content></html>", story);
	}

	/** Scanning, then the dial in the station's colours points to the nearest POI; within 20 m it moves on. */
	@Test
	public void theCompassPointsToTheNearestPoiAndAFixWithin20mMovesTheStoryOn() throws Exception {
		Activity[] story = new Activity[1];
		CompassActivity compass = open(story);
		TextView distance = compass.findViewById(R.id.distance);
		assertEquals(compass.getString(R.string.scanning), distance.getText().toString());

		// 0.001° of longitude at 53° N is about 67 m, while far is about 11 km away. So near is
		// chosen, lying due east at bearing 90.
		fix(53.0, 8.0, 1000);
		assertEquals("67 m", distance.getText().toString());
		CompassView dial = compass.findViewById(R.id.compass);
		assertEquals(90, dial.getTargetBearing(), 1);
		List<Integer> colours = new ArrayList<>();
		// A Canvas subclass records the paint colour of each circle, line and text call, in draw
		// order.
		dial.onDraw(new Canvas() {
			@Override
			public void drawCircle(float x, float y, float r, Paint p) {
				colours.add(p.getColor());
			}

			@Override
			public void drawLine(float x, float y, float x2, float y2, Paint p) {
				colours.add(p.getColor());
			}

			@Override
			public void drawText(String t, float x, float y, Paint p) {
				colours.add(p.getColor());
			}
		});
		// Three calls use the ring colour, then one call each uses the text, sweep and target
		// colour.
		assertEquals(Arrays.asList(0xFFFF0000, 0xFFFF0000, 0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF0000FF), colours);
		assertEquals(0xFFFFFF00, distance.getCurrentTextColor());

		// Now 0.00001° from near, well under a metre and so inside 20 m, the story takes near's
		// target 2.
		fix(53.0, 8.00099, 2000);
		assertEquals(2, MapActivityJallavelTest.follow(story[0], compass));
	}

	@Test
	public void theMenuSwitchesBetweenMetricAndStandardUnits() throws Exception {
		CompassActivity compass = open(new Activity[1]);
		TextView distance = compass.findViewById(R.id.distance);
		fix(53.0, 8.0, 1000);
		shadowOf(compass).clickMenuItem(R.string.menu_standard);
		// About 67 m is about 220 ft.
		assertEquals("220 ft", distance.getText().toString());
		// At 7.97, near is 0.031° of longitude away, about 2.07 km or 1.29 mi, and far is still
		// farther.
		fix(53.0, 7.97, 2000);
		assertEquals("1.3 mi", distance.getText().toString());
		shadowOf(compass).clickMenuItem(R.string.menu_metric);
		assertEquals("2.1 km", distance.getText().toString());
	}
}
