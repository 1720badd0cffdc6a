/*
 * Static entry point that a game calls for login, logout, the floating menu, update checks, exit
 * prompts, ads and payment. Most calls hand off to other classes. Settings live in static fields,
 * and the gameId and advert getters fall back to the "initPlantform" preferences that doConfig
 * fills from methodMap. Payment runs in a set order: pay stores the activity, account, area,
 * remark and callback in static fields, and only then calls openPay. openPay fetches the pay ways
 * and posts a PayWayResponseRunnable to that activity's UI thread, which reads the same static
 * fields.
 */
package com.elnera.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.elnera.debug.ZqDebug;
import com.elnera.sdk.entity.Users;
import com.elnera.sdk.net.HttpUtil;
import com.elnera.sdk.net.RequestListener;
import com.elnera.sdk.util.AccessTokenKeeper;
import com.elnera.sdk.util.CusProcessDialog;
import com.elnera.sdk.util.ShakeListener;
import com.elnera.sdk.util.VibratorUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 整个SDK的接入入口，请按照SDK接入文档说明调用接口
 *
 *
 */
public class ElneraSDK {

	public static boolean viewBtn = false;

	public static boolean isNoLogo = false;

	public static boolean isQP = false;

	/**
	 * showThirdLoginBtn only appends to this list, so calling it twice with the same flags stores
	 * duplicates.
	 */
	public static List<Integer> btnFlags = new ArrayList<Integer>();

	public static String uAdvert;
	public static boolean mIsShake;
	/**
	 * The fields from activity through payRemark, and payCallBack, are set by pay and read later
	 * by openPay and PayWayResponseRunnable, so they must be set before openPay runs.
	 */
	static Activity activity;
	static Context mContext;
	static String payAccount;
	static String payAreaID;
	static String payRemark;
	static String result;
	static CusProcessDialog updatePB; // 更新进度条
	static CusProcessDialog payDialog;
	static CusProcessDialog cusProcessDialogNetwork;
	static CusProcessDialog cusProcessDialog_autoLogin;
	public static boolean ifIgnoreAutoLogin;
	private static SharedPreferences spInitPlatform;
	public static String iGameId;
	public static String appKey;
	public static String iGameMark;
	public static String iRemark;
	public static String iSelect = null;
	/**
	 * These codes go to payFinish; PayWayResponseRunnable passes PAY_FAIL when the pay-way request
	 * does not return 200.
	 */
	public static int PAY_SUCCESS = 200;
	public static int PAY_CANCLE = 300;
	public static int PAY_FAIL = 403;
	public static int sStatus = 0;
	public static int iLoginType = 0;
	public static boolean needStatus = false;
	public static boolean giftMsg = false;
	public static boolean reg_Result = false;

	public static boolean alertLogin = false;
	private static AccessTokenKeeper atk;// 帐号
	private static Boolean adFlag = true; // 广告开关

	private static boolean isRealName = false;
	private static Activity fromWhere;

	public static String weid = null;

	private static ShakeListener mShake;

	/**
	 * getPlatform returns one of these codes, chosen from the saved "platform" string.
	 */
	public static final int USE_LOGIN_PORTAL = 0;
	public static final int USE_LOGIN_TENCENT = 1;
	public static final int USE_LOGIN_SIXIANG = 2;
	/** 网络初始化返回的认证配置 */
	public static Map<String, String> methodMap = new HashMap<String, String>();
	public static PortalAccountManager portalAccountManager;
	public static TencentSDK tencentSdk;
	/**
	 * Each instance keeps its own keeper, which doConfig uses to record that network init has been
	 * saved.
	 */
	private final AccessTokenKeeper keeper;

	public ElneraSDK(Context context) {
		keeper = new AccessTokenKeeper(context);
	}

	/**
	 * 保存网络初始化结果，之后的登录不再初始化
	 */
	public void doConfig(Context context) {
		// Every methodMap entry is copied as a string preference. commit() writes synchronously,
		// so the entries are stored before the init state is set to true.
		SharedPreferences.Editor editor = context.getSharedPreferences("initPlantform", Context.MODE_PRIVATE).edit();
		for (Map.Entry<String, String> entry : methodMap.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}
		editor.commit();
		keeper.setInitState(true);
	}

