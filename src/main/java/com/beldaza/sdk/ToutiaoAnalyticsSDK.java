/*
 * Wraps the TeaAgent and EventUtils analytics calls behind one lazily created instance. initSDK
 * must run first: it reads an "isUp" flag from the "TouTiaoType" preferences, treating a missing
 * key as true, and when the flag is true it configures TeaAgent from MainApplication properties.
 * Every other public method checks isUp; when it is false, the method only logs a short tag, and
 * otherwise it forwards to the analytics library. Until initSDK runs, isUp stays false, so all
 * calls only log.
 */
package com.beldaza.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;
import com.beldaza.MainApplication;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ToutiaoAnalyticsSDK {

    /**
     * Created on the first getInstance call; later calls return the same object.
     */
    private static ToutiaoAnalyticsSDK instance;
    public String TAG = ToutiaoAnalyticsSDK.class.getSimpleName();
    private SharedPreferences sp = null;
    /**
     * Gate read by every event method; stays false until initSDK sets it.
     */
    private boolean  isUp = false;
    /**
     * 获取单利对象
     */
    public static ToutiaoAnalyticsSDK getInstance() {
        if (null == instance) {
            instance = new  ToutiaoAnalyticsSDK();
        }
        return instance;
    }
    public void initSDK(Activity activity) {
        Log.d(TAG,"toutiao analytics initSDK");
        sp = activity.getSharedPreferences("TouTiaoType", Context.MODE_PRIVATE);
        boolean isUpExists = sp.contains("isUp");
        if (isUpExists)
        {
            isUp = sp.getBoolean("isUp", true);
        }else
        {
            isUp = true;
        }

        if (! isUp)
        {
            Log.d(TAG,"init");
        }else
        {
            String  appName = MainApplication.getInstance().getPropertiesByKey("TouTiaoAppName");
            String  channelId = MainApplication.getInstance().getPropertiesByKey("TouTiaoChannelId");
            // A non-empty APK adcode overrides the configured channel, e.g. an entry
            // "META-INF/adcode_abc" gives channel "abc".
            if (!TextUtils.isEmpty(getAdCode(activity))) {
                channelId =getAdCode(activity);
            }



            // The "TouTiaoAppId" property must parse as an int, or Integer.parseInt throws
            // NumberFormatException before TeaAgent is initialised.
            int     appId = Integer.parseInt(MainApplication.getInstance().getPropertiesByKey("TouTiaoAppId"));

            Log.d(TAG,"channel:"+channelId + " appid:" + appId );
            TeaAgent.init(TeaConfigBuilder.create(activity)
                    .setAppName(appName)
                    .setChannel(channelId)
                    .setAid(appId )
                    .createTeaConfig());
            // Debug mode is on only when the property equals "true", ignoring case; any other
            // value, including null, gives false.
            TeaAgent.setDebug(Boolean.parseBoolean(MainApplication.getInstance().getPropertiesByKey("TouTiaoDebugMode")));
        }

    }


    public void register(String method, boolean is_success) {

        if (! isUp)
        {
            Log.d(TAG,"reg");
        }else {
            EventUtils.setRegister(method, is_success);
        }
    }

    public void login(String accountId, String method, boolean is_success) {

        if (! isUp)
        {
            Log.d(TAG,"login");
        }else {
            EventUtils.setLogin(method, is_success);
            // Ties later events to the account id after the login event is sent.
            TeaAgent.setUserUniqueID(accountId);
        }
    }

    public void exitSdk() {
        if (! isUp)
        {
            Log.d(TAG,"exit");
        }else {
            // Clearing the unique id detaches later events from the logged-out account.
            TeaAgent.setUserUniqueID(null);
        }
    }

    public void setPurchase(String content_type, String content_name, String content_id, int content_num,
                            String payment_channel, String currency, boolean is_success, int currency_amount) {
        if (! isUp)
        {
            Log.d(TAG,"pay");
        }else {
            EventUtils.setPurchase(content_type,
                    content_name,
                    content_id,
                    content_num,
                    payment_channel,
                    currency,
                    is_success,
                    currency_amount);
        }
    }

    public void onResume(Activity act) {
        if (! isUp)
        {
            Log.d(TAG,"resume");
        }else {
            TeaAgent.onResume(act);
        }
    }

    public void onPause(Activity act) {
        if (! isUp)
        {
            Log.d(TAG,"pause");
        }else {
            TeaAgent.onPause(act);
        }
    }

    /**
     * Scans entries of the installed APK file and returns the text after "META-INF/adcode_" in the
     * first entry name, in zip order, that contains it.
     */
    private String getAdCode(Context context) {
        //从APK中以META-INF/adcode_开头的条目名读取渠道号
        String adCode = null;
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // Matches the prefix anywhere in the name, not only at the start, and replace
                // removes every occurrence of it.
                if (entryName.contains("META-INF/adcode_")) {
                    adCode = entryName.replace("META-INF/adcode_", "");
                    break;
                }
            }
        } catch (IOException e) {
            // An unreadable APK leaves adCode null, which is mapped to "" below.
            e.printStackTrace();
        } finally {
            try {
                if (zipfile != null) {
                    zipfile.close();
                    zipfile = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Null or empty results both become "", so callers can rely on TextUtils.isEmpty to detect
        // "no adcode".
        if (adCode == null || adCode.length() <= 0) {
            adCode = "";
        }
        return adCode;
    }

}
