/*
 * Bridges a host game layer (AFSDK) to the Operate login and payment SDK, using static state
 * shared by every method: the context, uid, session and a logged-in flag. androidOnCreate must run
 * first, because it captures the context that doInit and all later calls cast to Activity, while
 * globalInit maps host function names to the static methods here. Login runs as startMain, then
 * loginReback stores the session and uid and posts TRY_ENTER_GAME, and doTryEnterGame checks the
 * session over HTTP before marking the user logged in. SDK callbacks are posted to a main-looper
 * handler, and the host is told of outcomes through numeric messages.
 */
package com.zenvenor.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zenvenor.library.AFSDK;
import com.zenvenor.library.HttpUtil;
import com.belvotia.util.CallbackListener;
import com.belvotia.util.LoadPayCallBackLinstener;
import com.belvotia.util.Operate;
import com.belvotia.util.PayCallBack;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class SDK {
	private static Context mContext = null;
	private static String mUid = null;
	private static String mSession = null;
	/**
	 * Becomes true only after the server confirms the session in doTryEnterGame. It is cleared
	 * again by SDK_SwitchAccount.
	 */
	private static boolean mLogined = false;
	private final static int LOGIN 			= 1000;
	private final static int TRY_ENTER_GAME = 1001;
	private final static int SHOW_FLOAT 	= 1002;
	private final static int HIDE_FLOAT 	= 1003;

	/**
	 * Registration links host event keys to these static methods by name, so renaming a method
	 * breaks its mapping.
	 */
	public static void androidOnCreate(){
		Log.d("Unity", "!!! androidOnCreate");
		mContext = AFSDK.getInstance().getContext();
		doInit();
		AFSDK.getInstance().registerFunction("Fun_Android_Get_Focus", "androidGetFocus");
		AFSDK.getInstance().registerFunction("Fun_Android_On_Pause", "androidOnPause");
		AFSDK.getInstance().registerFunction("Fun_Android_On_Destroy", "androidOnDestroy");
	}

	public static void androidGetFocus(){
    	// The float view is restored on focus only for a verified login, because androidOnPause
    	// destroys it.
    	if (mLogined) {
    		Operate.showFloatView((Activity)mContext,0, 200, false); 
    	}
	}

	public static void androidOnPause(){
		Operate.destoryFloatView(mContext);
	}
	
	public static void androidOnDestroy(){
	}
	
	public static void globalInit() {
		Log.d("Unity", "!!! globalInit");
		AFSDK.getInstance().registerFunction("Fun_Login", "SDK_Login");
		AFSDK.getInstance().registerFunction("Fun_CheckSession", "SDK_CheckSession");
		AFSDK.getInstance().registerFunction("Fun_SwitchAccount", "SDK_SwitchAccount");
		AFSDK.getInstance().registerFunction("Fun_QuitDialog", "SDK_QuitDialog");
		AFSDK.getInstance().registerFunction("Fun_EnterUserCenter", "SDK_EnterUserCenter");
		AFSDK.getInstance().registerFunction("Fun_Charge", "SDK_ChargeCoin");
	}
	
	/**
	 * If reading the package name throws, for instance while mContext is still null, the fixed
	 * name is returned instead.
	 */
	private static String getPackageName() {
		String package_name = "com.zenvenor.quanminsifu44755";
		try {
			package_name = mContext.getPackageName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return package_name;
	}
	
	private static void doInit() {
		String game_id = AFSDK.getInstance().getValue("Game_Id");
		String package_name = getPackageName();
		String main_activity_name = AFSDK.getInstance().getValue("Main_Activity_Name");
		Operate.init((Activity)mContext, game_id, package_name, main_activity_name, 
				
				new CallbackListener() {
		    	
		    		/**
		    		 * 登录回调监听，登录成功后sdk返回session id 和 sdk user id 
		    		 */
		    		public void loginReback(String session, String uid){
		    			Log.d("Unity", "!!! loginReback uid = " + uid);
		    			mSession = session;
		    			mUid = uid;
		    			handler.sendEmptyMessage(TRY_ENTER_GAME);
		    		}

		    		/**
		    		 * 登录窗口关闭回调
		    		 */
		    		public void loginBackKey(boolean isLoggedIn) {
		    			Log.d("Unity", "!!! loginReback result = " + isLoggedIn);
		    			if(!isLoggedIn) {
		    				// Closing the login window without logging in reopens it after one
		    				// second.
		    				handler.sendEmptyMessageDelayed(LOGIN, 1000);
		    			}
		    		}

					public boolean init(boolean isSuccess){
						Log.d("Unity", "!!! init result = " + isSuccess);
						if (isSuccess) {
							// The host tells init success from failure only by these two message
							// codes.
							AFSDK.getInstance().sendEmptyMessage(1000);
						} else {
							AFSDK.getInstance().sendEmptyMessage(1001);
						}
    					return false;
    				}
    			}
		   
		    	,
		    	
		    	new LoadPayCallBackLinstener() {

		    		/**
		    		 * 从服务端获取商品列表回调
		    		 */
		    		public void isloadBack(boolean load) {
		    			Log.d("Unity", "!!! isloadBack result = " + load);
		    			if(load) {
		    				// A successful product-list load is what first starts login, one
		    				// second later.
		    				handler.sendEmptyMessageDelayed(LOGIN, 1000);
		    			}
		    		}

		    		/**
		    		 * 充值窗口关闭回调
		    		 */
		    		public void isPayBack(boolean isPay) {
		    			Log.d("Unity", "!!! isPayBack result = " + isPay);
		    			if(isPay) {
		    				AFSDK.getInstance().ToastMessage("取消充值");
		    			}
		    		}
		    	});
	}
	
	public static void SDK_Login() {
		Operate.startMain((Activity)mContext);
	}
	
	public static void SDK_CheckSession() {
	
		// Same request as doTryEnterGame, but it only reports to the host and does not change the
		// login state or the float view.
		String serverUrl = AFSDK.getInstance().getValue("Client_Url");
		RequestParams params = new RequestParams();
		params.put("operation", "CHECK_SESSION");
		params.put("uid", mUid);
		params.put("session_id", mSession);
		params.put("pid", "1");
		
		HttpUtil.get(serverUrl, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.d("Unity", "!!! onSuccess response = " + response);
				boolean result = false;
				try{
					// A missing "valid" key throws, is caught and leaves result false, so the host
					// gets 1007 just as for a value other than "true".
					if(response.getString("valid").equals("true")) {
						result = true;
						AFSDK.getInstance().sendEmptyMessage(1006);
					}
				}catch (Exception e) { e.printStackTrace(); }
				
				if(!result) {
					AFSDK.getInstance().sendEmptyMessage(1007);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Log.d("Unity", "!!! onFailure response = " + errorResponse);
				AFSDK.getInstance().sendEmptyMessage(1007);
			}
			
		});
	}
	
	public static void SDK_SwitchAccount() {
		mLogined = false;
		// The float is hidden through the handler, and the stored uid is cleared before login
		// starts again, so the host sees no uid until the next verified login.
		handler.sendEmptyMessage(HIDE_FLOAT);//隐藏浮标
		AFSDK.getInstance().setValue("Game_Sdk_Uid", "");
		SDK_Login();
	}
	
	public static void SDK_QuitDialog() {
		Operate.finishGame(mContext, new Operate.QuitListener() {
			@Override
			public void isComeForum(boolean comeForum) {
				// The activity is closed and the process exited only when the player confirms
				// quitting; otherwise nothing happens.
				if (comeForum) {//来到悬浮窗退出界面玩家点击了退出
					((Activity)mContext).finish();
	    			
	    			System.exit(0);
				}
			}
		});
	}
	
	public static void SDK_EnterUserCenter() {
		AFSDK.getInstance().ToastMessage("请通过浮标进行操作");
	}
	
	public static void SDK_ChargeCoin() {
		String cpid = AFSDK.getInstance().getValue("Game_Charge_Cpid");
		String charge_money_str = AFSDK.getInstance().getValue("Game_Charge_Money");
		// Both parseInt calls throw NumberFormatException if the stored value is missing or not
		// numeric, and the payment is then never started.
		int charge_money = Integer.parseInt(charge_money_str);
		
		String server_name = AFSDK.getInstance().getValue("Game_Server_Name"); 
		String zone_id_str = AFSDK.getInstance().getValue("Game_Server_Id");
		int zone_id = Integer.parseInt(zone_id_str);

		// Integer division drops the remainder: a stored amount of 650 is passed as 6.
		Operate.payMoney(server_name, (Activity)mContext, zone_id, charge_money/100, cpid, 
				new PayCallBack() {
					public void paySuccess(String money,int type) {
						AFSDK.getInstance().ToastMessage("充值成功");
						AFSDK.getInstance().sendEmptyMessage(1004);
					}
					public void payFail(String errorMsg) {
						AFSDK.getInstance().ToastMessage("充值失败");
						AFSDK.getInstance().sendEmptyMessage(1005);
					}
		});
	}
	
    /**
     * Runs on the main looper, so messages posted from SDK callbacks or HTTP responses are handled
     * on the UI thread, where the float view is shown or removed.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
	            case LOGIN:{
	            	SDK_Login();
	            }
	            break;
	            
                case TRY_ENTER_GAME:
                	doTryEnterGame();
                    break;
                    	
                case SHOW_FLOAT:
                	Operate.showFloatView((Activity)mContext,0, 200, false);    
                    break;
                    
                case HIDE_FLOAT:
                	Operate.destoryFloatView(mContext);
                	break;
                	
                default:
                	break;
            }
        }
    };
    
    
    /**
     * The uid and session must already be set by loginReback; they are sent with the fixed
     * operation and pid values.
     */
    private static void doTryEnterGame() {
		String serverUrl = AFSDK.getInstance().getValue("Client_Url");
		RequestParams params = new RequestParams();
		params.put("operation", "CHECK_SESSION");
		params.put("uid", mUid);
		params.put("session_id", mSession);
		params.put("pid", "1");
		
		HttpUtil.get(serverUrl, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.d("Unity", "!!! onSuccess response = " + response);
				boolean result = false;
				try{
					if(response.getString("valid").equals("true")) {
						// The flag is set before the float is shown and the host is notified, so a
						// focus event arriving afterwards restores the float.
						mLogined = true;
						handler.sendEmptyMessage(SHOW_FLOAT);
						result = true;
						// The verified uid is stored for the host before message 1002 is sent.
						AFSDK.getInstance().setValue("Game_Sdk_Uid", mUid);
						AFSDK.getInstance().sendEmptyMessage(1002);
					}
				}catch (Exception e) { e.printStackTrace(); }
				
				if(!result) {
					AFSDK.getInstance().sendEmptyMessage(1003);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Log.d("Unity", "!!! onFailure response = " + errorResponse);
				AFSDK.getInstance().sendEmptyMessage(1003);
			}
			
		});
    	
    }
}
