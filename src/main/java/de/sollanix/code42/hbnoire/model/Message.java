package de.sollanix.code42.hbnoire.model;

import de.sollanix.code42.Jallavel;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Text;

public class Message implements Serializable {
	
	private static final long serialVersionUID = 8502354612713933826L;
	
	@Attribute(name="id",required=true)
	private String mId = null;
	
	@Attribute(name="npcid",required=false)
	private String mNPCId = null;
	
	@Attribute(name="sound",required=false)
	private String mSoundId = null;
	
	@Text(required=true)
	private String message = null;
	
	public int getId() { return Integer.parseInt(mId); }
	public String getNPCId() { return mNPCId; }
	public String getSoundId() { return mSoundId; }
	
	/**
	 * Builds a JavaScript object literal with unquoted keys and single-quoted, escaped strings,
	 * e.g. {id:3,message:'It\'s'}; an npc without an image gives image:null. The npc block is
	 * added only when npcid is given and parses to 0 or more.
	 */
	public String toJSON() {
		String json = "";
		String npcString = "";
		
		// Check if there is an NPC to show
		if(getNPCId() != null && Integer.parseInt(getNPCId()) > -1) {
			NPC npc = Jallavel.getCurrentGame().getCurrentQuest().findNPC(getNPCId());
			
			npcString = "npc:{";
			npcString+= "name:" + quote(npc.getName()) + ",";
			npcString+= "image:" + quote(npc.getImageFilePath());
			npcString+= "},";
		}
		
		json = "{";
		json+= "id:" + getId() + ",";
		json+= npcString;
		json+= "message:" + quote(message);
		json+= "}";
		
		return json;
	}
	
	/**
	 * A single-quoted JavaScript string with backslashes, quotes and line breaks escaped, or null.
	 */
	private static String quote(String s) {
		return s == null ? "null" : "'" + s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n") + "'";
	}
	
}
