/*
 * Background thread that sends the ip, imei, channelid and gameid values held in Conet to
 * Conet.uirInit and then logs them; any exception ends the thread without a report.
 */
package com.belvotia.util;

import com.belvotia.floatwindow.net.HttpUtil;

import org.apache.commons.httpclient.NameValuePair;

class IpInitThread extends Thread {
	final OperateHandler outer;

	IpInitThread(OperateHandler outer) {
		super();
		this.outer = outer;
	}

	@Override
	public void run() {
		try {
			NameValuePair[] _pair = new NameValuePair[] {
					new NameValuePair("ip", Conet.ip_imei),
					new NameValuePair("imei", Conet.imei2),
					new NameValuePair("channelid", Conet.qid),
					new NameValuePair("gameid", Conet.gid) };
			// The reply is not read; only a thrown exception would change the flow, and that is
			// swallowed.
			String _response = HttpUtil.getData(Conet.uirInit,
					_pair);
			System.out.println("imei：" + Conet.imei2 + "-->ip："
					+ Conet.ip_imei + "-->gameid:" + Conet.gid);
		} catch (Exception e) {
		}
	}
}