	/**
	 * @return 初始化时保存的登录平台，默认USE_LOGIN_PORTAL
	 */
	public static int getPlatform(Context context) {
		// A missing, empty or unknown value falls through to USE_LOGIN_PORTAL; for example
		// "sixiang" gives 2 and "tencent" gives 1.
		String platform = context.getSharedPreferences("initPlantform", Context.MODE_PRIVATE).getString("platform", "");
		if ("tencent".equals(platform)) {
			return USE_LOGIN_TENCENT;
		} else if ("sixiang".equals(platform)) {
			return USE_LOGIN_SIXIANG;
		}
		return USE_LOGIN_PORTAL;
	}

	public static String getWeixinKey(Context context) {
		// Returns "" when doConfig never saved a "weixinKey" entry.
		return context.getSharedPreferences("initPlantform", Context.MODE_PRIVATE).getString("weixinKey", "");
	}

	public static void showGiftMsg(boolean isShow) {
		giftMsg = isShow;
	}

	public static void setThirdLoginBtn(boolean ifView) {
		viewBtn = ifView;
	}

	public static void showThirdLoginBtn(int... flags) {
		for (int i : flags) {
			btnFlags.add(i);
		}

	}

	public static void saveFile(String userName, String passWord) {
		SDCardUtil.writeFile(userName, passWord);
	}

	public static void readFile(TextView userName, TextView passWord) {
		SDCardUtil.readFile(userName, passWord);
	}

	public static void delFile() {
		SDCardUtil.delFile();
	}

	/**
	 * 显示悬浮窗，以及晃一晃弹出悬浮窗
	 *
	 * @param context
	 *            Context
	 * @param position
	 *            悬浮位置 left or right
	 * @param isShake
	 *            是否需要摇一摇功能被引用
	 * @param callback
	 *            ElneraSDKInterface 游戏回调接口方式
	 */
	public static void viewFloatMenu(final Context context, final int position,
			final boolean isShake, final ElneraSDKInterface callback) {
		// mIsShake changes on every call, but the shake listener is created only once, on the
		// first call where mShake is null and isShake is true. Later calls do not replace the
		// position and callback it captured.
		mIsShake = isShake;
		FloatWindows.showView(context, position, callback);
		if (mShake == null) {
			if (isShake) {
				mShake = new ShakeListener(context);
				mShake.setOnShakeListener(new ShakeListener.OnShakeListener() {
					@Override
					public void onShake() {
						// A shake re-shows the window only while FloatWindows reports it closed,
						// after a 200 ms vibration; context is cast to Activity here, so shake
						// mode needs an Activity.
						ZqDebug.debug("isCloseFloatWindow",
								FloatWindows.isCloseFloatWindow + "");
						// 震动
						if (FloatWindows.isCloseFloatWindow) {
							// 隐藏时，摇晃显示，震动
							VibratorUtil
									.vibrate((Activity) context, 200);
							FloatWindows.showView(context, position, callback);
						}
					}
				});
			}
		}
	}

	public static void closeFloatMenu() {
		FloatWindows.closeFloatWindow();
	}

	/***
	 * 检测更新接口
	 *
	 * @param context
	 *            Context
	 * @param appVersion
	 *            app当前版本号
	 * @param callback
	 *            ElneraSDKInterface 回调接口接入
	 */
	public static void updateVersion(Context context, String appVersion,
			ElneraSDKInterface callback) {
		update.updateV(context, appVersion, callback);
	}

	/**
	 * 游戏退出提示框
	 *
	 * @param context
	 *            Context
	 * @param callback
	 *            ElneraSDKInterface 游戏回调接口接入
	 */
	public static void exitGame(Context context, ElneraSDKInterface callback) {
		ExitGameAlert.showTheAlert(context, callback);
	}

	/**
	 * 游戏启动动画以及登录接口
	 *
	 * @param context
	 *            Context
	 * @param callback
	 *            ElneraSDKInterface 游戏回调接口接入
	 */
	public static void playAnimation(Context context,
			ElneraSDKInterface callback) {
		LoginAnimation.startMe(context, 2, callback);
	}

	// 是否不使用自动登录框,false不忽略，true为忽略
	public static void login(Context context, Boolean ifIgnoreAutoLogin,
			ElneraSDKInterface callback) {
		LoginDialogDefault.doLogin(context, ifIgnoreAutoLogin, callback);
	}

