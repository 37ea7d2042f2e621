/*
 * Stand-in for the Google Maps API v1 add-on (com.google.android.maps), written for this project.
 * Only the members the project calls or overrides are here.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * An overlay of items, each drawn with the default marker at its point. A subclass supplies the
 * items through createItem and size, and calls populate() after each change.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable mDefaultMarker;
	/** Replaced as a whole by populate(), which may run on another thread than draw and onTap. */
	private volatile List<Item> mItems = new ArrayList<Item>();

	/**
	 * @param defaultMarker
	 *            its bounds are relative to the item's point (see boundCenterBottom)
	 */
	public ItemizedOverlay(Drawable defaultMarker) {
		mDefaultMarker = defaultMarker;
	}

	/**
	 * Sets the drawable's bounds so that the middle of its bottom edge is on the point.
	 * 
	 * @return the drawable
	 */
	protected static Drawable boundCenterBottom(Drawable balloon) {
		int w = balloon.getIntrinsicWidth();
		int h = balloon.getIntrinsicHeight();
		balloon.setBounds(-w / 2, -h, w - w / 2, 0);
		return balloon;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/**
	 * Reads the items again: createItem(i) for every i below size().
	 */
	protected final void populate() {
		int n = size();
		List<Item> items = new ArrayList<Item>(n);
		for (int i = 0; i < n; i++) {
			items.add(createItem(i));
		}
		mItems = items;
	}

	/**
	 * @return the item at position as of the last populate()
	 */
	public final Item getItem(int position) {
		return mItems.get(position);
	}

	/**
	 * Draws the default marker at each item's point, in item order.
	 */
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Projection projection = mapView.getProjection();
		Point p = new Point();
		for (Item item : mItems) {
			projection.toPixels(item.getPoint(), p);
			canvas.save();
			canvas.translate(p.x, p.y);
			mDefaultMarker.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * Hands the tap to onTap(index) of the topmost item whose marker bounds hold the tapped pixel
	 * (edges included, so a tap on the point itself hits a marker bound with boundCenterBottom).
	 */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(p, null);
		Point itemPixel = new Point();
		Rect bounds = mDefaultMarker.getBounds();
		List<Item> items = mItems;
		for (int i = items.size() - 1; i >= 0; i--) {
			projection.toPixels(items.get(i).getPoint(), itemPixel);
			int x = tap.x - itemPixel.x;
			int y = tap.y - itemPixel.y;
			if (x >= bounds.left && x <= bounds.right && y >= bounds.top
					&& y <= bounds.bottom) {
				return onTap(i);
			}
		}
		return false;
	}

	/**
	 * Called when the item at index was tapped.
	 * 
	 * @return true if the tap was handled
	 */
	protected boolean onTap(int index) {
		return false;
	}
}
