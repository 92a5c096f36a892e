/*
 * Surface view that starts a RenderThread when the surface is created and stops it when the
 * surface is destroyed. It keeps the surface size in volatile fields that the render thread reads,
 * and draws a scaled background plus a HUD bitmap with the coin count. The coin count is read from
 * the activity's preferences at construction and written back by saveProgress. The feed callbacks
 * write session, sessionException and feedState directly.
 */
package com.Sellaro.GhostMazeK;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.facebook.Session;

import java.util.Arrays;
import java.util.List;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Indexed in step with MainActivity.productNames: shop row i shows coinAmounts[i], so both
	 * arrays must keep the same length and order.
	 */
	static final int[] coinAmounts = { 100, 300, 500, 1000, 3000, 5000 };
	static final List<String> publishPermissions = Arrays.asList("publish_actions");
	static volatile boolean running;

	final MainActivity activity;
	RenderThread thread;
	SurfaceHolder surfaceHolder;
	Context context;
	Resources resources;
	Vibrator vibrator;
	int backgroundIndex;
	Bitmap background;
	volatile Bitmap overlay;
	volatile int viewWidth;
	volatile int viewHeight;
	long lastFrameTime;

	int coinCount;
	int pendingReward;
	int selectedIndex;
	int feedState;
	int feedReward;
	int feedReady;

	Session session;
	Exception sessionException;
	long sessionTime;
	int loginState;
	boolean permissionRequested;
	String userName;
	String userId;
	int score;
	int scoreSubmitState;

	public GameView(MainActivity activity) {
		super(activity);
		this.activity = activity;
		this.coinCount = activity.getPreferences(Context.MODE_PRIVATE).getInt("coins", 0);
		getHolder().addCallback(this);
	}

	/**
	 * True only when granted is non-null and holds every wanted permission; an empty wanted list
	 * passes for any non-null granted list.
	 */
	static boolean hasPermissions(GameView view, List<String> wanted, List granted) {
		return granted != null && granted.containsAll(wanted);
	}

	/** 1 while the surface has no size yet: RenderThread waits for it. */
	int currentState() {
		return running && viewWidth == 0 ? 1 : 0;
	}

	long getCurrentTimeMillis() {
		return System.currentTimeMillis();
	}

	/** Loads background art number index (one placeholder), scaled to the view. */
	void drawBackground(int index) {
		if (background == null) {
			Bitmap art = BitmapFactory.decodeResource(resources, R.drawable.background);
			// Scaled once per surface size: surfaceChanged sets background to null, so the next
			// call rebuilds it at the new size.
			background = Bitmap.createScaledBitmap(art, viewWidth, viewHeight, false);
		}
	}

	/** Copies a width x height piece of a layer (0: the background, else the overlay), scrolled by scrollX/Y. */
	void drawLayer(Canvas canvas, int srcX, int srcY, int dstX, int dstY, int width, int height, int layer, int scrollX, int scrollY) {
		// The source rectangle is the destination size shifted by the scroll, so the copy is 1:1;
		// srcX 0, scrollX 10 and width 100 read x 10 to 110.
		Rect src = new Rect(srcX + scrollX, srcY + scrollY, srcX + scrollX + width, srcY + scrollY + height);
		canvas.drawBitmap(layer == 0 ? background : overlay, src, new Rect(dstX, dstY, dstX + width, dstY + height), null);
	}

	void drawOverlay(Canvas canvas, int x, int y, int width, int height) {
		canvas.drawBitmap(overlay, new Rect(0, 0, width, height), new Rect(x, y, x + width, y + height), null);
	}

	/** Redraws the overlay: the coin count. */
	void refreshHud() {
		// Bitmap.createBitmap rejects a zero size, so nothing is drawn before surfaceChanged.
		if (viewWidth == 0) {
			return;
		}
		Bitmap hud = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(viewHeight / 20f);
		new Canvas(hud).drawText("Coins: " + coinCount, viewWidth / 20f, viewHeight / 12f, paint);
		// The finished bitmap is published with one volatile write, so a reader never sees a
		// half-drawn HUD; an 800x480 view gets 24 px text with its baseline at (40, 40).
		overlay = hud;
	}

	void saveProgress() {
		refreshHud();
		activity.getPreferences(Context.MODE_PRIVATE).edit().putInt("coins", coinCount).commit();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		thread = new RenderThread(this, holder, getContext());
		thread.setRunning(true);
		thread.start();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		background = null;
		viewHeight = height;
		// Width is written after height because currentState waits on viewWidth alone, so once it
		// is non-zero the height is already set.
		viewWidth = width;
		refreshHud();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		thread.setRunning(false);
		try {
			// Joining waits until the thread stops drawing before the surface goes away; an
			// interrupt restores the flag and stops the wait.
			thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
