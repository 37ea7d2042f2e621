/*
 * Station model for the closing dialog, holding optional header, subheader and condition texts
 * from XML plus an image path that is resolved after parsing. The commit hook picks the image from
 * the station's multimedia entries. getImage later decodes either an explicit path or that stored
 * one from the current game's QSR archive. execute evaluates the condition script with the player,
 * items, game and calling activity bound as variables.
 */
package de.sollanix.code42.hbnoire.model.nodetypes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import de.sollanix.code42.Jallavel;
import de.sollanix.code42.exceptions.JallavelScriptException;
import de.sollanix.code42.hbnoire.ui.FinishDialogActivity;
import de.sollanix.code42.model.Media;
import de.sollanix.code42.model.Station;
import de.sollanix.code42.system.QSRFile;
import de.sollanix.code42.system.Script;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.core.Commit;

public class FinishDialogStation extends Station {
	
	private static final long serialVersionUID = 4867471320089272400L;
	
	@Element(name = "header", required = false)
	private String 			mHeader 			= null;
	
	@Element(name = "subheader", required = false)
	private String  		mSubHeader 			= null;
		 
	@Element(name = "condition", required = false)
	private String 			mCondition 			= null;
	
	private String 			mImagePath			= null;
	
	public String getHeaderText() {
		return mHeader;		
	}

	public String getSubHeaderText() {
		return mSubHeader;		
	}

	public String getConditionText() {
		return mCondition;		
	}

	public String getImagePath() {
		return mImagePath;
	}
	
	public Bitmap getImage(String _path) {
		QSRFile qsr = Jallavel.getCurrentGame().getCurrentQSR();
		Bitmap ret = null;
		try {
			InputStream inp = null;
			
			/* if an image is explicitly provided, we will load it, otherwise we will use the 
			 * image this station uses.
			 */
			if (_path != null && _path.length() > 0) {
				inp = qsr.getInputStream(_path);
			} else {
				// A null or empty argument, for example getImage(""), loads the path found by
				// commit, which stays null if no image entry existed.
				inp = qsr.getInputStream(mImagePath);
			}

			ret = BitmapFactory.decodeStream(inp);
			inp.close();	
		} catch (IOException e) {
			// A read failure is only printed and ret stays null, so callers must cope with a null
			// bitmap.
			e.printStackTrace();
		}

		return ret;
	}
	
	

	public void execute(FinishDialogActivity _activity) {
		// A null or empty condition runs nothing.
		if (mCondition != null && mCondition.length() > 0) {
			Map<String, Object> values = new HashMap<String, Object>();
			values.put("player", Jallavel.getCurrentGame().getPlayer());
			values.put("items",  Jallavel.getCurrentGame().getPlayer().getItems());
			values.put("game",   Jallavel.getCurrentGame());
			// The key "station" is bound to the calling activity, not to this station object.
			values.put("station", _activity);

			try {
				Script.execute(mCondition, values);
			} catch (JallavelScriptException e) {
				// A script failure surfaces as an unchecked RuntimeException, so callers are not
				// forced to catch it.
				throw new RuntimeException("Error while executing bcd node condition.");
			}	
		}		
	}
	
	
	/** 
	 * This function is called by the XML parser after the object has been loaded
	 * completely. Looks up the path of the station's image here.
	 * 
	 * @throws IOException 
	 * @throws FileNotFoundException 
	 */
	@Commit
	public void commit() throws FileNotFoundException, IOException {		
		// A current game must already exist when this XML is parsed, because its QSR is queried
		// here.
		QSRFile qsr = Jallavel.getCurrentGame().getCurrentQSR();		
		
		if (qsr != null) {
			for (Media m : getMultimedia()) {
				// The first multimedia entry named "image", in any letter case, supplies the path.
				if (m.getName().equalsIgnoreCase("image")) {
					mImagePath = m.getSource();
					break;
				}
			}			
		}
	}
}
