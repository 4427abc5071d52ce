/*
 * Turns each message, chosen by msg.what, into UI work on the handler's thread. The work covers
 * the real-name dialog and its result, storing withdrawal data, finishing SDK initialization,
 * opening recharge screens, reporting payment results to Operate.payCallBack and starting a BD
 * payment. The handler keeps no state of its own; everything lives in static fields of Operate and
 * Conet, so those must be set before the matching message is sent.
 */
package com.belvotia.util;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotia.activity.BuyRechargeActivity;
import com.belvotia.activity.BuyRechargeDialogActivity;
import com.belvotia.bean.MsgManager;
import com.belvotia.floatwindow.util.Rebate;
import com.belvotia.sdk.SdkInit;
import com.belvotia.sdk.SdkPay;

import java.util.ArrayList;
import java.util.Map;

class OperateHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1111: // 提交身份证信息
			// Kept in Operate.dialog so that RealNameClickListener and case 109 can close it; each
			// 1111 message builds a new one.
			Operate.dialog = new Dialog(Operate.context, Util.getResID(Operate.context, "ledi_myDialogTheme", "style"));
			Operate.dialog.setContentView(Util.getResID(Operate.context, "ledi_pay_realname", "layout"));
			TextView realname_no = (TextView) Operate.dialog.findViewById(Util.getResID(Operate.context, "pay_realname_no", "id"));
			Button realname_yes = (Button) Operate.dialog.findViewById(Util.getResID(Operate.context, "pay_realname_yes", "id"));
			EditText realname_name = (EditText) Operate.dialog.findViewById(Util.getResID(Operate.context, "pay_realname", "id"));
			EditText realname_name2 = (EditText) Operate.dialog.findViewById(Util.getResID(Operate.context, "pay_realname2","id"));
			Operate.mListener = new RealNameClickListener(this,
					realname_name, realname_name2);

			realname_no.setOnClickListener(Operate.mListener);
			realname_yes.setOnClickListener(Operate.mListener);
			Operate.dialog.show();
			break;
		case 0: // 没有实名认证
			Operate.showToask("身份证验证失败，请从新尝试！");
			break;
		case 109:// 实名认证成功
			Operate.showToask("验证成功！");
			if (Operate.rechargeDialog != null)
				Operate.rechargeDialog.dismiss();
			if (Operate.dialog != null) {
				Operate.dialog.dismiss();
			}
			Intent intent = new Intent(Operate.context, BuyRechargeActivity.class);
			Operate.context.startActivity(intent);

			break;
		case 6: // 提现钱币,返回数据
			@SuppressWarnings("unchecked")
			Map<String, Object> _objRes = (Map<String, Object>) msg.obj;

			// msg.obj must be a Map holding these keys, and Operate.getMoney() runs only after all
			// five values are stored.
			Conet.mStatus = (String) _objRes.get("status");
			Conet.mRebateList = (ArrayList<Rebate>) _objRes.get("rebates");
			Conet.platAvailableMoney = (String) _objRes.get("usable_coupon");

			Conet.coupon = (String) _objRes.get("coupon");
			Conet.WallMoney = (String) _objRes.get("money");
			Operate.getMoney();
			break;
		case 3:
			// An empty gamedata means initialization failed: the listener gets false and nothing
			// else runs.
			if (Conet.gamedata.equals("")) {
				Operate.backListener.init(false);
				break;
			}
			// Otherwise the init report is sent on a background thread, the BD SDK is initialized
			// only for sdk type "bd", and the listener gets true.
			new IpInitThread(this).start();
			if (Conet.gameInfor.getSdkType().equals("bd"))
				SdkInit.initBDGameSDK(Operate.activity);
			Operate.backListener.init(true);
			break;
		case 5: // 充值跳转
			if (Operate.rechargeDialog != null) // 关闭提示支付界面
				Operate.rechargeDialog.dismiss();
			// A non-empty Operate.arraylist is passed as the "BodyList" extra to
			// BuyRechargeDialogActivity; otherwise BuyRechargeActivity opens with no extras.
			if (Operate.arraylist != null && Operate.arraylist.size() > 0) {

				Intent intent2 = new Intent(Operate.context,
						BuyRechargeDialogActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList("BodyList", Operate.arraylist);
				intent2.putExtras(bundle);
				Operate.context.startActivity(intent2);

			} else {
				Intent intentc = new Intent(Operate.context, BuyRechargeActivity.class);
				Operate.context.startActivity(intentc);
			}
			break;
		case 2: // 游戏信息初始化失败
			Operate.backListener.init(false);
			break;
		case 8:
			if (Operate.payCallBack != null)
				Operate.payCallBack.paySuccess(Conet.uid, Conet.money);
			// Cases 8 and 9 both stop the service and clear the field, so a second result message
			// does not stop it again.
			if (Operate.startServiceIntent != null) {
				Operate.context.stopService(Operate.startServiceIntent);
				Operate.startServiceIntent = null;
			}
			break;
		case 9:
			MsgManager.removeMsgTask(Operate.msgkey);
			if (Operate.payCallBack != null)
				Operate.payCallBack.payFail(Operate.messages);
			if (Operate.startServiceIntent != null) {
				Operate.context.stopService(Operate.startServiceIntent);
				Operate.startServiceIntent = null;
			}
			break;
		case 4: // 提示支付界面
			if (Operate.rechargeDialog != null) // 关闭提示支付界面
				Operate.rechargeDialog.dismiss();
			break;
		case 1911:
			// The waiting dialog is dismissed before the check, so it also closes when the order
			// id is null or empty.
			Util.dialogDismiss(Operate.context);
			String cpOrderId = (String) msg.obj;
			if (cpOrderId == null || cpOrderId.equals("")) {
				Toast.makeText(Operate.context, "百度订单未获取！", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			SdkPay.payBD(Operate.activity, cpOrderId, Operate.extraInfo, Operate.goodsName_BD,
					Operate.fee_BD);
			break;
		case 2222:

			Intent intent6 = new Intent(Operate.context, BuyRechargeActivity.class);
			Operate.context.startActivity(intent6);

			break;
		default:
			break;
		}
	};
}
