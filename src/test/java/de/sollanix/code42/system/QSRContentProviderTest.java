/*
 * Checks that QSRContentProvider serves files of the current story through content URIs with
 * authority de.sollanix.code42.qsr. The path after the authority names the file inside the story.
 */
package de.sollanix.code42.system;

import static org.junit.Assert.assertArrayEquals;

import android.net.Uri;

import de.sollanix.code42.StoryFixture;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QSRContentProviderTest {

	/** The provider serves a file of the current story's QSR by its path. */
	@Test
	public void servesTheFileOfTheCurrentStory() throws Exception {
		byte[] image = { 1, 2, 3, 4 };
		StoryFixture.load(StoryFixture.write("provider", StoryFixture.quest(1, "<html stationid=\"1\"/>"), "img/a.png", image));
		// Reading through the application's content resolver must return exactly the four bytes
		// written; try-with-resources closes the stream.
		try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver()
				.openInputStream(Uri.parse("content://de.sollanix.code42.qsr/img/a.png"))) {
			assertArrayEquals(image, in.readAllBytes());
		}
	}
}
