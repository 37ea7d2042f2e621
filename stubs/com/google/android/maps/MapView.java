/*
 * Stand-in for the Google Maps API v1 add-on (com.google.android.maps), written for this project.
 * Only the members the project calls are here, plus what a ViewGroup needs. It draws no map
 * tiles: only its overlays and its child views.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A map in Web Mercator projection (256 pixel tiles): at zoom level z the world is 256 * 2^z
 * pixels wide, and the map's center is at the middle of the view. Overlays are drawn in list
 * order; a tap goes to them from the last to the first until one handles it. Children with
 * MapView.LayoutParams are placed at their point.
 */
public class MapView extends ViewGroup {

	private static final int MIN_ZOOM = 1;
	private static final int MAX_ZOOM = 21;

	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private final MapController mController = new MapController(this);
	private final Projection mProjection = new MercatorProjection();
	private final int mTouchSlop;
	private GeoPoint mCenter = new GeoPoint(0, 0);
	private int mZoom = MIN_ZOOM;
	private boolean mBuiltInZoomControls;
	private boolean mSatellite;
	private float mDownX;
	private float mDownY;
	private boolean mTapPossible;

	/**
	 * @param apiKey
	 *            the Maps API key; not needed by this stand-in
	 */
	public MapView(Context context, String apiKey) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public MapController getController() {
		return mController;
	}

	/**
	 * @return the projection for the map's current center, zoom and size
	 */
	public Projection getProjection() {
		return mProjection;
	}

	/**
	 * Kept only: this map shows no zoom buttons.
	 */
	public void setBuiltInZoomControls(boolean on) {
		mBuiltInZoomControls = on;
	}

	/**
	 * Kept only: this map draws no tiles.
	 */
	public void setSatellite(boolean on) {
		mSatellite = on;
	}

	void setCenter(GeoPoint center) {
		mCenter = center;
		requestLayout();
		invalidate();
	}

	int setZoom(int zoomLevel) {
		mZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
		requestLayout();
		invalidate();
		return mZoom;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		long when = getDrawingTime();
		for (Overlay overlay : new ArrayList<Overlay>(mOverlays)) {
			overlay.draw(canvas, this, false, when);
		}
	}

	/**
	 * A press and release without moving further than the touch slop is a tap, handed to the
	 * overlays' onTap(GeoPoint, MapView), topmost first. Only while the view is clickable.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isClickable()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			mTapPossible = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getX() - mDownX) > mTouchSlop
					|| Math.abs(event.getY() - mDownY) > mTouchSlop) {
				mTapPossible = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mTapPossible) {
				mTapPossible = false;
				GeoPoint p = mProjection.fromPixels((int) event.getX(),
						(int) event.getY());
				List<Overlay> overlays = new ArrayList<Overlay>(mOverlays);
				for (int i = overlays.size() - 1; i >= 0; i--) {
					if (overlays.get(i).onTap(p, this)) {
						break;
					}
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mTapPossible = false;
			break;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(
				getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	/**
	 * A child with MapView.LayoutParams is placed at its point by its alignment (Gravity bits:
	 * LEFT, CENTER_HORIZONTAL, RIGHT, TOP, CENTER_VERTICAL, BOTTOM); other children at the top
	 * left corner.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Point p = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int x = 0;
			int y = 0;
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params instanceof LayoutParams) {
				LayoutParams lp = (LayoutParams) params;
				mProjection.toPixels(lp.point, p);
				x = p.x;
				y = p.y;
				switch (lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK) {
				case Gravity.CENTER_HORIZONTAL:
					x -= w / 2;
					break;
				case Gravity.RIGHT:
					x -= w;
					break;
				}
				switch (lp.alignment & Gravity.VERTICAL_GRAVITY_MASK) {
				case Gravity.CENTER_VERTICAL:
					y -= h / 2;
					break;
				case Gravity.BOTTOM:
					y -= h;
					break;
				}
			}
			child.layout(x, y, x + w, y + h);
		}
	}

	/** World size in pixels at the current zoom. */
	private double worldSize() {
		return 256.0 * Math.pow(2, mZoom);
	}

	/** World pixel x of a longitude in degrees. */
	private double worldX(double lonDeg) {
		return (lonDeg + 180.0) / 360.0 * worldSize();
	}

	/** World pixel y of a latitude in degrees. */
	private double worldY(double latDeg) {
		double sinLat = Math.sin(Math.toRadians(latDeg));
		return (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI))
				* worldSize();
	}

	private class MercatorProjection implements Projection {

		@Override
		public Point toPixels(GeoPoint in, Point out) {
			if (out == null) {
				out = new Point();
			}
			double x = worldX(in.getLongitudeE6() / 1E6)
					- worldX(mCenter.getLongitudeE6() / 1E6) + getWidth() / 2.0;
			double y = worldY(in.getLatitudeE6() / 1E6)
					- worldY(mCenter.getLatitudeE6() / 1E6) + getHeight() / 2.0;
			out.set((int) Math.round(x), (int) Math.round(y));
			return out;
		}

		@Override
		public GeoPoint fromPixels(int x, int y) {
			double size = worldSize();
			double wx = worldX(mCenter.getLongitudeE6() / 1E6) + x - getWidth()
					/ 2.0;
			double wy = worldY(mCenter.getLatitudeE6() / 1E6) + y - getHeight()
					/ 2.0;
			double lon = wx / size * 360.0 - 180.0;
			double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI
					* (1 - 2 * wy / size))));
			return new GeoPoint((int) Math.round(lat * 1E6),
					(int) Math.round(lon * 1E6));
		}
	}

	/**
	 * Layout parameters of a child view placed at a point on the map.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		final GeoPoint point;
		/** Gravity bits saying which part of the child sits on the point. */
		final int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
