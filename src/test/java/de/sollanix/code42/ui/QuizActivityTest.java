/*
 * Drives QuizActivity through a story loaded by StoryFixture. A quest whose first station is a
 * quiz is written and loaded, and the story is started. The quiz it opens is answered by typing
 * into the answer field and clicking submit. The quiz's result is then handed back to the story,
 * and the id of the station the story moves to shows which target the answer chose. A separate
 * test builds the quiz from the story's started intent to follow its background audio player.
 */
package de.sollanix.code42.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.widget.EditText;

import de.sollanix.code42.Jallavel;
import de.sollanix.code42.R;
import de.sollanix.code42.StoryFixture;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuizActivityTest {

	/**
	 * The expected answer is "Paris", with targets 2 for right and 3 for wrong, both empty html
	 * stations; for example "pARIS" must yield 2 and "Rome" must yield 3.
	 */
	private static int answer(String text) throws Exception {
		StoryFixture.load(StoryFixture.write("quiz", StoryFixture.quest(1,
				"<quiz stationid=\"1\" answer=\"Paris\" targetRight=\"2\" targetWrong=\"3\" messageWrong=\"No\">"
						+ "<multimedia><media src=\"qsr:/bg.png\" type=\"image/png\" name=\"background\"/></multimedia>"
						+ "<content><qhtml>Capital?</qhtml></content></quiz><html stationid=\"2\"/><html stationid=\"3\"/>"),
				"bg.png", new byte[] { 1 }, "player.html", ""));
		Activity story = StoryFixture.startStory();
		QuizActivity station = StoryFixture.next(story);
		// The quiz must have set the background media on its layout before it is answered.
		assertTrue(station.findViewById(R.id.quizLayout).getBackground() instanceof BitmapDrawable);
		((EditText) station.findViewById(R.id.editQuizAnswer)).setText(text);
		station.findViewById(R.id.buttonSubmitQuizAnswer).performClick();
		// Robolectric does not pass results between activities by itself, so the quiz's result
		// code and intent are given to the story by hand.
		shadowOf(story).receiveResult(station.getIntent(), shadowOf(station).getResultCode(), shadowOf(station).getResultIntent());
		// Lets the story open the chosen target, so the current station read afterwards is the
		// target and not the quiz.
		StoryFixture.next(story);
		return Jallavel.getCurrentGame().getCurrentStation().getId();
	}

	/** The right answer in any letter case leads to targetRight. */
	@Test
	public void rightAnswerIgnoringCaseLeadsToTargetRight() throws Exception {
		assertEquals(2, answer("pARIS"));
	}

	/** A wrong answer shows messageWrong and leads to targetWrong. */
	@Test
	public void wrongAnswerToastsAndLeadsToTargetWrong() throws Exception {
		assertEquals(3, answer("Rome"));
		assertEquals("No", ShadowToast.getTextOfLatestToast());
	}

	/** The background loop pauses with the screen and plays again when it resumes. */
	@Test
	public void backgroundLoopPausesWithTheScreen() throws Exception {
		List<MediaPlayer> players = new ArrayList<>();
		// Every MediaPlayer reports a 1000 ms duration and no preparation delay, and the create
		// listener records each player as it is made, so the first one can be picked out below.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		StoryFixture.load(StoryFixture.write("quizloop", StoryFixture.quest(1, "<quiz stationid=\"1\" answer=\"A\" targetRight=\"1\" targetWrong=\"1\" messageWrong=\"\"><multimedia>"
				+ "<media src=\"qsr:/bg.mp3\" type=\"audio/mpeg\" name=\"audiobg\"/></multimedia></quiz>"), "bg.mp3", new byte[] { 1 }));
		// The quiz is built from the intent the story started and set up through its lifecycle, so
		// the controller can pause and resume it with its audiobg player running.
		ActivityController<QuizActivity> station = Robolectric.buildActivity(QuizActivity.class,
				shadowOf(StoryFixture.startStory()).getNextStartedActivity()).setup();
		StoryFixture.pauseAndResume(station, players.get(0));
	}
}
