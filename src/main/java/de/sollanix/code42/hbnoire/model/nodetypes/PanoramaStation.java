/*
 * Panorama view of a crime scene. The crimeSceneId attribute is parsed to an int and used to look
 * the scene up in the current quest, and that scene's hints back the click tests. findHints
 * returns each hint whose click radius contains a tapped point. getImage decodes the first
 * multimedia entry from the current QSR at reduced resolution. A required return choice supplies
 * the station's exit choice.
 */
package de.sollanix.code42.hbnoire.model.nodetypes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import de.sollanix.code42.Jallavel;
import de.sollanix.code42.api.MediaContainer;
import de.sollanix.code42.hbnoire.model.CrimeScene;
import de.sollanix.code42.hbnoire.model.Hint;
import de.sollanix.code42.hbnoire.model.ReturnChoice;
import de.sollanix.code42.model.Choice;
import de.sollanix.code42.model.Content;
import de.sollanix.code42.model.Media;
import de.sollanix.code42.model.Station;
import de.sollanix.code42.system.QSRFile;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class PanoramaStation extends Station implements MediaContainer {

	public List<Hint> getHints() {
		return getCrimeScene().getHints();
	}

	private static final long serialVersionUID = 7051534844478971103L;
	private static final String TAG = "PanoramaStation";

	@Attribute(name = "crimeSceneId", required = true)
	private String mCrimeSceneId = null;

	@Element(name = "returnchoice", required = true)
	private ReturnChoice mChoice = null;

	@ElementList(inline = true, required = false)
	private List<Content> mContent = new ArrayList<Content>();

	private Bitmap mBitmap = null;

	public PanoramaStation() {
		super();
	}

	public void setReturnChoice(ReturnChoice c) {
		mChoice = c;
	}

	public ReturnChoice getReturnChoice() {
		return mChoice;
	}

	public Choice getChoice() {
		return mChoice.getChoice();
	}

	public int getCrimeSceneId() {
		// A non-numeric attribute value makes Integer.parseInt throw NumberFormatException.
		return Integer.parseInt(mCrimeSceneId);
	}

	public CrimeScene getCrimeScene() {
		return Jallavel.getCurrentGame().getCurrentQuest()
				.findCrimeScene(getCrimeSceneId());
	}

	public List<Content> getContent() {
		return mContent;
	}

	public void setContent(List<Content> contents) {
		mContent = contents;
	}



	public List<Hint> findHints(int x, int y) {
		List<Hint> found = new ArrayList<Hint>();
		for (Hint h:getHints()) {
			int dx = x - h.getX();
			int dy = y - h.getY();
			// The distance is truncated to int before the inclusive radius test. For example, a
			// tap at (10,10) against a hint at (13,14) gives dx -3, dy -4 and dr 5, which matches
			// a radius of 5.
			int dr = (int) Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
			if (dr <= h.getClickRadius()) {
				found.add(h);
			}
		}
		return found;
	}
	
	public Bitmap getImage(int x, int y, int w, int h) {
		try {
			List<Media> mediaList = getMultimedia();
			if (mediaList.size() > 0) {
				try {
					Media m = mediaList.get(0);
					String pathToImage = m.getSource();
					// Turns the qsr:/ scheme into an archive-absolute path, and String.replace
					// changes every occurrence, not only the prefix.
					pathToImage = pathToImage.replace("qsr:/", "/");

					BitmapFactory.Options opt = new BitmapFactory.Options();
					// Keeps every second pixel in each direction, so the bitmap has half the width
					// and height and a quarter of the memory.
					opt.inSampleSize = 2;

					QSRFile qsrFile = Jallavel.getCurrentGame()
							.getCurrentQSR();

					InputStream imageStream = qsrFile.getInputStream(pathToImage);
					Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, opt);
					imageStream.close();
					System.gc();
					return bitmap;
				} catch (OutOfMemoryError e) {
					// Memory exhaustion is logged and the method falls through to return null, as
					// it also does after an I/O failure or with an empty media list.
					Log.e(TAG, "out of memory!!!");
				}

			} else {
				Log.i(TAG,
						"Wir haben keine Media files fuer das panorama zeugs");
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		}
		return null;

	}

}
