/*
 * Request helper for the game info endpoint and a reader for the numeric result field that its
 * replies carry.
 */
package com.belvotia.biz;

import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.util.Conet;

import java.io.IOException;

import org.json.JSONObject;

public class FatherBiz {

	/** 请求游戏信息接口 */
	public static String getString(String params, boolean post) throws IOException {
		// With post the params go in a form body; otherwise they are appended after "?" for a GET.
		if (post) {
			return HttpUtil.request(Conet.gameUrl, params);
		}
		return HttpUtil.request(Conet.gameUrl + "?" + params, null);
	}

	/** 应答中的 result，读不出时为 -1 */
	public static int getResult(String json) {
		try {
			// Unparsable JSON, a missing result field or a non-numeric value all give -1, which
			// Operate.getGameInformation treats as neither success (0) nor refusal (1).
			return new JSONObject(json).getInt("result");
		} catch (Exception e) {
			return -1;
		}
	}
}
