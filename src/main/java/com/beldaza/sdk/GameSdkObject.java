/*
 * Bridges the game framework's SdkCommonObject lifecycle to ElneraSDK. Framework calls such as
 * login, pay, logout and exit are forwarded to the SDK on the UI thread, and the SDK answers
 * through the ElneraSDKInterface callbacks, which turn them into framework result codes.
 * onActivityCreate must run first, because it initializes the SDK and sets serverId, dataEyeAppId
 * and prefs, which the login and payment callbacks read. Each payment is matched to its callback
 * through payOrders, keyed by order id. Logins and successful payments are also reported to the
 * DCTracking tracker when a tracker app id is configured.
 */
package com.beldaza.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.dataeye.tracking.sdk.trackingAPI.DCTrackingAgent;
import com.dataeye.tracking.sdk.trackingAPI.DCTrackingPoint;
import com.beldaza.MainApplication;
import com.beldaza.SdkBase;
import com.beldaza.SdkCommonObject;
import com.beldaza.models.LoginData;
import com.beldaza.models.PayData;
import com.elnera.debug.ZqDebug;
import com.elnera.sdk.ElneraSDK;
import com.elnera.sdk.ElneraSDKInterface;
import com.elnera.sdk.role.elneraSDKUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class GameSdkObject extends SdkCommonObject implements ElneraSDKInterface, Serializable {
	private static final String TAG = GameSdkObject.class.getSimpleName();

	// 装备float层和工具栏的类
	class FloatViewInfo {
		private WindowManager windowManager;
		private ImageView floatView;

		public FloatViewInfo(WindowManager windowManager, ImageView floatView) {
			this.windowManager = windowManager;
			this.floatView = floatView;
		}

		/**
		 * Removes the view from the window manager it was paired with; the view must currently be
		 * attached to that manager, or the removal throws.
		 */
		public void removeFloatView() {
			windowManager.removeView(floatView);
		}
	}

	private boolean ready = false;
	private LoginData loginData = null;
	private PayData payData = null;
	private SdkBase.LoginCode loginCode = null;

	private String serverId = null;
	private String adCode = null;
	/**
	 * Pending payments keyed by the game's own order id. pay adds each order, and payFinish looks
	 * it up by the id the SDK returns.
	 */
	private HashMap<String, PayData> payOrders = new HashMap<String, PayData>();
	private String dataEyeAppId = null;

	public static class MyUtils {
		// 两次点击按钮之间的点击间隔不能少于800毫秒
		private static final int MIN_CLICK_DELAY_TIME = 800;
		private static long lastClickTime = 0;

		// 防止双击
		public static boolean isFastDoubleClick() {
			// The interval is measured from the last accepted click, because a rejected click
			// leaves lastClickTime unchanged. With lastClickTime 1000, a click at 1500 (interval
			// 500) returns true, and a click at 1900 (interval 900) returns false and becomes the
			// new reference. A zero or negative interval counts as a normal click.
			long curClickTime = System.currentTimeMillis();
			long timeInterval = curClickTime - lastClickTime;
			if (0 < timeInterval && timeInterval < MIN_CLICK_DELAY_TIME) {
				return true;
			} else {
				lastClickTime = curClickTime;
				return false;
			}
		}
	}

	private boolean isGameActive = true;

	private SharedPreferences prefs;

	protected void showToast(final String text) {
		getParentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getParentActivity(), text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void animationFinish() {
		Log.i("animationFinish", "animationFinish");
	}

	@Override
	public void backToGame() {

	}

	@Override
	public void changeAccount() {
		// The runnable calls destroyToolBar, which posts again, so the menu closes one UI-loop
		// turn after this task runs.
		getParentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				destroyToolBar();
			}
		});
	}

	@Override
	public void destroyToolBar() {
		getParentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ElneraSDK.closeFloatMenu();
			}
		});
	}

	@Override
	public String getAdCode(Context context) {
		// Returns the cached result, including the empty string stored when no marker was found,
		// so the package file is scanned only on the first call.
		if (adCode != null) {
			return adCode;
		} else {
			String sourceDir = context.getApplicationInfo().sourceDir;
			ZipFile zipfile = null;
			try {
				zipfile = new ZipFile(sourceDir);
				Enumeration<? extends ZipEntry> entries = zipfile.entries();

				while (entries.hasMoreElements()) {
					ZipEntry entry = entries.nextElement();
					String name = entry.getName();

					// Takes the suffix of the first entry whose name contains the marker prefix;
					// for example, META-INF/adcode_abc yields abc.
					if (name.contains("META-INF/adcode_")) {
						adCode = name.replace("META-INF/adcode_", "");

						break;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (zipfile != null) {
					try {
						zipfile.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// Covers both an unreadable package and a package with no marker entry.
			if (adCode == null || adCode.length() <= 0) {
				adCode = "";
			}

			return adCode;
		}
	}

	@Override
	public void getIsAntiAddiction() {
		// Reports result code 29 when the SDK says anti-addiction applies and 30 otherwise.
		if (ElneraSDK.getIsAntiAddiction())
			MainApplication.getInstance().onResult(29, "AntiAddiction");
		else
			MainApplication.getInstance().onResult(30, "AntiAddiction");
	}

	@Override
	public SdkBase.LoginCode getLoginCode() {
		// Reports success unconditionally; the loginCode field is not consulted.
		return SdkBase.LoginCode.Success;
	}

	@Override
	public void login() {
		getParentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				elneraSDKUtil.elneRa_recordLaunchTime();
				ElneraSDK.login(getParentActivity(), false, GameSdkObject.this);
			}
		});
	}

	@Override
	public void loginFinish(Boolean success, String nickname, String pid, String pkey) {
		if (success) {
			loginData = new LoginData();

			loginData.setUserId(pid);
			loginData.setUsername(pid);
			loginData.setNickName(nickname);
			loginData.setSessionId(pkey);

			// Hands the login to the framework with code 4 before the floating menu and toast are
			// shown.
			onLoginedRequest(loginData, 4);
			showToolBar();
			showToast("登录成功");

			// Tracking runs only when DataEyeAppId is configured; that value and prefs are both
			// set in the onActivityCreate task.
			if (!TextUtils.isEmpty(dataEyeAppId)) {
				String openid = prefs.getString("OpenId", "none");
				// createAccount is sent only the first time this pid is seen on the device, when
				// the stored OpenId is absent ("none") or belongs to another pid. login is sent on
				// every successful login.
				if ("none".equals(openid) || !pid.equals(openid)) {
					SharedPreferences.Editor edit = prefs.edit();
					edit.putString("OpenId", pid);
					edit.commit();

					DCTrackingPoint.createAccount(pid);
				}

				DCTrackingPoint.login(pid);
			}

		} else {
			Log.d(TAG, "登录失败");
			showToast("登录失败，请重试");
		}
	}

	@Override
	public void loginOutFinish() {
		// Notifies the framework with code 8, then closes the floating menu.
		onLogoutRequest(8);
		destroyToolBar();
		Log.i("loginOutFinish", "loginOutFinish");
	}

	@Override
	public void logout() {
		getParentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ElneraSDK.loginOut(getParentActivity(), GameSdkObject.this);
			}
		});
	}

	boolean restartWhenSwitchAccount = false;

	@Override
	public void onActivityCreate(Activity activity) {
		super.onActivityCreate(activity);

		getParentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String appId = getAppId();
				String adCode = getAdCode(getParentActivity());
				String gameMark = getPropertiesByKey("GameMark");

				String appKey = getAppKey();
				serverId = getPropertiesByKey("ServerId");

				ZqDebug.canDebug = false;

				// 初始化SDK
				ElneraSDK.initformInfo(appId, adCode, gameMark, appKey, "0");

				// These optional flags are read from application properties after the SDK form
				// info is set; only the exact string "true" enables them.
				if ("true".equals(MainApplication.getInstance().getPropertiesByKey("isNoLogo"))) {
					ElneraSDK.isNoLogo = true;
				}

				if ("true".equals(MainApplication.getInstance().getPropertiesByKey("isQP"))) {
					ElneraSDK.isQP = true;
				}

				// 默认横屏,要竖屏就要 下面这一行
				ElneraSDK.setScreenAndStatus(2, false);
				// Orientation 2 is applied unconditionally and is overridden with 1 only when the
				// property is exactly "portrait".
				String orientation = MainApplication.getInstance().getPropertiesByKey("orientation");

				if ("portrait".equals(orientation)) {
					ElneraSDK.setScreenAndStatus(1, false);
				}

				elneraSDKUtil.elneRa_recordLaunchTime();
				// Init completion is signalled before the tracker and prefs are set up; both still
				// happen later in this same UI-thread task.
				onInitComplete(1, "init success");

				dataEyeAppId = getPropertiesByKey("DataEyeAppId");

				if (!TextUtils.isEmpty(dataEyeAppId)) {
					DCTrackingAgent.initWithAppIdAndChannelId(getParentActivity(), getPropertiesByKey("DataEyeAppId"),
							getPlatformId());
				}

				prefs = getParentActivity().getSharedPreferences("sp", Context.MODE_PRIVATE);
			}
		});
	}

	@Override
	public void onActivityDestroy() {
		getParentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// With ExitMode "native", the game shows its own confirm dialog. Otherwise the SDK
				// handles the exit, and its exitGameFinish callback ends the app.
				String exitMode = getPropertiesByKey("ExitMode");

				if ("native".equals(exitMode)) {
					new AlertDialog.Builder(getParentActivity()).setTitle("退出游戏").setMessage("确定要退出游戏吗？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();

									onExitAppRequest();
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create().show();
				} else {
					ElneraSDK.exitGame(getParentActivity(), GameSdkObject.this);
				}
			}
		});
	}

	@Override
	public void onApplicationStart(Application application) {
	}

	@Override
	public void onApplicationTerminate() {
	}

	@Override
	public void onGameFade() {
		// The game is marked inactive only when it has actually left the foreground.
		if (!isAppOnForeground()) {
			isGameActive = false;
		}
	}

	@Override
	public void onGameResume() {
		if (!isGameActive) {
			isGameActive = true;
		}
	}

	@Override
	public void onKeyBack() {
		getParentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String exitMode = getPropertiesByKey("ExitMode");

				if ("native".equals(exitMode)) {
					new AlertDialog.Builder(getParentActivity()).setTitle("退出游戏").setMessage("确定要退出游戏吗？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();

									onExitAppRequest();
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create().show();
				} else {
					ElneraSDK.exitGame(getParentActivity(), GameSdkObject.this);
				}
			}
		});

	}

	@Override
	public void pay(PayData data) {
		// Without order creation, the framework handles the payment. Otherwise the SDK payment
		// starts only when isCreated accepts the data.
		if (!isCreateOrder()) {
			super.pay(data);
		} else if (isCreated(data)) {
			payData = data;

			// Keeps every order by id, so payFinish can find the right one even when payData has
			// since been replaced by a newer payment.
			payOrders.put(payData.getMyOrderId(), data);

			getParentActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Requires a prior successful loginFinish, since loginData stays null until
					// then.
					String username = loginData.getUsername();
					// For order A1, product Gem and real price 600, the remark is "A1|Gem|600|".
					String remark = payData.getMyOrderId() + "|" + payData.getProductName() + "|"
							+ payData.getProductRealPrice() + "|";

					ElneraSDK.pay(getParentActivity(), username, serverId, remark, GameSdkObject.this);
				}
			});
		}
	}

	@Override
	public void payFinish(int payResult, String cpOrderId) {
		Log.i("payFinish", "payFinish");

		int result = 0;

		// Only PAY_SUCCESS maps to 10; every other result maps to 11, and a result of 201 also
		// shows a cancel toast.
		if (payResult == ElneraSDK.PAY_SUCCESS) {
			result = 10;
		} else if (payResult == ElneraSDK.PAY_FAIL) {
			result = 11;
		} else if (payResult == 201) {
			result = 11;
			showToast("支付取消");
		} else
			result = 11;

		// cpOrderId must be an id that pay stored, or the lookups below fail.
		PayData payData = payOrders.get(cpOrderId);

		Map<String, String> map = payData.getEx();
		// The PayResult extra is overwritten with an empty string before the payment is reported.
		map.put("PayResult", "");
		payData.setEx(map);

		onPaidRequest(payData, result);

		if (result == 10 && !TextUtils.isEmpty(dataEyeAppId)) {
			// The real price is divided by 100 for the tracker, so a price of 600 is reported as
			// 6.
			double payAmount = payData.getProductRealPrice() / 100;
			DCTrackingPoint.paymentSuccess(payData.getMyOrderId(), payAmount, "CNY", "paysdk");
		}
	}

	@Override
	public void setRestartWhenSwitchAccount(boolean value) {
		// The value is only stored; nothing shown here reads it.
		restartWhenSwitchAccount = value;
	}

	@Override
	public void showToolBar() {
		getParentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ElneraSDK.viewFloatMenu(getParentActivity(), 0, true, GameSdkObject.this);
			}
		});
	}

	@Override
	public void showUserCenter() {

	}

	@Override
	public void versionReqFinish() {
	}

	@Override
	public void webviewFinish() {
		Log.i("webviewFinish", "webviewFinish");

	}

	@Override
	public void exitGameCancel() {

		Log.i("exitGameCancle", "exitGameCancle");
	}

	@Override
	public void exitGameFinish() {
		Log.i("exitGameFinish", "exitGameFinish");
		// Completes the SDK-driven exit path started by onKeyBack or onActivityDestroy.
		onExitAppRequest();
	}
}
