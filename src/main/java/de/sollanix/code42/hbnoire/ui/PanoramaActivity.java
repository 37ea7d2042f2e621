/*
 * Shows a station's panorama picture as a strip that wraps sideways and can be dragged, flung and
 * tapped to collect hidden items. onCreate reads the station from the intent and builds the
 * layout. generatePanoramaImage then composes panoramaImage from the station's base image plus a
 * mark for every hint whose item the player lacks. A render thread in PanoramaView redraws that
 * bitmap at the offset x,y. The same lock object guards panoramaImage for both the render thread
 * and generatePanoramaImage. onTouch and the fling thread change x and y. A tap maps screen
 * coordinates back to hint coordinates, gives the item to the player and opens a bubble. While the
 * bubble is open, touches are ignored. onPause stores the position in the activity's intent, and
 * onResume reads it back and rescales it to the current screen.
 */
package de.sollanix.code42.hbnoire.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.sollanix.code42.Jallavel;
import de.sollanix.code42.R;
import de.sollanix.code42.hbnoire.model.CrimeScene;
import de.sollanix.code42.hbnoire.model.Hint;
import de.sollanix.code42.hbnoire.model.nodetypes.PanoramaStation;
import de.sollanix.code42.model.Item;
import de.sollanix.code42.model.Player;
import de.sollanix.code42.model.SubItem;
import de.sollanix.code42.system.AudioService;
import de.sollanix.code42.ui.JallavelActivity;

import java.util.List;
import java.util.Vector;

/**
 * Activity, um panoramabilder darzustellen
 * 
 */
public class PanoramaActivity extends JallavelActivity implements View.OnTouchListener {

	// Factor between hint coordinates and the rendered panorama image.
	public static final int SAMPLEFACTOR = 2;

	private static final long serialVersionUID = 3546377021667769693L;

	private static final String TAG = "PanoramaActivity";

	/**
	 * Read from the default display; screenHeight alone sets the scale factor, so the image is
	 * always drawn at full screen height.
	 */
	private int screenWidth;
	private int screenHeight;

	private PanoramaView panoramaView;

	/**
	 * Screen position of the scaled panorama's top-left corner, in pixels; setX wraps x by one
	 * scaled image width, and setY only accepts negative y.
	 */
	private float x;
	private float y;

	private float lastX;

	/**
	 * Finger position at ACTION_DOWN; ACTION_MOVE measures the drag from here and adds it to
	 * xStart/yStart, the offset saved at the same moment.
	 */
	private float dx;
	private float dy;

	private float xStart, yStart;

	private PanoramaStation mStation;

	private Bitmap panoramaImage;

	/**
	 * Set on ACTION_DOWN and cleared by any ACTION_MOVE, so ACTION_UP with it still true counts as
	 * a tap.
	 */
	private boolean isClick = false;

	private List<Hint> hints = null;

	private LayoutInflater inflater;

	/**
	 * bubble is inflated by the PanoramaView constructor; wrapper is a full-screen centering
	 * overlay that holds the bubble only while it is open.
	 */
	private LinearLayout bubble;
	private LinearLayout wrapper;

	private RelativeLayout frame;

	private MenuItem mContextMenuBackItem = null;

	/**
	 * The three latest drag offsets, newest at index 0; onCreate seeds three zeros so set(0..2) in
	 * onTouch always has slots.
	 */
	private final Vector<Float> moveVector = new Vector<Float>(3);

	/**
	 * While true, onTouch drops every event and performClick does nothing.
	 */
	private boolean bubbleOpen = false;

	/**
	 * Pixels moved per 25 ms step of a fling; written by the UI thread and decayed by the fling
	 * thread, and setting it to 0 on ACTION_DOWN ends a running fling.
	 */
	private float swipeSpeed = 0f;

	private AudioService mAudioService = null;

	/**
	 * Held while panoramaImage is replaced and while it is drawn, so the render thread never draws
	 * a recycled bitmap.
	 */
	private Object mLockObject = new Object();

	public final static String AUD_BACKGROUND = "audiobg";

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The station must arrive as the serializable extra "station"; if it is missing, the next
		// line fails on null.
		mStation = (PanoramaStation) this.getIntent().getSerializableExtra("station");

		hints = mStation.getHints();

		// Created before frame exists, so the bubble layout inflated in its constructor has no
		// parent yet and showBubble can add it to wrapper.
		this.panoramaView = new PanoramaView(this);

		panoramaView.setOnTouchListener(this);

