/*
 * Tests ImageGalleryActivity on an image station whose media mix JPEG and PNG files. The gallery
 * is the root view of the content, and its adapter holds the images the station shows. A click on
 * the last position sets the jump result, which the story activity follows.
 */
package de.sollanix.code42.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Gallery;

import de.sollanix.code42.Jallavel;
import de.sollanix.code42.StoryFixture;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageGalleryActivityTest {

	/** The JPEG media fill the gallery; a tap on the last image fires the jump. */
	@Test
	public void tapOnTheLastImageFiresTheJump() throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A real 4x4 JPEG is encoded with ImageIO so the pictures can be decoded; b.png is a
		// single byte.
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		StoryFixture.load(StoryFixture.write("image", StoryFixture.quest(1,
				"<image stationid=\"1\"><multimedia><media src=\"qsr:/a.jpg\" type=\"image/jpeg\"/>"
						+ "<media src=\"qsr:/b.png\" type=\"image/png\"/><media src=\"qsr:/c.jpg\" type=\"image/jpeg\"/>"
						+ "</multimedia><jump target=\"2\"/></image><html stationid=\"2\"/>"),
				"a.jpg", jpeg.toByteArray(), "b.png", new byte[] { 1 }, "c.jpg", jpeg.toByteArray(), "player.html", ""));
		Activity story = StoryFixture.startStory();
		ImageGalleryActivity station = StoryFixture.next(story);
		Gallery gallery = (Gallery) ((ViewGroup) station.findViewById(android.R.id.content)).getChildAt(0);
		// Only the two image/jpeg media are counted; the PNG is left out.
		assertEquals(2, gallery.getAdapter().getCount());

		// Position 0 is not the last of two, so no result is set.
		gallery.performItemClick(null, 0, 0);
		assertNull(shadowOf(station).getResultIntent());
		// Position 1 is the last image, and clicking it sets the result for jump target 2.
		gallery.performItemClick(null, 1, 1);
		shadowOf(story).receiveResult(station.getIntent(), shadowOf(station).getResultCode(), shadowOf(station).getResultIntent());
		StoryFixture.next(story);
		assertEquals(2, Jallavel.getCurrentGame().getCurrentStation().getId());
	}

	/** A JPEG that the story does not hold is left out of the gallery. */
	@Test
	public void aMissingImageIsLeftOut() throws Exception {
		// gone.jpg is named in the station but no file is written for it, so the adapter stays
		// empty.
		StoryFixture.load(StoryFixture.write("noimage", StoryFixture.quest(1,
				"<image stationid=\"1\"><multimedia><media src=\"qsr:/gone.jpg\" type=\"image/jpeg\"/></multimedia>"
						+ "<jump target=\"2\"/></image><html stationid=\"2\"/>")));
		ImageGalleryActivity station = StoryFixture.next(StoryFixture.startStory());
		Gallery gallery = (Gallery) ((ViewGroup) station.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(0, gallery.getAdapter().getCount());
	}
}
