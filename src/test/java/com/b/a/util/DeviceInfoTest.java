/*
 * Checks on a Robolectric phone how DeviceInfo turns the TelephonyManager's service state, SIM
 * state, SIM operator and the static HandsetProperty.roamingArea into a USIM state, a roaming flag
 * and a one-letter carrier code. Phone.ready prepares the number first. Each later readUsimState
 * call re-reads the shadowed phone, so a test must change the shadow, call readUsimState, and only
 * then assert.
 */
package com.b.a.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.lgt.handset.HandsetProperty;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.b.a.socket.Phone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The phone state that isAvailable rests on and the carrier mapping. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final TelephonyManager tm = app.getSystemService(TelephonyManager.class);

	@After
	public void tearDown() {
		// roamingArea is a static field shared by every test, so it is set back to "0" to keep a
		// roaming case from leaking into the next test.
		HandsetProperty.roamingArea = "0";
	}

	@Test
	public void readsTheUsimStateFromThePhone() {
		Phone.ready("+821012345678", false);
		// The +82 prefix comes back as a leading 0 in the national number.
		assertEquals("01012345678", DeviceInfo.getPhoneNumber());
		assertTrue(DeviceInfo.isUsimServiceAvailable(app));

		Phone.service(ServiceState.STATE_POWER_OFF);
		DeviceInfo.readUsimState(app);
		// With the radio powered off, the read state is expected to be 3, and the service counts
		// as unavailable even though the number is set.
		assertEquals(3, DeviceInfo.getUsimState());
		assertFalse(DeviceInfo.isUsimServiceAvailable(app));

		Phone.service(ServiceState.STATE_IN_SERVICE);
		// Back in service but with no SIM, availability now fails on the SIM state instead.
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		DeviceInfo.readUsimState(app);
		assertFalse(DeviceInfo.isUsimServiceAvailable(app));
		assertFalse(DeviceInfo.isRoaming());
		// A new roamingArea only shows in isRoaming through the next readUsimState call.
		HandsetProperty.roamingArea = "2";
		DeviceInfo.readUsimState(app);
		assertTrue(DeviceInfo.isRoaming());
	}

	@Test
	public void carrierMapping() {
		Phone.ready("+821012345678", false);
		// Each pair is a SIM operator and its expected code. The operator string also serves as
		// the assertion message, and an empty operator maps to N.
		String[][] cases = { { "45005", "S" }, { "45002", "K" }, { "45004", "K" }, { "45008", "K" }, { "45006", "L" },
				{ "", "N" } };
		for (String[] c : cases) {
			shadowOf(tm).setSimOperator(c[0]);
			assertEquals(c[0], c[1], DeviceInfo.getCarrierCode(app));
		}
		HandsetProperty.roamingArea = "2"; // abroad an unknown operator counts as the home carrier
		DeviceInfo.readUsimState(app);
		// The loop leaves the operator empty, and with roaming on that empty operator yields L
		// instead of N.
		assertEquals("L", DeviceInfo.getCarrierCode(app));
	}
}
