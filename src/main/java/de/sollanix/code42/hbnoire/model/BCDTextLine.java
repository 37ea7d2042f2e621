package de.sollanix.code42.hbnoire.model;

import android.util.Log;

import de.sollanix.code42.model.Media;
import de.sollanix.code42.model.Station;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Text;

public class BCDTextLine implements Serializable {

	private static final long serialVersionUID = 8628234129472952531L;
	
	@Attribute(name = "id", required = true)
	private String mId = null;
	@Text(required = true)
	private String mText = null;
	/**
	 * Not mapped from XML. Set only by setupAudio, and null until a matching media entry is found.
	 */
	private String mAudioFileId = null;
	
	public BCDTextLine() {
	}
	
	/**
	 * Gets the ID of the textline.
	 * @return The ID of the textline.
	 */
	public String getId() { return (mId); }

	/**
	 * Gets the text of the textline.
	 * @return The text of the textline.
	 */
	public String getText() { return (mText); }

	/**
	 * Gets the audiofile ID of the textline.
	 * @return The audiofile ID of the textline.
	 */
	public String getAudioFileId() { return (mAudioFileId); }

	public void setupAudio(Station _station, String _type) {
		// The expected media name is "<type>_line_<id>", so type "npc" and id "3" give
		// "npc_line_3". The first exact name match wins.
		final String audioName = _type + "_line_" + mId;
		for (Media m : _station.getMultimedia()) {
			if (m.getName().equals(audioName)) {
				mAudioFileId = audioName;
				Log.d("Jallavel", "INFO: BCD audio file \"" + audioName + "\" found.");
				break;
			}
		}
		if (mAudioFileId == null) {
			Log.d("Jallavel", "ERROR: BCD audio file \"" + audioName + "\" not found.");
		}
	}

}
