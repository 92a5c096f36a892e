/*
 * Plain mutable holder of x, y, dx, dy, frame, index and timer values for a GameView.
 */
package com.Sellaro.GhostMazeK;

class CellState {
	 final GameView view;
	 int x;
	 int y;
	 int frame;
	 int index;
	 int timer;
	 int dx;
	 int dy;

	public CellState(GameView view) {
		this.view = view;
		 this.index = 0;
	}
}
