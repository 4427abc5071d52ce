/*
 * Makes link clicks in the quit image WebView load in that same WebView; returning true cancels
 * the default handling.
 */
package com.belvotia.util;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class QuitWebViewClient extends WebViewClient {
	private final QuitClickListener outer;

	QuitWebViewClient(QuitClickListener outer) {
		super();
		this.outer = outer;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		//载入页面
		view.loadUrl(url);
		return true;
	}
}
