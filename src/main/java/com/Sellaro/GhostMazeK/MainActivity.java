/*
 * Hosts a GameView as its only content, builds a three-item options menu (coin shop, score
 * posting, feed sharing) and asks before leaving on the back key. The shop, the score post and the
 * share each hand their work to a listener or session callback that holds this activity or the
 * view. State such as selectedIndex and feedState therefore travels through gameView.
 */
package com.Sellaro.GhostMazeK;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.d.l;
import com.d.o;
import com.facebook.Session;

public class MainActivity extends Activity {
	/**
	 * Order matches GameView.coinAmounts; the shop passes productNames[which] for the row the
	 * player picked.
	 */
	static final String[] productNames = { "coin_100", "coin_300", "coin_500", "coin_1000", "coin_3000", "coin_5000" };
	static final int PURCHASE_REQUEST = 10001;

	GameView gameView;
	com.d.a iabHelper;
	o consumeListener;
	l paymentListener;
	boolean iabSetupDone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gameView = new GameView(this);
		setContentView(gameView);
		consumeListener = new RewardRequestListener(this);
		paymentListener = (purchase, result) -> iabSetupDone = false;
		iabHelper = new com.d.a(this);
		iabHelper.a(new RequestFailureListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled here; returning true stops the activity from finishing on
		// its own.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		new AlertDialog.Builder(this).setMessage("Exit the game?")
				.setPositiveButton("Exit", new ExitClickListener(this))
				.setNegativeButton("Cancel", new CancelClickListener(this)).show();
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 0, 1 and 2 are what onOptionsItemSelected tests; every id other than 0 and 1 is
		// treated as Share.
		menu.add(0, 0, 0, "Coin Shop");
		menu.add(0, 1, 1, "Post Score");
		menu.add(0, 2, 2, "Share");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 0) {
			String[] items = new String[productNames.length];
			for (int i = 0; i < items.length; i++) {
				items[i] = GameView.coinAmounts[i] + " coins";
			}
			new AlertDialog.Builder(this).setTitle("Coin Shop").setItems(items, (DialogInterface dialog, int which) -> {
				// The pick is stored before the call, so selectedIndex matches both
				// productNames[which] and coinAmounts[which].
				gameView.selectedIndex = which;
				iabHelper.a(this, productNames[which], PURCHASE_REQUEST, new ScoreRequestListener(this));
			}).setNegativeButton("Close", new DismissClickListener(this)).show();
		} else if (item.getItemId() == 1) {
			Session.openActiveSession(this, true, new SessionStatusCallback(gameView));
		} else {
			// feedState 1 marks a share in progress; the feed callbacks reset it to 0 when the
			// session closes or the permission cannot be requested.
			gameView.feedState = 1;
			Session.openActiveSession(this, true, new FeedSessionCallback(gameView));
		}
		return true;
	}
}
