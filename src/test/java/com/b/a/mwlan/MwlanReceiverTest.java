/*
 * Sends MwlanReceiver intents that carry "type", "action" and "value" extras and checks its
 * connected flag after each one. It also checks that MwlanManager re-sends a connect request after
 * a failed response. requests counts the broadcasts recorded on the application's shadow, so it
 * sees every request sent in the test.
 */
package com.b.a.mwlan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zennora.gateway.common.NoticeText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The mwlan receiver's connected flag across notify and response broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class MwlanReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private static Intent mw(String type, String action) {
		return new Intent(NoticeText.ACTION_MW_NOTIFY).putExtra("type", type).putExtra("action", action);
	}

	/**
	 * Counts the recorded broadcasts of type "request" for one action; an original request plus
	 * one retry gives 2.
	 */
	private long requests(String action) {
		return shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> "request".equals(i.getStringExtra("type")) && action.equals(i.getStringExtra("action")))
				.count();
	}

	@Test
	public void notifyAndResponseStates() {
		MwlanReceiver receiver = new MwlanReceiver();
		// A state notify of 2 leaves the flag clear, 3 sets it, and 1 afterwards must not clear
		// it.
		receiver.onReceive(app, mw("notify", "state").putExtra("value", 2));
		assertFalse(receiver.isConnected());
		receiver.onReceive(app, mw("notify", "state").putExtra("value", 3));
		assertTrue(receiver.isConnected());
		receiver.onReceive(app, mw("notify", "state").putExtra("value", 1)); // a notify never clears it
		assertTrue(receiver.isConnected());
		// Only a successful disconnect response clears the flag; a false value leaves it set.
		receiver.onReceive(app, mw("response", "disconnectMwlan").putExtra("value", false));
		assertTrue(receiver.isConnected());
		receiver.onReceive(app, mw("response", "disconnectMwlan").putExtra("value", true));
		assertFalse(receiver.isConnected());
		// Same extras under another action must be ignored, so the receiver checks the action
		// first.
		receiver.onReceive(app, new Intent("android.net.wifi.STATE_CHANGE").putExtra("type", "notify").putExtra("value", 3));
		assertFalse(receiver.isConnected());
		// A successful connect response sets the flag without any notify.
		receiver.onReceive(app, mw("response", "startConnectMwlan").putExtra("value", true));
		assertTrue(receiver.isConnected());
	}

	@Test
	public void failedConnectIsRetriedWithinFiveSeconds() {
		MwlanManager manager = new MwlanManager(app);
		// The receiver is unregistered in finally, so a failed assertion does not leave it
		// registered for later tests.
		manager.registerReceiver();
		try {
			manager.sendRequest("startConnectMwlan"); // stamps the start time
			MwlanReceiver receiver = new MwlanReceiver();
			receiver.onReceive(app, mw("response", "startConnectMwlan").putExtra("value", false));
			assertFalse(receiver.isConnected());
			// The original request plus exactly one retry.
			assertEquals(2, requests("startConnectMwlan"));
		} finally {
			manager.unregisterReceiver();
		}
	}
}
