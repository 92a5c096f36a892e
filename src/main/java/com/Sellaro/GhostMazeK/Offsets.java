/*
 * Zero-initialised dx/dy pair held for a GameView.
 */
package com.Sellaro.GhostMazeK;

class Offsets {
	 final GameView view;
	 int dx;
	 int dy;
	 
	public Offsets(GameView view) {
		this.view = view;
		 this.dx = 0;
		 this.dy = 0;
	}
}
