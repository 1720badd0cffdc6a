/*
 * Payment method picker. startMe saves the account, area, remark and callback in static fields,
 * and onCreate adds one button for each code in Users.getPayShowList(). Pressing a button builds
 * the pay URL with HttpUtil.getPayUrl and LoginDialogDefault.thirdType, appends the chosen payWay,
 * opens PayActivity and closes the picker.
 */
package com.elnera.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elnera.sdk.entity.Users;
import com.elnera.sdk.net.HttpUtil;

/**
 * @Description:支付方式选择界面
 */
public class NewPaySelectActivity extends Activity {

	/**
	 * Static so that onCreate can read what startMe set; a second startMe before the page opens
	 * replaces the first order's values.
	 */
	private static String payAccount;
	private static String payAreaId;
	private static String payRemark;
	private static ElneraSDKInterface _callback;

	public static void startMe(Context context, String account, String areaId,
			String remark, ElneraSDKInterface callback) {
		payAccount = account;
		payAreaId = areaId;
		payRemark = remark;
		_callback = callback;
		Intent intent = new Intent(context, NewPaySelectActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题

		if (ElneraSDK.sStatus == 1) {// 竖屏
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		} else if (ElneraSDK.sStatus == 2) {// 横屏
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}

		setContentView(MResource.getIdByName(getApplication(), "layout", "zq_pay_select_activity"));

		LinearLayout payWays = (LinearLayout) findViewById(MResource.getIdByName(getApplication(), "id", "payWays"));
		// An empty list leaves only the back button. The loop variable is final so that each
		// listener keeps its own code.
		for (final int way : Users.getPayShowList()) {
			Button button = new Button(this);
			button.setText(payWayName(way));
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String url = "https://pay.example/pay/toPayModel/";
					// For way 2, for example, the URL is the getPayUrl result followed by
					// &payWay=2. Because the picker finishes right after, leaving PayActivity does
					// not come back to it.
					String allUrl = HttpUtil.getPayUrl(NewPaySelectActivity.this, url,
							payAccount, payAreaId, payRemark,
							LoginDialogDefault.thirdType) + "&payWay=" + way;
					PayActivity.startMe(NewPaySelectActivity.this, allUrl, _callback);
					finish();
				}
			});
			payWays.addView(button);
		}

		Button back = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "pay_select_back"));
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Maps codes 1 to 4 to display names; any other code shows as 支付方式 followed by the number, so
	 * 7 gives 支付方式7.
	 */
	private static String payWayName(int way) {
		switch (way) {
		case 1:
			return "支付宝";
		case 2:
			return "微信支付";
		case 3:
			return "银联支付";
		case 4:
			return "QQ钱包";
		default:
			return "支付方式" + way;
		}
	}
}