	public static void login(Context context, Boolean ifIgnoreAutoLogin,
			ElneraSDKInterface callback, int style) {
		LoginDialogDefault.doLogin(context, ifIgnoreAutoLogin, style, callback);
	}

	/**
	 *
	 * @param context
	 *            Context
	 * @param callback
	 *            ElneraSDKInterface 游戏回调接口接入
	 */
	public static void loginOut(Context context, ElneraSDKInterface callback) {
		// Clears the saved name, password and token in "autoLoginInfo", sets "state" to true,
		// resets the Users login fields and thirdType, then calls loginOutFinish on the calling
		// thread; callback must not be null.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"autoLoginInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("state", true);
		editor.putString("name", "");
		editor.putString("password", "");
		editor.putString("token", "");
		editor.commit();
		Users.setLogin_token("");
		Users.setLogin_userName("");
		Users.setPhone("");
		Users.setEmail("");
		Users.setLoginResult(false);
		LoginDialogDefault.thirdType = null;
		callback.loginOutFinish();

	}

	/**
	 * 设置头部滚动条显示与否
	 * 
	 * @param screenStatus
	 *            0-横屏，1-竖屏
	 * @param IsDispStatusbar
	 *            状态栏 true 隐藏，false显示
	 */
	public static void setScreenAndStatus(int screenStatus,
			boolean IsDispStatusbar) {
		sStatus = screenStatus;
		needStatus = IsDispStatusbar;
	}

	/**
	 * @param gameId
	 *            游戏中你们后台相应的游戏id
	 * @param advert
	 *            游戏中相应的 广点通广告id
	 *
	 */
	public static void initformInfo(String gameId, String advert,
			String gameMark, String secretkey, String remark) {
		iGameId = gameId;
		iGameMark = gameMark;
		iRemark = remark;
		uAdvert = advert;
		appKey = secretkey;

		// A null or empty advert becomes "rw", which adverManager treats as ads off.
		if (uAdvert == null || "".equals(uAdvert)) {
			uAdvert = "rw";
		}
	}

	public static String getAppKey() {
		return appKey;
	}

	public static String getGameId(Context context) {
		String gameId;
		// The in-memory id wins; otherwise the "gameId" preference is read, and "" comes back when
		// neither is set.
		if (iGameId != null && !"".equals(iGameId)) {
			gameId = iGameId;
		} else {
			spInitPlatform = context.getSharedPreferences("initPlantform",
					Context.MODE_PRIVATE);
			gameId = spInitPlatform.getString("gameId", "");
		}
		return gameId;
	}

	/**
	 *
	 * @param ctx
	 *            Context
	 * @return sdk类型，默认为1
	 */
	public static int getloginType(Context ctx) {
		// Reset to 1 on every call, so a missing SDK_TYPE entry always yields 1. Bundle.getInt
		// returns 0 when the entry is not an integer.
		iLoginType = 1;
		Bundle metaData = getMetaData(ctx);
		if (metaData.containsKey("SDK_TYPE")) {
			iLoginType = metaData.getInt("SDK_TYPE");

			ZqDebug.debug("ElneraSDK", "sdk_type" + iLoginType);

		}
		return iLoginType;
	}

