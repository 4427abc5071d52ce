/*
 * Static entry points of the SDK, with shared state kept here and in Conet. init stores ids and
 * listeners and fetches game info; startMain shows login; payMoney records the order in Conet,
 * fetches the bound cards and rebate tiers, and methodOfGetMoney prices the order and opens the
 * card screen or checks real-name data. payfinish and payfinishagain poll the order status through
 * MsgManager with growing delays. finishGame shows the quit dialog. Worker threads report back by
 * sending numbered messages to the static handler, an OperateHandler.
 */
package com.belvotia.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvotia.activity.BuyRechargeDialogActivity;
import com.belvotia.activity.MainPagerActivityDialog;
import com.belvotia.bean.Body;
import com.belvotia.bean.IPBean;
import com.belvotia.bean.MsgKey;
import com.belvotia.bean.MsgManager;
import com.belvotia.bean.MsgTask;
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
import com.belvotia.view.Ledi_dialog;
import com.belvotia.view.MyDialog;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Operate {

	/**
	 * Set by init; the login dialog calls it on success and on cancel.
	 */
	public static CallbackListener backListener;
	public static SharedPreferences pfUser;
	public static SharedPreferences pfData;
	public static SharedPreferences pfTerraceInfor;

	/**
	 * Most recent polling task; MsgManager keeps the task that is really scheduled.
	 */
	private static MsgTask msgTask;
     private static GameInforBiz biz;
	/**
	 * Key of the chain started by the latest payfinish; payfinishagain uses it to remove the chain
	 * once the order is settled.
	 */
	static MsgKey msgkey;
	public static PayCallBack payCallBack;
	public static LoadPayCallBackLinstener loadPayBackLinstener;

	public static Intent startServiceIntent;
	
	private static GameQuiteImage gamequitimg = new GameQuiteImage();
	/**
	 * Activity from the latest payMoney, used to start the card screen.
	 */
	static Activity context;
	/**
	 * Shown by payMoney while the card list loads; methodOfGetMoney dismisses it.
	 */
	static Dialog rechargeDialog;
	private static String platformCardUrl = "http://api.gamesdk.example/wallet/mMoney";
	private static String platformResult;
	private static String YiPayBindResult;
	private static User user;
	/**
	 * Cards from the latest card list reply; null or empty sends methodOfGetMoney down the
	 * real-name path instead of the card screen.
	 */
	static ArrayList<Body> arraylist = null;

	static IPBean ip = new IPBean();

	public static void setOperateGame(OperateGame operateGame) {
		Conet.operateGame = operateGame;
	}

	/**
	 * A Handler built without a Looper binds to the thread that first loads Operate, so that
	 * thread needs a Looper.
	 */
	static Handler ipHandler = new Handler() {
		public void handleMessage(Message msg) {
			System.out.println("3333--ip:" + ip.getIp());
			Conet.ip_imei = ip.getIp();

		};
	};

	/**
	 * A game whose sdkType is "bd" logs in through BDCallBack; otherwise the login dialog opens,
	 * first behind a notice dialog when noticeStatus is 1.
	 */
	public static void startMain(Activity activity) {
		if (Conet.gameInfor != null && Conet.gameInfor.getSdkType().equals("bd")) {
			BDCallBack.loginBD(activity);
			return;
		}
		final MainPagerActivityDialog dialog = new MainPagerActivityDialog(activity, Util.getResID(activity, "ledi_myDialogTheme", "style"));
		dialog.setCanceledOnTouchOutside(true);
		if(Conet.gameInfor != null && Conet.gameInfor.getNoticeStatus() == 1){
			final Ledi_dialog log_dialog = new Ledi_dialog(activity, Util.getResID(activity, "ledi_dialog_fullscrean", "style"));
			log_dialog.show();
			Button btn = (Button) log_dialog.findViewById(Util.getResID(activity, "c1wan_log_dialog_btn", "id"));
			
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					log_dialog.dismiss();
					dialog.show();
				}
			});
			
		}else{
			dialog.show();
		}
	}
	
	/**
	 * Fetches the public IP as JSON and copies it to Conet.ip_imei through ipHandler; an empty
	 * reply keeps the previous IPBean, whose ip may be null.
	 */
	private static void getMobileIP() {

		new Thread() {
			@SuppressLint("NewApi")
			@Override
			public void run() {
				URL url;
				HttpURLConnection urlConnection = null;
				try {
					url = new URL("http://ip.chinaz.com/getip.aspx");
					urlConnection = (HttpURLConnection) url.openConnection();
					InputStream in = new BufferedInputStream(
							urlConnection.getInputStream());
					String result = readInStream(in);
					if(!result.isEmpty()){
						ip = new Gson().fromJson(result, IPBean.class);
					}
					// Sent whether or not a body came back; on an exception no message is sent and
					// ip_imei keeps its old value.
					ipHandler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					urlConnection.disconnect();
				}

			}

			private String readInStream(InputStream in) {
				// The "\\A" delimiter makes the first token the whole stream, so this reads the
				// full body; an empty body gives "".
				Scanner s = new Scanner(in).useDelimiter("\\A");
				return s.hasNext() ? s.next() : "";
			}

		}.start();

	}

	static Activity activity;
	private static PopupWindow mPopupWindow;
	private static WindowManager mWindowManager;
	
	/**
	 * The IP lookup and the game info request both run in the background, so Conet.gameInfor is
	 * not yet set when init returns.
	 */
	public static void init(Activity context, final String gid , String packageName , String mainActivity , CallbackListener backListener,  LoadPayCallBackLinstener loadpaycallback){
	
		getMobileIP();
		Conet.qid = Util.getXmlData(context, "TuiguangID", 0);
		Conet.gid = gid;
		activity = context;
		Conet.packageName = packageName;
		Conet.mainActivity = mainActivity;
		UtilOthers.InitImei(context);
		Operate.backListener = backListener ;
		Operate.loadPayBackLinstener = loadpaycallback;
		// 获取游戏信息
		getGameInformation(context);
	}

	/**
	 * Same as the six-argument init, then also opens the preferences and passes them to Util.init.
	 */
	public static void init(Activity context, String gid, String packagename,
			String mainname, CallbackListener callBack,
			LoadPayCallBackLinstener loadPayCallbackLinstener,
			LocalBroadcastManager lbm, BroadcastReceiver mReceiver) {
		init(context, gid, packagename, mainname, callBack, loadPayCallbackLinstener);
		setUpView(context);
	}

	private static void setUpView(Activity context) {
		pfUser = context.getSharedPreferences("userInfor.xml", Context.MODE_PRIVATE);
		pfData = context.getSharedPreferences("loadDate.xml", Context.MODE_PRIVATE);
		// Read once here; later changes to the stored value are not seen until the next init.
		Conet.isFirstIndex = pfData.getInt("isFirstIndex", 0);
		biz = new GameInforBiz();
		Util.init(pfUser, context);
	}

	/**
	 * Records the order in Conet, shows the waiting dialog and fetches the card list; pricing
	 * continues once the handler receives that reply.
	 */
	public static void payMoney(String server_name, Activity mContext,
			final int mSid, final int money, final String extra) {
		Conet.sid = mSid;
		Conet.money = money;
		Conet.extra = extra;
		context = mContext;
		Conet.server_name = server_name;

		rechargeDialog = MyDialog.getDialog(context);
		rechargeDialog.show();
		getCard();
	}

	/**
	 * Same as the five-argument payMoney, but also stores the PayCallBack for the handler to use.
	 */
	public static void payMoney(String server_name, Activity mContext,
			final int mSid, final int money, final String extra,
			PayCallBack paycall) {
		Conet.sid = mSid;
		Conet.money = money;
		Conet.extra = extra;
		context = mContext;
		Conet.server_name = server_name;
		Operate.payCallBack = paycall;
		rechargeDialog = MyDialog.getDialog(context);
		rechargeDialog.show();
		getCard();
	}

	static String goodsName_BD;
	static int fee_BD;
	static String extraInfo;

	/**
	 * Dispatches on the game info: bl "2" uses the normal pay flow, sdkType "bd" with bl "1" uses
	 * the Baidu payment, anything else only shows a toast. Conet.gameInfor must already be set, or
	 * getSdkType throws.
	 */
	public static void payMoney(String serverName, Activity context, int sid,
			int fee, String extra, PayCallBack paycall, String uid,
			String goodsNames) {
		Conet.sid = sid;
		Conet.money = fee;
		Conet.extra = extra;
		Operate.context = context;
		Conet.server_name = serverName;
		// The game info fields start as "", so a missing value fails the checks and falls through
		// to the toast.
		String sdkType = Conet.gameInfor.getSdkType();
		String bl = Conet.gameInfor.getBl();
		if (bl.equals("2")) {
			payMoney(serverName, context, sid, fee, extra, paycall);
		} else if (sdkType.equals("bd") && bl.equals("1")) {
			goodsName_BD = goodsNames;
			fee_BD = fee;
			extraInfo = extra;
			HttpCon.payBaiDu(context, fee, sid, uid, extra, handler);
		} else
			Toast.makeText(activity, "初始化信息有误，无法登陆！", Toast.LENGTH_SHORT).show();
	}

	
	/** 获取游戏信息 **/
	public static void getGameInformation(final Activity mActivity){
		
		new Thread(){
			
			public void run() {
				biz = new GameInforBiz();
				int result;
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("g", "get");
				map.put("gid", Conet.gid);
				map.put("channel_id", Conet.qid);
				map.put("new", "true");
				try {
					// The false flag makes FatherBiz append the joined map to the url as a query
					// string.
					String json = FatherBiz.getString(Util.SplitJointStr(map), false);
					result = FatherBiz.getResult(json);
					if (result == 0) {
						Conet.gameInfor = biz.getGameInformation(json);
						Message msg = new Message();
						sleep(100);
						msg.what = 3;
						handler.sendMessage(msg);
					} else if (result == 1) {
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					}
				} catch (IOException | InterruptedException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		}.start();
	}
	

	/**
	 * Prices the amount already stored in Conet.money by payMoney.
	 */
	public static void getMoney() {
		methodOfGetMoney(Conet.money);
	}

	/**
	 * Picks the rebate tier containing the amount, prices the order into Conet.mMoney, closes the
	 * waiting dialog, then opens the card screen when cards are known or checks the user's
	 * real-name data.
	 */
	private static void methodOfGetMoney(int money) {
		Conet.money = money;
		if(null != Conet.mRebateList && Conet.mRebateList.size() != 0){
		for (int i = 0; i < Conet.mRebateList.size(); i++) {
			Rebate bate = Conet.mRebateList.get(i);
			// A null tier stops the search, leaving mReDiscount at its previous value.
			if (bate == null) {
				break;
			}
			int _rebate = bate.getRebate(Conet.money);
			if( _rebate != -1){
				// Percent to tenths by integer division: a tier rebate of 85 gives 8.
				Conet.mReDiscount = _rebate/10;
				break;
			}else if( i == Conet.mRebateList.size()-1 ){
				Conet.mReDiscount = 10;
			}
		}
		}
		if(Conet.is_discount){
			// The product is divided as ints before Math.ceil sees it: mReDiscount 8 with money 15
			// gives 120 / 10 = 12, and with money 16 gives 128 / 10 = 12.
			Conet.mMoney = (int) Math.ceil( Conet.mReDiscount * money / 10 );
		}else{
			Conet.mMoney = Conet.money;
			// Without is_discount the full amount is charged and the discount is reset for
			// display.
			Conet.mReDiscount = 10;
		}

		
		if (rechargeDialog != null) // 关闭提示支付界面
			rechargeDialog.dismiss();
		
		// Cards from the last card list reply go to BuyRechargeDialogActivity under the "BodyList"
		// key that screen reads.
		if (arraylist != null && arraylist.size() > 0) {
			Intent intent2 = new Intent(context,
					BuyRechargeDialogActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("BodyList", arraylist);
			intent2.putExtras(bundle);
			context.startActivity(intent2);
		} else {
			// Without cards, the user's real-name record is queried by uid before paying.
			new Thread() {
				@Override
				public void run() {
					try {
						NameValuePair[] _pair = new NameValuePair[] {
								new NameValuePair("uid", Conet.uid)
								};
						String _response = HttpUtil.getData(Conet.getrealnameSure,_pair);
						System.out.println("进入身份证验证接口");
						// A null response or a missing field throws here; the empty catch below
						// swallows it, so no message reaches the handler.
						JSONObject jsonObject = new JSONObject(_response);
						String id_card = jsonObject.getString("id_card");
						String realname = jsonObject.getString("realname");
						// Both fields equal to "boom" send message 1111; otherwise the values are
						// kept in Conet and message 2222 is sent.
						if( (id_card.equals("boom") && realname.equals("boom")) || (id_card=="boom" && realname=="boom") ){
							Message message=Message.obtain();
			        		message.what = 1111;
			        		handler.sendMessage(message);
						}else{
							Conet.realName_ = realname;
							Conet.realName2_ = id_card;
			        		Message message=Message.obtain();
			        		message.what = 2222;
			        		handler.sendMessage(message);
						}
					} catch (Exception e) {
					}
				}
			}.start();
		}
	}

	/** Toask提示信息 **/
	public static void showToask(String string) {
		// Uses the activity stored by init, so it needs init to have run.
		Toast.makeText(activity, string, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 显示浮标
	 * @param pContext  Activity对象
	 * @param x 坐标x
	 * @param y 坐标y
	 * @param mUseLastPoint  是否使用上次退出时的坐标
	 */
	public static void showFloatView(Activity pContext , int x , int y , boolean mUseLastPoint){
		FloatView.showFloatView(pContext, x, y, mUseLastPoint);
	}
	
	/**
	 * 显示浮标
	 * @param pContext  Activity对象
	 * @param x 坐标x
	 * @param y 坐标y
	 * @param mUseLastPoint  是否使用上次退出时的坐标
	 */
	public static void showFloatView(Activity pContext , int x , int y , boolean mUseLastPoint , FloatView.KeyBackListener keyBackListener){
		FloatView.keyBackListener = keyBackListener;
		FloatView.showFloatView(pContext, x, y, mUseLastPoint);
	}
	
	/**
	 * 关闭浮标
	 * @param pContext
	 */
	public static void destoryFloatView(Context pContext)	{
		FloatView.destoryFloatView(pContext);
	}
	
	/*
	 * 获取绑定列表
	 */
	private static void getCard() {
		// 获取绑定列表
		new Thread(new Runnable() {

			@Override
			public void run() {

				String _identity_type = "2";
				// The signing key is derived in three steps: md5 of this text with the uid gives
				// 32 hex characters, the last 10 of those (substring from 22) are hashed again,
				// and that second md5 is sent as encryptkey.
				String _src_md5 = "bindlist_type_2_by_id_" + Conet.uid;
				String md5 = MD5.getMD5(_src_md5); // 32位
				int length = md5.length();
				md5 = md5.substring(length - 10); // 获取后十位
				String encrypKey = MD5.getMD5(md5); // 用于验证

				Map<String, Object> _objRes = new HashMap<String, Object>();
				// status defaults to "0" and is overwritten only when the reply carries one.
				_objRes.put("status", "0");
				
				String _url = "http://api.gamesdk.example/walletalipaynew/mMoney";
				NameValuePair[] _pair = new NameValuePair[] {
				new NameValuePair("identity_id", Conet.uid),
				new NameValuePair("identity_type",_identity_type),
				new NameValuePair("encryptkey", encrypKey),
				new NameValuePair("sid", Conet.session_id),
				new NameValuePair("cash", Conet.money+ ""), 
				new NameValuePair("channel_id", Conet.qid),
				new NameValuePair("game_id", Conet.gid),
				new NameValuePair("device", "android")
				};
				String _response = HttpUtil.getData(_url, _pair);
				// Cleared first so cards from an earlier order are never used when this reply has
				// no cardlist.
				arraylist = null;
				Message msg = new Message();
				
				if( _response !=null && !"".equals(_response) ){
					try{
						JSONObject _obj = new JSONObject(_response);
						if(_obj.has("status"))
							_objRes.put("status",_obj.getInt("status")+"");
						if(_obj.has("rebates")){
							JSONArray array = _obj.getJSONArray("rebates");
							// Tiers are passed in the message map; storing them in
							// Conet.mRebateList is left to the handler.
							ArrayList<Rebate> mRebate = HttpUtil.parseList(array);
							_objRes.put("rebates", mRebate);
						}
						if(_obj.has("usable_coupon")){
							_objRes.put("usable_coupon", _obj.getInt("usable_coupon")+"");
						}
						if(_obj.has("coupon")){
							_objRes.put("coupon", _obj.getString("coupon"));
						}
						if(_obj.has("money")){
							_objRes.put("money", _obj.getString("money"));
						}
						if(_obj.has("cardlist")){
							arraylist = new ArrayList<Body>();
							String cardlist=_obj.getString("cardlist");
							JSONArray arry=new JSONArray(cardlist);
							for(int i=0;i<arry.length();i++){
							JSONObject listobject=arry.getJSONObject(i);
							Body body=new Body();
							if(listobject.has("bindid")){
								body.setBindid(listobject.getString("bindid"));
							}
							if(listobject.has("card_last")){
								body.setCard_last(listobject.getString("card_last"));
							}
							if(listobject.has("card_name")){
								String cardName=listobject.getString("card_name");
								// 最后三个字符为卡类型，其余为卡名
								int index=cardName.length()-3;
								String type=cardName.substring(index);
								String name=cardName.substring(0,index);
								body.setCard_name(name);
								body.setCard_type(type);
							}
							arraylist.add(body);
						}
							}
						// Set only after every field parsed, so a JSONException part way leaves
						// msg without a map and with what 0.
						msg.obj = _objRes;
						msg.what = 6;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				handler.sendMessage( msg );
			}
		}).start();


	}
	



	/**
	 * Static handler for all background results; the message numbers used here are 0, 2, 3, 5, 6,
	 * 8, 9, 1111 and 2222.
	 */
	static Handler handler = new OperateHandler();

	/** 快充支付 */
	public static void quickPay() {

		String _identity_type = "2";
		String _src_md5 = "bindlist_type_2_by_id_" + Conet.uid;
		String md5 = MD5.getMD5(_src_md5); // 32位
		int length = md5.length();
		md5 = md5.substring(length - 10); // 获取后十位
		String encrypKey = MD5.getMD5(md5); // 用于验证

		final NameValuePair[] binds_orderInfo = new NameValuePair[] {
				new NameValuePair("identity_id", Conet.uid),
				new NameValuePair("identity_type", _identity_type),
				new NameValuePair("encryptkey", encrypKey),
				new NameValuePair("sid", Conet.session_id),
				new NameValuePair("cash", Conet.money + ""),
				new NameValuePair("device", "android")};

		new Thread(new Runnable() {

			@Override
			public void run() {

				YiPayBindResult = Post.getData(platformCardUrl, binds_orderInfo);

				// Replaced with an empty list before parsing, so a failed request leaves no cards
				// rather than the previous ones.
				arraylist = new ArrayList<Body>();
				try {
					if (YiPayBindResult != null) {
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
									String cardName = listobject
											.getString("card_name");
									int index = cardName.length() - 3;
									String type = cardName.substring(index);
									String name = cardName.substring(0, index);
									body.setCard_name(name);
									body.setCard_type(type);
								}

								arraylist.add(body);
							}
							Message msg = new Message();
							msg.what = 5;
							handler.sendMessage(msg);
						} else if (obj.has("error_msg")) {

							Message msg = new Message();
							msg.what = 0;
							handler.sendMessage(msg);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}).start();
	}
	static Dialog dialog; //身份证对话框
	private static ImageView quit_check;
	static View.OnClickListener mListener;
	/** 快充支付 */
	public static void quickPayAndMoneylist(String str) {
		String _identity_type = "2";
		String _src_md5 = "bindlist_type_2_by_id_" + Conet.uid;
		String md5 = MD5.getMD5(_src_md5); // 32位
		int length = md5.length();
		md5 = md5.substring(length - 10); // 获取后十位
		String encrypKey = MD5.getMD5(md5); // 用于验证

		try {
			final NameValuePair[] binds_orderInfo = new NameValuePair[] { new NameValuePair("uid", Conet.uid),
					new NameValuePair("sid", Conet.session_id), new NameValuePair("server_name",URLEncoder.encode(Conet.server_name,"UTF-8")), new NameValuePair("channel_id", Conet.qid),
					new NameValuePair("cash", str),
					new NameValuePair("device", "android"),
					new NameValuePair("identity_type", _identity_type),
					new NameValuePair("encryptkey", encrypKey) };

			new Thread(new Runnable() {

				@Override
				public void run() {

					YiPayBindResult = Post.getData(
							YeeUrlBindStr, binds_orderInfo);

					arraylist = new ArrayList<Body>();
					try {
						if (YiPayBindResult != null) {
							JSONObject obj = new JSONObject(YiPayBindResult);

							if (obj.has("cardlist")) {

								String cardlist = obj.getString("cardlist");

								JSONArray arry = new JSONArray(cardlist);
								for (int i = 0; i < arry.length(); i++) {

									JSONObject listobject = arry
											.getJSONObject(i);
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
										String cardName = listobject
												.getString("card_name");
										int index = cardName.length() - 3;
										String type = cardName
												.substring(index);
										String name = cardName.substring(0,
												index);
										body.setCard_name(name);
										body.setCard_type(type);
									}

									arraylist.add(body);
								}
								Message msg = new Message();
								msg.what = 5;
								handler.sendMessage(msg);
							} else if (obj.has("error_msg")) {

								Message msg = new Message();
								msg.what = 0;
								handler.sendMessage(msg);
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}).start();
		} catch (Exception e) {
		}
	}
	
	
	/** 欢迎信息 **/
	public static void WelcomePopWindow(Activity activity) {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		} else {
			initPopupWindow(activity);
		}
	}

	/**
	 * Shows the welcome layout with the logged-in user name as a long toast near the top of the
	 * screen.
	 */
	public static void LoginToast(Activity activity) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View layout = inflater
				.inflate(Util.getResID(activity, "ledi_welcom", "layout"),null);
		Toast toast = new Toast(activity);

		TextView text = (TextView) layout.findViewById(Util.getResID(activity, "ledi_welcomeaccount", "id"));
		text.setText(Conet.userName);
		mWindowManager = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		toast.setGravity(Gravity.TOP, 0, 10);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}

	/**
	 * Builds the welcome popup with the user name, lowers the host window's alpha to 0.3, shows
	 * the popup near the top, and dismisses it on the handler's thread after five seconds if still
	 * open.
	 */
	private static void initPopupWindow(Activity activity) {

		LayoutInflater inflater = LayoutInflater.from(activity);
		LinearLayout popupView = (LinearLayout) inflater.inflate(Util.getResID(activity, "ledi_welcom", "layout"), null);
		TextView view = (TextView) popupView.findViewById(Util.getResID(activity, "ledi_welcomeaccount", "id"));
		view.setText(Conet.userName);
		mWindowManager = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 0.3f;
		activity.getWindow().setAttributes(lp);

		mPopupWindow = new PopupWindow(popupView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.getContentView().setFocusableInTouchMode(true);
		mPopupWindow.getContentView().setFocusable(true);

		 mPopupWindow.showAtLocation(popupView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 100, 100);
		
		// 5秒后自动关闭欢迎窗口
		new Thread() {
			public void run() {
				try {
					sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Posted through handler so the dismiss runs on its thread rather than on this
				// sleeping worker.
				handler.post(new Runnable() {
					public void run() {
						if (mPopupWindow != null && mPopupWindow.isShowing())
							mPopupWindow.dismiss();
					}
				});
			};
		}.start();
	}



	/** 测试订单是否支付成功 **/
	/**
	 * 成功回调
	 * @param mOrderID
	 *            成功回调传值：orderid
	 */
	public static void payfinish(final String mOrderID) {
		final String keys = MD5.Stringmd5();
		final NameValuePair[] binds_orderInfo = new NameValuePair[] {
				new NameValuePair("orderid", mOrderID),
				new NameValuePair("key", keys) };
		new Thread(new Runnable() {

			@Override
			public void run() {
				PayStatus = Post.getData(orderStatusUrl, binds_orderInfo);
				if (PayStatus != null && !PayStatus.equals("")) {
					try {
						JSONObject obj = new JSONObject(PayStatus);
						if (obj.has("status")) {
							int status = obj.getInt("status");
							switch (status) {
							case 3:// 等待中
								Conet.taskIndex++;
								// The new key is kept in Operate.msgkey so the chain can later be
								// removed by payfinishagain.
								msgkey = new MsgKey();
								msgkey.setIndex(Conet.taskIndex);
								msgTask = new MsgTask(1000, msgkey, keys,
										mOrderID, 1);
								MsgManager.startMsgTask(msgkey, msgTask);
								break;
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

			}
		}).start();
	}

	/** 测试订单是否支付成功,多次进行测试 **/
	/**
	 * 成功回调重调用
	 * 
	 * @param mOrderID
	 *            成功回调传值：orderid
	 * @param mKey
	 *            成功回调传值：key
	 * @param taskIndex
	 * @param step
	 */
	public static void payfinishagain(final String mOrderID,
			final String mKey, final int taskIndex, final int step) {
		final NameValuePair[] binds_orderInfo = new NameValuePair[] {
				new NameValuePair("orderid", mOrderID),
				new NameValuePair("key", mKey), };

		new Thread(new Runnable() {
			@Override
			public void run() {
				PayStatus = Post.getData(orderStatusUrl, binds_orderInfo);
				if (PayStatus != null && !PayStatus.equals("")) {
					try {
						JSONObject obj = new JSONObject(PayStatus);
						if (obj.has("status")) {
							int status = obj.getInt("status");
							switch (status) {
							case 3:// 等待中
								MsgKey msgkey = new MsgKey();
								msgkey.setIndex(taskIndex);
								long times = 0;
								switch (step) {
								case 1:
									times = 2000;
									break;
								case 2:
									times = 5000;
									break;
								case 3:
									times = 5000;
									break;
								case 4:
									times = 10000;
									break;
								case 5:
									times = 10000;
									break;
								case 6:
									times = 5 * 60 * 1000;
									break;
								case 7:
									messages = obj.getString("msg");
									Message msg4 = new Message();
									msg4.what = 9;
									handler.sendMessage(msg4);
									break;
								// From step 7 on no delay is set, so times stays 0 and the next
								// recheck is due at once.
								default:
									break;
								}
								// For example a task at step 2 that still sees status 3 schedules
								// step 3 after 5 s.
								int index = step + 1;

								msgTask = new MsgTask(times, msgkey, mKey,
										mOrderID, index);
								// Same index as the running task, so MsgManager swaps the entry
								// and cancels the task that is running now, which only stops
								// future runs of it.
								MsgManager.startMsgTask(msgkey, msgTask);
								break;
							case 0:
								messages = obj.getString("msg");
								Message msg2 = new Message();
								msg2.what = 9;
								handler.sendMessage(msg2);
								// Removal uses Operate.msgkey; since MsgKey compares by index,
								// this matches the chain only while no newer payfinish has
								// replaced that key.
								MsgManager.removeMsgTask(Operate.msgkey);
								break;
							case 1:
								Message msg1 = new Message();
								msg1.what = 8;
								handler.sendMessage(msg1);
								MsgManager.removeMsgTask(Operate.msgkey);
								break;
							default:
								break;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

	}

	/**
	 * Last status reply text, shared by every polling thread.
	 */
	private static String PayStatus;
	private static String orderStatusUrl = "http://api.gamesdk.example/payment/orderStatus";
	private static String YeeUrlBindStr = "http://api.gamesdk.example/yeepayment/payment/bindList";
	public static Intent isReLandIntent = null;
	/**
	 * Server msg from the latest settled status, set before message 9 is sent.
	 */
	static String messages;
	static String realname_name_pay;
	static String realname_name2_pay;
	private static String path;
	static String imgUrl_web;
	static int type_img;
	
	public static boolean issuccess = false;
	/** SDK退出 **/
	/**
	 * 退出游戏
	 * 
	 * @param context
	 * @param mQuitListener
	 */
	public static void finishGame(final Context context,
			final QuitListener mQuitListener) {
		if (Conet.gameInfor.getSdkType().equals("bd")) {
			SdkExit.bdExit((Activity) context, mQuitListener);
			return;
		}

		final Dialog dialog = new Dialog(context, Util.getResID(context, "ledi_myDialogTheme", "style"));
		dialog.setContentView(Util.getResID(context, "ledi_quit_dialog", "layout"));
		LinearLayout img_check = (LinearLayout) dialog.findViewById(Util.getResID(context, "quit_imgs","id"));
		quit_check = (ImageView) dialog.findViewById(Util.getResID(context, "quit_check", "id"));
		LinearLayout text = (LinearLayout) dialog.findViewById(Util.getResID(context, "quit_text", "id"));
		
		Button quitBtn = (Button) dialog.findViewById(Util.getResID(context, "quit", "id"));
		Button retainBtn = (Button) dialog.findViewById(Util.getResID(context, "retain", "id"));
		
		/*
		 * 退出时判断是否显示图片展示
		 */
		if(!Util.checkInter(context,false)){
			
			String payStr_img = Conet.gameInfor.getLogout_img();
			String payStr_url = Conet.gameInfor.getLogout_url();
			if(payStr_img.equals("boom") && payStr_url.equals("boom") && Conet.gameInfor.getType() == 0){
				text.setVisibility(View.VISIBLE);
				img_check.setVisibility(View.GONE);
			}else{
				text.setVisibility(View.GONE);
				path = Conet.gameInfor.getLogout_img();
				Log.i("LOG","图片path："+path);
				imgUrl_web = Conet.gameInfor.getLogout_url();
				Log.i("LOG" ,"点击图片对应的链接地址-imgUrl_web："+imgUrl_web);
				
				type_img = Conet.gameInfor.getType();
				Log.i("LOG", "type_img："+type_img);
				
				// Loaded asynchronously; the dialog is shown at once and the image appears when
				// decoding ends.
				gamequitimg.showImageByAsyncTask(quit_check, path);//加载图片
				img_check.setVisibility(View.VISIBLE);
			}
			final Dialog dialog_img = new Dialog(context, Util.getResID(context, "ledi_myDialogTheme_img", "style"));
			dialog_img.setContentView(Util.getResID(context, "ledi_quit_dialog_img", "layout"));
			final WebView webView_img = (WebView) dialog_img.findViewById(Util.getResID(context, "img_web_url", "id"));
			
			DisplayMetrics display = new DisplayMetrics();
			// Screen size comes from the activity stored by init, not from the context passed
			// here.
			activity.getWindowManager().getDefaultDisplay().getMetrics(display);
			int screenWidth = display.widthPixels;
			int screenHeight = display.heightPixels;
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(screenWidth, screenHeight);
			webView_img.setLayoutParams(params);

			final ProgressDialog mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setMessage("后台下载中");
			
			// One listener holds both dialogs, the WebView, the progress dialog and the game's
			// QuitListener, and handles all three buttons.
			mListener = new QuitClickListener(context,dialog,dialog_img,webView_img,mProgressDialog,mQuitListener);

			quit_check.setOnClickListener(mListener);
			quitBtn.setOnClickListener(mListener);
			retainBtn.setOnClickListener(mListener);
			
			dialog.show();
		}
	}
											

	// SDK退出监听
	public interface QuitListener {

		/**
		 * 退出回调：true 退出游戏，false 不退出
		 * 
		 * @param isForum
		 */
		public void isComeForum(boolean isForum);
	}

}
