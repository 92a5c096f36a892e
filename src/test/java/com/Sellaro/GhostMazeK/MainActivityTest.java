/*
 * Drives MainActivity through its menu (item 0 shop, 1 post score, 2 share), the back key, and the
 * billing and social callbacks called directly. It asserts coins, saved preferences, toasts and
 * GameView state. @Before builds a fresh activity, and a test that needs a second start builds
 * another, which reads the progress saved by the first.
 */
package com.Sellaro.GhostMazeK;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.KeyEvent;

import com.d.p;
import com.facebook.FacebookRequestError;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	MainActivity activity;

	@Before
	public void start() {
		activity = Robolectric.setupActivity(MainActivity.class);
	}

	@Test
	public void screenDrawsBackgroundAndCoinsThatComeBackAtNextStart() throws Exception {
		// Coins are set directly and saved, so the second activity at the end must load 42 from
		// storage.
		activity.gameView.coinCount = 42;
		activity.gameView.saveProgress();
		BitmapSurfaceHolder screen = new BitmapSurfaceHolder(200, 300);
		screen.attach(activity.gameView);
		screen.awaitFrames(2);
		screen.detach(activity.gameView);
		// surfaceDestroyed must have stopped the static drawing loop.
		assertFalse(GameView.running);
		assertTrue(screen.frames >= 2);
		// The pixel near the bottom centre of the 200×300 bitmap must be plain background, away
		// from any text.
		assertEquals(Color.rgb(20, 24, 60), screen.bitmap.getPixel(100, 290));
		boolean text = false;
		// Searches the top-left 100×30 area for any strongly red pixel as evidence that the coin
		// count was drawn; the glyphs themselves are not checked.
		for (int x = 0; x < 100 && !text; x++) {
			for (int y = 0; y < 30 && !text; y++) {
				text = Color.red(screen.bitmap.getPixel(x, y)) > 200;
			}
		}
		assertTrue("coin count drawn", text);
		assertEquals(42, Robolectric.setupActivity(MainActivity.class).gameView.coinCount);
	}

	@Test
	public void backKeyAsksToExitAndCancelCloses() {
		// true means the key was consumed; the exit dialog it opens is read back next.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper processes the dismissal before isShowing is checked.
		shadowOf(activity.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	private AlertDialog openShop() {
		shadowOf(activity).clickMenuItem(0);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void paidProductAddsItsCoinsOnceShowsThemAndIsConsumed() throws Exception {
		BitmapSurfaceHolder screen = new BitmapSurfaceHolder(200, 300);
		screen.attach(activity.gameView);
		// The shop's third entry is chosen after "coin_500" is marked with com.d.a.markPaid; the
		// test then expects exactly 500 coins.
		com.d.a.markPaid(activity, "coin_500");
		shadowOf(openShop()).clickOnItem(2);
		// Waits for two frames beyond the current count, so the screen is drawn after the
		// purchase.
		screen.awaitFrames(screen.frames + 2);
		screen.detach(activity.gameView);
		GameView next = Robolectric.setupActivity(MainActivity.class).gameView;
		BitmapSurfaceHolder nextStart = new BitmapSurfaceHolder(200, 300);
		nextStart.attach(next);
		nextStart.awaitFrames(2);
		nextStart.detach(next);
		// A new activity loads coins from storage; its first frames must match the old screen
		// pixel for pixel, proving both the redraw and the saved count.
		assertTrue("screen shows the new count", screen.bitmap.sameAs(nextStart.bitmap));
		assertEquals(2, activity.gameView.selectedIndex);
		assertEquals(500, activity.gameView.coinCount);
		assertEquals(500, activity.getPreferences(0).getInt("coins", 0));
		assertFalse(activity.iabSetupDone);
		// A second purchase of the same product adds nothing and toasts "Request Failure", so the
		// reward is given once.
		shadowOf(openShop()).clickOnItem(2);
		assertEquals(500, activity.gameView.coinCount);
		assertEquals("Request Failure", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unpaidProductFailsAndShopCloses() {
		AlertDialog shop = openShop();
		// An unpaid entry toasts the failure and leaves coins at 0; the shop is reopened to check
		// that Cancel closes it.
		shadowOf(shop).clickOnItem(0);
		assertEquals("Request Failure", ShadowToast.getTextOfLatestToast());
		assertEquals(0, activity.gameView.coinCount);
		shop = openShop();
		shop.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(activity.getMainLooper()).idle();
		assertFalse(shop.isShowing());
	}

	@Test
	public void ownedProductFoundAtStartIsConsumedWithoutCoins() {
		com.d.a.markPaid(activity, "coin_100");
		// Marking before the new activity starts makes the product present at start; coins stay 0
		// and a later purchase fails.
		activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals(0, activity.gameView.coinCount);
		shadowOf(openShop()).clickOnItem(0);
		assertEquals("Request Failure", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedSetupOrInventoryToastsAndDropsTheReward() {
		// Both listeners must clear a pending reward of 20 when handed a failure, built here from
		// codes 3 and 6.
		activity.gameView.pendingReward = 20;
		new RequestFailureListener(activity).a(new p(3, "Billing unavailable"));
		assertEquals(0, activity.gameView.pendingReward);
		assertEquals("Request Failure", ShadowToast.getTextOfLatestToast());
		activity.gameView.pendingReward = 20;
		new RewardRequestListener(activity).a(new p(6, "Error refreshing inventory"), null);
		assertEquals(0, activity.gameView.pendingReward);
	}

	@Test
	public void postScoreAsksForPublishPermissionThenPosts() {
		// Posting a score with nothing else set up should end with a permission request,
		// loginState 10, user "Player" and scoreSubmitState -1.
		shadowOf(activity).clickMenuItem(1);
		GameView view = activity.gameView;
		assertTrue(view.permissionRequested);
		assertEquals(10, view.loginState);
		assertEquals("Player", view.userName);
		assertEquals(-1, view.scoreSubmitState);
	}

	@Test
	public void closedSessionDeclinedPermissionAndRequestErrorLogOut() {
		GameView view = activity.gameView;
		SessionStatusCallback callback = new SessionStatusCallback(view);
		// An opened session with a no-op callback for SessionStatusCallback to inspect.
		Session session = Session.openActiveSession(activity, true, (s, state, e) -> { });
		// An OPENED state that carries an exception counts as declined: "Cancel" toast and both
		// states back to 0.
		callback.call(session, SessionState.OPENED, new Exception("declined"));
		assertEquals("Cancel", ShadowToast.getTextOfLatestToast());
		assertEquals(0, view.loginState);
		assertEquals(0, view.scoreSubmitState);
		// Each case first sets loginState to 10 again, so a drop to 0 can only come from that
		// case.
		view.loginState = 10;
		session.close();
		callback.call(session, SessionState.CLOSED, null);
		assertEquals(0, view.loginState);
		view.loginState = 10;
		// The error's message becomes the toast and the user is logged out.
		new ScoreResponseCallback(new ScorePostCallback(callback)).onCompleted(new Response(new FacebookRequestError("Session is closed")));
		assertEquals("Session is closed", ShadowToast.getTextOfLatestToast());
		assertEquals(0, view.loginState);
		view.loginState = 10; // a failed me request hands no user
		session.requestNewPublishPermissions(new Session.NewPermissionsRequest(activity, GameView.publishPermissions));
		// A null user together with an error response toasts "Score Fail!" and logs out.
		new ScorePostCallback(callback).onCompleted(null, new Response(new FacebookRequestError("network unavailable")));
		assertEquals("Score Fail!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, view.loginState);
	}

	@Test
	public void shareGivesTenCoinsOnceSaved() {
		// Sharing gives 10 coins, sets feedReady to 1 and saves the coins at once.
		shadowOf(activity).clickMenuItem(2);
		assertEquals(10, activity.gameView.coinCount);
		assertEquals(1, activity.gameView.feedReady);
		assertEquals(10, activity.getPreferences(0).getInt("coins", 0));
	}

	@Test
	public void failedShareToastsAndEndsTheFeed() {
		// feedState 1 makes a feed post appear under way; an error response must end it with "Feed
		// Fail!" and no coins.
		activity.gameView.feedState = 1;
		FeedPostCallback post = new FeedPostCallback(new FeedSessionCallback(activity.gameView));
		new FeedCallback(post).onCompleted(new Response(new FacebookRequestError("Session is closed")));
		assertEquals("Feed Fail!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, activity.gameView.feedState);
		assertEquals(0, activity.gameView.coinCount);
	}
}
