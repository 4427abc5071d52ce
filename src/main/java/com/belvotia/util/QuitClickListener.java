/*
 * Handles clicks in the quit dialog. The "quit_check" image closes the dialog and then acts on
 * Operate.type_img. Value 1 opens Operate.imgUrl_web in the image dialog's WebView, and value 2
 * downloads and installs an APK from that address while a progress dialog shows. The "quit" and
 * "retain" buttons close the dialog and tell mQuitListener whether to leave the game.
 */
package com.belvotia.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

class QuitClickListener implements View.OnClickListener {
	private final Context context;
	private final Dialog dialog;
	private final Dialog dialogImg;
	private final WebView webViewImg;
	private final ProgressDialog mProgressDialog;
	private final Operate.QuitListener mQuitListener;

	QuitClickListener(Context context, Dialog dialog, Dialog dialog_img, WebView webView_img, 
			ProgressDialog mProgressDialog , Operate.QuitListener mQuitListener) {
		this.context = context;
		this.dialog = dialog;
		this.dialogImg = dialog_img;
		this.webViewImg = webView_img;
		this.mProgressDialog = mProgressDialog;
		this.mQuitListener = mQuitListener;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		int _id = v.getId();
		if (_id == Util.getResID(context, "quit_check", "id")) {//点击图片跳转
			dialog.dismiss();
			/**
			 * 点击图片
			 */
			if(Operate.type_img == 1){
				dialogImg.show();
				webViewImg.loadUrl(Operate.imgUrl_web);
				WebSettings webSettings = webViewImg.getSettings();
				webSettings.setSupportZoom(true); // 设置可以支持缩放
				webSettings.setUseWideViewPort(true);
				webSettings.setLoadWithOverviewMode(true);

				webSettings.setDomStorageEnabled(true);

				//开启JavaScriptEnable
				webSettings.setJavaScriptEnabled(true);
				//为了让WebView能够响应超链接
				webViewImg.setWebViewClient(new QuitWebViewClient(this));
			}else if(Operate.type_img == 2){
				AutoInstaller_APK installer = AutoInstaller_APK.getDefault(context);
				installer.installFromUrl(Operate.imgUrl_web + "");
				//设置状态监听
				installer.setOnStateChangedListener(new QuitStateListener(this, dialog, mProgressDialog));
				mProgressDialog.show();
			}
		}
		/**
		 * 按钮：退出或继续游戏
		 */
		if (_id == Util.getResID(context, "quit", "id")) {

			dialog.dismiss();
			// true asks the listener to exit the whole game, while false keeps it running; both
			// paths close the dialog first.
			mQuitListener.isComeForum(true);//退出整个游戏
		} else if (_id == Util.getResID(context, "retain", "id")) {
			dialog.dismiss();
			mQuitListener.isComeForum(false);//-- 不退出
		}
	}
}
