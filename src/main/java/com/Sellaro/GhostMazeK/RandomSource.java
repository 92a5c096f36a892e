package com.Sellaro.GhostMazeK;

import java.util.Random;

public class RandomSource {
	 final GameView view;
	 Random random;

	public RandomSource(final GameView view) {
		this.view = view;
		this.random = new Random();
	}

	 int nextInRange(final int a, final int b) {
		int n = this.random.nextInt();
		if (n < 0) {
			n *= -1;
		}
		return a + n % (b - a);
	}
}
