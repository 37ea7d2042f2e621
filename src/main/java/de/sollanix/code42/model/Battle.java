/*
 * Holds one battle as read from XML by the Simple XML framework: the required foe id and the onWin
 * and onLoss values, an optional onDraw value, and optional scripts for before and after the
 * fight. The battleClass field has no annotation, so it is not part of the XML mapping and is set
 * only through its setter.
 */
package de.sollanix.code42.model;

import de.sollanix.code42.api.BattleClass;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

public class Battle implements Serializable {
	/**
	 * The first five values end the fight. The last four mean it goes on, and three of those tell
	 * which side took damage.
	 */
	public enum Result {
		// Ending results
		PlayerWins, PlayerLoses, Draw, PlayerRetreats,
		FoeRetreats,

		// Fight continues
		ContinuePlayerDamaged, ContinueFoeDamaged, ContinueBothDamaged, Continue
	}

	private static final long serialVersionUID = 1L;

	/* Battle XML attributes and elements */

	@Attribute(name = "foeid", required = true)
	private String foeId = null;

	@Attribute(name = "onWin", required = true)
	private int onWin = -1;

	@Attribute(name = "onLoss", required = true)
	private int onLoss = -1;

	/**
	 * Optional, so it stays -1 when the attribute is missing. Because onWin and onLoss are
	 * required, their -1 defaults remain only on objects built in code.
	 */
	@Attribute(name = "onDraw", required = false)
	private int onDraw = -1;

	@Element(name = "scriptpre", required = false)
	private Script scriptPre = null;

	@Element(name = "scriptpost", required = false)
	private Script scriptPost = null;

	/* Battle internals */

	private BattleClass battleClass = null;

	public BattleClass getBattleClass() {
		return battleClass;
	}

	public void setBattleClass(BattleClass battleClass) {
		this.battleClass = battleClass;
	}

	public void setFoeId(String foeId) {
		this.foeId = foeId;
	}

	public String getFoeId() {
		return foeId;
	}

	public int getOnWin() {
		return onWin;
	}

	public void setOnWin(int onWin) {
		this.onWin = onWin;
	}

	public int getOnLoss() {
		return onLoss;
	}

	public void setOnLoss(int onLoss) {
		this.onLoss = onLoss;
	}

	public int getOnDraw() {
		return onDraw;
	}

	public void setOnDraw(int onDraw) {
		this.onDraw = onDraw;
	}

	public void setScriptPre(Script scriptPre) {
		this.scriptPre = scriptPre;
	}

	public Script getScriptPre() {
		return scriptPre;
	}

	public void setScriptPost(Script scriptPost) {
		this.scriptPost = scriptPost;
	}

	public Script getScriptPost() {
		return scriptPost;
	}

}
