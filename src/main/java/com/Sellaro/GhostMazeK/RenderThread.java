/*
 * Background drawing loop for a GameView. The constructor writes the surface holder, context,
 * resources and vibrator service into the view, so those view fields are filled only once this
 * thread is built. run repeats while the static GameView.running flag is set and draws at most one
 * frame per 50 ms. Each frame locks the canvas, draws while holding the holder's lock, and posts
 * any locked canvas back in finally, even when drawing threw.
 */
package com.Sellaro.GhostMazeK;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Vibrator;
import android.view.SurfaceHolder;

class RenderThread extends Thread {
	final GameView view;

	public RenderThread(GameView view, SurfaceHolder holder, Context context) {
		this.view = view;
		this.view.surfaceHolder = holder;
		this.view.context = context;
		this.view.resources = this.view.context.getResources();
		this.view.vibrator = (Vibrator)this.view.context.getSystemService(Context.VIBRATOR_SERVICE);
		this.setUp();
	}

	private void setUp() {
	}

	private void drawFrame(Canvas canvas) {
		// busy-wait while the view reports state 1
		while(this.view.currentState() == 1) {
		}

		// The background step runs before the overlay and canvas checks, so it happens even when
		// no canvas was obtained.
		this.view.drawBackground(this.view.backgroundIndex);
		if(this.view.overlay == null) {
			return;
		}

		if(canvas == null) {
			return;
		}

		this.view.drawLayer(canvas, 0, 0, 0, 0, this.view.viewWidth, this.view.viewHeight, 0, 0, 0);
		this.view.drawOverlay(canvas, 0, 0, this.view.viewWidth, this.view.viewHeight);
	}

	public void setRunning(boolean running) {
		// This is a static field, so it stops every render loop, each one after its current pass.
		GameView.running = running;
	}

	@Override
	public void run() {
		while(GameView.running) {
			Canvas canvas = null;
			try {
				// draw at most one frame every 50 ms
				if(this.view.getCurrentTimeMillis() - this.view.lastFrameTime > 50L) {
					// The time is read again here rather than reused; e.g. last 1000 and now 1040
					// skip the frame, while now 1051 draws it and stores the fresh reading.
					this.view.lastFrameTime = this.view.getCurrentTimeMillis();
					canvas = this.view.surfaceHolder.lockCanvas(null);
					synchronized(this.view.surfaceHolder) {
						this.drawFrame(canvas);
					}
				}
			}
			catch(Exception e) {
				// A failing frame is only printed; the loop keeps running, and finally still posts
				// the canvas.
				e.printStackTrace();
			}
			finally {
				if(canvas != null) {
					this.view.surfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}
}
