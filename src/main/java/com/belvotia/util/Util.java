/*
 * Static Android helpers for resource lookup by name, reading tag text from a packaged XML
 * resource, building URL-encoded query strings, connectivity checks and Chinese-name validation.
 * getXmlData finds its resource through getResID. The loading dialog is held in one static field,
 * and dialogShow always dismisses the previous one before showing a new one, so at most one is
 * tracked at a time. init stores the preferences and context in static fields.
 */
package com.belvotia.util;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.belvotia.view.MyDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class Util {
	private static Dialog loadingDialog;
	static SharedPreferences preferences;
	static Context context;

	/** 按名称、类型在应用包内查找资源 id */
	public static int getResID(Context context, String name, String type) {
		// getIdentifier returns 0 when no resource has that name and type, so callers get 0 rather
		// than an exception.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/** res/xml/ledi_tuiguang_id.xml 中第 index 个 tag 的文本 */
	public static String getXmlData(Context context, String tag, int index) {
		XmlResourceParser parser = context.getResources().getXml(getResID(context, "ledi_tuiguang_id", "xml"));
		try {
			int found = 0;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				// found only increments on a matching tag and is compared before incrementing, so
				// index 0 takes the first match; with index 1 the first match is skipped and the
				// second one's text is returned.
				if (event == XmlPullParser.START_TAG && tag.equals(parser.getName()) && found++ == index) {
					return parser.nextText().trim();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs even after the early return inside the loop, so the parser is always closed.
			parser.close();
		}
		// An empty result covers both an absent tag or index and a parse failure.
		return "";
	}

	/** 拼接为 k=v&k=v，值经 URL 编码 */
	public static String SplitJointStr(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : map.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Keys are appended unencoded and null values become empty, so {a=null, b="x y"}
				// gives "a=&b=x+y" in the map's iteration order.
				sb.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this is not expected in practice.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	public static void dialogShow(Context context) {
		// Clears any dialog already showing so repeated calls never leave an untracked dialog on
		// screen.
		dialogDismiss(context);
		loadingDialog = MyDialog.getDialog(context);
		loadingDialog.show();
	}

	public static void dialogDismiss(Context context) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			// Nulling the field makes a second dismiss call a no-op.
			loadingDialog = null;
		}
	}

	public static void init(SharedPreferences pfUser, Context ctx) {
		preferences = pfUser;
		context = ctx;
	}

	/** 没有网络时返回 true */
	public static boolean checkInter(Context context, boolean showToast) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service is treated the same as having no active network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		boolean none = info == null || !info.isConnected();
		if (none && showToast) {
			Toast.makeText(context, "网络不可用，请检查网络", Toast.LENGTH_SHORT).show();
		}
		return none;
	}

	/** 2 到 15 个汉字 */
	public static boolean checkUserRealName(String name) {
		// matches must cover the whole string: "张三" passes, while one character, sixteen
		// characters, or any Latin letter or space fails.
		return name != null && name.matches("[\\u4e00-\\u9fa5]{2,15}");
	}
}
