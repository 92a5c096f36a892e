/*
 * Sets the Robolectric shadows of TelephonyManager and ConnectivityManager so the code under test
 * sees a ready phone. ready sets everything and then makes DeviceInfo read the number and USIM
 * state, so it must run before the code under test. service and network can be called again later
 * to change a single condition.
 */
package com.b.a.socket;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.b.a.util.DeviceInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Test helper: sets the emulated phone's number, USIM, carrier, service state and network. */
public class Phone {

	public static void ready(String number, boolean wifi) {
		Application app = RuntimeEnvironment.getApplication();
		// Reading the line number needs these permissions.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
		TelephonyManager tm = app.getSystemService(TelephonyManager.class);
		shadowOf(tm).setLine1Number(number);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(tm).setSimOperator("45006");
		service(ServiceState.STATE_IN_SERVICE);
		// Exactly one of Wi-Fi and mobile ends up connected.
		network(wifi, !wifi);
		// Called last, after every shadow value above is set.
		DeviceInfo.readPhoneNumber(app);
		DeviceInfo.readUsimState(app);
	}

	public static void service(int state) {
		ServiceState serviceState = new ServiceState();
		serviceState.setState(state);
		TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		shadowOf(tm).setServiceState(serviceState);
	}

	public static void network(boolean wifi, boolean mobile) {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// Both types are always replaced, so network(false, false) leaves no connected network.
		// Each is marked available, and only the flag decides whether it is connected.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(wifi
				? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, wifi));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(mobile
				? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, mobile));
	}
}
