package com.belvotia.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotia.activity_393.BuyRechargeActivity2;
import com.belvotia.activity_393.BuyRechargeDialogActivity;
import com.belvotia.bean.Body;
import com.belvotia.bean.User;
import com.belvotia.biz.FatherBiz;
import com.belvotia.biz.GameInforBiz;
import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.floatwindow.util.FloatView;
import com.belvotia.floatwindow.util.Rebate;
import com.belvotia.pays.Post;
import com.belvotia.sdk.BDCallBack;
import com.belvotia.sdk.HttpCon;
import com.belvotia.sdk.SdkExit;
import com.belvotia.sdk.SdkInit;
import com.belvotia.sdk.SdkPay;
import com.belvotia.view.MyDialog;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Operate {
	private static GameInforBiz biz;
	private static String YiPayBindResult;
	public static SharedPreferences pfUser;
	public static SharedPreferences pfData;
	public static SharedPreferences pfTerraceInfor;
	public static CallbackListener backListener;
	private static Activity context;
	private static PopupWindow mPopupWindow;
	private static Activity activity;
	private static Dialog rechargDialog;
	private static String platformCardUrl = "http://api.gamepay.example/wallet" + "/"
			+ "mMoney";
	private static ArrayList<Body> arraylist = null;
	public static Intent isReLandIntent = null;
	public static boolean issuccess = false;
	private static String status = "http://api.gamepay.example/payment/orderStatus";
	private static String PayStatus;
	private static String YeeUrlBindStr = "http://api.gamepay.example/yeepayment/payment/bindList";
	private static User user;
	public static LoadPayCallBackLinstener loadPayBackLinstener;
	private static WindowManager mWindowManager;
	static String messages;
	public static Intent startServiceIntent;

	public static void init(Activity context, String gid, String packagename,
			String mainname, CallbackListener callBack,
			LoadPayCallBackLinstener loadPayCallbackLinstener,
			LocalBroadcastManager lbm, BroadcastReceiver mReceiver) {
		Conet.qid = Util.getXmlData(context, "TuiguangID", 0);
		Conet.gid = gid;
		activity = context;
		Conet.packageName = packagename;
		Conet.mainActivity = mainname;
		backListener = callBack;
		loadPayBackLinstener = loadPayCallbackLinstener;

		// 获取游戏信息
		getGameInformation(context);
		setUpView(context);
	}

	private static void setUpView(Activity context) {
		pfUser = context.getSharedPreferences("userInfor.xml", Context.MODE_PRIVATE);
		pfData = context.getSharedPreferences("loadDate.xml", Context.MODE_PRIVATE);
		Conet.isFirstIndex = pfData.getInt("isFirstIndex", 0);
		biz = new GameInforBiz();
		Util.init(pfUser, context);
	}

	public static void startMain(Activity activity) {
		if (Conet.gameInfor.getSdkType().equals("bd")) {
			BDCallBack.loginBD(activity);
		} else
			Toast.makeText(activity, "初始化信息有误，无法登陆！", Toast.LENGTH_SHORT).show();
	}

	public static void payMoney(String serverName, Activity context, int sid,
			int fee, String extra) {
		Conet.sid = sid;
		Conet.money = fee;
		Conet.extra = extra;
		Operate.context = context;
		Conet.server_name = serverName;

		rechargDialog = MyDialog.getDialog(context);
		rechargDialog.show();
		getCard();
	}

	static String goodsName_BD;
	static int fee_BD;
	static String extraInfo;

	public static void payMoney(String serverName, Activity context, int sid,
			int fee, String extra, PayCallBack paycall, String uid,
			String goodsNames) {
		Conet.sid = sid;
		Conet.money = fee;
		Conet.extra = extra;
		Operate.context = context;
		Conet.server_name = serverName;
		String sdkType = Conet.gameInfor.getSdkType();
		String bl = Conet.gameInfor.getBl();
		if (bl.equals("2")) {
			payCallBack = paycall;

			rechargDialog = MyDialog.getDialog(context);
			rechargDialog.show();
			getCard();
		} else if (sdkType.equals("bd") && bl.equals("1")) {
			goodsName_BD = goodsNames;
			fee_BD = fee;
			extraInfo = extra;
			HttpCon.payBaiDu(context, fee, sid, uid, extra, handler);
		} else
			Toast.makeText(activity, "初始化信息有误，无法登陆！", Toast.LENGTH_SHORT).show();
	}

	/** 获取游戏信息 **/
	public static void getGameInformation(Activity activity) {
		new Thread() {
			public void run() {
				biz = new GameInforBiz();
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("g", "get");
				data.put("gid", Conet.gid);
				data.put("channel_id", Conet.qid);
				data.put("new", "true");
				try {
					String strResult = FatherBiz.getString(Util.SplitJointStr(data),
							false);
					int result = FatherBiz.getResult(strResult);
					if (result == 0) {
						Conet.gameInfor = biz.getGameInformation(strResult);
						Message msg = new Message();
						msg.what = 3;
						handler.sendMessage(msg);
					} else if (result == 1) {
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					}
				} catch (IOException e1) {

					e1.printStackTrace();
				}
			};
		}.start();
	}

	// SDK退出监听
	public interface QuitListener {
		void isComeForum(boolean isForum);
	}

	public static PayCallBack payCallBack;

	public static Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) { // 获取信息后判断，根据不同的标记，做不同的处理
			case 3:
				if (Conet.gamedata.equals("")) {
					backListener.init(false);
				}
				if (Conet.gameInfor.getSdkType().equals("bd"))
					SdkInit.initBDGameSDK(activity);
				backListener.init(true);
				break;
			case 2:
				backListener.init(false);
				break;
			case 1911:
				Util.dialogDismiss(context);
				String cpOrderId2 = (String) msg.obj;
				if (cpOrderId2 == null || cpOrderId2.equals("")) {
					Toast.makeText(context, "百度订单未获取！", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				SdkPay.payBD(activity, cpOrderId2, extraInfo, goodsName_BD,
						fee_BD);
				break;
			case 4:
				if (rechargDialog != null) {
					rechargDialog.dismiss();
				}
				break;
			case 0:
				break;

			case 5: {
				if (rechargDialog != null) {
					rechargDialog.dismiss();
				}
				if (arraylist != null && arraylist.size() > 0) {
					Intent intent2 = new Intent(context,
							BuyRechargeDialogActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("BodyList", arraylist);
					intent2.putExtras(bundle);
					context.startActivity(intent2);
				} else {
					Intent intent5 = new Intent(context,
							BuyRechargeActivity2.class);
					context.startActivity(intent5);
				}

			}
				break;
			case 6:
				Map<String, Object> _objRes = (Map<String, Object>) msg.obj;
				Conet.mStatus = (String) _objRes.get("status");
				Conet.mRebateList = (ArrayList<Rebate>) _objRes.get("rebates");
				Conet.platAvailableMoney = (String) _objRes.get("usable_coupon");
				Conet.coupon = (String) _objRes.get("coupon");
				Conet.WallMoney = (String) _objRes.get("money");
				getMoney();
				break;
			case 8:
				if (payCallBack != null) {
					payCallBack.paySuccess(Conet.uid, Conet.money);
				}
				if (startServiceIntent != null) {
					context.stopService(startServiceIntent);
					startServiceIntent = null;
				}
				break;

			default:
				break;
			}
		}

	};

	public static void getMoney() {
		methodOfGetMoney(Conet.money);
	}

	private static void methodOfGetMoney(int money) {
		Conet.money = money;
		if (Conet.mRebateList != null && Conet.mRebateList.size() != 0) {
			for (int i = 0; i < Conet.mRebateList.size(); i++) {
				Rebate bate = Conet.mRebateList.get(i);
				if (bate == null) {
					break;
				}

				int _rebate = bate.getRebate(Conet.money);
				if (_rebate != -1) {

					Conet.mReDiscount = _rebate / 10;
					break;
				} else {
					if (i == Conet.mRebateList.size() - 1) {
						Conet.mReDiscount = 10;
					}
				}
			}
		}
		if (Conet.is_discount) {
			Conet.mMoney = (int) Math.ceil(Conet.mReDiscount * money / 10);
		} else {
			Conet.mMoney = Conet.money;
			Conet.mReDiscount = 10;
		}
		if (rechargDialog != null) {
			rechargDialog.dismiss();
		}
		if (arraylist != null && arraylist.size() > 0) {
			Intent intent2 = new Intent(context, BuyRechargeDialogActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("BodyList", arraylist);
			intent2.putExtras(bundle);
			context.startActivity(intent2);
		} else {
			Intent intent6 = new Intent(context, BuyRechargeActivity2.class);
			context.startActivity(intent6);
		}
	}

	/** 显示浮动图标 **/
	public static void showFloatView(Activity pContext, int pointX,
			int pointY, boolean useLastPoint) {
		FloatView.showFloatView(pContext, pointX, pointY, useLastPoint);
	}

	private static void getCard() {
		new Thread(new Runnable() {

			public void run() {
				String str = MD5.getMD5("bindlist_type_2_by_id_" + Conet.uid);
				str = str.substring(str.length() - 10);
				Map<String, Object> _objRes = new HashMap<String, Object>();
				_objRes.put("status", "0");
				String _url = "http://api.gamepay.example/walletalipaynew/mMoney";
				NameValuePair[] _pair = {
						new NameValuePair("identity_id", Conet.uid),
						new NameValuePair("identity_type", "2"),
						new NameValuePair("encryptkey", MD5.getMD5(str)),
						new NameValuePair("sid", Conet.session_id),
						new NameValuePair("cash", Conet.money + ""),
						new NameValuePair("channel_id", Conet.qid),
						new NameValuePair("game_id", Conet.gid),
						new NameValuePair("device", "android") };
				String _response = HttpUtil.getData(_url, _pair);
				Message msg = new Message();
				if (_response != null && !"".equals(_response)) {
					try {
						JSONObject _obj = new JSONObject(_response);
						if (_obj.has("status")) {
							_objRes.put("status", _obj.getInt("status") + "");
						}
						if (_obj.has("rebates")) {
							JSONArray array = _obj.getJSONArray("rebates");
							ArrayList<Rebate> mRebate = HttpUtil.parseList(array);
							_objRes.put("rebates", mRebate);
						}
						if (_obj.has("usable_coupon")) {
							_objRes.put("usable_coupon",
									_obj.getInt("usable_coupon") + "");
						}
						if (_obj.has("coupon")) {
							_objRes.put("coupon", _obj.getString("coupon"));
						}
						if (_obj.has("money")) {
							_objRes.put("money", _obj.getString("money"));
						}
						if (_obj.has("cardlist")) {
							arraylist = new ArrayList<Body>();
							String cardlist = _obj.getString("cardlist");
							JSONArray arry = new JSONArray(cardlist);
							for (int i = 0; i < arry.length(); i++) {
								JSONObject listobject = arry.getJSONObject(i);
								Body body = new Body();
								if (listobject.has("bindid")) {
									body.setBindid(listobject
											.getString("bindid"));
								}
								if (listobject.has("card_last")) {
									body.setCard_last(listobject
											.getString("card_last"));
								}
								if (listobject.has("card_name")) {
									String cardnname = listobject
											.getString("card_name");
									int len = cardnname.length();
									// 最后三个字符为卡类型，其余为卡名
									int index = cardnname.length() - 3;
									
									String type = cardnname.substring(index);

									String name = cardnname
											.substring(0, index);
									body.setCard_name(name);
									body.setCard_type(type);
								}
								arraylist.add(body);
							}
						}
						msg.obj = _objRes;
						msg.what = 6;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				handler.sendMessage(msg);
			}
		}).start();

	}

	/** 快充支付 */
	public static void quickPay() {
		String str = MD5.getMD5("bindlist_type_2_by_id_" + Conet.uid);
		str = str.substring(str.length() - 10);
		final NameValuePair[] binds_orderInfo = { new NameValuePair("identity_id", Conet.uid),
				new NameValuePair("identity_type", "2"),
				new NameValuePair("encryptkey", MD5.getMD5(str)), new NameValuePair("sid", Conet.session_id),
				new NameValuePair("cash", Conet.money + ""), new NameValuePair("device", "android") };

		new Thread(new Runnable() {

			public void run() {
				YiPayBindResult = Post.getData(platformCardUrl, binds_orderInfo);
				arraylist = new ArrayList<Body>();
				if (YiPayBindResult != null) {
					try {
						JSONObject obj = new JSONObject(YiPayBindResult);
						if (obj.has("cardlist")) {
							String cardlist = obj.getString("cardlist");
							JSONArray arry = new JSONArray(cardlist);
							for (int i = 0; i < arry.length(); i++) {
								JSONObject listobject = arry.getJSONObject(i);
								Body body = new Body();
								if (listobject.has("bindid")) {
									body.setBindid(listobject
											.getString("bindid"));
								}
								if (listobject.has("card_last")) {
									body.setCard_last(listobject
											.getString("card_last"));
								}
								if (listobject.has("card_name")) {
									String cardnname = listobject
											.getString("card_name");
									int len = cardnname.length();
									int index = cardnname.length() - 3;

									String type = cardnname.substring(index);

									String name = cardnname
											.substring(0, index);
									body.setCard_name(name);
									body.setCard_type(type);
								}
								arraylist.add(body);
							}

							Message msg = new Message();
							msg.what = 5;
							handler.sendMessage(msg);
						} else if (obj.has("error_msg")) {
							String messages = obj.getString("error_msg");
							Message msg = new Message();
							msg.what = 0;
							handler.sendMessage(msg);
							System.out.println("error_msg===" + obj.getString("error_msg"));
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}

				}

			}
		}).start();
	}

	/** 快充支付 */
	public static void quickPayAndMoneylist(final String cash) {
		String str = MD5.getMD5("bindlist_type_2_by_id_" + Conet.uid);
		str = str.substring(str.length() - 10);
		try {
			final NameValuePair[] binds_orderInfo = { new NameValuePair("uid", Conet.uid),
					new NameValuePair("sid", Conet.session_id),
					new NameValuePair("server_name", URLEncoder.encode(Conet.server_name, "UTF-8")),
					new NameValuePair("channel_id", Conet.qid), new NameValuePair("cash", cash),
					new NameValuePair("device", "android"), new NameValuePair("identity_type", "2"),
					new NameValuePair("encryptkey", MD5.getMD5(str)) };

			new Thread(new Runnable() {

				public void run() {
					YiPayBindResult = Post.getData(YeeUrlBindStr, binds_orderInfo);
					arraylist = new ArrayList<Body>();
					if (YiPayBindResult != null) {
						try {
							JSONObject obj = new JSONObject(YiPayBindResult);
							if (obj.has("cardlist")) {
								String cardlist = obj.getString("cardlist");
								JSONArray arry = new JSONArray(cardlist);
								for (int i = 0; i < arry.length(); i++) {
									JSONObject listobject = arry.getJSONObject(i);
									Body body = new Body();
									if (listobject.has("bindid")) {
										body.setBindid(listobject.getString("bindid"));
									}
									if (listobject.has("card_last")) {
										body.setCard_last(listobject.getString("card_last"));
									}
									if (listobject.has("card_name")) {
										String cardnname = listobject.getString("card_name");
										int len = cardnname.length();
										int index = cardnname.length() - 3;

										String type = cardnname.substring(index);

										String name = cardnname.substring(0, index);
										body.setCard_name(name);
										body.setCard_type(type);
									}
									arraylist.add(body);
								}

								Message msg = new Message();
								msg.what = 5;
								handler.sendMessage(msg);
							} else if (obj.has("error_msg")) {
								String messages = obj.getString("error_msg");
								Message msg = new Message();
								msg.what = 0;
								handler.sendMessage(msg);
								System.out.println("error_msg===" + obj.getString("error_msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}
			}).start();
		} catch (Exception e) {

		}
	}

	/** 欢迎信息 **/
	public static void WelcomePopWindow(Activity activity) {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		} else {
			initPopuptWindow(activity);
		}

	}

	public static void LoginToast(Activity activity) {

		LayoutInflater inflater = activity.getLayoutInflater();
		View layout = inflater.inflate(Util.getResID(activity, "ledi_welcom", "layout"), null);
		Toast toast = new Toast(activity);
		TextView text = (TextView) layout.findViewById(Util.getResID(activity,
				"ledi_welcomeaccount", "id"));
		text.setText(Conet.userName);
		mWindowManager = ((WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE));

		toast.setGravity(Gravity.TOP, 0, 10);
		toast.setDuration(3000);
		toast.setView(layout);
		toast.show();

	}

	private static void initPopuptWindow(Activity activity) {
		LayoutInflater inflater = LayoutInflater.from(activity);

		LinearLayout popupWindow = (LinearLayout) inflater.inflate(Util.getResID(activity, "ledi_welcom", "layout"), null);
		TextView view = (TextView) popupWindow.findViewById(Util.getResID(activity, "ledi_welcomeaccount", "id"));
		view.setText(Conet.userName);

		mWindowManager = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE));
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 0.3f;
		activity.getWindow().setAttributes(lp);

		int width = mWindowManager.getDefaultDisplay().getWidth();
		mPopupWindow = new PopupWindow(popupWindow, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.getContentView().setFocusableInTouchMode(true);
		mPopupWindow.getContentView().setFocusable(true);
		mPopupWindow.showAtLocation(popupWindow, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 100, 100);

		// 5秒后自动关闭欢迎窗口
		new Thread() {
			public void run() {
				try {
					sleep(5000);
					if (mPopupWindow != null && mPopupWindow.isShowing())
						mPopupWindow.dismiss();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(0);
			}
		}.start();

	}

	/** 测试订单是否支付成功 **/
	public static void payfinish(String orderid) {
		String key = MD5.Stringmd5();
		final NameValuePair[] binds_orderInfo = {
				new NameValuePair("orderid", orderid),
				new NameValuePair("key", key) };
		new Thread(new Runnable() {

			public void run() {
				PayStatus = Post.getData(status, binds_orderInfo);

				if (PayStatus == null || PayStatus.equals("")) {
					return;
				}
				try {
					JSONObject obj = new JSONObject(PayStatus);

					if (obj.has("status")) {
						int status = obj.getInt("status");
						switch (status) {
						case 0:
							messages = obj.getString("msg");
							Message msg1 = new Message();
							msg1.what = 9;
							handler.sendMessage(msg1);
							break;
						case 1:
							Message msg3 = new Message();
							msg3.what = 8;
							handler.sendMessage(msg3);
							break;
						default:
							break;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/** 测试订单是否支付成功,多次进行测试 **/
	public static void payfinishagain(String orderid, String key, int taskIndex,
			final int i) {
		final NameValuePair[] binds_orderInfo = {
				new NameValuePair("orderid", orderid),
				new NameValuePair("key", key) };
		new Thread(new Runnable() {

			public void run() {
				PayStatus = Post.getData(status, binds_orderInfo);

				if (PayStatus == null || PayStatus.equals("")) {
					return;
				}
				try {
					JSONObject obj = new JSONObject(PayStatus);
					if (obj.has("status")) {
						int statu = obj.getInt("status");
						switch (statu) {
						case 1: {
							Message msg1 = new Message();
							msg1.what = 8;
							handler.sendMessage(msg1);
						}
							break;
						case 0: {
							messages = obj.getString("msg");
							Message msg = new Message();
							msg.what = 9;
							handler.sendMessage(msg);
						}
							break;
						case 3: {
							switch (i) {
							case 7:

								messages = obj.getString("msg");
								Message msg4 = new Message();
								msg4.what = 9;
								handler.sendMessage(msg4);
								break;
							default:
								break;
							}
							int i1 = i + 1;
						}
							break;

						default:
							break;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/** SDK退出 **/
	public static void finishGame(Context context, QuitListener mQuitListener) {
		if (Conet.gameInfor.getSdkType().equals("bd"))
			SdkExit.bdExit((Activity) context, mQuitListener);

	}

	/** Toask提示信息 **/
	public static void showToask(String toast) {
		Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show();
	}
}
