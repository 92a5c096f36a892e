/*
 * Mutable index and x/y position held for a GameView.
 */
package com.Sellaro.GhostMazeK;

class Cursor2 {
	 final GameView view;
	 int index;
	 int x;
	 int y;

	public Cursor2(GameView view) {
		this.view = view;
		 this.index = 0;
	}
}
