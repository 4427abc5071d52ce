// Stand-in for com.ta.utdid2's StringUtils (not served by any registry).
package com.ta.utdid2.android.utils;

public class StringUtils {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
