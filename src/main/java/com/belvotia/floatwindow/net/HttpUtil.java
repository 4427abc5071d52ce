/*
 * HTTP helpers for the platform calls: getData turns name/value pairs into a form body and returns
 * the reply text or null, and request does the actual GET or POST with 10 s timeouts. It fails on
 * any status other than 200 and reads the body as UTF-8. parseList turns the rebates JSON array
 * into Rebate objects.
 */
package com.belvotia.floatwindow.net;

import com.belvotia.floatwindow.util.Rebate;
import com.belvotia.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpUtil {

	/** 表单 POST，返回应答内容，失败时为 null */
	public static String getData(String url, NameValuePair[] pairs) {
		// A LinkedHashMap keeps the pairs in their given order; a repeated name keeps its first
		// position but takes the last value.
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (NameValuePair pair : pairs) {
			form.put(pair.getName(), pair.getValue());
		}
		try {
			return request(url, Util.SplitJointStr(form));
		} catch (IOException e) {
			e.printStackTrace();
			// Every I/O failure, including a non-200 status, becomes null, so callers must check
			// for null before parsing.
			return null;
		}
	}

	/** body 为 null 时 GET，否则以表单 POST */
	public static String request(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (body != null) {
				conn.setDoOutput(true);
				// With a body the request is a urlencoded POST; with a null body the connection
				// stays a plain GET.
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// Only 200 counts as success; any other status is thrown as an IOException naming the
			// code and url.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			// The whole reply is buffered in memory and decoded as UTF-8.
			return bytes.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/** 返利列表 */
	public static ArrayList<Rebate> parseList(JSONArray array) {
		ArrayList<Rebate> list = new ArrayList<Rebate>();
		for (int i = 0; i < array.length(); i++) {
			// Entries that are not JSON objects are skipped; missing min, max or rebate read as 0.
			JSONObject o = array.optJSONObject(i);
			if (o != null) {
				list.add(new Rebate(o.optInt("min"), o.optInt("max"), o.optInt("rebate")));
			}
		}
		return list;
	}
}
