/*
 * Runs VideoActivity from a started story and inspects the VideoView set as the activity's content
 * through Robolectric's ShadowVideoView. One test checks that the view plays the clip stored in
 * the QSR and that completion moves the story to the jump target. The other checks that a media
 * entry absent from the QSR leaves the view unstarted.
 */
package de.sollanix.code42.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.VideoView;

import de.sollanix.code42.Jallavel;
import de.sollanix.code42.StoryFixture;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

	/** The MP4 from the QSR plays; its completion fires the jump. */
	@Test
	public void videoPlaysFromTheStoryAndCompletionFiresTheJump() throws Exception {
		// Arbitrary bytes stored in the QSR; reading them back from the view's path shows that the
		// file handed to the view holds exactly the stored clip.
		byte[] mp4 = { 0, 0, 0, 24, 'f', 't', 'y', 'p' };
		StoryFixture.load(StoryFixture.write("video", StoryFixture.quest(1,
				"<video stationid=\"1\"><multimedia><media src=\"qsr:/v/clip.mp4\" type=\"video/mp4\"/></multimedia>"
						+ "<jump target=\"2\"/></video><html stationid=\"2\"/>"),
				"v/clip.mp4", mp4, "player.html", ""));
		Activity story = StoryFixture.startStory();
		VideoActivity station = StoryFixture.next(story);
		// The VideoView is expected to be the first child of the content frame.
		ShadowVideoView video = shadowOf((VideoView) ((ViewGroup) station.findViewById(android.R.id.content)).getChildAt(0));
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertArrayEquals(mp4, Files.readAllBytes(Paths.get(video.getVideoPath())));

		// Fires the completion listener as the end of playback would; the station's result is then
		// handed to the story, which opens station 2.
		video.getOnCompletionListener().onCompletion(null);
		shadowOf(story).receiveResult(station.getIntent(), shadowOf(station).getResultCode(), shadowOf(station).getResultIntent());
		StoryFixture.next(story);
		assertEquals(2, Jallavel.getCurrentGame().getCurrentStation().getId());
	}

	/** A video missing from the QSR is left out: nothing is played. */
	@Test
	public void missingVideoIsNotPlayed() throws Exception {
		StoryFixture.load(StoryFixture.write("novideo", StoryFixture.quest(1,
				"<video stationid=\"1\"><multimedia><media src=\"qsr:/v/gone.mp4\" type=\"video/mp4\"/></multimedia></video>")));
		VideoActivity station = StoryFixture.next(StoryFixture.startStory());
		ShadowVideoView video = shadowOf((VideoView) ((ViewGroup) station.findViewById(android.R.id.content)).getChildAt(0));
		assertNotEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}
}
