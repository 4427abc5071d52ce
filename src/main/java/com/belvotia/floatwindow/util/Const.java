/*
 * Storage paths under the external storage root.
 */
package com.belvotia.floatwindow.util;

import android.os.Environment;

public class Const {
	public static final String BOOTPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/belvotia";
	/** 下载的安装包 */
	public static final String EXTRA_BOOTPATH = BOOTPATH + "/download";
}
