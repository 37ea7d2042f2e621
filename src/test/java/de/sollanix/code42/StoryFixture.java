package de.sollanix.code42;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;

import de.sollanix.code42.game.Game;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper: zips stories made in a test, loads them into a game as the launcher does, and
 * follows the activities that one activity starts.
 */
public final class StoryFixture {

	public static final File STORY_DIR = new File("target/test-stories").getAbsoluteFile();

	private StoryFixture() {
	}

	/**
	 * Zips story.xml and the given name/content pairs (String or byte[]) into NAME.qsr, with an
	 * empty player.html unless one is given (every story has one: the player drawer shows it).
	 */
	public static File write(String name, String storyXml, Object... files) throws Exception {
		STORY_DIR.mkdirs();
		File qsr = new File(STORY_DIR, name + ".qsr");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(qsr))) {
			put(zip, "story.xml", storyXml);
			boolean player = false;
			for (int i = 0; i < files.length; i += 2) {
				put(zip, (String) files[i], files[i + 1]);
				player |= "player.html".equals(files[i]);
			}
			if (!player) {
				put(zip, "player.html", "");
			}
		}
		return qsr;
	}

	private static void put(ZipOutputStream zip, String name, Object content) throws Exception {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(content instanceof String ? ((String) content).getBytes(StandardCharsets.UTF_8) : (byte[]) content);
		zip.closeEntry();
	}

	/** A quest with the simple rules, a player and the given stations. */
	public static String quest(int start, String stations) {
		return "<quest start=\"" + start + "\" rules=\"simpleV1\" qsrversion=\"1\"><about/>"
				+ "<player name=\"Sam\"><param key=\"combatskill\">10</param><param key=\"endurance\">15</param>"
				+ "<param key=\"maxendurance\">20</param></player>" + stations + "</quest>";
	}

	/** Loads the story into a new current game, as the launcher does. */
	public static Game load(File qsr) throws Exception {
		Game game = new Game(RuntimeEnvironment.getApplication());
		Jallavel.setCurrentGame(game);
		game.loadGame(qsr.toURI().toURL());
		return game;
	}

	/** Starts the story activity on the loaded game. */
	public static Activity startStory() {
		return Robolectric.buildActivity(de.sollanix.code42.ui.StoryActivity.class).setup().get();
	}

	/** Builds and starts the activity that the given one started last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no activity started by " + from);
		}
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Pauses and resumes a station whose background loop plays: the loop pauses and plays again. */
	public static void pauseAndResume(ActivityController<?> station, MediaPlayer loop) {
		assertTrue(loop.isPlaying());
		station.pause();
		assertFalse(loop.isPlaying());
		station.resume();
		assertTrue(loop.isPlaying());
	}
}
