/*
 * Account login dialog. The button trims both fields and, if neither is empty, posts account,
 * password, game, channel and imei to Conet.loginUrl on a worker thread. The Handler brings the
 * reply back to the thread that built the dialog. A reply with a uid stores uid, session_id and
 * username in Conet, closes the dialog, shows the welcome toast and calls
 * Operate.backListener.loginReback. Cancelling the dialog reports loginBackKey(false) instead, so
 * Operate.init must have set backListener before the dialog is shown.
 */
package com.belvotia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.util.Conet;
import com.belvotia.util.Operate;
import com.belvotia.util.Util;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/** 登录对话框 */
public class MainPagerActivityDialog extends Dialog {
	private final Activity activity;
	private final EditText account;
	private final EditText password;
	/**
	 * Built with the dialog, so it runs on the thread that built the dialog; it dismisses the
	 * progress dialog before parsing, whatever the result.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Util.dialogDismiss(activity);
			onLogin((String) msg.obj);
		};
	};

	public MainPagerActivityDialog(final Activity activity, int theme) {
		super(activity, theme);
		this.activity = activity;
		setContentView(Util.getResID(activity, "ledi_login_dialog", "layout"));
		account = (EditText) findViewById(Util.getResID(activity, "ledi_login_account", "id"));
		password = (EditText) findViewById(Util.getResID(activity, "ledi_login_password", "id"));
		findViewById(Util.getResID(activity, "ledi_login_btn", "id")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming means input made only of spaces counts as empty and is rejected before
				// any request.
				login(account.getText().toString().trim(), password.getText().toString().trim());
			}
		});
		// Fires on Back and on touches outside the dialog, since Operate.startMain enables cancel
		// on outside touch.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Operate.backListener.loginBackKey(false);
			}
		});
	}

	private void login(String name, String pwd) {
		// Validation is local; no request is sent for an empty account or password.
		if (name.length() == 0 || pwd.length() == 0) {
			Toast.makeText(activity, "账号或密码不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		final NameValuePair[] pairs = { new NameValuePair("account", name), new NameValuePair("password", pwd),
				new NameValuePair("game_id", Conet.gid), new NameValuePair("channel_id", Conet.qid),
				new NameValuePair("imei", Conet.imei) };
		Util.dialogShow(activity);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.obj = HttpUtil.getData(Conet.loginUrl, pairs);
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void onLogin(String response) {
		try {
			// A null response from a failed request becomes "", which throws and ends in the
			// network-error toast.
			JSONObject obj = new JSONObject(response == null ? "" : response);
			// A reply without uid is a refused login; the server's error_msg is shown if present.
			if (!obj.has("uid")) {
				Toast.makeText(activity, obj.optString("error_msg", "登录失败"), Toast.LENGTH_SHORT).show();
				return;
			}
			// uid and session_id become the credentials that later order and card requests read
			// from Conet.
			Conet.uid = obj.getString("uid");
			Conet.session_id = obj.getString("session_id");
			Conet.userName = obj.getString("username");
			// The dialog is dismissed, not cancelled, so the cancel listener and its
			// loginBackKey(false) do not fire after a successful login.
			dismiss();
			Operate.LoginToast(activity);
			Operate.backListener.loginReback(Conet.session_id, Conet.uid);
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(activity, "网络异常，请稍后再试！", Toast.LENGTH_SHORT).show();
		}
	}
}
