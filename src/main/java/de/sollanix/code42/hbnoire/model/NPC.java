package de.sollanix.code42.hbnoire.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import de.sollanix.code42.Jallavel;
import de.sollanix.code42.api.MediaContainer;
import de.sollanix.code42.model.Media;
import de.sollanix.code42.model.VariableContainer;
import de.sollanix.code42.system.QSRFile;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.core.Commit;

/**
 * Non Player Character.
 *
 */
public class NPC extends VariableContainer implements MediaContainer, Serializable {
	
	private static final long serialVersionUID = 431768527454488574L;

    /**
     * Pairs an image path with a bitmap. commit always stores the bitmap as null.
     */
    private class ImageContainer {
        public Bitmap image = null;
        public String path = null;

        public ImageContainer(String _path, Bitmap _image) {
            this.image = _image;
            this.path = _path;
        }
    }

    /**
     * This map is static and keyed by NPC id, so every instance shares it and it outlives a single
     * load. A later NPC with the same id replaces the entry, or drops it when it has no image.
     */
    static private HashMap<String, ImageContainer> gm_ItemBitmaps = new HashMap<String, ImageContainer>();

	@Attribute(name="id",required=true)
	private String mId = null;

	@Attribute(name="name",required=true)
	private String mName = null;
	
	@ElementList(name="multimedia",required=false)
	private List<Media> mMultimedia = new ArrayList<Media>();	
	
	public String getId() { return mId; }
	
	public String getName() { return mName; }
	
	/**
	 * Opens and decodes the image from the current QSR on every call, without caching. Returns
	 * null on IOException.
	 */
	public Bitmap getImage() {
		QSRFile qsrFile = Jallavel.getCurrentGame().getCurrentQSR();
		Bitmap bitmap = null;

		try {
            String imagePath = getImageFilePath();
			InputStream imageStream = qsrFile.getInputStream(imagePath);
			
			bitmap = BitmapFactory.decodeStream(imageStream);
			
			imageStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			
			return null;
		}
		
		return bitmap;
	}
	
	/**
	 * Null until commit has registered an image for this id.
	 */
	public String getImageFilePath() { return gm_ItemBitmaps.containsKey(mId) ? gm_ItemBitmaps.get(mId).path : null; }
	
	public List<Media> getMultimedia() { return mMultimedia; }
	public void setMultimedia(List<Media> _multimedia) { mMultimedia = _multimedia; } 
	
	/**
	 * Simple XML calls this after the fields are filled. It registers the first media named
	 * "image", ignoring case. Nothing is registered if there is no current QSR or no such media.
	 */
	@Commit
	public void commit() throws FileNotFoundException, IOException {
		QSRFile qsrFile = Jallavel.getCurrentGame().getCurrentQSR();
		gm_ItemBitmaps.remove(mId);
		
		if (qsrFile != null) {
    		for (Media m : mMultimedia) {
    			if (m.getName().equalsIgnoreCase("image")) {
    				gm_ItemBitmaps.put(mId, new ImageContainer(m.getSource(), null));
    				break;
    			}
    		}
		}
	}
	
	/**
	 * NPCs are equal when their ids are equal. Null and non-NPC objects give false.
	 */
	@Override
	public boolean equals(Object object) {
		// don't EVEN try to pass me something that isn't of type NPC
		boolean equal = (object instanceof NPC);
		
		if (equal == true) {
			NPC compare = (NPC) object;
			
			equal = compare.getId().equals(this.getId());
		}
		
		return equal;
	}
}
