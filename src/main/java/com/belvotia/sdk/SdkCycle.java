/*
 * Forwards an Activity's onResume and onPause to the Baidu game SDK, chosen by the exact method
 * name string; any other name does nothing.
 */
package com.belvotia.sdk;

import android.app.Activity;

import com.baidu.gamesdk.BDGameSDK;

public class SdkCycle {

    /**
     * 生命周期方法:onResume_百度,onPause_百度
     *
     * @param method
     * @param activity
     */
    public static void lifeCycleBD(String method, Activity activity) {
        if (method.equals("onResume")) {
            //Activity中onResume方法
            BDGameSDK.onResume(activity);
        } else if (method.equals("onPause")) {
            //Activity中onPause方法
            BDGameSDK.onPause(activity);
        }
    }
}
