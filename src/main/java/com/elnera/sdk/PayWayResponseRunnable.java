/*
 * Runs on the UI thread with the pay-way reply and reads the pay fields that ElneraSDK.pay stored.
 * A 200 reply is parsed into pay-type codes: if any code is 1, NewPaySelectActivity opens;
 * otherwise PayActivity opens with a built pay URL. Any other status shows the HTTP error message
 * and reports PAY_FAIL.
 */
package com.elnera.sdk;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.elnera.debug.ZqDebug;
import com.elnera.sdk.entity.Users;
import com.elnera.sdk.net.HttpUtil;

class PayWayResponseRunnable implements Runnable {
    private final int networkStatus;
    private final String response;
    private final Context context;

    PayWayResponseRunnable(int networkStatus, String response, Context context) {
        this.networkStatus = networkStatus;
        this.response = response;
        this.context = context;
    }

    @Override
    public void run() {
        if (networkStatus == 200) {
            int[] types = HttpUtil.elneRa_AnalypaywayUrl(response);
            boolean newPay = false;
            // One code equal to 1 is enough to choose the selection screen; an empty array keeps
            // newPay false.
            for (int i : types) {
                if (i == 1) {
                    ZqDebug.debug("zsdk", "i:" + i);
                    newPay = true;
                }
            }

            if (!newPay) {
                String url = "https://pay.example/pay/toPayModel/";
                String allUrl = HttpUtil.getPayUrl(ElneraSDK.mContext, url,
                        ElneraSDK.payAccount, ElneraSDK.payAreaID,
                        ElneraSDK.payRemark,
                        LoginDialogDefault.thirdType);
                PayActivity.startMe(ElneraSDK.mContext, allUrl, ElneraSDK.payCallBack);
            } else {
                Users.setPayShowList(types);
                Log.e("==payway==", response);
                NewPaySelectActivity.startMe(context, ElneraSDK.payAccount,
                        ElneraSDK.payAreaID, ElneraSDK.payRemark,
                        ElneraSDK.payCallBack);

            }
        } else {
            Toast toast = Toast.makeText(context, HttpUtil
                    .getHttpErrorMsg(response), Toast.LENGTH_SHORT);
            toast.setMargin(0, 0.5f);
            toast.show();
            // The text before the first "|" in payRemark is reported, so "order1|x" gives
            // "order1", and a remark without "|" is passed whole.
            ElneraSDK.payCallBack.payFinish(ElneraSDK.PAY_FAIL, ElneraSDK.payRemark.split("\\|")[0]);
        }
    }
}
