/*
 * A quiz station whose answer, two integer targets and wrong-answer message are all required
 * attributes, so Simple XML rejects a station element that lacks any of them. The initial null and
 * -1 values only remain on instances built in code.
 */
package de.sollanix.code42.model.nodetypes;

import de.sollanix.code42.api.MediaContainer;
import de.sollanix.code42.model.Content;
import de.sollanix.code42.model.Station;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

public class QuizStation extends Station implements MediaContainer, Serializable {
	
	private static final long serialVersionUID = 1L;

	@ElementList(inline=true, required=false)
	private List<Content> content = new ArrayList<Content>();

	/**
	 * Stored as text; this class never compares it with any input.
	 */
	@Attribute(required=true)
	private String answer = null;
	
	/**
	 * A successful read always replaces the -1 initializer, though the XML itself may supply -1.
	 */
	@Attribute(required=true)
	private int targetRight = -1;
	
	@Attribute(required=true)
	private int targetWrong = -1;
	
	@Attribute(required=true)
	private String messageWrong = null;

	public List<Content> getContent() {
		return content;
	}
	public void setContent(List<Content> contents) {
		this.content = contents;
	}
	
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public int getTargetRight() {
		return targetRight;
	}
	public void setTargetRight(int targetRight) {
		this.targetRight = targetRight;
	}
	public int getTargetWrong() {
		return targetWrong;
	}
	public void setTargetWrong(int targetWrong) {
		this.targetWrong = targetWrong;
	}
	
	public String getMessageWrong() {
		return messageWrong;
	}
	public void setMessageWrong(String messageWrong) {
		this.messageWrong = messageWrong;
	}
	
}
