package de.sollanix.code42.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import de.sollanix.code42.Jallavel;
import de.sollanix.code42.model.Player;
import de.sollanix.code42.system.QSRFile;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * WebView showing the player HTML, with "#key" placeholders replaced by current values on every
 * load.
 */
public class HTMLCharacterView extends WebView {
	
	private String playerHTML;
	private String playerMimeType;
	private String playerEncoding;
	private Map<String, String> replacementMap;
	private Player player;
	
	public HTMLCharacterView(Context context) {
		super(context);
		this.replacementMap = new HashMap<String, String>();
		this.setInitialScale(100);
		this.player = null;
	}
	
	public HTMLCharacterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.replacementMap = new HashMap<String, String>();
		this.setInitialScale(100);
		this.player = null;
	}
	
	public HTMLCharacterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.replacementMap = new HashMap<String, String>();
		this.setInitialScale(100);
		this.player = null;
	}
	
	public void setPlayer(Player player) {
		this.player = player;
	}
	
	public Player getPlayer() {
		return this.player;
	}
	
	// Reload data performing all value replacements in the current html
	public void reloadPlayerData() {
		// The template is read from the QSR only once. playerHTML keeps the unreplaced text, so
		// later reloads apply new values to the original placeholders.
		if (this.playerHTML == null) {
			this.loadPlayerHTML();
		}
		
		this.loadData(this.playerHTML, this.playerMimeType, this.playerEncoding);
	}
	
	private void loadPlayerHTML() {
		QSRFile currentQSR = Jallavel.getCurrentGame().getCurrentQSR();
		try {
			if (currentQSR != null) {
				BufferedReader reader = new BufferedReader(new FileReader(Jallavel.getCurrentGame().getCurrentQSR().getFile("/player.html")));
				StringBuffer html = new StringBuffer();
				int data;
				do {
					data = reader.read();
					if (data != -1) {
						html.append((char) data);
					} else {
						reader.close();
						break;
					}
				} while(true);
				this.playerHTML = html.toString();
				this.playerMimeType = "text/html";
				this.playerEncoding = "UTF-8";
			}
		} catch (IOException e) {
			// Read failures surface as unchecked exceptions to callers of reloadPlayerData.
			throw new RuntimeException(e);
		}	
	}
	
	// Sets the raw html data
	public void setPlayerHTML(String html, String mimeType, String encoding) {
		this.playerHTML = html;
		this.playerMimeType = mimeType;
		this.playerEncoding = encoding;
	}
	
	// Replaces a value without other parts of html data having to be supplied
	public void setPlayerValue(String key, String value) {
		// Values stay in the map across calls, and each set triggers a full reload.
		this.replacementMap.put(key, value);
		this.reloadPlayerData();
	}
	
	public void setPlayerValue(String key, int value) {
		// Concatenation gives 5 as "5"; the double overload turns 5.0 into "5.0".
		this.setPlayerValue(key, "" + value);
	}
	
	public void setPlayerValue(String key, double value) {
		this.setPlayerValue(key, "" + value);
	}
	
	private String replaceData(Map<String, String> replacementMap, String data) {
		//we keep local references to character variables as they may just have changed
		if (this.getPlayer() != null) {
			// Player variables overwrite same-named keys and stay in the shared map after this
			// call.
			replacementMap.putAll(this.getPlayer().getVariables());
		}
		
		//perform replacements; descending key order replaces "#hpmax" before its prefix "#hp"
		for (Map.Entry<String, String> entry: new TreeMap<String, String>(replacementMap).descendingMap().entrySet()) {
			// Key and value are taken as literal text, so '$' and '\' in a value stay as they are.
			data = data.replace("#" + entry.getKey(), entry.getValue());
		}

		return data;
	}
	
	@Override
	public void loadData(String data, String mimeType, String encoding) {
		super.loadDataWithBaseURL(null, this.replaceData(this.replacementMap, data), mimeType, encoding, null);
	}

}
