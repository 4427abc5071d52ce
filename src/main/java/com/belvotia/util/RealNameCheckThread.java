/*
 * Checks the entered name and ID number on a background thread. It sends uid, id_card and the
 * Unicode-escaped realname to Conet.getrealnameUrl, then reads "status" from the JSON reply. It
 * posts 109 to Operate.handler for "1", and 0 for "0" or for any exception.
 */
package com.belvotia.util;

import android.os.Message;

import com.belvotia.floatwindow.net.HttpUtil;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

class RealNameCheckThread extends Thread {
	final RealNameClickListener outer;

	RealNameCheckThread(RealNameClickListener outer) {
		super();
		this.outer = outer;
	}

	@Override
	public void run() {
		try {
			NameValuePair[] _pair = new NameValuePair[] {
					new NameValuePair("uid", Conet.uid),
					new NameValuePair("id_card",
							Operate.realname_name2_pay),
					new NameValuePair("realname",
							string2Unicode(Operate.realname_name_pay)) };
			String _response = HttpUtil.getData(
					Conet.getrealnameUrl, _pair);
			System.out.println("身份证验证接口："+_response);

			JSONObject jsonObject = new JSONObject(_response);
			String status = jsonObject.getString("status");

			// Any other status value posts no message, so the dialog stays open.
			if (status.equals("0")) {
				Message message = Message.obtain();
				message.what = 0;
				Operate.handler.sendMessage(message);
			} else if (status.equals("1")) {
				Message message = Message.obtain();
				message.what = 109;
				Operate.handler.sendMessage(message);  //身份证提交成功
			}

		} catch (Exception e) {
			e.printStackTrace();
			Operate.handler.sendEmptyMessage(0);
		}
	}

	/**
	 * 转换为Unicode编码串
	 * 
	 * @param string
	 * @return
	 */
	private String string2Unicode(String string) {
		StringBuffer unicode = new StringBuffer();

		for (int i = 0; i < string.length(); i++) {

			// 取出每一个字符
			char c = string.charAt(i);

			// 转换为unicode
			unicode.append(String.format("\\u%04x", (int) c));
		}
		return unicode.toString();

	}
}