		ViewGroup.LayoutParams mainParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

		frame = new RelativeLayout(this);
		frame.setLayoutParams(mainParams);

		wrapper = new LinearLayout(this);
		wrapper.setLayoutParams(mainParams);

		wrapper.setGravity(Gravity.CENTER);

		wrapper.setBackgroundResource(R.drawable.transparent_background);

		// Stays hidden until showBubble makes it visible.
		wrapper.setVisibility(View.GONE);

		// //// notebook button
		View notebookView = getLayoutInflater().inflate(R.layout.panorama_notebook, null);

		final Button notebookButton = (Button) notebookView
				.findViewById(R.id.panorama_notebookButton);
		notebookButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (view.equals(notebookButton)) {
					Intent i = new Intent(PanoramaActivity.this, NotebookActivity.class);
					i.putExtra("item_details_enabled", true);
					PanoramaActivity.this.startActivityForResult(i, 0);
				}
			}

		});

		// The order of addView sets the stacking: panorama at the bottom, then the notebook
		// button, with wrapper on top so an open bubble covers both.
		try {

			this.y = 0f;
			this.x = 0f;

			frame.addView(this.panoramaView);
			frame.addView(notebookView);
			frame.addView(wrapper);
			this.setContentView(frame);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		Display display = getWindowManager().getDefaultDisplay();
		this.screenWidth = display.getWidth();
		this.screenHeight = display.getHeight();

		// Three zero samples, so that a tap with no movement yields a fling speed of 0.
		this.moveVector.add(0f);
		this.moveVector.add(0f);
		this.moveVector.add(0f);

		CrimeScene cs = mStation.getCrimeScene();

		if (cs != null) {
			cs.setVisited(true);

		} else {
			Log.e("Panorama", "No crime scene for Panorama: " + mStation.getId() + " found.");
		}

		// Must run before onPause or onResume, which both read panoramaImage; it throws if the
		// station returns no base image.
		this.generatePanoramaImage(true);

		mAudioService = new AudioService(mStation, null);
		mAudioService.playSoundByTagLooping(AUD_BACKGROUND, null);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();

		// Saves the scaled width, the screen width and x in this activity's own intent so onResume
		// can rescale the position if the screen size changed.
		float w = this.panoramaImage.getWidth() * this.calculateScaleFactor();
		this.getIntent().putExtra("width", w);
		this.getIntent().putExtra("screenWidth", this.screenWidth);
		this.getIntent().putExtra("x", this.x);

		// Stops the render loop and waits for its thread to finish the current frame.
		this.panoramaView.pause();

		if (mAudioService.isPlaying(AUD_BACKGROUND)) {

			this.mAudioService.pauseSound(AUD_BACKGROUND);

		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();

		Display display = getWindowManager().getDefaultDisplay();
		this.screenWidth = display.getWidth();
		this.screenHeight = display.getHeight();

		// Width stored by onPause, or 0 on the first resume; with 0 the shift below works out to
		// 0.
		int oldScreenWidth = this.getIntent().getIntExtra("screenWidth", 0);

		// For example, an old width of 480 with a new width of 800 gives +240, and an old width of
		// 800 with a new width of 480 gives -400.
		int viewportCenter = 0;
		if (oldScreenWidth < screenWidth) {
			viewportCenter = (oldScreenWidth / 2);
		} else if (oldScreenWidth > screenWidth) {
			viewportCenter = -(oldScreenWidth / 2);
		}

		float x = this.getIntent().getFloatExtra("x", 0f);
		float width = this.getIntent().getFloatExtra("width", 0f);

		// Width is only above 0 after an earlier onPause; x is scaled by the ratio of new to old
		// scaled width, e.g. width 2000, new w 3000 and x -500 give factor 150 and x -750.
		if (width > 0F) {
			this.generatePanoramaImage(true);
			int w = (int) (this.panoramaImage.getWidth() * this.calculateScaleFactor());
			float factor = (100f / width) * w;
			this.x = (x / 100f) * factor;
		}

		// Shifts the view by half the old screen width: rightward if the screen got wider,
		// leftward if it got narrower, not at all if its width stayed.
		this.x += viewportCenter;

		boolean hintShowed = getIntent().getBooleanExtra("hintShowed", false);

		// Only on the first resume the hint is marked as shown
		if (!hintShowed) {

			// Requires the station to have at least one content entry, or get(0) throws.
			String hstr = this.mStation.getContent().get(0).getQhtml();

			hstr.length();

			getIntent().putExtra("hintShowed", true);

		}

		// Starts a fresh render thread; pause nulled the previous one.
		this.panoramaView.resume();

		if (!mAudioService.isPlaying(AUD_BACKGROUND)) {

			this.mAudioService.resumeSound(AUD_BACKGROUND);

		}
	}

	/**
	 * With forceUpdate false nothing happens; otherwise the whole rebuild runs under mLockObject
	 * so the render thread waits for it.
	 */
	private void generatePanoramaImage(boolean forceUpdate) {

		if (forceUpdate) {
			synchronized (mLockObject) {
			final Player player = Jallavel.getCurrentGame().getPlayer();

			if (panoramaImage != null) {
				
				// Frees the old composite before the new base image is loaded.
				panoramaImage.recycle();
				panoramaImage = null;
				System.gc();
			}

			// TODO Get orientation instead of always "0,0,0,0" as default
			Bitmap tmpImg = mStation.getImage(0,0,0,0);

			if (tmpImg != null) {

				// Makes a drawable ARGB_8888 bitmap the size of the base image, copies the base
				// onto it and recycles the base.
				panoramaImage = Bitmap.createBitmap(tmpImg.getWidth(), tmpImg.getHeight(),
						Bitmap.Config.ARGB_8888);

				Canvas canvas = new Canvas(this.panoramaImage);
				canvas.drawARGB(0, 0, 0, 0);
				canvas.drawBitmap(tmpImg, 0f, 0f, null);

				tmpImg.recycle();
				System.gc();

				for (Hint hint : hints) {

					// Items the player already holds leave no mark in the picture.
					if (!player.hasItemById(hint.getRootItem().getItemid())) {

						Bitmap hintImage = hint.getRootItem().getItem().getPanoramaImage();

						// Falls back to the item's general image when it has no panorama-specific
						// one.
						if (hintImage == null) {
							hintImage = hint.getRootItem().getItem().getImage();
						}

						// Offsets come from the unscaled size because hint coordinates are in
						// SAMPLEFACTOR units; e.g. a 100x60 image at hint (800,400) is drawn at
						// 50x30 at (375,185), centered on (400,200).
						int offsetx = hintImage.getWidth() / 2;

						int offsety = hintImage.getHeight() / 2;

						hintImage = Bitmap.createScaledBitmap(hintImage, (hintImage.getWidth() / SAMPLEFACTOR),
								(hintImage.getHeight() / SAMPLEFACTOR), false);

						int posx = hint.getX() - offsetx;
						int posy = hint.getY() - offsety;
						canvas.drawBitmap(hintImage, (posx / SAMPLEFACTOR), (posy / SAMPLEFACTOR), null);

						hintImage.recycle();
						System.gc();

					}
				}

			} else {

				// Thrown under the lock and not caught here, so it escapes from onCreate, onResume
				// or onBackPressed.
				throw new RuntimeException();
			}
			}
		}
	}

	/**
	 * Ratio that fits the image height to the screen height, e.g. a 480 px screen and a 960 px
	 * image give 0.5; panoramaImage must be non-null.
	 */
	private float calculateScaleFactor() {
		float scaleFactor = (float) this.screenHeight / (float) this.panoramaImage.getHeight();
		return scaleFactor;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View view, MotionEvent me) {

		// Always returns true so the view keeps receiving the rest of the gesture, even while the
		// bubble is open.
		if (!this.bubbleOpen) {

			try {
				// Delays each touch event by 25 ms on the UI thread.
				Thread.sleep(25);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					this.xStart = this.x;
					this.yStart = this.y;

					this.dx = me.getX();
					this.dy = me.getY();
					this.isClick = true;

					this.moveVector.set(0, 0f);
					this.moveVector.set(1, 0f);
					this.moveVector.set(2, 0f);
					this.swipeSpeed = 0f;
					Log.d(PanoramaActivity.TAG, "down");
					break;
				case MotionEvent.ACTION_UP:
					if (this.isClick) {
						this.performClick(me.getX(), me.getY());

					}

					this.dy = 0f;
					this.dx = 0f;
					this.yStart = 0f;
					this.xStart = 0f;

					float sample0 = this.moveVector.get(0);
					float sample1 = this.moveVector.get(1);
					float sample2 = this.moveVector.get(2);

					// Equals (newest minus oldest sample)/1.5, e.g. samples 60, 40 and 20 give
					// 26.7, which is above 10 and starts a fling in the direction of the drag.
					float speed = ((sample1 - sample2) + (sample0 - sample1)) / 1.5F;
					if (speed > 10 || speed < -10) {
						this.swipeSpeed = speed;
						this.movePanorama();
					}

					break;
				case MotionEvent.ACTION_MOVE:
					float touchX = me.getX();
					float touchY = me.getY();

					// Positive when the finger moved left; subtracting it from xStart makes the
					// image follow the finger.
					float dragDx = this.dx - touchX;
					float dragDy = this.dy - touchY;

					float newX = this.xStart - dragDx;
					float newY = this.yStart - dragDy;

					// Shifts the samples one slot older and drops the oldest.
					this.moveVector.set(2, this.moveVector.get(1));
					this.moveVector.set(1, this.moveVector.get(0));
					this.moveVector.set(0, dragDx);

					this.setX(newX);
					this.setY(newY);
					this.isClick = false;

					break;
			}

		}

		return true;
	}

	/**
	 * Runs the fling on its own thread: every 25 ms it moves x by swipeSpeed and keeps 85% of the
	 * speed until the magnitude is 2 or less; a speed of 26.7 takes 16 steps, about 400 ms.
	 */
	private void movePanorama() {

		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {

				while (swipeSpeed > 2f || swipeSpeed < -2f) {

					try {
						Thread.sleep(25);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					setX(x - swipeSpeed);

					swipeSpeed = (swipeSpeed / 100F) * 85F;

				}

				swipeSpeed = 0f;
			}
		});

		t.start();
	}

	/**
	 * Wraps by one scaled width; with a scaled width of 1920, x -1930 becomes -10. Together with
	 * the three copies drawn per frame, this keeps the screen covered.
	 */
	private void setX(float x) {
		if (x >= this.screenWidth) {
			x = x - (this.panoramaImage.getWidth() * this.calculateScaleFactor());
		} else if (x <= -(this.panoramaImage.getWidth() * this.calculateScaleFactor())) {
			x = x + (this.panoramaImage.getWidth() * this.calculateScaleFactor());
		}
		this.x = x;
	}

	/**
	 * Accepts y only strictly between 0 and minus the overhang of the scaled height over
	 * screenHeight; values outside that range are dropped, not clamped.
	 */
	private void setY(float y) {
		if (y < 0
				&& y > -(this.panoramaImage.getHeight() * this.calculateScaleFactor() - this.screenHeight)) {
			this.y = y;
		}
	}

	/**
	 * Maps a screen coordinate to hint units: subtract the offset, undo the scale, multiply by
	 * SAMPLEFACTOR, then wrap once by max. E.g. tap 300, offset -500, scale 0.5 and max 4000 give
	 * 3200.
	 */
	private int getTranslatedCoordinate(float coord, float coordOffset, float max) {
		int c = (int) ((coord - coordOffset) / this.calculateScaleFactor());
		c = c * SAMPLEFACTOR;

		if (c < 0) {
			c = (int) (c + max);
		} else if (c > max) {
			c = (int) (c - max);
		}
		return c;
	}

	private void performClick(float x, float y) {

		if (!this.bubbleOpen) {
			// max is the image size in hint units, so a tap on a wrapped copy maps back into the
			// single image.
			float realX = getTranslatedCoordinate(x, this.x, (this.panoramaImage.getWidth() * SAMPLEFACTOR));

			float realY = getTranslatedCoordinate(y, this.y, (this.panoramaImage.getHeight() * SAMPLEFACTOR));

			List<Hint> foundHints = this.mStation.findHints((int) realX, (int) realY);

			if (foundHints.size() > 0) {

				Item foundItem = null;
				Player player = Jallavel.getCurrentGame().getPlayer();

				List<Item> items = Jallavel.getCurrentGame().getCurrentQuest().getItems();

				// Only the first hint found counts; it yields an item only if that item belongs to
				// the current quest and the player lacks it.
				thisItemLoop: for (Item i : items) {
					if (i.getId().equals(foundHints.get(0).getRootItem().getItemid())) {
						if (!player.hasItemById(i.getId())) {
							foundItem = i;
							break thisItemLoop;
						}
					}
				}

				if (foundItem != null) {

					Vibrator vib = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
					// Plays the pattern once, since repeat is -1.
					vib.vibrate(new long[] {0,100, 100, 100, 100}, -1);

					Jallavel.getCurrentGame().getPlayer().addItem(foundItem);

					// Each sub-item is looked up in the current quest and added straight to the
					// player's item list.
					if (foundItem.hasSubItems()) {
						for (SubItem si : foundItem.getSubItems()) {
							Jallavel.getCurrentGame().getPlayer().getItems().add(
									Jallavel.getCurrentGame().getCurrentQuest().findItem(
											si.getItemid()));
						}
					}

					this.showBubble(foundItem);

				}
			}
		}
	}

	/**
	 * Adds bubble to wrapper on every call, so bubble must have no parent; hideBubble removes it
	 * again.
	 */
	private void showBubble(Item foundItem) {

		// Hide bubble first
		this.bubble.setVisibility(View.GONE);

		this.bubble.setGravity(Gravity.CENTER);

		this.wrapper.addView(this.bubble);

		TextView tv = (TextView) this.bubble.findViewById(R.id.panorama_hint_title);
		String title = foundItem.getName() + " gefunden";
		tv.setText(title);

		ImageView iv = (ImageView) this.bubble.findViewById(R.id.panorama_hint_image);

		iv.setImageBitmap(foundItem.getImage());

		Button bt = (Button) this.bubble.findViewById(R.id.panorama_hint_pick_up);

		final Item i = foundItem;

		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				PanoramaActivity.this.hideBubble();

				Intent intent;
				// Items with sub-items open NotebookSubActivity with details enabled, while other
				// items open ItemDetailActivity.
				if (i.hasSubItems()) {
					intent = new Intent(PanoramaActivity.this, NotebookSubActivity.class);
					intent.putExtra("item_object", i);
					intent.putExtra("item_details_enabled", true);
				} else {
					Log.d(TAG, "has ___no___ sub items");

					intent = new Intent(PanoramaActivity.this, ItemDetailActivity.class);
					intent.putExtra("item_object", i);
				}

				PanoramaActivity.this.startActivityForResult(intent, 0);
			}

		});

		this.bubble.setVisibility(View.VISIBLE);
		this.wrapper.setVisibility(View.VISIBLE);

		// From now on, touches on the panorama are ignored until hideBubble.
		bubbleOpen = true;

	}

	@Override
	public void onBackPressed() {
		// Back first closes an open bubble and rebuilds the image, so the picked item's hint
		// disappears. Only otherwise does it leave, taking the station's return choice.
		if (this.bubbleOpen) {
			this.generatePanoramaImage(true);
			this.hideBubble();
		} else {
			this.onChoice(mStation.getChoice());
		}
	}

	/**
	 * Does nothing if the bubble is closed, so calling it twice does no harm.
	 */
	private void hideBubble() {
		if (this.bubbleOpen) {
			this.bubble.setVisibility(View.GONE);
			this.wrapper.setVisibility(View.GONE);

			this.wrapper.removeView(this.bubble);
			bubbleOpen = false;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items.
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Stops the looping background sound before the activity is destroyed.
		this.mAudioService.terminateSound();
		super.onDestroy();
	}

	/**
	 * A SurfaceView drawn by its own thread: resume sets isItOk and starts a thread running run,
	 * and pause clears isItOk and joins that thread; isItOk is volatile so the loop sees the
	 * change.
	 */
	class PanoramaView extends SurfaceView implements Runnable {
		Thread t = null;
		volatile boolean isItOk = false;
		SurfaceHolder holder;

		public PanoramaView(Context context) {
			super(context);

			holder = getHolder();
			inflater = ((Activity) context).getLayoutInflater();

			// frame is still null here, so the bubble is only inflated and not attached.
			PanoramaActivity.this.bubble = (LinearLayout) inflater.inflate(
					R.layout.panorama_hint_found, PanoramaActivity.this.frame);

		}

		@Override
		public void run() {
			// Redraws as fast as it can while running and skips frames while the surface is not
			// valid.
			while (isItOk) {

				if (holder.getSurface().isValid()) {

					Canvas c = holder.lockCanvas();

					this.drawPanorama(c);

					holder.unlockCanvasAndPost(c);

				}
			}
		}

		private void drawHints(Canvas c) {

			final Player player = Jallavel.getCurrentGame().getPlayer();

			for (Hint hint : hints) {

				Bitmap hintImage = hint.getRootItem().getItem().getPanoramaImage();

				if (hintImage == null) {
					hintImage = hint.getRootItem().getItem().getImage();
				}

				double imageWidth = hintImage.getWidth();
				double imageHeight = hintImage.getHeight();

				double ratio = imageHeight / imageWidth;

				double scaledHeight = imageWidth * ratio;

				hintImage = Bitmap.createScaledBitmap(hintImage, (int) imageWidth,
						(int) scaledHeight, false);

				int w = hintImage.getWidth() / 2;
				int h = hintImage.getHeight() / 2;

				if (!player.hasItemById(hint.getRootItem().getItemid())) {
					c.drawBitmap(hintImage, PanoramaActivity.this.x
							+ (((hint.getX() / SAMPLEFACTOR) * PanoramaActivity.this
									.calculateScaleFactor()) - w), PanoramaActivity.this.y
							+ (((hint.getY() / SAMPLEFACTOR) * PanoramaActivity.this
									.calculateScaleFactor()) - h), null);
				}

				hintImage.recycle();

			}

		}

		/**
		 * Draws the scaled image at x and one copy each a full width to the left and right; with
		 * width 1920 and x -1000, the copies start at -2920, -1000 and 920. A null panoramaImage
		 * skips the frame with a log line.
		 */
		private void drawPanorama(Canvas c) {
			
			try {
				synchronized (PanoramaActivity.this.mLockObject) {
					float factor = PanoramaActivity.this.calculateScaleFactor();

					int width = (int) (PanoramaActivity.this.panoramaImage.getWidth() * factor);
					int height = (int) (PanoramaActivity.this.panoramaImage.getHeight() * factor);

					RectF r = new RectF(PanoramaActivity.this.x, PanoramaActivity.this.y,
							PanoramaActivity.this.x + width, PanoramaActivity.this.y + height);

					if (PanoramaActivity.this.x != PanoramaActivity.this.lastX) {
						PanoramaActivity.this.lastX = PanoramaActivity.this.x;
					}

					c.drawBitmap(PanoramaActivity.this.panoramaImage, null, r, null);

					r = new RectF(PanoramaActivity.this.x - width, PanoramaActivity.this.y, PanoramaActivity.this.x,
							PanoramaActivity.this.y + height);
					RectF l = new RectF(PanoramaActivity.this.x + width, PanoramaActivity.this.y,
							PanoramaActivity.this.x + width * 2, PanoramaActivity.this.y + height);

					c.drawBitmap(PanoramaActivity.this.panoramaImage, null, r, null);
					c.drawBitmap(PanoramaActivity.this.panoramaImage, null, l, null);
				}
			} catch(NullPointerException e) {
				Log.d("dev","Fooo... schon wieder ein OutOfMemoryError, der zu einer NullPointerException fuehrt!");
			}
		}

		private void drawHotspots(Canvas c) {
			Paint p = new Paint();
			p.setARGB(95, 255, 255, 0);

			// TODO Iterate only on hints for current quest

			final Player player = Jallavel.getCurrentGame().getPlayer();

			for (Hint h : hints) {
				if (!player.hasItemById(h.getRootItem().getItemid())) {
					c.drawCircle(
							PanoramaActivity.this.x
									+ ((h.getX() / SAMPLEFACTOR) * PanoramaActivity.this
											.calculateScaleFactor()),
							PanoramaActivity.this.y
									+ ((h.getY() / SAMPLEFACTOR) * PanoramaActivity.this
											.calculateScaleFactor()), 50f, p);

					c.drawCircle(
							PanoramaActivity.this.x
									+ ((h.getX() / SAMPLEFACTOR) * PanoramaActivity.this
											.calculateScaleFactor())
									- (PanoramaActivity.this.panoramaImage.getWidth() * PanoramaActivity.this
											.calculateScaleFactor()),
							PanoramaActivity.this.y
									+ ((h.getY() / SAMPLEFACTOR) * PanoramaActivity.this
											.calculateScaleFactor()), 50f, p);

					c.drawCircle(
							PanoramaActivity.this.x
									+ ((h.getX() / SAMPLEFACTOR) * PanoramaActivity.this
											.calculateScaleFactor())
									+ (PanoramaActivity.this.panoramaImage.getWidth() * PanoramaActivity.this
											.calculateScaleFactor()),
							PanoramaActivity.this.y
									+ ((h.getY() / SAMPLEFACTOR) * PanoramaActivity.this
											.calculateScaleFactor()), 50f, p);
				}
			}
		}

		/**
		 * resume must have run first, or t is null.
		 */
		public void pause() {
			isItOk = false;

			try {
				t.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			t = null;

		}

		/**
		 * Each call makes a new thread, because a finished Thread cannot be restarted.
		 */
		public void resume() {
			isItOk = true;
			t = new Thread(this);
			t.start();

		}

	}

}