	/**
	 * Never returns null: a lookup exception or absent meta-data gives an empty Bundle, so
	 * getloginType can call containsKey directly.
	 */
	private static Bundle getMetaData(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo != null && appInfo.metaData != null) {
				return appInfo.metaData;
			}
		} catch (Exception e) {
			return new Bundle();
		}

		return new Bundle();
	}

	/**
	 *
	 * @param context
	 *            Context
	 * @return广点通广告id
	 */
	public static String getAdvertInfo(Context context) {
		String advert;
		// Because initformInfo turns empty into "rw", the preference fallback is reached only when
		// uAdvert is null or empty, for example before any init call or after initPayInfo with an
		// empty advert.
		if (uAdvert != null && !"".equals(uAdvert)) {
			advert = uAdvert;
		} else {
			spInitPlatform = context.getSharedPreferences("initPlantform",
					Context.MODE_PRIVATE);
			advert = spInitPlatform.getString("advert", "");
		}
		return advert;
	}

	/**
	 * 初始化支付管理类
	 *
	 * @param gameId
	 *            游戏中你们后台相应的游戏id
	 * @param advert
	 *            游戏中相应的 广点通广告id
	 * @param select
	 *            游戏中是否使用SDK自带支付初始化，true为SDK，false为外接u付
	 */
	public static void initPayInfo(String gameId, String advert, String select) {
		// Unlike initformInfo, no "rw" default is applied here. Marking the login result true lets
		// pay pass its login check.
		iGameId = gameId;
		uAdvert = advert;
		iSelect = select;
		Users.setLoginResult(true);

	}

	/**
	 *
	 * @param context
	 *            Context
	 * @param account
	 *            游戏中区分用户的账户id
	 * @param areaId
	 *            大区的 区分id，多个大区时可用，单个大区传0即可
	 * @param Remark
	 *            支付参数，如果没有，则随便填一个字符串（注：填错将导致兑换失败）
	 * @param callback
	 *            ElneraSDKInterface 游戏回调接口接入
	 */

	public static void pay(final Context context, String account,
			String areaId, String Remark, ElneraSDKInterface callback) {
		// context must be an Activity; openPay later posts its result through this stored
		// activity.
		activity = (Activity) context;
		mContext = context;
		payAccount = account;
		payAreaID = areaId;
		payRemark = Remark;
		payCallBack = callback;

		// Three routes. isNoLogo opens the pay page at once, with no login check. isQP with
		// account "1" runs openPay on the calling thread, also with no login check. Otherwise a
		// true login result starts openPay on a new thread, and a false one shows "还未登录".
		if (isNoLogo) {
			String url = "https://pay.example/pay/toPayModel/";
			String allUrl = HttpUtil.getPayUrl(mContext, url, payAccount,
					payAreaID, payRemark, LoginDialogDefault.thirdType);

			PayActivity.startMe(mContext, allUrl, payCallBack);
		} else {
			if (isQP && "1".equals(account)) {
				openPay(context);
			} else {
				if (Users.getLogin_Result()) {

					// The request is started off the caller's thread; openPay posts its result
					// back to the UI thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							openPay(context);

						}
					}).start();

				} else {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, "还未登录", Toast.LENGTH_LONG)
									.show();
						}
					});
				}
			}
		}

	}

	static ElneraSDKInterface payCallBack;

	static boolean isExist = false;

	static boolean isExist(Activity activity) {
		// The activity argument is not read; the result is the static isExist flag.
		return isExist;
	}

	public static String getValue(String oldString, String key) {
		// Returns the text between "key={" and the next "}". Example: oldString "a={1}b={22}" and
		// key "b" give start 5+3=8 and the brace at 10, so the result is "22". A missing closing
		// brace makes substring throw.
		StringBuilder out = new StringBuilder();
		key = key + "={";
		int start = oldString.indexOf(key) + key.length();
		out.append(oldString.substring(start, oldString.indexOf("}", start)));

		return out.toString();

	}

	/**
	 * 设置广点通开关
	 *
	 * @param opendvert
	 *            boolean 广告开关
	 *
	 */
	public static void initAdverSystem(boolean opendvert) {
		if (!opendvert) {
			adFlag = false;
		} else {
			adFlag = true;
		}
	}

	/**
	 * 打开u玩H5
	 *
	 * @param context
	 *            Context
	 * @param url
	 *            网络地址
	 * @param callback
	 *            ElneraSDKInterface 游戏回调接口接入
	 */
	public static void openUrl(Context context, String url,
			ElneraSDKInterface callback) {
		WebViewActivity.startMe(context, url, callback);

	}

	/**
	 * 广点通接口
	 *
	 * @param doWhat
	 *            String 字符串获取广点通参数
	 * @param context
	 *            Context
	 * @param account
	 *            用户账号
	 *
	 */
	public static void adverManager(final String account, Context context,
			String doWhat) {
		// Returns early when ads are switched off or the advert id is "", "rw" or null.
		if (!adFlag || "".equals(getAdvertInfo(context))
				|| "rw".equals(getAdvertInfo(context))
				|| null == getAdvertInfo(context)) {

			return;
		}

		atk = new AccessTokenKeeper(context);

		String advertisement_adtype, advertisement_event, advertisement_opt;
		// Matching is exact and case-sensitive. For example "register" sends adtype 1, event 2,
		// opt 0. An unrecognised doWhat sends "error" for all three values, and the request is
		// still made.
		if ("install".equals(doWhat)) {
			advertisement_adtype = "0";
			advertisement_event = "0";
			advertisement_opt = "0";
		} else if ("login".equals(doWhat)) {
			advertisement_adtype = "1";
			advertisement_event = "1";
			advertisement_opt = "0";
		} else if ("register".equals(doWhat)) {
			advertisement_adtype = "1";
			advertisement_event = "2";
			advertisement_opt = "0";
		} else if ("start".equals(doWhat)) {
			advertisement_adtype = "1";
			advertisement_event = "0";
			advertisement_opt = "0";
		} else if ("Activation".equals(doWhat)) {
			advertisement_adtype = "1";
			advertisement_event = "3";
			advertisement_opt = "0";
		} else {
			advertisement_adtype = "error";
			advertisement_event = "error";
			advertisement_opt = "error";
		}

		Log.e("error", "已经进入");

		String url = HttpUtil.elneRa_PhoneAdvertUrl(account,
				(Activity) context, advertisement_adtype, advertisement_event,
				advertisement_opt, getAdvertInfo(context));
		// The response and failures are discarded; the request is fire-and-forget.
		HttpUtil.elneRa_DoGet(url, new RequestListener() {
			@Override
			public void onComplete(int HttpCode, String _response) {
			}

			@Override
			public void onIOException(IOException e) {

			}

			@Override
			public void onError(ZQException e) {

			}
		});

	}

	/**
	 * 窗口进入个人中心接口
	 *
	 * @param context
	 *            Context
	 * @param callback
	 *            ElneraSDKInterface 游戏回调接口接入
	 */
	public static void enterPersonCenter(Context context,
			ElneraSDKInterface callback) {
		// A non-empty login token is required. A null thirdType or THIRDTYPE_ZQB lets the user in;
		// any other third-party type gets a toast instead.
		if (Users.getLogin_token() == null
				|| "".equals(Users.getLogin_token())) {
			Toast.makeText(context, "请登录后重试", Toast.LENGTH_LONG).show();
		} else {
			if (LoginDialogDefault.thirdType != null
					&& !LoginDialogDefault.THIRDTYPE_ZQB.equals(LoginDialogDefault.thirdType)) {
				Toast.makeText(context, "对不起，第三方登录暂不支持此功能!", Toast.LENGTH_LONG)
						.show();
				return;
			}

			PersonalActivity.startMe(context, callback, 2);
		}
	}

	static void openPay(final Context context) {
		// All three outcomes post a PayWayResponseRunnable to the stored activity. Failures pass
		// status 0 and an empty response, which sends it down its error branch.
		String url = HttpUtil
				.elneRa_Getpayway(context, ElneraSDK.getGameId(context));
		HttpUtil.elneRa_DoGet(url, new RequestListener() {
			@Override
			public void onComplete(final int networkStatus, final String response) {
				activity.runOnUiThread(new PayWayResponseRunnable(networkStatus, response, context));
			}

			@Override
			public void onIOException(IOException e) {
				activity.runOnUiThread(new PayWayResponseRunnable(0, "", context));
			}

			@Override
			public void onError(ZQException e) {
				activity.runOnUiThread(new PayWayResponseRunnable(0, "", context));
			}
		});
	}

	private static void realNameToast(String str) {
		Toast toast;
		// Uses mContext stored by pay. "2" also opens UserBindActivity, and a value outside "1" to
		// "4" shows nothing.
		switch (str) {
		case "1":
			toast = Toast.makeText(mContext, "帐号已实名认证", Toast.LENGTH_SHORT);
			toast.setMargin(0, 0.5f);
			toast.show();
			break;

		case "2":
			toast = Toast.makeText(mContext, "实名认证失败，请重新认证",
					Toast.LENGTH_SHORT);
			toast.setMargin(0, 0.5f);
			toast.show();
			UserBindActivity.startMe(mContext);
			break;

		case "3":
			toast = Toast.makeText(mContext, "实名认证中，暂时无法支付",
					Toast.LENGTH_SHORT);
			toast.setMargin(0, 0.5f);
			toast.show();
			break;

		case "4":
			toast = Toast.makeText(mContext, "未进行实名认证", Toast.LENGTH_SHORT);
			toast.setMargin(0, 0.5f);
			toast.show();
			break;
		}
	}

	/**
	 *
	 * @return 防沉迷标志是否为"1"
	 */
	public static boolean getIsAntiAddiction() {
		return "1".equals(Users.getIndulgeflag());
	}

}
