/*
 * Displays the player's account centre: the login name, the masked phone, the e-mail and the
 * identity-verification state read from Users, plus support contacts fetched from the server.
 * startMe stores the callback, the launching context and a flag in static fields that onCreate and
 * the click handlers later use. That launching context, not this activity, is used for layout
 * lookup, toasts and runOnUiThread. Rows open the bind, unbind, password and verification screens,
 * passing the same listener and flag along. The account texts are refreshed again on focus changes
 * and in onResume, which closes the screen for unsupported third-party logins.
 */
package com.elnera.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnera.debug.ZqDebug;
import com.elnera.sdk.entity.Users;
import com.elnera.sdk.net.HttpUtil;
import com.elnera.sdk.net.RequestListener;
import com.elnera.sdk.util.AccessTokenKeeper;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:	个人中心
 */
public class PersonalActivity extends Activity {
	private RelativeLayout relativeLayout1;
	private ImageView gamecenterback;
	private static String nickName;
	private TextView account;
	private static String headPicture;
	private SharedPreferences userInfo;
	/**
	 * Set in onCreate and onWindowFocusChanged; the modifyPassword row reads it to refuse password
	 * changes for visitor accounts.
	 */
	private static boolean isVisitor = false;//是否是游客
	private static AccessTokenKeeper atk;
	private static ElneraSDKInterface listener;
	/**
	 * Passed unchanged to the bind, unbind and password screens.
	 */
	private static int personCenterFlag = 1;//个人中心标记位
	/**
	 * The context that called startMe; it is cast to Activity in several places, so callers must
	 * pass an Activity.
	 */
	private static Context mContext;
	private RelativeLayout bindPhoneNum;
	private RelativeLayout bindIdCard;
	private RelativeLayout bindEmail;
	private RelativeLayout modifyPassword;
	private RelativeLayout more;
	private RelativeLayout logOut;
	private TextView bindPhoneText;
	private TextView bindMailboxText;
	private TextView bindIdCardboxtext;
	private String url;
	
	private LinearLayout customer;
	private TextView customerQQ;
	private TextView customerWX;
	private TextView customerPhone;
	
