/*
 * Pass-through to HttpUtil.getData, returning the reply text or null on failure.
 */
package com.belvotia.pays;

import com.belvotia.floatwindow.net.HttpUtil;

import org.apache.commons.httpclient.NameValuePair;

public class Post {

	public static String getData(String url, NameValuePair[] pairs) {
		return HttpUtil.getData(url, pairs);
	}
}
