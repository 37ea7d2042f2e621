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
	 * Builds a JavaScript object literal with unquoted keys and single-quoted strings, e.g.
	 * {id:3,message:'Hi'}. The npc block is added only when npcid is given and parses to 0 or more.
	 */
	public String toJSON() {
		String json = "";
		String npcString = "";
		
		// Check if there is an NPC to show
		if(getNPCId() != null && Integer.parseInt(getNPCId()) > -1) {
			NPC npc = Jallavel.getCurrentGame().getCurrentQuest().findNPC(getNPCId());
			
			npcString = "npc:{";
			npcString+= "name:'" + npc.getName() + "',";
			npcString+= "image:'" + npc.getImageFilePath() + "'";
			npcString+= "},";
		}
		
		json = "{";
		json+= "id:" + getId() + ",";
		json+= npcString;
		json+= "message:'" + message + "'";
		json+= "}";
		
		return json;
	}
	
}
