/*
 * Drives ExampleActivity on a Robolectric phone the way a user would. readyPhone sets permissions,
 * number, SIM and network on the shadows. start resets IapDialogActivity's static dialog types and
 * builds the activity. The other helpers find dialogs, buttons and text by walking view trees.
 * Because the library answers from a background thread, every wait spins the main looper in a
 * polling loop instead of idling once.
 */
package com.iap.lib.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.iap.lib.IapDialogActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the example caller on an emulated phone, as a user would. */
public class IapHarness {

	/** A ready phone: number, USIM, the carrier's SIM, and the network given. */
	public static void readyPhone(boolean wifi) {
		Application app = RuntimeEnvironment.getApplication();
		// The permissions are granted first so that the phone reads below are permitted.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_PHONE_NUMBERS);
		TelephonyManager tm = app.getSystemService(TelephonyManager.class);
		shadowOf(tm).setLine1Number("+821012345678");
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		// 45006 is the operator that the carrier mapping turns into L.
		shadowOf(tm).setSimOperator("45006");
		ServiceState serviceState = new ServiceState();
		serviceState.setState(ServiceState.STATE_IN_SERVICE);
		shadowOf(tm).setServiceState(serviceState);
		// Exactly one of Wi-Fi and mobile is connected.
		network(wifi, !wifi);
	}

	public static void network(boolean wifi, boolean mobile) {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(wifi, ConnectivityManager.TYPE_WIFI));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(mobile, ConnectivityManager.TYPE_MOBILE));
	}

	private static NetworkInfo info(boolean on, int type) {
		// Builds a detailed state of connected or disconnected with subtype 0, marks the network
		// available, and sets the connected flag to follow on.
		return ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, on);
	}

	public static ExampleActivity start() {
		// Both static dialog types are reset to None before each build, so a dialog recorded by an
		// earlier test does not carry over.
		IapDialogActivity.setDialogType("None");
		IapDialogActivity.setLastDialogType("None");
		return Robolectric.buildActivity(ExampleActivity.class).setup().get();
	}

	/** Runs the main looper until the condition holds (the tasks answer from a background thread). */
	public static void waitFor(BooleanSupplier condition) {
		// The wait gives up after 15 seconds, and the assertion inside the loop then fails the
		// test with "timed out".
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling first runs posted main-thread work, including results handed back by
			// background tasks, before the condition is checked. The 20 ms sleep gives those
			// threads time to progress.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Waits until the latest dialog is one of this class and showing. */
	public static <T extends Dialog> T awaitDialog(Class<T> type) {
		// Both the class and isShowing are checked, since the latest dialog may be one that is
		// already dismissed.
		waitFor(() -> type.isInstance(dialog()) && dialog().isShowing());
		return type.cast(dialog());
	}

	public static void click(Dialog dialog, String label) {
		click(dialog.getWindow().getDecorView(), label);
	}

	public static void click(View root, String label) {
		for (TextView view : texts(root)) {
			// Only Buttons whose text matches exactly count, and the first match in depth-first
			// order wins, so a plain label with the same text is never clicked.
			if (view instanceof Button && label.equals(view.getText().toString())) {
				view.performClick();
				// The looper is idled after the click so that work the handler posts has run
				// before the caller looks at the result.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no button " + label);
	}

	/** All text the dialog shows, joined by "|". */
	public static String text(Dialog dialog) {
		return text(dialog.getWindow().getDecorView());
	}

	public static String text(View root) {
		StringBuilder all = new StringBuilder();
		for (TextView view : texts(root)) {
			// Every text is followed by |, the last one included, so texts A and B give "A|B|".
			all.append(view.getText()).append('|');
		}
		return all.toString();
	}

	/** The first view of this class under root. */
	public static <T extends View> T find(View root, Class<T> type) {
		// Searches depth-first, checking the root before its children, and returns null when
		// nothing matches.
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public static List<TextView> texts(View root) {
		List<TextView> found = new ArrayList<TextView>();
		// A TextView, including a Button or EditText, is collected as a whole and not searched any
		// further.
		if (root instanceof TextView) {
			found.add((TextView) root);
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(texts(((ViewGroup) root).getChildAt(i)));
			}
		}
		return found;
	}
}
