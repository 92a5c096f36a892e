/*
 * Three zero-initialised counters plus an index, held for a GameView.
 */
package com.Sellaro.GhostMazeK;

class Counters {
	 final GameView view;
	 int first;
	 int second;
	 int third;
	 int index;
	 
	public Counters(GameView view) {
		this.view = view;
		 this.first = 0;
		 this.second = 0;
		 this.third = 0;
	}
}
