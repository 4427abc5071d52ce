/*
 * Keeps the raw game info JSON in Conet.gamedata, then maps it onto GameInfor with Gson.
 */
package com.belvotia.biz;

import com.belvotia.bean.GameInfor;
import com.belvotia.util.Conet;
import com.google.gson.Gson;

public class GameInforBiz {

	public GameInfor getGameInformation(String json) {
		// Stored before parsing, so the raw text is kept even if fromJson throws.
		Conet.gamedata = json;
		return new Gson().fromJson(json, GameInfor.class);
	}
}
