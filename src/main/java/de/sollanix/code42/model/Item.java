package de.sollanix.code42.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import de.sollanix.code42.Jallavel;
import de.sollanix.code42.api.MediaContainer;
import de.sollanix.code42.system.QSRFile;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.core.Commit;

/**
 * Represents an item in the game.
 * 
 */
public class Item extends VariableContainer implements MediaContainer, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The four static maps are shared by all items and keyed only by item id. Items with equal ids
     * share one image path and one cached bitmap. Nothing in this class ever removes entries.
     */
    // Contains item ids linked to their image source path
    private static HashMap<String, String> gm_Items = new HashMap<String, String>();

    // Contains item ids linked to their panoramic image source path
    private static HashMap<String, String> gm_PanoramaItems = new HashMap<String, String>();

    // Contains item ids linked to their Bitmap objects
    private static HashMap<String, Bitmap> gm_ItemBitmaps = new HashMap<String, Bitmap>();

    // Contains panoramic item ids linked to their Bitmap objects
    private static HashMap<String, Bitmap> gm_PanoramaItemBitmaps = new HashMap<String, Bitmap>();

    /* Item XML elements and attributes */

    @Attribute(name = "itemid", required = true)
    private String id = null;

    @Attribute(required = true)
    private String name = null;

    @Attribute(required = true)
    protected String type = null;

    @Attribute(required = true)
    protected boolean consumable = false;

    @Attribute(required = false)
    protected boolean subitem = false;

    @Element(required = true)
    private String description = null;

    /**
     * Stays null when no contains element is given. hasSubItems handles that, but getSubItems
     * returns null.
     */
    @ElementList(name = "contains", required = false)
    private List<SubItem> mSubItemContainer = null;

    @ElementList(required = false)
    private List<Media> multimedia = new ArrayList<Media>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isSubItem() {
        return subitem;
    }

    public boolean isConsumable() {
        return consumable;
    }

    public void setConsumable(boolean consumable) {
        this.consumable = consumable;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * True only for a non-null, non-empty list.
     */
    public boolean hasSubItems() {
        return (mSubItemContainer != null && mSubItemContainer.size() > 0);
    }

    public List<SubItem> getSubItems() {
        return mSubItemContainer;
    }

    @Override
    public List<Media> getMultimedia() {
        return multimedia;
    }

    @Override
    public void setMultimedia(List<Media> multimedia) {
        this.multimedia = multimedia;
    }

    /**
     * Returns the items image.
     * 
     * @return The items image.
     */
    public Bitmap getImage() {
        return loadImage(id, false);
    }

    /**
     * Returns the items panoramic image.
     * 
     * @return The items panoramic image.
     */
    public Bitmap getPanoramaImage() {
        return loadImage(id, true);
    }

    /**
     * Loads an image by its id either in panoramic mode (second parameter=true) or in default mode (second parameter=false). Loads the
     * images from bitmap cache if they are available.
     * 
     * @param _id The id of the item.
     * @param _panorama To load the panoramic image (true) or the default image (false).
     * @return An image as a bitmap object.
     */
    private synchronized Bitmap loadImage(String _id, boolean _panorama) {
        QSRFile qsrFile = Jallavel.getCurrentGame().getCurrentQSR();
        Bitmap image;
        // Look in hashmap
        if (_panorama) {
            image = gm_PanoramaItemBitmaps.get(_id);
        } else {
            image = gm_ItemBitmaps.get(_id);
        }

        // If the image was not found, we need to decode
        // the file
        if (image == null) {
            try {
                InputStream imageStream;
                if (_panorama) {
                    // Get an input stream for the item panoramic picture
                    imageStream = qsrFile.getInputStream(gm_PanoramaItems.get(_id));
                } else {
                    // Get an input stream for the item picture
                    imageStream = qsrFile.getInputStream(gm_Items.get(_id));
                }
                // Turn input stream into bitmap
                try {
                    image = BitmapFactory.decodeStream(imageStream);
                } finally {
                    imageStream.close();
                }

                // Add bitmap
                if (_panorama) {
                    gm_PanoramaItemBitmaps.put(_id, image);
                } else {
                    gm_ItemBitmaps.put(_id, image);
                }

                System.gc();
            } catch (IOException e) {
                // On IOException nothing is cached. The method returns null if opening or decoding
                // did not complete.
                e.printStackTrace();
            }
        }

        return image;
    }

    /**
     * Runs after deserialization and records image paths in the static maps, keyed by this id. It
     * needs a current game. Paths are recorded only while a QSR is loaded. Media names are
     * compared ignoring case, and a later entry with the same name overwrites an earlier one.
     */
    @Commit
    public void commit() throws FileNotFoundException, IOException {
        QSRFile qsrFile = Jallavel.getCurrentGame().getCurrentQSR();

        if (qsrFile != null) {
            // Link current Item object to its images
            for (Media m : multimedia) {
                if ("image".equalsIgnoreCase(m.getName())) {
                    gm_Items.put(id, m.getSource());
                }
                else if ("panorama_image".equalsIgnoreCase(m.getName())) {
                    gm_PanoramaItems.put(id, m.getSource());
                }
            }
        }
    }

    @Override
    public boolean equals(Object o) {
      // Items are equal when their ids match, whatever their other fields. Fighter's contains and
      // remove calls rely on this.
      return (o instanceof Item) && (((Item) o).getId().equals(this.getId()));
    }

    @Override
    public int hashCode() {
      // Equal ids give equal hash codes, as equals requires.
      return getId().hashCode();
    }
}
