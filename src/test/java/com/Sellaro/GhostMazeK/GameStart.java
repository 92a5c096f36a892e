/*
 * Runs the game once as a smoke check: it starts MainActivity, lets the drawing thread draw into a
 * bitmap, saves the bitmap as a PNG and prints frames, coins and any open dialog. It asserts
 * nothing.
 */
package com.Sellaro.GhostMazeK;

import android.app.Dialog;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Starts the game under Robolectric: MainActivity, its render thread for a moment, then a PNG of the screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {
	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		BitmapSurfaceHolder screen = new BitmapSurfaceHolder(480, 800);
		screen.attach(activity.gameView);
		// Returns after five frames or about 4 s; the printed count shows how many were actually
		// drawn.
		screen.awaitFrames(5);
		// Detaching ends the drawing loop (MainActivityTest checks GameView.running is false
		// afterwards), so the bitmap stops changing before it is compressed.
		screen.detach(activity.gameView);
		// Relative to the working directory; if "target" is missing, opening the stream throws
		// FileNotFoundException.
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			screen.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The latest dialog may come from any point in the run, so it is printed only while it is
		// still showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		System.out.println("GhostMaze: " + screen.frames + " frames drawn, screen saved to " + png.getAbsolutePath());
		System.out.println("Coins: " + activity.gameView.coinCount);
		System.out.println("Dialog: " + (dialog != null && dialog.isShowing() ? dialog : "none"));
	}
}
