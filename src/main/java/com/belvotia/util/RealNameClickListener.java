/*
 * Handles the two buttons of the real-name dialog. "pay_realname_no" closes the dialog and opens
 * BuyRechargeActivity. "pay_realname_yes" stores the trimmed name and ID number in Operate's
 * static fields, validates them, then starts RealNameCheckThread, which reads those same fields.
 */
package com.belvotia.util;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.belvotia.activity.BuyRechargeActivity;
import com.ta.utdid2.android.utils.StringUtils;

class RealNameClickListener implements View.OnClickListener {
	final OperateHandler outer;
	private final EditText realnameName;
	private final EditText realnameName2;

	RealNameClickListener(OperateHandler outer, EditText realnameName,
			EditText realnameName2) {
		this.outer = outer;
		this.realnameName = realnameName;
		this.realnameName2 = realnameName2;
	}

	@Override
	public void onClick(View v) {
		int _id = v.getId();
		if (_id == Util.getResID(Operate.context, "pay_realname_no", "id")) {
			Operate.dialog.dismiss();
			Intent intent = new Intent(Operate.context, BuyRechargeActivity.class);
			Operate.context.startActivity(intent);
		}
		if (_id == Util.getResID(Operate.context, "pay_realname_yes", "id")) {
			Operate.realname_name_pay = realnameName.getText().toString().trim(); // 名称
			Operate.realname_name2_pay = realnameName2.getText().toString().trim(); // 身份证
			checkRealNameInformation();
		}
	}

	/**
	 * An empty name or ID stops with a toast, and a name failing Util.checkUserRealName stops with
	 * another. Only when both checks pass does the check thread start, and its result returns as a
	 * handler message.
	 */
	private void checkRealNameInformation() {
		if (StringUtils.isEmpty(Operate.realname_name_pay)
				|| StringUtils.isEmpty(Operate.realname_name2_pay)) {
			Operate.showToask("姓名或身份证不能为空！");
		} else {
			if (!Util.checkUserRealName(Operate.realname_name_pay)) // 检查是否是真实名字
				Operate.showToask("请输入正确的姓名！");
			else {
				new RealNameCheckThread(this).start();
			}
		}
	}
}
