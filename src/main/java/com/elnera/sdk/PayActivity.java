/*
 * Shows a web payment page in a WebView and reports the outcome to the game through a static
 * ElneraSDKInterface callback. startMe stores the page URL and callback in static fields and
 * launches the activity, and onCreate reads them, so startMe must run first. The WebViewClient
 * inspects each navigation. App-scheme links go to the system, result markers report success or
 * failure at once, and an order-id path schedules a delayed server query whose answer arrives
 * after the page has closed. A loading dialog stays up until a page finishes.
 */
package com.elnera.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.elnera.debug.ZqDebug;
import com.elnera.sdk.net.HttpUtil;
import com.elnera.sdk.net.RequestListener;
import com.elnera.sdk.util.PayProcessDialog;
import com.elnera.sdk.util.ThreadPoolUtils;

import java.io.IOException;

/**
 * @Description:支付界面(支付宝wap,微信wap,银联wep)
 */
public class PayActivity extends Activity{

	private WebView payWV;
	/**
	 * Static so startMe can hand the URL to the instance the system creates; a later startMe call
	 * overwrites it.
	 */
	private static String payUrl;
	private ImageView pay_back;
	/**
	 * Being static, it still receives the payFinish call sent from the background order query
	 * after this activity has finished.
	 */
	public static ElneraSDKInterface _callback;
	PayProcessDialog payProcessDialog;
	/**
	 * First '|'-separated field of ElneraSDK.payRemark, set in onCreate and passed back with every
	 * payFinish call.
	 */
	private String gameOrder = ""; // 游戏的订单id

	// 消息1: 页面未加载完成时提示网络超时
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ZqDebug.debug("handleMessage", String.valueOf(msg.what));
			switch (msg.what) {
			case 1:
				// Only acts while the page is still loading: below 100 the dialog is closed and a
				// timeout toast is shown, and a fully loaded page ignores the message.
				if (payWV != null && payWV.getProgress() < 100) {
					ZqDebug.debug("timeout", "timeout");
					payProcessDialog.dismiss();
					Toast toast = Toast.makeText(PayActivity.this, "网络超时", Toast.LENGTH_SHORT);
					toast.setMargin(0, 0.5f);
					toast.show();
				}
				break;
			default:
				break;
			}
		}
	};
	
	public static void startMe(Context context, String url,ElneraSDKInterface callback){
		payUrl = url;
		_callback = callback;
		Intent intent = new Intent(context, PayActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题

		// sStatus 1 locks to sensor portrait and 2 to sensor landscape; any other value leaves the
		// orientation as declared.
		if (ElneraSDK.sStatus == 1) {// 竖屏
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		} else if (ElneraSDK.sStatus == 2) {// 横屏
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		
		// Takes the text before the first '|', so payRemark "G1001|coins" gives "G1001"; a remark
		// without '|' is used whole.
		gameOrder = ElneraSDK.payRemark.split("\\|")[0];
		ZqDebug.debug("PayActivity", "gameOrder:"+gameOrder);
		
		setContentView(MResource.getIdByName(getApplication(), "layout", "zq_pay_activity"));
		
		payProcessDialog = new PayProcessDialog(PayActivity.this,"加载中...", true);
		
		payWV = (WebView)findViewById(MResource.getIdByName(getApplication(), "id", "payWV"));
		
		WebSettings webSetting = payWV.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		webSetting.setDomStorageEnabled(true);
		webSetting.setSupportZoom(true);
		
		payProcessDialog.show();
		payWV.setWebViewClient(new WebViewClient() {

			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean override = true;
				// A WebView cannot open these payment-app schemes itself, so they are passed to
				// the system as ACTION_VIEW intents and true keeps the WebView from loading them.
				if (url.startsWith("alipays://platformapi/startapp?") ||
	                    url.startsWith("mqqapi://forward/url?") ||
	                    url.startsWith("upwrp://uppayservice/?") ||
	                    url.startsWith("weixin://wap/pay?")) {
	                    try {
	                        Uri.parse(url);
	                        Intent intent = new Intent();
	                        intent.setAction(Intent.ACTION_VIEW);
	                        intent.setData(Uri.parse(url));
	                        startActivity(intent);
	                        return override;
	                    } catch (Exception e) {
	                        //No application can handle this request. Please install any browser application.
	                        e.printStackTrace();
	                        // Reached when startActivity throws because no installed app handles
	                        // the scheme; returning true keeps the WebView on its current page.
	                        Toast.makeText(PayActivity.this, "未安装对应的支付应用", Toast.LENGTH_SHORT).show();
	                        return override;
	                    }
	            }
				ZqDebug.debug("webview", "url:"+url);
				// The checks below are separate ifs, not else-if, so one URL can match several;
				// finish only schedules the close and the method carries on.
				if(url.contains("result=success")){
					ZqDebug.debug("webview", "pay success");
					_callback.payFinish(ElneraSDK.PAY_SUCCESS,gameOrder);
					finish();
				}
				if(url.contains("result=fail")){
					ZqDebug.debug("webview", "pay fail");
					_callback.payFinish(ElneraSDK.PAY_FAIL,gameOrder);
					finish();
				}
				// 地址中带订单号时, 30秒后查询订单结果
				if(url.contains("/ORDERID/")){
					ZqDebug.debug("webview", "pay query");
					if(url.contains("?")){
						url = url.substring(0, url.indexOf("?"));
					}
					String[] strs = url.split("/ORDERID/");
					for (String string : strs) {
						ZqDebug.debug("webview", "pay :"+string);
					}
					final String orderid = strs[1];
					ZqDebug.debug("webview", "pay query:"+orderid);
					ThreadPoolUtils.getInstance().addTask(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(30000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							HttpUtil.elneRa_DoGet(HttpUtil.elneRa_QueryOrderIdForWeChatURL(orderid), new RequestListener() {

								@Override
								public void onIOException(IOException e) {
									ZqDebug.debug("webview", "pay exception");
									_callback.payFinish(ElneraSDK.PAY_FAIL,gameOrder);
								}
								
								@Override
								public void onError(ZQException e) {
									ZqDebug.debug("webview", "pay error");
									_callback.payFinish(ElneraSDK.PAY_FAIL,gameOrder);
								}
								
								@Override
								public void onComplete(int networkStatus, String response) {
									ZqDebug.debug("webview", "pay  result:"+response);
									// Only the body "1" counts as paid; any other body, an
									// IOException or a ZQException is reported as PAY_FAIL.
									if("1".equals(response)){
										_callback.payFinish(ElneraSDK.PAY_SUCCESS,gameOrder);
									}else{
										_callback.payFinish(ElneraSDK.PAY_FAIL,gameOrder);
									}
									
								}
							});
						}
					});
					finish();
				}
				
				// A result-page URL only closes the activity, without calling payFinish.
				if(url.contains("pay/result")){
					ZqDebug.debug("webview", "pay ing");
					finish();
				}
				// URLs not handled above fall through to the default client, which lets the
				// WebView load them.
				return super.shouldOverrideUrlLoading(view, url);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Closes the loading dialog on the UI thread after each finished page, not only
				// the first.
				runOnUiThread(new Runnable(){
					public void run(){
						payProcessDialog.dismiss();
					}
				});

			}

		});
		payWV.loadUrl(payUrl);
		
		pay_back = (ImageView)findViewById(MResource.getIdByName(getApplication(), "id", "pay_back"));
		pay_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Also covers leaving before any page finished, when onPageFinished never closed the
		// dialog.
		payProcessDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is not routed to WebView history; the default handling closes the activity without
		// a payFinish call.
		return super.onKeyDown(keyCode, event);
	}
}
