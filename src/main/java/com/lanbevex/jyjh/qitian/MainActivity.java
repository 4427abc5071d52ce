/*
 * Connects the Unity game's login, payment and exit requests to the Operate SDK and reports SDK
 * results back. onCreate builds every listener and registers the login callback with Operate.init,
 * so it must run before Login, Pay or Exit. A successful login stores the session and user ids and
 * sends them to Unity as an ON_LOGIN message. The stored uid later decides whether the float view
 * is shown when the window gains focus.
 */
package com.lanbevex.jyjh.qitian;

import android.os.Bundle;
import android.util.Log;

import com.belvotia.floatwindow.util.FloatView;
import com.belvotia.util.CallbackListener;
import com.belvotia.util.LoadPayCallBackLinstener;
import com.belvotia.util.Operate;
import com.belvotia.util.PayCallBack;
import com.unity3d.player.UnityPlayer;
import com.lanbevex.jyjh.CommonActivityWithJPush;
import com.lanbevex.jyjh.MessageType;
import com.lanbevex.jyjh.U3DInterface;

public class MainActivity extends CommonActivityWithJPush {
	
	private CallbackListener callback;
	public boolean isload = true;
	private LoadPayCallBackLinstener mPayCallBackLinstener;
	private PayCallBack mpaycallBack;
	private Operate.QuitListener mQuitListener;
	/**
	 * Set only by loginReback; uid stays null until login, which keeps onWindowFocusChanged from
	 * showing the float view.
	 */
	public String ssionid, uid;
	private FloatView.KeyBackListener mKeyBackListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mPayCallBackLinstener = new LoadPayCallBackLinstener() {
			@Override
			public void isPayBack(boolean isPay) {
			}

			@Override
			public void isloadBack(boolean isLoad) {
			}
		};

		callback = new CallbackListener() {
			
			@Override
			public void loginReback(String sessionId, String userId) {
				ssionid = sessionId;
				uid = userId;
				// Builds a query string, e.g. uid 42 and session abc give
				// "r=qitianledi&uid=42&session_id=abc".
				String userIn = "r=qitianledi&uid=" + uid + "&session_id=" + ssionid;
				Log.e("lylx", "登陆发送Userinfo=r=qitianledi&uid=" + uid);
				U3DInterface.SendMessage(MessageType.ON_LOGIN, userIn);
			}
			
			@Override
			public void loginBackKey(boolean isSuc) {
			}
			
			@Override
			public boolean init(boolean isLoad) {
				// Records the SDK's init result in isload and returns the same value.
				isload = isLoad;
				return isLoad;
			}
		};
		
		mpaycallBack=new PayCallBack() {
			@Override
			public void payFail(String strFailMessage) {
			}

			@Override
			public void paySuccess(String strSuccessMessage, int iMoney) {
				Log.e("pay", strSuccessMessage);
			}

			public void payFailed(String strOrderId, int iMoney) {
			}
		};
		
		// Passes callback and mPayCallBackLinstener, so both must be built before this call.
		Operate.init(this, "2671", "com.qile.xianlvqiyuan.and", "com.lanbevex.jyjh.qitian.MainActivity", callback, mPayCallBackLinstener);
			
		mKeyBackListener = new FloatView.KeyBackListener() {
			@Override
			public void onClickBack(boolean show) {
				Operate.showFloatView(MainActivity.this, 50, 100, false);
			}
		};
		
		mQuitListener = new Operate.QuitListener() {
			@Override
			public void isComeForum(boolean isForum) {
					// The process ends only when the SDK reports true; false does nothing.
					if(isForum) {
						System.exit(0);
					}
			}
		};
	}
	
	@Override
	public void Login() {
		super.Login();

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	Operate.startMain(MainActivity.this);
            }
        });
	}
	
	@Override
	public void Pay(final String payInfo) {
		super.Pay(payInfo);
		
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	showPay(payInfo);
            }
		});
		
	}
	
	/**
	 * payInfo is space-separated: token 0 is an integer amount and token 2 is the order id, while
	 * token 1 is ignored. E.g. "600 x ORD1" gives 600 and "ORD1". Fewer than three tokens or a
	 * non-numeric amount throws.
	 */
	private void showPay(String payInfo) {
		String[] arr = payInfo.split(" ");
		int money = Integer.parseInt(arr[0]);
		String cpOrderID = arr[2];
		
		// 调用支付接口
		Operate.payMoney(zoneName, this, Integer.parseInt(zoneId), money, cpOrderID, mpaycallBack);
	}
	
	@Override
    public void Exit() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	SDKExit();
            }
        });
    }
	
	private void SDKExit() {
		Operate.finishGame(this, mQuitListener);
	}
	
	 @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        Operate.destoryFloatView(getApplication());
	    }
	 @Override
	    public void onWindowFocusChanged(boolean hasFocus) {
	        super.onWindowFocusChanged(hasFocus);
	        // Runs on every focus gain after a login that gave a non-empty uid.
	        if (hasFocus && uid!=null && !uid.equals("")) {
	            Operate.showFloatView(this, 50, 100, false, mKeyBackListener);
	        }
	    }
}
