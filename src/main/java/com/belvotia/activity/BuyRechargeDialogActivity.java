/*
 * Card-choice recharge screen: it receives the bound cards as a Parcelable list under "BodyList"
 * and adds one button per card. A tap places the order through BuyRechargeActivity.order with that
 * card's bindid, and Back closes the recharge flow the same way the wallet screen does.
 */
package com.belvotia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belvotia.bean.Body;
import com.belvotia.util.Util;

import java.util.ArrayList;

/** 已绑定银行卡的充值界面：每张卡一个按钮 */
public class BuyRechargeDialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Util.getResID(this, "ledi_recharge_cards", "layout"));
		LinearLayout cards = (LinearLayout) findViewById(Util.getResID(this, "ledi_recharge_cards", "id"));
		// The extra name must match the "BodyList" key Operate.methodOfGetMoney puts in the
		// bundle; an empty list leaves the screen with no buttons.
		ArrayList<Body> list = getIntent().getParcelableArrayListExtra("BodyList");
		for (final Body body : list) {
			Button button = new Button(this);
			// For example a card with name "ABC", type "储蓄卡" and last digits "1234" shows as
			// ABC储蓄卡（尾号1234）.
			button.setText(body.getCard_name() + body.getCard_type() + "（尾号" + body.getCard_last() + "）");
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each listener captures its own body, so every button orders with its own
					// card's bindid.
					BuyRechargeActivity.order(BuyRechargeDialogActivity.this, body.getBindid());
				}
			});
			cards.addView(button);
		}
	}

	@Override
	public void onBackPressed() {
		BuyRechargeActivity.closeRecharge(this);
	}
}
