/*
 * Runs the SDK's login flow. The static doLogin entry points load the saved account from
 * preferences, then do one of three things: run platform setup through loginInitNetwork, open this
 * activity for manual login, or show an auto-login dialog that checks the saved token while
 * DoNetRequest logs in. When the activity is created it inflates its layout, adds a login fragment
 * chosen by methodType, and requests the portal link list, whose reply lands in needUrl through
 * this class's RequestListener methods. Almost all state is static, so doLogin is expected to have
 * set fromWhere, mCallback and the dialogs before the activity or its buttons use them.
 */
package com.elnera.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnera.debug.ZqDebug;
import com.elnera.sdk.entity.Users;
import com.elnera.sdk.net.HttpUtil;
import com.elnera.sdk.net.RequestListener;
import com.elnera.sdk.util.AccessTokenKeeper;
import com.elnera.sdk.util.AutoLoginDialog;
import com.elnera.sdk.util.CusProcessDialog;
import com.elnera.sdk.util.SharedPreferencesUtils;
import com.elnera.sdk.util.ZQSDK_3DesKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LoginDialogDefault extends FragmentActivity implements RequestListener {

	/**
	 * Static so the static showFragment can reach it; each branch of loginOrRegister assigns it
	 * from this activity's support fragment manager.
	 */
	private static FragmentManager fragmentManager;
	/**
	 * Holds the transaction that added the first login fragment; onComplete only logs it.
	 */
	private FragmentTransaction fragmentTransaction;
	/**
	 * Both dialogs are rebuilt on every doLogin call; the network one is shown while
	 * loginInitNetwork waits for the init reply.
	 */
	static CusProcessDialog cusProcessDialogLogin;
	static CusProcessDialog cusProcessDialogNetwork;
	/**
	 * Preferences file "initPlantform"; loginInitNetwork writes the advert and game id into it
	 * before sending the init request.
	 */
	private static SharedPreferences spInitPlatform;

	public static final String THIRDTYPE_QQ = "1";
	public static final String THIRDTYPE_TXWEIBO = "2";
	public static final String THIRDTYPE_XLWEIBO = "3";
	public static final String THIRDTYPE_WEIXIN = "4";
	
	public static final String THIRDTYPE_ZQB = "001";
	
	/**
	 * Loaded from "name" in autoLoginInfo; an empty value routes doLogin to manual login instead
	 * of auto-login.
	 */
	static String mUserName;// 账号

	private Button gameForum;
	private Button officialWeb;
	private Button logoButton;
	private ImageView line2;
	private Button openList;
	
	/**
	 * Passed with the game mark to elneRa_GetViewUrl by every branch of loginOrRegister.
	 */
	String key = "0";

	/**
	 * Set by doLogin; the Toasts in loginInitNetwork's callbacks use it.
	 */
	public static Context mContext;

	private static AccessTokenKeeper accessTokenKeeper;

	/**
	 * Built in doLogin, shown only on the auto-login path, and handed to DoNetRequest.autoLogin;
	 * dismissed when the user switches account or the token check returns a non-zero code.
	 */
	private static Dialog autoLoginDialog;

	/**
	 * Looked up in the auto-login dialog by doLogin; TimeCount writes into it, so a timer must not
	 * tick before that lookup has run.
	 */
	private static TextView loadingText;

	/**
	 * mPassword is the DES3_Decrypt result of threeDesPassword, the stored form read from
	 * "password" in autoLoginInfo, and is what autoLogin receives.
	 */
	private static String mPassword;
	private static String threeDesPassword;

	/**
	 * Read from "state" with default true; false forces manual login.
	 */
	private static boolean autoLoginState = true;
	private static SharedPreferences spAutoLogin;

	public static String thirdType = null;
	/**
	 * Read from "thirdLogin" with default false; true forces manual login.
	 */
	private static boolean thirdLogin;

	/**
	 * Set to 0 when the user taps switch account in the auto-login dialog.
	 */
	private static int whichToShowFirst = 1;

	static Handler mUiThreadHandler;

	private static SharedPreferences passwordPrefs;
	private static SharedPreferences splastLoginInfo;
	/**
	 * Selects the fragment in loginOrRegister: 0 picks by the first-run flag, 1 the alternate
	 * default fragment, 2 the phone fragment. Only the four-argument doLogin changes it, so its
	 * value persists into later three-argument calls.
	 */
	static int methodType = 0;

	/**
	 * Countdown shown in the auto-login dialog's loading text, in whole seconds.
	 */
	static class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Forces a final 0 because the last onTick can still have shown 1.
			loadingText.setText("自动登录中 ...       0秒");
			
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 2999 ms left shows as 2.
			loadingText.setText("自动登录中 ...       " + millisUntilFinished / 1000
					+ "秒");
		}
	}

	private static TimeCount mTimer;

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		ZqDebug.debug("test", "7");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// sStatus 1 locks portrait, 2 locks landscape; any other value leaves the orientation
		// unchanged.
		if (ElneraSDK.sStatus == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		} else if (ElneraSDK.sStatus == 2) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		LayoutInflater mInflater = LayoutInflater.from(this);
		// Must run before the isNoLogo block because it assigns the button and divider fields used
		// there.
		findView(mInflater);
		// With isNoLogo the header buttons, logo and divider are all hidden, leaving only the
		// login fragment visible.
		if (ElneraSDK.isNoLogo) {

			officialWeb.setVisibility(View.GONE);

			gameForum.setVisibility(View.GONE);

			openList.setVisibility(View.GONE);

			logoButton.setVisibility(View.GONE);
			
			line2.setVisibility(View.GONE);
		}

		// Restores the callback only when the bundle holds a Serializable under "game", cast to
		// ElneraSDKInterface.
		if (savedInstanceState != null
				&& savedInstanceState.getSerializable("game") != null) {
			mCallback = (ElneraSDKInterface) savedInstanceState
					.getSerializable("game");
		}

		// Initialised before loginOrRegister, which reads the first-run flag through
		// SharedPreferencesUtils.
		SharedPreferencesUtils.init(this);

		// Every case calls loginOrRegister, so the login type does not change what appears here;
		// methodType does.
		switch (ElneraSDK.getloginType(this)) {
		case 0:
			loginOrRegister(mInflater);
			break;
		case 1:
			loginOrRegister(mInflater);
			break;
		default:
			loginOrRegister(mInflater);
			break;
		}

		// Assigned after loginOrRegister; showFragment resolves its container id with this
		// context, and closeLoginDialog finishes it.
		context = this;

		// Shows the rank list fragment plus a long Toast moved down by a vertical margin of 0.5,
		// i.e. half the screen.
		openList.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				RankListFragment fragment = new RankListFragment();
				fragment.setValues(fromWhere, mCallback);
				showFragment("rankListFragment1", fragment);
				Toast toast = Toast.makeText(fromWhere, "亲，请登录后在悬浮窗图标-更多游戏下载", Toast.LENGTH_LONG);
				toast.setMargin(0, 0.5f);
				toast.show();

			}
		});

		gameForum.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				GameForumFragment fragment = new GameForumFragment();
				// Before any link list arrives (needUrl null) the default forum is used; entry 4
				// also falls back when it is empty or equals the default forum page, otherwise the
				// server's URL is used.
				if (needUrl == null) {
					GameForumFragment.setUrl("http://bbs.portal.example/");
				} else {
					if (TextUtils.isEmpty(needUrl[4])
							|| "http://bbs.portal.example/forum-379-1.html"
									.equals(needUrl[4])) {
						GameForumFragment.setUrl("http://bbs.portal.example/");
					} else {
						GameForumFragment.setUrl(needUrl[4]);
					}
				}

				fragment.setValues(fromWhere, mCallback);
				showFragment("gameForumFragment", fragment);
			}
		});

		officialWeb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				OfiicialWebViewFragment fragment = new OfiicialWebViewFragment();
				// Same pattern as the forum, but for the official site in entry 2, falling back
				// only when it is empty.
				if (needUrl == null) {
					OfiicialWebViewFragment.setUrl("http://www.portal.example/");
				} else {
					if (TextUtils.isEmpty(needUrl[2])) {
						OfiicialWebViewFragment.setUrl("http://www.portal.example/");
					} else {
						OfiicialWebViewFragment.setUrl(needUrl[2]);
					}
				}

				fragment.setValues(fromWhere, mCallback);
				showFragment("webViewFragment", fragment);
			}
		});

	}

	/**
	 * Resolves the layout and view ids by name through MResource at run time, sets the content
	 * view and caches the header buttons.
	 */
	private void findView(LayoutInflater mInflater) {

		View view = mInflater.inflate(MResource.getIdByName(
				LoginDialogDefault.this, "layout", "zq_login_dialog_default"),
				null);
		setContentView(view);
		officialWeb = (Button) view.findViewById(MResource.getIdByName(
				LoginDialogDefault.this, "id", "officialWebsite"));
		gameForum = (Button) view.findViewById(MResource.getIdByName(
				LoginDialogDefault.this, "id", "gameForum"));
		openList = (Button) view.findViewById(MResource.getIdByName(
				LoginDialogDefault.this, "id", "openList"));
		logoButton = (Button) view.findViewById(MResource.getIdByName(
				LoginDialogDefault.this, "id", "elneraLogo"));
		line2 = (ImageView) view.findViewById(MResource.getIdByName(
				LoginDialogDefault.this, "id", "zqgameline2"));

	}

	/**
	 * Adds the first fragment to fragment_root according to methodType and sends the view-URL
	 * request, whose reply goes to this activity's onComplete, onIOException or onError. Each
	 * handled case assigns fragmentManager, which showFragment needs; any other methodType adds
	 * nothing and sends no request.
	 */
	public void loginOrRegister(LayoutInflater mInflater) {
		switch (methodType) {
		case 0:

			// Defaults to true, so a device with no stored value gets the one-time register
			// fragment.
			boolean isFirst = SharedPreferencesUtils.getBoolean("sp_first",
					"isFirst", true);
			if (isFirst) {
				fragmentManager = getSupportFragmentManager();
				SyLoginDialogOnceRegisterFragment syDefaultFragment = new SyLoginDialogOnceRegisterFragment();
				syDefaultFragment.setValues(fromWhere, mCallback);
				fragmentTransaction = fragmentManager.beginTransaction();
				// Both fragments in this case use the tag "syLoginDialogDefaultFrament", as does
				// case 1, so showFragment finds either under that tag.
				fragmentTransaction
						.add(MResource.getIdByName(LoginDialogDefault.this, "id",
								"fragment_root"), syDefaultFragment,
								"syLoginDialogDefaultFrament");
				fragmentTransaction.commit();
				HttpUtil.elneRa_DoGet(HttpUtil.elneRa_GetViewUrl(
						ElneraSDK.iGameMark, key),
						LoginDialogDefault.this);
			} else {

				fragmentManager = getSupportFragmentManager();
				SyLoginDialogDefaultFrament syDefaultFragment = new SyLoginDialogDefaultFrament();
				syDefaultFragment.setValues(fromWhere, mCallback);
				fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction
						.add(MResource.getIdByName(LoginDialogDefault.this, "id",
								"fragment_root"), syDefaultFragment,
								"syLoginDialogDefaultFrament");
				fragmentTransaction.commit();
				HttpUtil.elneRa_DoGet(HttpUtil.elneRa_GetViewUrl(
						ElneraSDK.iGameMark, key),
						LoginDialogDefault.this);
			}

			break;

		case 1:
			fragmentManager = getSupportFragmentManager();
			ZqDebug.debug("GameSdkObject", "SyLoginDialogDefaultFrament1");
			SyLoginDialogDefaultFrament1 syDefaultFragment1 = new SyLoginDialogDefaultFrament1();
			syDefaultFragment1.setValues(fromWhere, mCallback);
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.add(MResource.getIdByName(
					LoginDialogDefault.this, "id", "fragment_root"),
					syDefaultFragment1, "syLoginDialogDefaultFrament");
			fragmentTransaction.commit();
			HttpUtil.elneRa_DoGet(HttpUtil.elneRa_GetViewUrl(
					ElneraSDK.iGameMark, key),
					LoginDialogDefault.this);

			break;

		case 2:

			fragmentManager = getSupportFragmentManager();
			// The phone login fragment is added under its own tag, "LoginDialogPhoneFragment".
			LoginDialogPhoneFragment phoneFragment = new LoginDialogPhoneFragment();
			phoneFragment.setValues(fromWhere, mCallback);
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction
					.add(MResource.getIdByName(LoginDialogDefault.this, "id",
							"fragment_root"), phoneFragment,
							"LoginDialogPhoneFragment");
			fragmentTransaction.commit();
			HttpUtil.elneRa_DoGet(HttpUtil.elneRa_GetViewUrl(
					ElneraSDK.iGameMark, key),
					LoginDialogDefault.this);

			break;
		default:
			break;
		}

	}

	/**
	 * 控制返回键，防止从LoginDialogDefault里面的对话框退出dialog
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Swallows the back key's down event so back cannot close the login screen; other keys go
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 不能点击屏幕，使LoginDialog消失
		return false;
	}

	/**
	 * Entry point called with the game's Activity, which is cast, so a non-Activity context fails
	 * here. It resets checkUrl, reloads the saved account, and then either runs platform setup
	 * (and shows no login UI in this call), opens manual login, or starts auto-login.
	 * ifIgnoreAutoLogin is unboxed, so it must not be null.
	 */
	public static void doLogin(Context context,Boolean ifIgnoreAutoLogin, final ElneraSDKInterface listener) {
		fromWhere = (Activity) context;
		mCallback = listener;
		mContext = context;
		accessTokenKeeper = new AccessTokenKeeper(context);
		cusProcessDialogLogin = new CusProcessDialog(context, "登录中...", false);
		cusProcessDialogNetwork = new CusProcessDialog(context, "登陆初始化...",
				false);
		autoLoginDialog = AutoLoginDialog.createLoadingDialog(context,
				"自动登录中...");
		passwordPrefs = context.getSharedPreferences("passwordFile",
				Context.MODE_PRIVATE);
		// All six checkUrl slots are set back to 1 on every call.
		for (int i = 0; i < 6; i++) {
			checkUrl[i] = 1;
		}

		spAutoLogin = context.getSharedPreferences("autoLoginInfo",
				Context.MODE_PRIVATE);
		autoLoginState = spAutoLogin.getBoolean("state", true);
		thirdLogin = spAutoLogin.getBoolean("thirdLogin", false);
		mUserName = spAutoLogin.getString("name", "");
		threeDesPassword = spAutoLogin.getString("password", "");
		mPassword = ZQSDK_3DesKey.DES3_Decrypt(threeDesPassword);
		// When the keeper reports no completed init, only loginInitNetwork runs.
		if (false == accessTokenKeeper.getInitState()) {
			loginInitNetwork(context);
		} else {
			// Any one of these sends the user to manual login; e.g. saved name "abc", state true,
			// thirdLogin false and ignore false gives auto-login, and flipping any of them gives
			// manual login.
			if (thirdLogin || !autoLoginState || ifIgnoreAutoLogin
					|| mUserName == null
					|| ("").equals(mUserName)) {

				Intent intent = new Intent(fromWhere,
						LoginDialogDefault.class);
				fromWhere.startActivity(intent);

			} else {// 自动登录
				autoLoginDialog.show();

				TextView currentAccount = (TextView) autoLoginDialog
						.findViewById(MResource.getIdByName(context, "id",
								"currentAccount"));
				currentAccount.setText(mUserName);
				LinearLayout switchAccount = (LinearLayout) autoLoginDialog
						.findViewById(MResource.getIdByName(context, "id",
								"switchAccount"));
				loadingText = (TextView) autoLoginDialog
						.findViewById(MResource.getIdByName(context, "id",
								"loadingText"));
				// Records "switch" = true in autoLoginInfo, opens manual login, then dismisses the
				// dialog.
				switchAccount.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						whichToShowFirst = 0;
						Editor edit = spAutoLogin.edit();
						edit.putBoolean("switch", true);
						edit.commit();
						Intent intent = new Intent(fromWhere,
								LoginDialogDefault.class);
						fromWhere.startActivity(intent);
						autoLoginDialog.dismiss();
					}
				});

				//验证自动登录
				HttpUtil.elneRa_DoGet(HttpUtil.elneRa_CheckAccountInfo(fromWhere, mUserName,
						Users.getLogin_token()), new RequestListener() {
					@Override
					public void onComplete(int networkStatus, String response) {
						// Runs alongside DoNetRequest.autoLogin below. Only a 200 reply whose
						// "code" is not "0" closes the dialog and opens manual login; other
						// statuses, I/O errors and errors leave autoLogin to finish on its own.
						if (networkStatus == 200) {
							try {
								JSONObject j = new JSONObject(response);
								String code = j.getString("code");
								ZqDebug.debug("returnCode=============", ""+code);
								if (!"0".equals(code)){
									autoLoginDialog.dismiss();
									Intent intent = new Intent(fromWhere, LoginDialogDefault.class);
									fromWhere.startActivity(intent);
								}
								
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
					}
					
					@Override
					public void onIOException(IOException e) {
					}
					
					@Override
					public void onError(ZQException e) {

					}
				});	

				// Started right after the check request without waiting for it, so both network
				// calls are in flight together.
				DoNetRequest.autoLogin(context, fromWhere, mUserName,
						mPassword, autoLoginDialog, mCallback);

			}

		}

	}
	
	/**
	 * Same flow as the three-argument doLogin, but it also sets methodType so the activity later
	 * shows the matching fragment.
	 */
	public static void doLogin(Context context,Boolean ifIgnoreAutoLogin,int type, final ElneraSDKInterface listener) {
		ZqDebug.debug("123", "=========");
		fromWhere = (Activity) context;
		mCallback = listener;
		mContext = context;
		// type 2 selects the phone fragment; every other value maps to 1.
		methodType = (type==2)?2:1;
		accessTokenKeeper = new AccessTokenKeeper(context);
		cusProcessDialogLogin = new CusProcessDialog(context, "登录中...", false);
		cusProcessDialogNetwork = new CusProcessDialog(context, "登陆初始化...", false);
		autoLoginDialog = AutoLoginDialog.createLoadingDialog(context,
				"自动登录中...");
		passwordPrefs = context.getSharedPreferences("passwordFile",
				Context.MODE_PRIVATE);
		for (int i = 0; i < 6; i++) {
			checkUrl[i] = 1;
		}

		spAutoLogin = context.getSharedPreferences("autoLoginInfo",
				Context.MODE_PRIVATE);
		autoLoginState = spAutoLogin.getBoolean("state", true);
		thirdLogin = spAutoLogin.getBoolean("thirdLogin", false);
		mUserName = spAutoLogin.getString("name", "");
		threeDesPassword = spAutoLogin.getString("password", "");
		mPassword = ZQSDK_3DesKey.DES3_Decrypt(threeDesPassword);
		if (false == accessTokenKeeper.getInitState()) {
			loginInitNetwork(context);
		} else {
			if (thirdLogin || !autoLoginState || ifIgnoreAutoLogin
					|| mUserName == null
					|| ("").equals(mUserName)) {

				Intent intent = new Intent(fromWhere,
						LoginDialogDefault.class);
				fromWhere.startActivity(intent);

			} else {// 自动登录
				autoLoginDialog.show();
				TextView currentAccount = (TextView) autoLoginDialog
						.findViewById(MResource.getIdByName(context, "id",
								"currentAccount"));
				currentAccount.setText(mUserName);
				LinearLayout switchAccount = (LinearLayout) autoLoginDialog
						.findViewById(MResource.getIdByName(context, "id",
								"switchAccount"));
				loadingText = (TextView) autoLoginDialog
						.findViewById(MResource.getIdByName(context, "id",
								"loadingText"));
				switchAccount.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						whichToShowFirst = 0;
						Editor edit = spAutoLogin.edit();
						edit.putBoolean("switch", true);
						edit.commit();
						Intent intent = new Intent(fromWhere,
								LoginDialogDefault.class);
						fromWhere.startActivity(intent);
						autoLoginDialog.dismiss();
					}
				});

				//验证自动登录
				HttpUtil.elneRa_DoGet(HttpUtil.elneRa_CheckAccountInfo(fromWhere, mUserName,
						Users.getLogin_token()), new RequestListener() {
					@Override
					public void onComplete(int networkStatus, String response) {
						if (networkStatus == 200) {
							try {
								JSONObject j = new JSONObject(response);
								String code = j.getString("code");
								ZqDebug.debug("returnCode=============", ""+code);
								if (!"0".equals(code)){
									autoLoginDialog.dismiss();
									Intent intent = new Intent(fromWhere, LoginDialogDefault.class);
									fromWhere.startActivity(intent);
								}
								
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
					}
					
					@Override
					public void onIOException(IOException e) {
					}
					
					@Override
					public void onError(ZQException e) {

					}
				});	
				
				DoNetRequest.autoLogin(context, fromWhere, mUserName,
						mPassword, autoLoginDialog, mCallback);

			}

		}
		
	}
	

	
	/**
	 * Shows the network dialog on fromWhere's UI thread, so fromWhere must already be set by
	 * doLogin. It stores advert and game id, then requests the init URL. On reply it merges the
	 * authentication settings into ElneraSDK.methodMap, runs doConfig, and sets up the
	 * platform-specific login.
	 */
	public static void loginInitNetwork(final Context context) {
		
		fromWhere.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				cusProcessDialogNetwork.show();
			}
		});
		spInitPlatform = context.getSharedPreferences(
				"initPlantform", Context.MODE_PRIVATE);
		// Each value is written and committed separately.
		spInitPlatform.edit().putString("advert",
				ElneraSDK.uAdvert).commit();
		spInitPlatform.edit().putString("gameId",
				ElneraSDK.iGameId).commit();
		String getUrl = HttpUtil.elneRa_InitNetwork("1.0",
				"0", ElneraSDK.getAdvertInfo(context),
				ElneraSDK.getGameId(context),
				ElneraSDK.getAppKey(),
				"0");
		HttpUtil.elneRa_DoGet(getUrl, new RequestListener() {

			@Override
			public void onIOException(IOException e) {
				cusProcessDialogNetwork.dismiss();
				Toast.makeText(mContext, HttpUtil.serverNoConnect, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(ZQException e) {
				cusProcessDialogNetwork.dismiss();
				ZqDebug.debug("returnCode=============", ""+String.valueOf(e));
				String errorInfo = e.toString();
				ZqDebug.debug("returnCode=============", ""+String.valueOf(errorInfo.substring(7)));	
				// Takes the error text from index 7 on; "-2" shows the network hint, anything else
				// the server-unreachable message.
				String returnCode = errorInfo.substring(7);
				if (returnCode.equals("-2")) {
					Toast.makeText(mContext, HttpUtil.network_hint,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext,
							HttpUtil.serverNoConnect,
							Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onComplete(int networkStatus, String response) {
				// Any parse failure is swallowed by the empty catch, and the config and platform
				// steps below still run.
				if (response != null) {
					try {
						JSONObject json;
						Map<String, String> mapN = new HashMap<String, String>();
						json = new JSONObject(response);
						JSONArray list = json
								.getJSONArray(HttpUtil.AUTHENTICATION);
						if (list != null) {
							// Only the first element of the authentication array is read.
							JSONObject authConfig = (JSONObject) list.get(0);
							Iterator<String> keys = authConfig.keys();
							while (keys.hasNext()) {
								String key = keys.next();
								String value = authConfig.getString(key);
								// mapN is refreshed on each pass, and a key already present keeps
								// its old value. E.g. methodMap {a:x} with reply {a:y, b:z} ends
								// as {a:x, b:z}.
								mapN.putAll(ElneraSDK.methodMap);
								if (!mapN.containsKey(key)) {
									ElneraSDK.methodMap.put(key, value);
								}

							}

						}

					} catch (Exception e) {
					}
				}
				ZqDebug.debug("OnComplete", "" + response);
				
				// Runs even when the response was null or failed to parse.
				ElneraSDK elneraSDK = new ElneraSDK(context);
				elneraSDK.doConfig(context);

				int platform = ElneraSDK.getPlatform(context);
				switch (platform) {
				// Portal and Tencent both close the network dialog on the UI thread once their
				// manager is built.
				case ElneraSDK.USE_LOGIN_PORTAL:

					ElneraSDK.portalAccountManager = new PortalAccountManager(
							context);
					LoginDialogDefault.fromWhere
							.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									cusProcessDialogNetwork.dismiss();
								}
							});

					break;
				case ElneraSDK.USE_LOGIN_TENCENT:
					ElneraSDK.tencentSdk = new TencentSDK(context);
					ElneraSDK.tencentSdk.initTencent();
					ElneraSDK.tencentSdk
							.getWx_api(20150708)
							.registerApp(
									ElneraSDK
											.getWeixinKey(context));

					LoginDialogDefault.fromWhere
							.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									cusProcessDialogNetwork.dismiss();
								}
							});

					break;
				// This platform gets no setup in this method.
				case ElneraSDK.USE_LOGIN_SIXIANG:
					break;
				}

				
			}
		});
	}

	/**
	 * Lazily creates one main-looper Handler shared by every instance through the static field;
	 * synchronized so concurrent first calls build only one.
	 */
	public synchronized Handler getMainThreadHandler() {
		if (mUiThreadHandler == null) {
			mUiThreadHandler = new Handler(Looper.getMainLooper());
		}
		return mUiThreadHandler;
	}

	/**
	 * Finishes the activity most recently stored in context by onCreate; before any onCreate it
	 * does nothing.
	 */
	public static void closeLoginDialog() {
		if(context!=null){
			Activity ac = (Activity) context;
			ac.finish();	
		}
	}

	private static Context context;

	public static Activity fromWhere;
	public static ElneraSDKInterface mCallback;

	/**
	 * Hides every added fragment, then adds newInstance under showTag if no fragment has that tag,
	 * or shows the existing one. If the tagged fragment is already visible it returns before
	 * commit, so the hides are discarded too; when the tag exists, newInstance is not used.
	 */
	public static void showFragment(String showTag, Fragment newInstance) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		List<Fragment> fragments = fragmentManager.getFragments();
		Fragment showFragment = fragmentManager.findFragmentByTag(showTag);
		for (int i = 0; i < fragments.size(); i++) {
			Fragment hideFragment = fragments.get(i);
			if (hideFragment != null && hideFragment.isAdded()) {
				ft.hide(hideFragment);
			}
		}
		if (showFragment == null) {
			// 如果之前没有添加过
			ft.add(MResource.getIdByName(context, "id", "fragment_root"),
					newInstance, showTag);
		} else {
			// 如果之前添加过
			// 检查Fragment是否显示
			if (showFragment.isVisible()) {
				return;
			}
			ft.show(showFragment);
		}

		// 完成Fragment事务
		ft.commit();

	}

	/**
	 * Portal link list from the view-URL reply; the click handlers read entry 2 as the official
	 * site and entry 4 as the forum. It stays null until a reply or error sets it.
	 */
	public static String[] needUrl ;
	/**
	 * Six flags that doLogin resets to 1 on every call.
	 */
	public static int[] checkUrl=new int[6];

	@Override
	public void onComplete(int networkStatus, String response) {
		// Only a 200 reply is parsed into needUrl; its first five entries are logged.
		if (networkStatus == 200) {
			Log.e("error", "捕捉到数据");
		needUrl = HttpUtil.elneRa_AnalyticalViewUrl(response);
		ZqDebug.debug("needurl", "" + needUrl);
			for (int i = 0; i < 5; i++) {
				Log.e("error", "捕捉到数据" + needUrl[i]);
			}
		}
		ZqDebug.debug("onComplete_ft", "" + fragmentTransaction);
		ZqDebug.debug("onComplete_networkStatus", "" + networkStatus);

	}

	@Override
	public void onIOException(IOException e) {

		// On I/O failure, installs five fallback entries of "1", with the default official site in
		// slot 2 and the default forum in slot 4. This runs on the UI thread, where the click
		// handlers that read needUrl also run.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				needUrl = new String[5];
				for (int i = 0; i < 5; i++) {
					needUrl[i] = "1";
					needUrl[2] = "http://www.portal.example/";
					needUrl[4] = "http://bbs.portal.example/";
				}
			}
		});

	}

	@Override
	public void onError(ZQException e) {

		// Installs the same fallback list as onIOException, also on the UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ZqDebug.debug("======onError", "" +String.valueOf(e));
				needUrl = new String[5];
				for (int i = 0; i < 5; i++) {
					needUrl[i] = "1";
					needUrl[2] = "http://www.portal.example/";
					needUrl[4] = "http://bbs.portal.example/";
				}

			}
		});
	}

}
