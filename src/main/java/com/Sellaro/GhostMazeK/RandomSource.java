/*
 * Wraps one java.util.Random per GameView to draw integers offset from a minimum.
 */
package com.Sellaro.GhostMazeK;

import java.util.Random;

public class RandomSource {
	 final GameView view;
	 Random random;

	public RandomSource(final GameView view) {
		this.view = view;
		this.random = new Random();
	}

	 /**
	  * Negates a negative draw, takes its remainder over max - min and adds min; e.g. min 3, max 7
	  * and draw -10 give 10 % 4 = 2, so the result is 5.
	  */
	 int nextInRange(final int min, final int max) {
		int n = this.random.nextInt();
		if (n < 0) {
			n *= -1;
		}
		return min + n % (max - min);
	}
}
