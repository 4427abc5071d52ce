// Stand-in for WeChat's SDK (not served by any registry): hands out the API object.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	/**
	 * Ignores both arguments, unlike WeChat's factory, which ties the API to appId.
	 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI();
	}
}
