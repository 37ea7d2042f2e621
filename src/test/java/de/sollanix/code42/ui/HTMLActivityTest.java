package de.sollanix.code42.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.webkit.WebView;

import de.sollanix.code42.Jallavel;
import de.sollanix.code42.StoryFixture;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(RobolectricTestRunner.class)
public class HTMLActivityTest {

	/** Contents (with # and %) and qsr:/ links loaded as they are, audio played from the QSR, a choice link opens its target. */
	@Test
	public void htmlStationShowsPlaysAndFollowsItsChoice() throws Exception {
		// Collects each MediaPlayer the code creates, in creation order.
		List<MediaPlayer> players = new ArrayList<>();
		// A 1000 ms duration for any source lets every sample prepare and play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// audiobg is listed before audio. The second content holds % and #, which must come
		// through unescaped, and player.html has a # placeholder of its own.
		StoryFixture.load(StoryFixture.write("html", StoryFixture.quest(1,
				"<html stationid=\"1\"><multimedia><media src=\"qsr:/bg.mp3\" type=\"audio/mpeg\" name=\"audiobg\"/>"
						+ "<media src=\"qsr:/once.mp3\" type=\"audio/mpeg\" name=\"audio\"/></multimedia>"
						+ "<content><qhtml><![CDATA[<img src=\"qsr:/a.png\"/><choice target=\"2\">Go</choice>]]></qhtml></content>"
						+ "<content><qhtml>More at 100% #1</qhtml></content></html>"
						+ "<html stationid=\"2\"><content><qhtml>Two</qhtml></content></html>"),
				"bg.mp3", new byte[] { 1 }, "once.mp3", new byte[] { 2 }, "player.html", "<p>#name</p>"));
		Activity story = StoryFixture.startStory();
		HTMLActivity station = StoryFixture.next(story);

		WebView view = (WebView) ((android.view.ViewGroup) station.findViewById(android.R.id.content)).getChildAt(0);
		String page = shadowOf(view).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("src=\"content://de.sollanix.code42.qsr/a.png\"") && page.endsWith("More at 100% #1"));
		assertEquals(2, players.size());
		// The first player made loops and the second plays once, matching audiobg and audio in
		// listing order.
		assertTrue(players.get(0).isPlaying() && players.get(0).isLooping());
		assertTrue(players.get(1).isPlaying() && !players.get(1).isLooping());

		Matcher link = Pattern.compile("quest://[^\"]+").matcher(page);
		assertTrue(link.find());
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link.group()));
		shadowOf(story).receiveResult(station.getIntent(), shadowOf(station).getResultCode(), shadowOf(station).getResultIntent());
		StoryFixture.next(story);
		assertEquals(2, Jallavel.getCurrentGame().getCurrentStation().getId());
	}

	/** Two choices on one line become two links, each to its own target. */
	@Test
	public void twoChoicesOnOneLineBecomeTwoLinks() throws Exception {
		// Station 30 exists for the second link; target 20 is only there to be passed over.
		StoryFixture.load(StoryFixture.write("choices", StoryFixture.quest(1,
				"<html stationid=\"1\"><content><qhtml><![CDATA[<p><choice target=\"20\">North</choice> or "
						+ "<choice target=\"30\">South</choice></p>]]></qhtml></content></html><html stationid=\"30\"/>")));
		Activity story = StoryFixture.startStory();
		HTMLActivity station = StoryFixture.next(story);
		WebView view = (WebView) ((android.view.ViewGroup) station.findViewById(android.R.id.content)).getChildAt(0);
		String page = shadowOf(view).getLastLoadDataWithBaseURL().data;
		// No choice markup is left in the page, so both elements were rewritten.
		assertFalse(page, page.contains("choice"));

		Matcher link = Pattern.compile("quest://[^\"]+").matcher(page);
		// The second find leaves the matcher on the second link, the one to 30.
		assertTrue(link.find() && link.find());
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link.group());
		shadowOf(story).receiveResult(station.getIntent(), shadowOf(station).getResultCode(), shadowOf(station).getResultIntent());
		StoryFixture.next(story);
		assertEquals(30, Jallavel.getCurrentGame().getCurrentStation().getId());
	}

	/** The background loop pauses and resumes with the screen; leaving by the back key stops it. */
	@Test
	public void leavingByTheBackKeyStopsTheLoop() throws Exception {
		List<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		StoryFixture.load(StoryFixture.write("loop", StoryFixture.quest(1,
				"<html stationid=\"1\"><multimedia><media src=\"qsr:/bg.mp3\" type=\"audio/mpeg\" name=\"audiobg\"/>"
						+ "</multimedia><content><qhtml>One</qhtml></content></html>"), "bg.mp3", new byte[] { 1 }));
		// Built through a controller so the test can pause, resume and destroy the station itself.
		ActivityController<HTMLActivity> station = Robolectric.buildActivity(HTMLActivity.class,
				shadowOf(StoryFixture.startStory()).getNextStartedActivity()).setup();
		// StoryFixture.pauseAndResume takes the station through a pause and a resume together with
		// the loop's player.
		StoryFixture.pauseAndResume(station, players.get(0));

		station.get().onBackPressed();
		station.pause().stop().destroy();
		// END is the state a shadow player reaches once released.
		assertEquals(State.END, shadowOf(players.get(0)).getState());
	}

	/** Leaving a station whose first sample failed to play still releases the others. */
	@Test
	public void aFailedSampleDoesNotKeepTheOthersFromBeingReleased() throws Exception {
		List<MediaPlayer> players = new ArrayList<>();
		// The create listener adds each player before its source is set. So the first player sees
		// a list of size 1 and gets no media info, which makes its sample fail; later players get
		// 1000 ms.
		ShadowMediaPlayer.setMediaInfoProvider(source -> players.size() == 1 ? null : new MediaInfo(1000, 0));
		// A call in a wrong state throws, as on a device.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			players.add(player);
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		});
		StoryFixture.load(StoryFixture.write("failed", StoryFixture.quest(1,
				"<html stationid=\"1\"><multimedia><media src=\"qsr:/bg.mp3\" type=\"audio/mpeg\" name=\"audiobg\"/>"
						+ "<media src=\"qsr:/once.mp3\" type=\"audio/mpeg\" name=\"audio\"/></multimedia>"
						+ "<content><qhtml>One</qhtml></content></html>"), "bg.mp3", new byte[] { 1 }, "once.mp3", new byte[] { 2 }));
		ActivityController<HTMLActivity> station = Robolectric.buildActivity(HTMLActivity.class,
				shadowOf(StoryFixture.startStory()).getNextStartedActivity()).setup();
		// Tearing the station down must still release the second player even though the first one
		// failed.
		station.pause().stop().destroy();
		assertEquals(State.END, shadowOf(players.get(1)).getState());
	}
}
