/*
 * Recharge screen that pays the current order from the wallet, and the shared ordering code that
 * the card screen also uses. onCreate shows Conet.mMoney and Conet.WallMoney; the pay button calls
 * order with no bindid. order builds the form from Conet's session and order fields, posts it on a
 * worker thread, and handles the reply on the calling thread's Handler. A reply with an orderid
 * hands over to Operate.payfinish, which starts polling the order status. Leaving by Back goes
 * through closeRecharge, so the pay listener hears that the screen closed.
 */
package com.belvotia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.util.Conet;
import com.belvotia.util.MD5;
import com.belvotia.util.Operate;
import com.belvotia.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/** 充值界面：以钱包支付 */
public class BuyRechargeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout and view ids are looked up by name through Util.getResID rather than through
		// generated R constants.
		setContentView(Util.getResID(this, "ledi_recharge", "layout"));
		((TextView) findViewById(Util.getResID(this, "ledi_recharge_money", "id"))).setText(Conet.mMoney + "元");
		((TextView) findViewById(Util.getResID(this, "ledi_recharge_wallet", "id"))).setText("钱包余额：" + Conet.WallMoney);
		findViewById(Util.getResID(this, "ledi_recharge_pay", "id")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null bindid selects the wallet: no bindid field is added to the order form.
				order(BuyRechargeActivity.this, null);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back is routed through closeRecharge so the game's pay listener is told before the
		// screen goes away.
		closeRecharge(this);
	}

	/** 关闭充值界面 */
	static void closeRecharge(Activity activity) {
		// The listener is optional; when init was given none, the screen just finishes.
		if (Operate.loadPayBackLinstener != null)
			Operate.loadPayBackLinstener.isPayBack(true);
		activity.finish();
	}

	/** 下单（bindid 为 null 时用钱包），成功后查询订单状态 */
	static void order(final Activity activity, String bindid) {
		// The key field is the md5 of uid followed by session_id, so the order can only be placed
		// after login has filled both values.
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>(Arrays.asList(
				new NameValuePair("uid", Conet.uid), new NameValuePair("sid", Conet.session_id),
				new NameValuePair("game_id", Conet.gid), new NameValuePair("channel_id", Conet.qid),
				new NameValuePair("server_id", Conet.sid + ""), new NameValuePair("server_name", Conet.server_name),
				new NameValuePair("cash", Conet.mMoney + ""), new NameValuePair("extra", Conet.extra),
				new NameValuePair("key", MD5.Stringmd5())));
		// Only card payments carry bindid; the wallet order form has one field fewer.
		if (bindid != null) {
			pairs.add(new NameValuePair("bindid", bindid));
		}
		final NameValuePair[] info = pairs.toArray(new NameValuePair[0]);
		// Created on the caller's thread, which is the UI thread when order runs from a click, so
		// the toast and finish calls below run there.
		final Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				Util.dialogDismiss(activity);
				String response = (String) msg.obj;
				try {
					// A failed request yields a null response, which becomes "" and makes
					// JSONObject throw, ending in the generic failure toast.
					JSONObject obj = new JSONObject(response == null ? "" : response);
					// A reply with an orderid counts as placed; polling for the final payment
					// status continues in Operate after this screen closes.
					if (obj.has("orderid")) {
						Operate.payfinish(obj.getString("orderid"));
						activity.finish();
					} else {
						// Without an orderid, the server's error_msg is shown, or the default text
						// when the reply has none.
						Toast.makeText(activity, obj.optString("error_msg", "下单失败"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(activity, "下单失败", Toast.LENGTH_SHORT).show();
				}
			};
		};
		// The progress dialog goes up before the thread starts and is dismissed at the top of
		// handleMessage, on success and failure alike.
		Util.dialogShow(activity);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				// HttpUtil.getData returns null on any I/O failure, which the handler treats as a
				// failed order.
				msg.obj = HttpUtil.getData(Conet.orderUrl, info);
				handler.sendMessage(msg);
			}
		}).start();
	}
}
