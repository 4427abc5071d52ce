/*
 * Receives WeChat payment results, shows the outcome in a dialog and closes itself a few seconds
 * later. onCreate and onNewIntent both pass the incoming intent to the IWXAPI, which calls back
 * onReq or onResp on this activity. onResp acts only on payment-type responses: it picks a message
 * from errCode, starts a timer that finishes the activity, then shows the dialog. Tapping the
 * result layout closes the activity at once, and onDestroy dismisses any dialog still showing.
 */
package com.zenvenor.quanminsifu44755.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.belvotia.util.Util;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.sourceforge.simcpux.Constants;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    private IWXAPI api;
    private LinearLayout payResult;
    /**
     * Set only when a payment response is shown, so it stays null if no such result arrived;
     * onDestroy checks for that.
     */
    private AlertDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view ids are looked up by name at runtime through Util.getResID rather
        // than through generated R constants.
        setContentView(Util.getResID(this, "pay_result", "layout"));
        payResult=(LinearLayout)findViewById(Util.getResID(this, "payResult", "id"));
        api = WXAPIFactory.createWXAPI(this, Constants.getAPP_ID());

        // The API must exist before the intent is handled, because handleIntent calls back onResp
        // on this activity.
        api.handleIntent(getIntent(), this);
        payResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WXPayEntryActivity.this.finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent current, and handling it again lets a result
        // delivered to a reused instance still reach onResp.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Logged for every response type, before the payment-type filter below.
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

        // 5 为微信支付结果的回调类型
        if (resp.getType() == 5) {
            // 继续弹出AlertDialog,然后再finish当前Activity
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(Util.getResID(this, "app_tip", "string"));
            switch (resp.errCode) {
                // Success gets a 3-second timer, while every other code goes through finishLater
                // with 2 seconds.
                case 0:
                    builder.setMessage("充值成功！");
                    // 创建模拟界面停留时间
                    new CountDownTimer(3000, 1000) {
                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            WXPayEntryActivity.this.finish();
                        }
                    }.start();

                    break;

                case -1:
                    builder.setMessage("预支付顶单有误！");
                    finishLater(builder);

                    break;
                case -2:
                    builder.setMessage("取消充值！");
                    finishLater(builder);

                    break;
                // Any errCode other than 0, -1 or -2 lands here.
                default:
                    builder.setMessage("其它错误！");
                    finishLater(builder);

            }
            // The timer is already running when the dialog appears, so the dialog is on screen
            // until onFinish closes the activity and onDestroy dismisses it.
            dialog = builder.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog's window from staying attached after the activity is
        // gone.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Only the timer matters here: onTick is empty, so after 2000 ms onFinish closes the activity.
     */
    private void finishLater(AlertDialog.Builder builder) {
        // 创建计时器和相关操作
        new CountDownTimer(2000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                WXPayEntryActivity.this.finish();
            }
        }.start();
    }
}
