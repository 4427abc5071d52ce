// Stand-in for WeChat's SDK (not served by any registry). The result travels in the intent as the stand-in's
// own extras: TYPE (5 for pay) and ERR_CODE (0 paid, -1 order error, -2 cancelled).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class IWXAPI {
	public static final String TYPE = "wx_resp_type";
	public static final String ERR_CODE = "wx_resp_errcode";

	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra(TYPE)) {
			return false;
		}
		// Always a plain BaseResp here; WeChat's SDK delivers pay results as PayResp.
		handler.onResp(new BaseResp(intent.getIntExtra(TYPE, 0), intent.getIntExtra(ERR_CODE, -1)));
		return true;
	}
}
