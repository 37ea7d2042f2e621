/*
 * Static dialog station whose messages are consumed as a queue while their sounds play through an
 * injected audio service. Contents and messages are parsed as inline element lists. After parsing,
 * aggregateChoices copies each content's choices into one flat list, which findChoice searches by
 * id. Callers must set the audio service, and must check hasNextMessage before each call to
 * getNextMessage.
 */
package de.sollanix.code42.hbnoire.model.nodetypes;

import android.util.Log;

import de.sollanix.code42.hbnoire.model.Message;
import de.sollanix.code42.model.Choice;
import de.sollanix.code42.model.Content;
import de.sollanix.code42.model.Station;
import de.sollanix.code42.system.AudioService;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.core.Commit;

public class StaticDialogStation extends Station {

	private static final String       TAG               = "StaticDialogStation";
	private static final long         serialVersionUID  = 7051534844478971103L;

	@ElementList(inline = true, required = false)
	private List<Content>             mContent          = new ArrayList<Content>();

	@ElementList(inline = true, required = false)
	private List<Message>             mMessages         = new ArrayList<Message>();

	@Attribute(name = "type", required = true)
	private String                    mType             = null;
	
	private List<Choice>		      choices = new ArrayList<Choice>();
	
	private AudioService              mAudioService;

	public StaticDialogStation() {
		super();
	}

	public List<Content> getContents() {
		return mContent;
	}
	
	public void setAudioService(AudioService as) {
		mAudioService = as;
	}

	public void setContents(List<Content> contents) {
		mContent = contents;
	}
	
	public List<Choice> getChoices() {
		return choices;
	}
	
	public void addChoice(Choice choice) {
		choices.add(choice);
	}

	public List<Message> getMessages() {
		return mMessages;
	}

	/**
	 * Pops the head message and stops the running sound before starting the new one. The new sound
	 * plays once if the message has a sound id, and the message's JSON form is returned. On an
	 * empty queue, get(0) throws IndexOutOfBoundsException.
	 */
	public String getNextMessage() {
		/* Get first message from list */
		Message m = mMessages.get(0);
		
		/* Terminate any currently running sound */
		mAudioService.terminateSound();

		/* Start new Sound (if available) */
		String tag = m.getSoundId();
		if (tag != null) {
			mAudioService.playSoundByTagOnce(tag, null);
		}
		Log.d("sound", "play sound " + tag);
		/* Remove message from list */
		mMessages.remove(0);

		return m.toJSON();
	}

	public boolean hasNextMessage() {
		return (mMessages.size() > 0);
	}
	
	public Choice findChoice(final String choiceId) {
		Log.d(TAG, "number of choices in staticdialogstation: " + choices.size());
		for (Choice choice : this.getChoices()) {
			// The first choice with a matching id wins, and null is returned when none matches.
			if (choice.getId().equals(choiceId)) return choice;
		}
		
		return null;
	}
	
	/* collects the choices of all contents once the XML has been loaded */
	@Commit
	public void aggregateChoices() {
		// Appends without clearing, so the choices keep content order and a second call would add
		// each one again.
		for (Content content : this.getContents()) {
			this.getChoices().addAll(content.getChoices());
		}
	}
}
