package de.sollanix.code42.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The dial of CompassActivity, inflated from the compass layout. North is at the top: three rings,
 * an "N" label and, once a bearing is known, a sweep line from the centre to the target mark.
 */
public class CompassView extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	// Same default as CompassStation's colour attributes
	private int mColRings = 0xFF00FF00;
	private int mColSweep = 0xFF00FF00;
	private int mColTarget = 0xFF00FF00;
	private int mColText = 0xFF00FF00;

	private float mBearing = 0;
	private boolean mHasTarget = false;

	public CompassView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColors(int colRings, int colSweep, int colTarget, int colText) {
		mColRings = colRings;
		mColSweep = colSweep;
		mColTarget = colTarget;
		mColText = colText;
		invalidate();
	}

	/**
	 * @param bearing
	 *            Degrees east of true north, as Location.bearingTo gives them.
	 */
	public void setTargetBearing(float bearing) {
		mBearing = bearing;
		mHasTarget = true;
		invalidate();
	}

	public float getTargetBearing() {
		return mBearing;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float r = Math.min(cx, cy) * 0.9f;

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2);
		mPaint.setColor(mColRings);
		for (int i = 1; i <= 3; i++) {
			canvas.drawCircle(cx, cy, r * i / 3, mPaint);
		}

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mColText);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(r / 6);
		canvas.drawText("N", cx, cy - r + r / 6, mPaint);

		if (mHasTarget) {
			double a = Math.toRadians(mBearing);
			float tx = cx + (float) (Math.sin(a) * r * 2 / 3);
			float ty = cy - (float) (Math.cos(a) * r * 2 / 3);
			mPaint.setStrokeWidth(3);
			mPaint.setColor(mColSweep);
			canvas.drawLine(cx, cy, tx, ty, mPaint);
			mPaint.setColor(mColTarget);
			canvas.drawCircle(tx, ty, r / 12, mPaint);
		}
	}
}
