/*
 * Connects the Lua game layer to the Elnera SDK through MainApplication. onCreate must run first,
 * because it stores the activity and the MainApplication instance and registers the listener that
 * receives every SDK callback. The entry points Lua calls switch to the UI thread and call
 * MainApplication. Results return through that listener and the sg* methods, which serialize a
 * LuaTable and pass it to LuaHelper. LuaHelper then calls either a named global Lua function or
 * the handler saved earlier by pay or onBackPressed.
 */
package com.bririrex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import com.beldaza.MainApplication;
import com.beldaza.ElneraSdkListener;
import com.beldaza.models.PayData;
import com.beldaza.models.PlayerData;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class GameSDKProxy {

	/**
	 * Result codes placed in the "code" field of the tables sent to Lua.
	 */
	public static final int CODE_SUCCESS = 0;
	public static final int CODE_FAIL = 1;
	public static final int CODE_CANCEL = 2;
	public static final int CODE_WAIT = 4;
	public static final String TAG = "GameSDKProxy";

	/**
	 * Lua function handles kept between a request and its asynchronous result; 0 means none is
	 * stored. LuaHelper releases a handle after calling it, which is why the success paths reset
	 * these to 0.
	 */
	private static int payCallBackHandler = 0;
	private static int exitCallBackHandler = 0;
	private static int userId = 0;
	private static Activity sAppActivity;
	private static MainApplication mainInstance;
	/**
	 * Written only by the listener's onInitComplete and read by initSDK. initSDK therefore reports
	 * failure until the SDK has called back with code 1.
	 */
	private static Boolean isInit = false;

	/**
	 * Uses the platform default charset. NO_WRAP produces a single line with no trailing newline.
	 */
	public static String getBase64(String str) {
		return new String(Base64.encode(str.getBytes(), Base64.NO_WRAP));
	}

	/**
	 * This call does not start SDK initialization; that happens in onCreate. It reports the isInit
	 * state that is already set. If gameId, gameKey or debugMode is missing or mistyped,
	 * JSONException is thrown and failure is reported.
	 */
	public static void initSDK(String szJsonParams, int handler) {
		final String params = szJsonParams;
		sAppActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					JSONObject data = new JSONObject(params);
					String gameId = data.getString("gameId");
					String gameKey = data.getString("gameKey");
					int showLog = data.getInt("debugMode");
					if (isInit) {
						sgInitSuccess();
					} else {
						sgInitFail();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					sgInitFail();
				}
			}
		});
	}

	/**
	 * One listener is created per onCreate and translates every SDK callback into an sg* call to
	 * Lua.
	 */
	public static ElneraSdkListener initSdkListener() {

		return new ElneraSdkListener() {

			public void onInitComplete(String response) {
				try {
					JSONObject resultObject = new JSONObject(response);
					int type = resultObject.optInt("code");
					String message = resultObject.optString("msg");
					// Only code 1 counts as initialized; any other code, or an unparseable
					// response, leaves isInit false.
					if (1 == type) {
						isInit = true;
					} else {
						isInit = false;
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					isInit = false;
				}
			}

			// APP不做任何操作
			public void onResult(String result) {
			}

			public void onLoginResult(String response) {
				try {
					JSONObject resultObject = new JSONObject(response);
					String ext = resultObject.optString("Ext");
					// "Ext" holds a JSON object encoded as a string, so it is parsed a second
					// time. A missing Ext gives "", which makes the JSONObject constructor throw
					// and leads to sgLoginFail.
					JSONObject resultExt = new JSONObject(ext);
					String status = resultExt.getString("status");

					// Status "4" means the login succeeded; any other value is reported as
					// failure.
					if (String.valueOf(4).equals(status)) {
						String userId = resultObject.optString("UserId");
						String nickName = resultObject
								.optString("UserName");
						String token = resultObject.optString("SessionId");
						String platformId = mainInstance.getPlatformId();
						sgLoginSuccess(token, userId, nickName, platformId);
						// Runs after every successful login, once the success result has been
						// queued for Lua.
						realName();
					} else {
						sgLoginFail();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					sgLoginFail();
				}
			}

			public void onPayResult(String result) {
				try {
					JSONObject resultExt = new JSONObject(new JSONObject(result).optString("Ext"));
					// Only status "10" inside Ext counts as paid; any other status, or a parse
					// error, is reported as failure.
					if ("10".equals(resultExt.getString("status"))) {
						sgPaySuccess();
					} else {
						sgPayFail();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					sgPayFail();
				}
			}

			public void onExitAppResult() {
				// The exit result is queued to the GL thread before the activity finishes.
				sgExit();
				sAppActivity.finish();
			}

			public void onLogoutResult(String response) {
				sgLogout();
			}

			public void onChangeAccountResult(String response) {
				// 用户手动登出
				sgLogout();
			}
		};
	}

	private static void tip(String message) {
	}

	// 展示登录框
	public static void login(String szJsonParams, int handler) {
		sAppActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mainInstance.login();
			}
		});
	}

	public static void logout(String szJsonParams, int handler) {
		sAppActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MainApplication game = MainApplication.getInstance();
				game.logout();
			}
		});
	}

	public static void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		mainInstance.onActivityResult(requestCode, resultCode, data);
	}

	public static void onBackPressed(String szJsonParams, int handler) {
		// Saved so that sgExit can answer this request once the SDK confirms exit through
		// onExitAppResult.
		exitCallBackHandler = handler;
		sAppActivity.runOnUiThread(new Runnable() {
			public void run() {
				mainInstance.onKeyBack();
			}
		});
	}

	/**
	 * Every other method dereferences sAppActivity or mainInstance, so this must run before any of
	 * them. The two flags are written to Cocos2dx storage so Lua can read which features this
	 * build supports.
	 */
	public static void onCreate(Activity activity) {
		sAppActivity = activity;
		mainInstance = MainApplication.getInstance();
		mainInstance.initSdk(sAppActivity, initSdkListener());

		Cocos2dxHelper.setBoolForKey("support_back", true);
		Cocos2dxHelper.setBoolForKey("support_account_center", false);
	}

	/**
	 * Lifecycle forwarders: each passes the activity event to MainApplication and ignores the
	 * activity argument.
	 */
	public static void onDestroy(Activity activity) {
		mainInstance.onDestroy();
	}

	public static void onNewIntent(Intent intent) {
		mainInstance.onNewIntent(intent);
	}

	public static void onPause(Activity activity) {
		mainInstance.onPause();
	}

	public static void onRestart(Activity activity) {
		mainInstance.onRestart();
	}

	public static void onResume(Activity activity) {
		mainInstance.onResume();
	}

	public static void onStart(Activity activity) {
		mainInstance.onStart();
	}

	public static void onStop(Activity activity) {
		mainInstance.onStop();
	}

	// 支付
	public static void pay(String szJsonParams, int handler) {
		final String params = szJsonParams;
		payCallBackHandler = handler;
		sAppActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					JSONObject data = new JSONObject(params);
					String subName = data.getString("productName");
					String productId = data.getString("productId");
					String serverId = data.getString("serverId");
					String serverName = data.getString("serverName");
					String roleId = data.getString("roleId");
					String roleName = data.getString("roleName");
					String roleVipLv = data.getString("vipLevel");
					String roleLvl = data.getString("roleLevel");
					String roleUnion = data.getString("unionName");

					int amount = data.getInt("amount");
					String money = data.getString("money");

					String notifyUrl = data.getString("notifyUrl");
					String extInfo = data.getString("extInfo");
					String userId = data.getString("userId");
					String account = data.getString("account");
					String sgExt = data.getString("ext");
					String token = data.getString("token");
					String orderID = data.getString("orderID");
					String platformOrderID = data.getString("platOrder");
					String createTime = data.getString("createTime");
					String accessKey = data.getString("sign");

					PayData pay = new PayData();
					pay.setSubmitTime(createTime);
					pay.setMyOrderId(orderID);
					pay.setDescription(subName);
					pay.setProductCount(1);
					pay.setProductId(productId);
					pay.setProductIdealPrice(amount); // 原价
					pay.setProductRealPrice(amount); // 现价
					pay.setProductName(subName);

					// Role, server, login and order details are passed to the SDK as string pairs
					// in the PayData extra map.
					Map<String, String> map = new HashMap<String, String>();
					map.put("UserBalance", money);
					map.put("UserGamerVip", roleVipLv); // 玩家vip
					map.put("UserLevel", roleLvl);

					map.put("UserPartyName", roleUnion); // 用户帮派名称
					map.put("UserRoleName", roleName); // 角色名称
					map.put("UserRoleId", roleId); // 角色id
					map.put("UserServerName", serverName); // 用户非游戏币所属服务器
					map.put("UserServerId", serverId); // 用户所属服务器

					// Same value as UserBalance; money is already a string.
					map.put("GameMoneyAmount", money + "");// 玩家所拥有的游戏币数量
					map.put("GameMoneyName", "钻石"); // 游戏币的名称

					map.put("UserId", userId); // 服务器记录的用户id
					map.put("LoginAccount", account); // 登录的账号
					map.put("LoginDataEx", sgExt); // 透传参数
					map.put("LoginSession", token); // 用户标识

					map.put("AccessKey", accessKey); // 签名串
					map.put("OutOrderID", platformOrderID); // 平台订单号

					map.put("NoticeUrl", notifyUrl);
					pay.setEx(map);
					mainInstance.pay(pay);
				} catch (JSONException e) {
					e.printStackTrace();
					sgPayFail();
				}
			}
		});
	}

	/**
	 * Does nothing; onCreate marks support_account_center as false for Lua.
	 */
	public static void showAccountCenter(String szJsonParams, int handler) {
	}

	public static void submitData(String szJsonParams) {
		// stateTag decides which SDK event is sent: 0 creates a role, 1 enters the game, 3 levels
		// up. A value of 2, a missing tag (-1) or any other value sends nothing. All other keys
		// are required, and a parse error is only printed, with no result sent to Lua.
		final String params = szJsonParams;
		sAppActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					JSONObject data = new JSONObject(params);
					int serverId = data.getInt("serverId");
					String serverName = data.getString("serverName");
					String roleId = data.getString("roleId");
					String roleName = data.getString("roleName");
					int roleVipLv = data.getInt("vipLevel");
					int roleLvl = data.getInt("roleLevel");
					String userId = data.getString("userId");
					String roleUnion = data.getString("unionName");

					int roleCTime = data.getInt("createTime");
					int money = data.getInt("money");
					int stateTag = -1;
					if (data.has("stateTag")) {
						stateTag = data.getInt("stateTag");
					}

					PlayerData sp = new PlayerData();
					// The int server id is passed to PlayerData as a string, for example 12
					// becomes "12".
					sp.setServerNo(serverId + "");
					sp.setServerName(serverName);
					sp.setRoleId(roleId);
					sp.setRoleName(roleName);
					sp.setLevel(roleLvl);
					Map<String, String> map = new HashMap<String, String>();
					map.put("roleCTime", roleCTime + "");

					sp.setEx(map);
					if (stateTag == 0) {
						mainInstance.createRole(sp);
					} else if (stateTag == 1) {
						mainInstance.enterGame(sp);
					} else if (stateTag == 2) {

					} else if (stateTag == 3) {
						mainInstance.userUpLevel(sp);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * userId is sent as both userId and account. channelId carries the platform id that
	 * MainApplication returns.
	 */
	public static void sgLoginSuccess(String token, String userId,
			String nickName, String channelId) {
		LuaTable data = new LuaTable();
		data.add("code", CODE_SUCCESS);
		data.add("msg", "登录成功");
		data.add("userId", userId);
		data.add("account", userId);
		data.add("name", nickName);
		data.add("token", token);
		data.add("platformId", channelId);
		LuaHelper.callLuaGlobalFunctionWithString(data.toString(),
				"onLoginResult");
	}

	// 登录失败
	public static void sgLoginFail() {
		LuaTable data = new LuaTable();
		data.add("code", CODE_FAIL);
		data.add("msg", "登录失败");
		LuaHelper.callLuaGlobalFunctionWithString(data.toString(),
				"onLoginResult");
	}

	// 支付成功
	public static void sgPaySuccess() {
		LuaTable data = new LuaTable();
		data.add("code", CODE_SUCCESS);
		data.add("msg", "支付成功");
		// The handle is released after this one call, so the stored value is cleared to stop a
		// later result from reusing it.
		LuaHelper.callLuaFunctionWithString(data.toString(), payCallBackHandler);
		payCallBackHandler = 0;
	}

	public static void sgPayFail() {
		LuaTable data = new LuaTable();
		data.add("code", CODE_FAIL);
		data.add("msg", "支付失败");
		// Sends the failure to the same handler that pay saved.
		LuaHelper.callLuaFunctionWithString(data.toString(), payCallBackHandler);
	}

	/**
	 * Both a logout and a manual account change report success to the global onLogoutResult.
	 */
	public static void sgLogout() {
		LuaTable data = new LuaTable();
		data.add("code", CODE_SUCCESS);
		data.add("msg", "游戏完全退出");
		LuaHelper.callLuaGlobalFunctionWithString(data.toString(),
				"onLogoutResult");
	}

	public static void sgInitSuccess() {
		LuaTable data = new LuaTable();
		data.add("code", CODE_SUCCESS);
		data.add("msg", "初始化成功");
		Log.d(TAG, "initSDK : " + CODE_SUCCESS + "");
		LuaHelper.callLuaGlobalFunctionWithString(data.toString(),
				"onInitResult");
	}

	public static void sgInitFail() {
		LuaTable data = new LuaTable();
		data.add("code", CODE_FAIL);
		data.add("msg", "初始化失败");
		LuaHelper.callLuaGlobalFunctionWithString(data.toString(),
				"onInitResult");
	}

	public static void sgExit() {
		LuaTable data = new LuaTable();
		data.add("code", CODE_SUCCESS);
		data.add("msg", "第三方退出游戏");
		// Answers the handler saved by onBackPressed, then clears it because LuaHelper releases it
		// after the call.
		LuaHelper.callLuaFunctionWithString(data.toString(), exitCallBackHandler);
		exitCallBackHandler = 0;
	}

	// 开启实名认证系统
	private static void realName() {
		mainInstance.getIsAntiAddiction();
	}
}
