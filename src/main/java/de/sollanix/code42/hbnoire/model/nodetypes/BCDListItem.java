/*
 * Holds a speaker, a name and a text, fixed by the constructor and only read back through getters.
 */
package de.sollanix.code42.hbnoire.model.nodetypes;

public class BCDListItem {
	private String mSpeaker = null;
	private String mName    = null;
	private String mText    = null;
	
	public BCDListItem(String _speaker, String _name, String _text) {
		mSpeaker = _speaker;
		mName    = _name;
		mText    = _text;
	}

	public String getSpeaker() {
		return mSpeaker;
	}
	
	public String getName() {
		return mName;
	}	

	public String getText() {
		return mText;
	}
}