	/**
	 * Stores the callback, caller and flag statically for the new instance to read in onCreate and
	 * its click handlers.
	 */
	public static void startMe(Context context,ElneraSDKInterface callBack,int flag) {
		listener = callBack;
		Intent intent = new Intent(context, PersonalActivity.class);
		context.startActivity(intent);
		mContext = context;
		personCenterFlag = flag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		if (ElneraSDK.sStatus == 1) {// 竖屏
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (ElneraSDK.sStatus == 2) {// 横屏
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// The layout id is resolved through mContext, the caller, rather than this activity.
		setContentView(MResource.getIdByName(mContext, "layout", "zq_new_personal_activity"));// 加载布局
		atk = new AccessTokenKeeper(mContext);
		userInfo = getSharedPreferences("UserInfo", Context.MODE_PRIVATE); // 存放用户资料
		nickName = userInfo.getString("nickname", "");
		headPicture = userInfo.getString("headpic", "");
		ZqDebug.debug("======nickname", nickName);
		ZqDebug.debug("======headPicture", headPicture);
		findView();
		setOnClick();
	
		if(ElneraSDK.isNoLogo){
			more.setVisibility(View.GONE);
		}

		// A visitor is a name of "zqw" followed by exactly nine digits with no phone stored, e.g.
		// "zqw000000001"; once a phone is bound the same name counts as a regular account.
		String userName= Users.getLogin_userName();
		String userNameRegex="^zqw[0-9]{9}$";
		if(userName.matches(userNameRegex) && (Users.getPhone()== null || "".equals(Users.getPhone()))){
			isVisitor = true;
			account.setText(Html.fromHtml(userName));
		}else{
			isVisitor = false;
			account.setText(userName);
		}
		
		if(Users.getPhone() != null && !"".equals(Users.getPhone())){
			String phone=Users.getPhone();
			// Keeps the first three characters and those at index 9 and 10, so the phone needs at
			// least 11 characters: "13800001234" shows "138******34".
			phone=phone.substring(0, 3)+"******"+phone.substring(9, 11);
			bindPhoneText.setText(phone);
		}else{
			bindPhoneText.setText("未绑定");
		}
		if(Users.getEmail() != null && !"".equals(Users.getEmail())){
			bindMailboxText.setText(Users.getEmail());
		}else{
			bindMailboxText.setText("未绑定");
		}
		
		// "1" verified and "3" pending both disable the row; "2" failed and "4" unverified leave
		// it clickable so checkIdCard can start verification; any other value keeps the layout's
		// text.
		String authresult = Users.getAuthresult();
		if ("1".equals(authresult)) { 
			bindIdCardboxtext.setText("已实名");
			bindIdCard.setClickable(false);
		}else if ("2".equals(authresult)) {
			bindIdCardboxtext.setText("认证失败");
		}else if ("3".equals(authresult)) {
			bindIdCardboxtext.setText("实名认证中");
			bindIdCard.setClickable(false);
		}else if ("4".equals(authresult)) {
			bindIdCardboxtext.setText("未实名");
		}
		
		initCustomer();
	}
	/**
	 * Wires every row; it must run after findView, which fills the fields used here.
	 */
	public void setOnClick(){
		gamecenterback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// listener.backToGame is told first; if the caller is a bind-phone, bind-email or
				// modify-password screen, that screen is closed too, and then this screen
				// finishes.
				Activity ac=(Activity)mContext;
				listener.backToGame();
				if(ac instanceof BindPhoneActivity){
					ac.finish();
				}
				if(ac instanceof BindEmailActivity){
					ac.finish();
				}
				if(ac instanceof ModifyPwdActivity){
					ac.finish();
				}
				PersonalActivity.this.finish();
			}
		});
		bindPhoneNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no phone stored the row starts binding; with one it starts unbinding.
				if(Users.getPhone() == null || "".equals(Users.getPhone())){
					BindPhoneActivity.startMe(PersonalActivity.this,listener,personCenterFlag);
				}else{
					UnBindPhoneActivity.startMe(PersonalActivity.this,listener,personCenterFlag);
				}
			}
		});
		bindEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BindEmailActivity.startMe(PersonalActivity.this,listener,personCenterFlag);
			}
		});
		bindIdCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkIdCard();
			}
		});
		modifyPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isVisitor) {
					Toast.makeText(mContext, "您的帐号是游客，请绑定手机后通过登录界面的找回密码功能重置密码", Toast.LENGTH_LONG).show();
				} else {
					ModifyPwdActivity.startMe(PersonalActivity.this,listener,personCenterFlag);
				}
			}
		});
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens a fixed ranking page with a callback whose methods all do nothing, so
				// nothing from that page reaches the game.
				ElneraSDK.openUrl(mContext, "http://time.example/rankList.html", new ElneraSDKInterface() {
					@Override
					public void webviewFinish() {
						
					}
					
					@Override
					public void versionReqFinish() {
						
					}
					
					@Override
					public void payFinish(int resultCode, String gameOrder) {
						
					}
					
					@Override
					public void loginOutFinish() {
						
					}
					
					@Override
					public void loginFinish(Boolean result, String passId, String name, String token) {
						
					}
					
					@Override
					public void exitGameFinish() {
						
					}
					
					@Override
					public void exitGameCancel() {
						
					}
					
					@Override
					public void backToGame() {
						
					}
					
					@Override
					public void animationFinish() {
						
					}
				});
			}
		});
		logOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logs out through ElneraSDK with the stored listener, then closes this screen.
				ElneraSDK.loginOut(PersonalActivity.this,listener);
				finish();
			}
		});
	}
	
	/**
	 * Uses the same authresult codes as onCreate: "1" and "3" only show a toast, "2" shows a toast
	 * and then opens verification, and "4" opens verification directly; other values do nothing.
	 * Toasts get a vertical margin of 0.5.
	 */
	private void checkIdCard() {
		Toast toast;
		switch (Users.getAuthresult()) {
		case "1":
			toast = Toast.makeText(mContext, "帐号已实名认证", Toast.LENGTH_SHORT);
			toast.setMargin(0, 0.5f);
			toast.show();
			break;
		case "2":
			toast = Toast.makeText(mContext, "实名认证失败，请重新认证", Toast.LENGTH_SHORT);
			toast.setMargin(0, 0.5f);
			toast.show();
			UserBindActivity.startMe(mContext);
			break;
		case "3":
			toast = Toast.makeText(mContext, "实名认证中", Toast.LENGTH_SHORT);
			toast.setMargin(0, 0.5f);
			toast.show();
			break;
		case "4":
			UserBindActivity.startMe(mContext);
			break;
		}

	}
	
	/**
	 * Resolves each view id by name through MResource before findViewById; it must run after
	 * setContentView, or the lookups find nothing.
	 */
	public void findView(){
		relativeLayout1 = (RelativeLayout) findViewById(MResource.getIdByName(PersonalActivity.this, "id", "relativeLayout1"));

		gamecenterback = (ImageView) findViewById(MResource.getIdByName(PersonalActivity.this, "id", "per_gamecenterback"));
		bindPhoneNum = (RelativeLayout) findViewById(MResource.getIdByName(PersonalActivity.this, "id", "bindPhoneNum"));
		bindIdCard = (RelativeLayout) findViewById(MResource.getIdByName(PersonalActivity.this, "id", "bindIdCard"));
		bindEmail = (RelativeLayout) findViewById(MResource.getIdByName(PersonalActivity.this, "id", "bindEmail"));
		modifyPassword = (RelativeLayout) findViewById(MResource.getIdByName(PersonalActivity.this, "id", "modifyPassword"));
		more = (RelativeLayout) findViewById(MResource.getIdByName(PersonalActivity.this, "id", "more"));
		logOut = (RelativeLayout) findViewById(MResource.getIdByName(PersonalActivity.this, "id", "logOut"));
		
		customer = (LinearLayout) findViewById(MResource.getIdByName(PersonalActivity.this, "id", "customer"));
		customerPhone = (TextView) findViewById(MResource.getIdByName(PersonalActivity.this, "id", "tv_customer_phone"));
		customerQQ = (TextView) findViewById(MResource.getIdByName(PersonalActivity.this, "id", "tv_customer_qq"));
		customerWX = (TextView) findViewById(MResource.getIdByName(PersonalActivity.this, "id", "tv_customer_wx"));
		
		account = (TextView) findViewById(MResource.getIdByName(PersonalActivity.this, "id", "account"));
		bindPhoneText = (TextView) findViewById(MResource.getIdByName(PersonalActivity.this, "id", "bindphonetext"));
		bindMailboxText = (TextView) findViewById(MResource.getIdByName(PersonalActivity.this, "id", "bindmailboxtext"));
		bindIdCardboxtext = (TextView) findViewById(MResource.getIdByName(PersonalActivity.this, "id", "bindIdCardboxtext"));
	}
	
	//刷新显示的帐号及绑定信息
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on both gaining and losing focus, so returning from a bind screen refreshes the
		// name, the visitor flag, the phone and the e-mail from Users; the verification text is
		// not refreshed here.
		String userName= Users.getLogin_userName();
		String userNameRegex="^zqw[0-9]{9}$";
		if(userName.matches(userNameRegex) && (Users.getPhone()== null || "".equals(Users.getPhone()))){
			isVisitor = true;
			account.setText(Html.fromHtml(userName));
		}else{
			isVisitor = false;
			account.setText(userName);
		}
		if(Users.getPhone() != null && !"".equals(Users.getPhone())){
			String phone=Users.getPhone();
			phone=phone.substring(0, 3)+"******"+phone.substring(9, 11);
			bindPhoneText.setText(phone);
		}else{
			bindPhoneText.setText("未绑定");
		}
		if(Users.getEmail() != null && !"".equals(Users.getEmail())){
			bindMailboxText.setText(Users.getEmail());
		}else{
			bindMailboxText.setText("未绑定");
		}
		super.onWindowFocusChanged(hasFocus);
	}
	@Override
	protected void onResume() {
		super.onResume();
		//第三方登录时不支持个人中心, 提示后关闭
		if(LoginDialogDefault.thirdType == null || LoginDialogDefault.THIRDTYPE_ZQB.equals(LoginDialogDefault.thirdType)){
			account.setText(Users.getLogin_userName());
			if (Users.getPhone()!= null && !"".equals(Users.getPhone())) {
				String phone=Users.getPhone();
				phone=phone.substring(0, 3)+"******"+phone.substring(9, 11);
				bindPhoneText.setText(phone);
			}else {
				bindPhoneText.setText("未绑定");
			}
			if (Users.getEmail()!=null && !"".equals(Users.getEmail())) {
				bindMailboxText.setText(Users.getEmail());
			}else {
				bindMailboxText.setText("未绑定");
			}
		}
		else{
			// finish runs at once while the toast is posted 300 ms later through mContext, so the
			// message appears after this screen has closed.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mContext, "对不起，第三方登录暂不支持此功能!", Toast.LENGTH_LONG).show();
				}
			}, 300);
			finish();
		}
	}
	
	private void initCustomer() {
		// Requests the view named "kf_" plus the game mark; iGameMark 12 asks for "kf_12", with
		// "0" as the second argument.
		HttpUtil.elneRa_DoGet(HttpUtil.elneRa_GetViewUrl("kf_" + ElneraSDK.iGameMark, "0"), new RequestListener() {
			@Override
			public void onIOException(IOException e) {
				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showCustomer(false);
					}});
			}

			@Override
			public void onError(final ZQException e) {
				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ZqDebug.debug("======onError", "" + String.valueOf(e));
						showCustomer(false);
					}});
				
			}
			
			@Override
			public void onComplete(int networkStatus, String response) {
				// The block is shown first and hidden again unless the body has code 200 and
				// parses. gamebbs, gamegift and gamequestion each fill one row (customerQQ,
				// customerWX, customerPhone), and an empty value hides only that row. A non-200
				// status or malformed JSON hides the whole block.
				if (networkStatus == 200){
					showCustomer(true);
					try {
						JSONObject jo = new JSONObject(response);
						int code = jo.optInt("code");
						if (code == 200) {
							JSONObject data = jo.optJSONObject("data");
							String qq = data.optString("gamebbs");
							if (TextUtils.isEmpty(qq)) {
								showCustomerQQ(false);
							} else {
								customerQQ.setText("QQ:" + qq + " ");
								showCustomerQQ(true);
							}
							String wx = data.optString("gamegift");
							if (TextUtils.isEmpty(wx)) {
								showCustomerWX(false);
							} else {
								customerWX.setText("微信:" + wx + " ");
								showCustomerWX(true);
							}
							String phone = data.optString("gamequestion");
							if (TextUtils.isEmpty(phone)) {
								showCustomerPhone(false);
							} else {
								customerPhone.setText("客服电话:" + phone + " ");
								showCustomerPhone(true);
							}
						} else {
							showCustomer(false);
						}
					} catch (JSONException e) {
						showCustomer(false);
						e.printStackTrace();
					}
				}else{
					showCustomer(false);
				}
				ZqDebug.debug("onComplete_networkStatus", "" + networkStatus);
			}
		});
	}
	
	/**
	 * Each show helper posts its visibility change to mContext's UI thread, so the change happens
	 * there whichever thread calls it.
	 */
	private void showCustomer(final boolean isShow) {
		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(isShow) {
					customer.setVisibility(View.VISIBLE);
				} else {
					customer.setVisibility(View.GONE);
				}
			}});
	}

	private void showCustomerQQ(final boolean isShow) {
		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(isShow) {
					customerQQ.setVisibility(View.VISIBLE);
				} else {
					customerQQ.setVisibility(View.GONE);
				}
			}});
	}

	private void showCustomerPhone(final boolean isShow) {
		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(isShow) {
					customerPhone.setVisibility(View.VISIBLE);
				} else {
					customerPhone.setVisibility(View.GONE);
				}
			}});
		}
	private void showCustomerWX(final boolean isShow) {
		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(isShow) {
					customerWX.setVisibility(View.VISIBLE);
				} else {
					customerWX.setVisibility(View.GONE);
				}
			}});
	}
}
