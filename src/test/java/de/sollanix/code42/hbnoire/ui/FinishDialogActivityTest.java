/*
 * Loads a story whose root is a finish station and checks that FinishDialogActivity shows its
 * header, the subheader written by the station's condition script, and its image.
 */
package de.sollanix.code42.hbnoire.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import de.sollanix.code42.R;
import de.sollanix.code42.StoryFixture;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FinishDialogActivityTest {

	/** Header, subheader and image from the station; the condition script sets the subheader. */
	@Test
	public void showsTheStationAndRunsItsScript() throws Exception {
		// The script reaches the station as station and the player as player, replacing the dash
		// subheader; Sam is the fixture player's name.
		String xml = "<finish stationid='1'><header>Case closed</header><subheader>-</subheader>"
				+ "<condition>station.setSubHeader(\"Well done, \" + player.getName());</condition>"
				+ "<multimedia><media name='image' src='qsr:/f.png' type='image/png'/></multimedia></finish>";
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A real PNG encoding, so the image view ends up with a drawable.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		StoryFixture.load(StoryFixture.write("finish", StoryFixture.quest(1, xml), "f.png", png.toByteArray()));
		FinishDialogActivity finish = StoryFixture.next(StoryFixture.startStory());

		assertEquals("Case closed", finish.<TextView>findViewById(R.id.finishdialog_header_caption).getText().toString());
		assertEquals("Well done, Sam", finish.<TextView>findViewById(R.id.finishdialog_subheader_caption).getText().toString());
		assertNotNull(finish.<ImageView>findViewById(R.id.finishdialog_image).getDrawable());
	}
}
