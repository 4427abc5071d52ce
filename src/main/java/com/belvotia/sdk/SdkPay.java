/*
 * Starts a Baidu SDK payment for a server-issued order and shows the result as a toast. payBD
 * builds the order from the caller's cpOrderId, goods name and fee, passes the server notification
 * address to the SDK and maps the SDK's result code to a message.
 */
package com.belvotia.sdk;

import android.app.Activity;
import android.widget.Toast;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.PayOrderInfo;
import com.belvotia.util.Conet;

/**
 * <p/>
 * Sdk调取百度平台支付
 */
public class SdkPay {

    /**
     * 百度支付
     *
     * @param activity
     * @param cpOrderId
     * @param extraInfo
     * @param goodsName
     * @param fee
     */
    public static void payBD(final Activity activity, final String cpOrderId, String extraInfo, String goodsName, int fee) {
        //构造PayOrderInfo
        PayOrderInfo payOrderInfo = buildOrderInfo(cpOrderId, extraInfo, goodsName, fee);

        if(payOrderInfo != null){
            // 传递服务端支付回调地址
            BDGameSDK.pay(payOrderInfo, "http://api.game-platform.example/paymentbd/bdnotify", new IResponse<PayOrderInfo>(){
                // The callback runs once per payment attempt with the SDK's result code and
                // description.
                public void onResponse(int resultCode, String resultDesc, PayOrderInfo payOrderInfo){
                    String resultStr = "";
                    switch(resultCode){
                        case 0:
                            resultStr = "支付成功:" + resultDesc;
                            break;
                        case -31:
                            resultStr = "支付失败："+ resultDesc;
                            break;
                        case -30:
                            resultStr = "取消支付";

                            break;
                        case -32:
                            resultStr = "订单已经提交，支付结果未知";

                            break;
                        default:
                            break;
                    }
                    // Result codes other than the four handled leave the text empty, so an empty
                    // toast is shown.
                    Toast.makeText(activity, resultStr, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
    /**
     * 构建orderInfo
     * @param fee  金额（元）
     * @param goodsName  商品名称
     * @return
     */
    private static PayOrderInfo buildOrderInfo(final String cpOrderId, String extraInfo, String goodsName, int fee) {
        // The fee is in whole yuan and the SDK takes cents, so a fee of 6 becomes 600.
        long totalAmount = fee*100;

        int ratio = 1;  //游戏内使用的与人民币的比例
        String extInfo= "第X号服务器，Y游戏分区充值";
        PayOrderInfo payOrderInfo = new PayOrderInfo();
        payOrderInfo.setCooperatorOrderSerial(cpOrderId);
        payOrderInfo.setProductName(goodsName);
        payOrderInfo.setTotalPriceCent(totalAmount);
        payOrderInfo.setRatio(ratio);
        payOrderInfo.setExtInfo(extInfo);
        // The order carries the uid that BDCallBack stored in Conet after server login, so payment
        // must follow a successful login.
        payOrderInfo.setCpUid(Conet.uid);

        return payOrderInfo;
    }
}
