/*
 * roamingArea is a mutable static so a test can change it, and TransportTest's tearDown puts it
 * back to "0"; any other property name gives null.
 */
package android.lgt.handset;

/** Test fake of the handset's system property class that DeviceInfo.checkLgRoaming reads by reflection. */
public class HandsetProperty {
	public static String roamingArea = "0";

	public static String LGUP_getSystemProperty(String name) {
		return "ROAMING_AREA".equals(name) ? roamingArea : null;
	}
}
