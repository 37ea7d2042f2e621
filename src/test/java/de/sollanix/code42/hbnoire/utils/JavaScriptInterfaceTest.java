/*
 * Checks the JavaScriptInterface that an HTML station registers as hbnoire on its WebView by
 * calling its methods directly. alert opens an HTMLDialog. The marker methods change and report
 * the active flag of marker 7. choice sets a result that the story activity follows to station 2.
 */
package de.sollanix.code42.hbnoire.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import de.sollanix.code42.Jallavel;
import de.sollanix.code42.R;
import de.sollanix.code42.StoryFixture;
import de.sollanix.code42.ui.HTMLDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class JavaScriptInterfaceTest {

	/** The page bridge shows alerts, toggles markers and moves the story. */
	@Test
	public void bridgeAlertsTogglesMarkersAndChooses() throws Exception {
		// Marker 7 starts inactive, so each toggle and each set can be seen; station 2 is the
		// choice target.
		StoryFixture.load(StoryFixture.write("bridge", StoryFixture.quest(1,
				"<markers><marker type=\"Choice\" name=\"m\" id=\"7\" lat=\"0\" lon=\"0\" active=\"false\"/></markers>"
						+ "<html stationid=\"1\"/><html stationid=\"2\"/>"),
				"player.html", ""));
		Activity story = StoryFixture.startStory();
		Activity station = StoryFixture.next(story);
		JavaScriptInterface bridge = (JavaScriptInterface) shadowOf(
				(android.webkit.WebView) ((ViewGroup) station.findViewById(android.R.id.content)).getChildAt(0))
				.getJavascriptInterface("hbnoire");

		bridge.alert("<b>Hello</b>");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof HTMLDialog && dialog.isShowing());
		// Only the text of the HTML reaches modalHTMLView; the bold tags are not shown.
		assertEquals("Hello", ((TextView) dialog.findViewById(R.id.modalHTMLView)).getText().toString());

		// toggleMarker flips the flag on each call, while activateMarker and deactivateMarker set
		// it outright.
		bridge.toggleMarker(7);
		assertTrue(bridge.isMarkerActive(7));
		bridge.toggleMarker(7);
		assertFalse(bridge.isMarkerActive(7));
		bridge.activateMarker(7);
		assertTrue(bridge.isMarkerActive(7));
		bridge.deactivateMarker(7);
		assertFalse(bridge.isMarkerActive(7));

		bridge.choice(2);
		// The station's result is handed to the story activity by hand; next then opens station 2.
		shadowOf(story).receiveResult(station.getIntent(), shadowOf(station).getResultCode(), shadowOf(station).getResultIntent());
		StoryFixture.next(story);
		assertEquals(2, Jallavel.getCurrentGame().getCurrentStation().getId());
	}
}
