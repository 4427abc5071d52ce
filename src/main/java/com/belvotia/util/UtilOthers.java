/*
 * Reads the device's ANDROID_ID into Conet.imei and Conet.imei2, using an empty string when the
 * lookup returns null.
 */
package com.belvotia.util;

import android.content.Context;
import android.provider.Settings;

public class UtilOthers {

	/** 设备标识 */
	public static void InitImei(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		Conet.imei = id == null ? "" : id;
		Conet.imei2 = Conet.imei;
	}
}
