/*
 * Bitmap paired with its width and height, both zero until assigned, for a GameView.
 */
package com.Sellaro.GhostMazeK;

import android.graphics.Bitmap;

class SpriteFrame {
	 public int width;
	 public int height;
	 public Bitmap bitmap;
	 final GameView view;
	
	public SpriteFrame(GameView view) {
		this.view = view;
		 this.width = 0;
		 this.height = 0;
	}
}
