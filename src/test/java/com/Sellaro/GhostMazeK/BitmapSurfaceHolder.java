/*
 * Plays the device's surface for a SurfaceView under Robolectric. attach sends surfaceCreated and
 * surfaceChanged to the view's own callbacks, and from then on the view's drawing thread draws
 * into the bitmap through lockCanvas. Each unlockCanvasAndPost counts a frame, and awaitFrames
 * polls that count. Call attach, then awaitFrames, then detach, which sends surfaceDestroyed.
 */
package com.Sellaro.GhostMazeK;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import static org.robolectric.Shadows.shadowOf;

/** The device's side of a SurfaceView under Robolectric: a surface backed by a bitmap, handed to the view's callbacks. */
class BitmapSurfaceHolder implements SurfaceHolder {
	final Bitmap bitmap;
	/**
	 * volatile so the polling test thread sees the count written by the drawing thread.
	 */
	volatile int frames;

	BitmapSurfaceHolder(int width, int height) {
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	/** Creates the surface of view and gives it this holder's size, as Android does. */
	void attach(SurfaceView view) {
		// The callbacks are the ones the view registered on its own holder, which is why
		// addCallback here does nothing.
		for (Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(this);
			// Format 1 and the bitmap's size are passed, so the view lays out for the bitmap's
			// dimensions.
			callback.surfaceChanged(this, 1, bitmap.getWidth(), bitmap.getHeight());
		}
	}

	void detach(SurfaceView view) {
		for (Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceDestroyed(this);
		}
	}

	void awaitFrames(int count) throws InterruptedException {
		// Gives up after 200 × 20 ms, about 4 s, without failing; callers must check frames
		// themselves.
		for (int i = 0; i < 200 && frames < count; i++) {
			Thread.sleep(20);
		}
	}

	public Canvas lockCanvas() {
		// Each lock returns a new canvas on the same bitmap, so each frame draws over the previous
		// one.
		return new Canvas(bitmap);
	}

	public Canvas lockCanvas(Rect dirty) {
		return lockCanvas();
	}

	public void unlockCanvasAndPost(Canvas canvas) {
		// The canvas is dropped here; its pixels are already in the bitmap.
		frames++;
	}

	public Rect getSurfaceFrame() {
		return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	}

	public void addCallback(Callback callback) {
	}

	public void removeCallback(Callback callback) {
	}

	public boolean isCreating() {
		return false;
	}

	public void setType(int type) {
	}

	public void setFixedSize(int width, int height) {
	}

	public void setSizeFromLayout() {
	}

	public void setFormat(int format) {
	}

	public void setKeepScreenOn(boolean screenOn) {
	}

	public Surface getSurface() {
		// Code that asks for a Surface gets null.
		return null;
	}
}
