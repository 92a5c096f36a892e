/*
 * Player record of name, status, lives, level and five score slots; status starts as none.
 */
package com.Sellaro.GhostMazeK;

class PlayerInfo {
	 final GameView view;
	 String name;
	 String status;
	 int lives;
	 int level;
	 int[] scores;
	
	public PlayerInfo(GameView view) {
		this.view = view;
		 this.scores = new int[5];
		 this.status = "none";
	}
}
