package de.sollanix.code42.ui.nodetypes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import de.sollanix.code42.R;

/**
 * Shows the given bitmaps in a Gallery, each item at one fixed size.
 */
public class ImageGalleryAdapter extends BaseAdapter {
	
	private Context mContext;
	private int mViewWidth;
	private int mViewHeight;
	private Bitmap[] mImageBitmaps;
	int mGalleryItemBackground;

	/**
	 * Konstruktor für den ImageAdapter
	 * @param c Context
	 * @param viewWidth die zu setztende View-Breite
	 * @param viewHeight die zu setztende View-Höhe
	 */
	public ImageGalleryAdapter(Context c, int viewWidth, int viewHeight, Bitmap[] imageBitmaps) {
        mContext = c;
        mViewWidth  = viewWidth;
        mViewHeight = viewHeight;
        mImageBitmaps = imageBitmaps;
        
        //TypedArray also needs to be recycled.
        TypedArray attr = mContext.obtainStyledAttributes(R.styleable.default_gallery);
        // galleryItemBackground is the only attribute read from the styleable. The default 0 means
        // no background resource.
        mGalleryItemBackground = attr.getResourceId(R.styleable.default_gallery_android_galleryItemBackground, 0);
        attr.recycle();
	}
	
	/**
	 * Liefert die Anzahl der Elemente, die dem Adapter übergeben wurde.
	 */
	public int getCount() {
		// A null bitmap array counts as an empty gallery rather than failing.
		int len = 0;
		try 
		{
			len = mImageBitmaps.length;

		} catch (NullPointerException e) {}
		
		return len;
	}

	public Object getItem(int position) {
		// The position itself serves as both item and id. No per-item object exists beyond the
		// bitmap array.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView i = new ImageView(mContext);
		i.setImageBitmap(mImageBitmaps[position]);
		// Every item gets the same size, whatever the bitmap's own dimensions. CENTER_INSIDE
		// scales the bitmap down to fit within it.
		i.setLayoutParams(new Gallery.LayoutParams(mViewWidth, mViewHeight));
		i.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		i.setBackgroundResource(mGalleryItemBackground);
		return i;
	}
}
