/*
 * Static state shared by the whole SDK: the platform endpoints, the game and device ids set at
 * init, the login credentials, and the fields of the order in progress. Values are written and
 * read from the UI thread and from background threads without synchronization, and each new login
 * or order overwrites the previous one.
 */
package com.belvotia.util;

import com.belvotia.bean.GameInfor;
import com.belvotia.floatwindow.util.Rebate;

import java.util.ArrayList;

/**
 * SDK 共享状态与平台接口地址
 */
public class Conet {

	private static final String HOST = "http://api.gamesdk.example/";
	/** 游戏信息 */
	public static String gameUrl = HOST + "game/info";
	/** 账号登录 */
	public static String loginUrl = HOST + "user/login";
	/** 下单 */
	public static String orderUrl = HOST + "payment/order";
	/** 查询实名信息 */
	public static String getrealnameSure = HOST + "realname/query";
	/** 提交实名信息 */
	public static String getrealnameUrl = HOST + "realname/submit";
	/** 设备初始化 */
	public static String uirInit = HOST + "device/init";

	public static String gid = "";
	public static String qid = "";
	public static String packageName = "";
	public static String mainActivity = "";
	public static String imei = "";
	public static String imei2 = "";
	public static String ip_imei = "";
	/**
	 * Raw game info JSON, kept by GameInforBiz alongside the parsed gameInfor.
	 */
	public static String gamedata = "";
	/**
	 * Stays null until the game info request succeeds; code that reads it without a check must run
	 * after that.
	 */
	public static GameInfor gameInfor;
	public static OperateGame operateGame;
	public static int isFirstIndex;

	/**
	 * Filled by a successful login and sent with order, card list and status requests.
	 */
	public static String uid = "";
	public static String session_id = "";
	public static String userName = "";

	public static int sid;
	/**
	 * Amount the game asked to charge.
	 */
	public static int money;
	/**
	 * Amount actually charged after the rebate, set by Operate.methodOfGetMoney.
	 */
	public static int mMoney;
	public static String extra = "";
	public static String server_name = "";
	public static boolean is_discount;
	/**
	 * Discount in tenths: 10 means full price, 8 means 80 %.
	 */
	public static int mReDiscount = 10;
	public static ArrayList<Rebate> mRebateList;
	public static String mStatus = "";
	public static String platAvailableMoney = "";
	public static String coupon = "";
	public static String WallMoney = "";
	public static String realName_ = "";
	public static String realName2_ = "";
	/**
	 * Increased for every order whose status polling starts, giving each polling chain its own
	 * MsgKey.
	 */
	public static int taskIndex;
}
