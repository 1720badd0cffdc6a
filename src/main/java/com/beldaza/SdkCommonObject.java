/*
 * Serves as the shared base of a game SDK bridge. It links the game, the channel SDK that a
 * subclass adds, and a set of analytics plugins. On construction it registers itself with the
 * MainApplication singleton. After that, every event reads the Activity held in a static field, so
 * initCommonSdkObject, onActivityCreate or setCurrentActivity must run before the other methods.
 * Login stores userId, sessionId and nickName, and the later role, enter-game and payment events
 * read them. Payment flows isOther → payDirect or openPayWebView → onWebviewPayFinish →
 * onPaidRequest. Each result reaches the game as JSON through the listener from
 * getElneraSdkListener.
 */
package com.beldaza;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.beldaza.models.LoginData;
import com.beldaza.models.PayData;
import com.beldaza.models.PlayerData;
import com.beldaza.plugin.ZQBAnalytics;
import com.beldaza.plugin.ZQBFeedback;
import com.beldaza.plugin.ZQBInternalAnalytics;
import com.beldaza.plugin.ZQBPush;
import com.beldaza.plugin.ZQBReyunAnalytics;
import com.beldaza.plugin.ZQBShare;
import com.beldaza.plugin.ZQBTDAnalytics;
import com.beldaza.plugin.ZQBToutiaoAnalytics;
import com.beldaza.plugin.ZQBUpdate;
import com.beldaza.utils.CusProcessDialog;
import com.beldaza.utils.DeviceUtils;
import com.beldaza.utils.HttpClientUtil;
import com.beldaza.utils.PermissionsChecker;
import com.beldaza.utils.ThreadPoolUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for a channel-specific subclass. Configuration comes from appConfig.properties in
 * the app assets, and the class re-reads that file on every getPropertiesByKey call.
 */
public abstract class SdkCommonObject implements SdkBase, RequestBase, ActivityLifeListener, WebViewListener, WebViewCallback {
    /**
     * Checked on API 23 and above in onResume, onInitComplete and onLoginedRequest. A granted
     * READ_PHONE_STATE switches the unique id from the Android id to the device id.
     */
    static final String[] requiredPermissions = new String[]{Manifest.permission.READ_PHONE_STATE};

    /**
     * Static, so every instance and every method reads the same Activity. Until one of the setters
     * runs, getParentActivity returns null and most methods would throw.
     */
    private static Activity currentActivity;
    private PayData payData;
    private LoginData loginData;
    private PlayerData playerData;
    private String logTag = SdkCommonObject.class.getSimpleName();
    /**
     * Set by onLoginedRequest. The background analytics tasks in createRole, enterGame and
     * onLoginedRequest pause once when it is still empty.
     */
    private String userId = null;
    private String sessionId = null;
    /**
     * Filled only when GameMark is configured. It then replaces userId as act_account_id in every
     * analytics payload.
     */
    private String nickName = null;
    /**
     * Updated by enterGame and userUpLevel. onPaidRequest passes it to the payment analytics, so
     * it holds the last reported role level.
     */
    private int level = 0;
    /**
     * Cache for getAdCode. Null means the APK has not been scanned yet. After the first scan it is
     * never null again (empty when nothing was found), so the scan runs at most once.
     */
    private String adCode = null;
    /**
     * Placeholder written into analytics fields whose value is empty or null.
     */
    private String unknownText = "unknown";
    private boolean flag = false;
    /**
     * Both are written on the worker thread in isOther from the monitor response, even when the
     * status is not 200. openPayWebView reads them to build the payment page address.
     */
    String payUrl = "";
    String payAreaId = "";
    /**
     * Created on the UI thread in isOther. Whichever of the worker's finally block or
     * openPayWebView runs first dismisses it and nulls it, and the null checks let the other skip.
     */
    protected CusProcessDialog progressDialog;
    /**
     * Filled in onInitComplete. createRole and enterGame read it, so before init completes they
     * report the placeholder.
     */
    private String deviceId = null;
    /**
     * Maps the game order id to its PayData, so a result from the web view, which carries only the
     * order id, can be matched back to the full order.
     */
    private HashMap<String, PayData> payOrders = new HashMap<>();

    /**
     * Registers this object three times with the application singleton: as SDK, as request handler
     * and as Activity lifecycle listener.
     */
    public SdkCommonObject() {
        MainApplication.getInstance().setSdkInstance(this);
        MainApplication.getInstance().setRequestInstance(this);
        MainApplication.getInstance().setActivityLifeListener(this);
    }

    public void clearInstances() {
        StartBaseActivity.clearInstance();
    }

    //Android 6.0 start
    private void requestPermissions() {
        // Request code 0 must match the check in onActivityResult. A denial there finishes the
        // current Activity.
        PermissionsActivity.startActivityForResult(getParentActivity(), 0, requiredPermissions);
    }
    //Android 6.0 end

    private void payDirect(PayData payData) {
        // Marks the order with pWay=default in its ex map and hands it to the application's pay
        // routine. The ex map must be non-null. It is called from the isOther worker thread.
        Map<String, String> map = payData.getEx();
        map.put("pWay", "default");
        payData.setEx(map);
        MainApplication.getInstance().pay(payData);
    }

    /**
     * Prefers the string role id and otherwise falls back to the numeric one as text. For example,
     * an empty roleIdStr with roleId 1024 gives "1024". playerData must already be set by
     * createRole, enterGame or userUpLevel.
     */
    final String getRoleIdText() {
        String roleId = playerData.getRoleIdStr();
        return TextUtils.isEmpty(roleId) ? playerData.getRoleId() + "" : roleId;
    }

    /**
     * 打开网页支付页面
     *
     * @param data 订单数据
     */
    final void openPayWebView(final PayData data) {
        // Runs on the UI thread because it dismisses a dialog and starts an Activity.
        Activity a = getParentActivity();
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The order is registered before the web view opens so that onWebviewPayFinish
                    // can find it by id.
                    payOrders.put(data.getMyOrderId(), data);
                    // The remark is orderId|productName|price| with a trailing bar. For example,
                    // "A1|Gems|600|" encodes to "A1%7CGems%7C600%7C".
                    String r = data.getMyOrderId() + "|" + data.getProductName() + "|" + data.getProductRealPrice() + "|";
                    Log.d(logTag, r);
                    r = URLEncoder.encode(r, "UTF-8");
                    // Depends on payUrl and payAreaId from the last monitor response. isOther
                    // opens this page only when both are non-empty.
                    String url = "https://" + payUrl + "/pay/toPayModel/" + getPropertiesByKey("gid") + "?accounts=1&areaId=" +
                            payAreaId + "&remark=" + r + "&select=0&thirdtype=001&noDispame=1&autoSubmit=true";
                    Log.d(logTag, url);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // Passes this object twice, so both the close event and the payment result
                    // come back through onWebviewFinish and onWebviewPayFinish.
                    WebViewActivity.startMe(getParentActivity(), url, SdkCommonObject.this, SdkCommonObject.this);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    Log.e(logTag, "encode err");
                }
            }
        });
    }

    /**
     * Falls back to "1" when ZQCPID is absent or blank. If reading the properties failed, the
     * lookup returns null, so null is returned instead of "1".
     */
    private String getCpId() {
        return !"".equals(getPropertiesByKey("ZQCPID")) ? getPropertiesByKey("ZQCPID") : "1";
    }

    /**
     * When GameMark has any non-empty value, analytics report the nickname rather than the user id
     * as the account.
     */
    private boolean hasGameMark() {
        return !TextUtils.isEmpty(getPropertiesByKey("GameMark"));
    }

    @Override
    public void callMethod(String methodName) {
        // Only logs the requested name. No method is invoked.
        Log.d(logTag, "动态方法调用：call " + methodName);
    }

    @Override
    public void createRole(PlayerData data) {
        //调用SDK，记录角色信息
        playerData = data;
        Log.d(logTag, "创建角色：" + data.toString());
        ZQBReyunAnalytics.getInstance().register(userId, "registered", "-1", data.getServerNo(), data.getRoleName());
        ZQBTDAnalytics.getInstance().account(userId, data.getLevel(), data.getServerNo(), data.getRoleName());
        ZQBToutiaoAnalytics.getInstance().register("gamesdk", true);
        //内部统计使用
        JSONObject jsonObject = new JSONObject();
        JSONObject roleInfoObject = new JSONObject();
        try {
            // roleCTime arrives in seconds and is turned into milliseconds, so "1700000000"
            // becomes "1700000000000". Without that key act_time is "1". A non-numeric roleCTime
            // makes Long.valueOf throw, and that exception is not caught here.
            jsonObject.put("act_time", data.getEx() != null && data.getEx().containsKey("roleCTime") ? Long.valueOf(data.getEx().get("roleCTime")) * 1000l + "" : 1 + "");
            jsonObject.put("act_local_ip", DeviceUtils.getIPAddress(true));
            jsonObject.put("act_cp_id", TextUtils.isEmpty(getCpId()) ? unknownText : getCpId());
            jsonObject.put("act_platform_id", getPlatformId());
            jsonObject.put("act_adcode", TextUtils.isEmpty(getAdCode(getParentActivity())) ? unknownText : getAdCode(getParentActivity()));
            jsonObject.put("act_account_id", TextUtils.isEmpty(userId) ? unknownText : userId);
            // Overwrites the account id put just before, so GameMark decides which identity is
            // reported.
            if (hasGameMark()) {
                jsonObject.put("act_account_id", TextUtils.isEmpty(nickName) ? unknownText : nickName);
            }
            jsonObject.put("act_role_id", TextUtils.isEmpty("" + getRoleIdText()) ? unknownText : "" + getRoleIdText());
            jsonObject.put("act_game_id", TextUtils.isEmpty(getServerAppId()) ? unknownText : getServerAppId());
            jsonObject.put("act_server_id", TextUtils.isEmpty(data.getServerNo()) ? unknownText : data.getServerNo());
            jsonObject.put("act_session_id", TextUtils.isEmpty(sessionId) ? unknownText : sessionId);

            roleInfoObject.put("act_time", "" + System.currentTimeMillis());
            roleInfoObject.put("act_local_ip", DeviceUtils.getIPAddress(true));
            roleInfoObject.put("act_cp_id", TextUtils.isEmpty(getCpId()) ? unknownText : getCpId());
            roleInfoObject.put("act_platform_id", getPlatformId());
            roleInfoObject.put("act_adcode", TextUtils.isEmpty(getAdCode(getParentActivity())) ? unknownText : getAdCode(getParentActivity()));
            roleInfoObject.put("act_account_id", TextUtils.isEmpty(userId) ? unknownText : userId);
            if (hasGameMark()) {
                roleInfoObject.put("act_account_id", TextUtils.isEmpty(nickName) ? unknownText : nickName);
            }
            roleInfoObject.put("act_role_id", TextUtils.isEmpty("" + getRoleIdText()) ? unknownText : "" + getRoleIdText());
            roleInfoObject.put("act_game_id", TextUtils.isEmpty(getServerAppId()) ? unknownText : getServerAppId());
            roleInfoObject.put("act_server_id", TextUtils.isEmpty(data.getServerNo()) ? unknownText : data.getServerNo());
            roleInfoObject.put("act_session_id", TextUtils.isEmpty(sessionId) ? unknownText : sessionId);
            roleInfoObject.put("act_phone_info", TextUtils.isEmpty(DeviceUtils.getProductInfo()) ? unknownText : DeviceUtils.getProductInfo());
            roleInfoObject.put("act_operator", TextUtils.isEmpty(DeviceUtils.getProviderName(getParentActivity()) + "") ? unknownText : DeviceUtils.getProviderName(getParentActivity()));
            roleInfoObject.put("act_mac_address", TextUtils.isEmpty(DeviceUtils.getMacAddressInfo(getParentActivity())) ? unknownText : DeviceUtils.getMacAddressInfo(getParentActivity()));
            roleInfoObject.put("act_unique_id", TextUtils.isEmpty(deviceId) ? unknownText : deviceId);
            roleInfoObject.put("act_system", TextUtils.isEmpty("android " + DeviceUtils.getReleaseVersion()) ? unknownText : ("android " + DeviceUtils.getReleaseVersion()));
            roleInfoObject.put("act_package_name", TextUtils.isEmpty(DeviceUtils.getPackageName(getParentActivity())) ? unknownText : DeviceUtils.getPackageName(getParentActivity()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both payloads are fixed here on the calling thread. Anything that changes after this
        // point, such as a later login filling userId, does not alter them.
        final String roleJson = jsonObject.toString();
        final String roleInfoJson = roleInfoObject.toString();
        ThreadPoolUtils.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // Waits 30 seconds once when no login has happened yet, then sends anyway without
                // checking again. Creation is always sent before the role login.
                if (TextUtils.isEmpty(userId)) {
                    try {
                        Thread.sleep(30 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                ZQBInternalAnalytics.getInstance().createRole(roleJson);
                ZQBInternalAnalytics.getInstance().loginRole(roleInfoJson);
            }
        });
    }

    /**
     * Shows an exit confirmation on the UI thread. Confirming dismisses the dialog and runs
     * onExitAppRequest, and cancelling only dismisses it.
     */
    public void defaultOnkeyBack() {
        Activity a = getParentActivity();
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog dlg = new AlertDialog.Builder(getParentActivity())
                        .setTitle("退出游戏")
                        .setMessage("确定要退出游戏吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                // 按下确定键后的事件
                                onExitAppRequest();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).create();
                dlg.show();
            }
        });
    }

    @Override
    public void enterGame(PlayerData data) {
        playerData = data;
        Log.d(logTag, "进入游戏：" + data.toString());
        level = data.getLevel();
        ZQBReyunAnalytics.getInstance().login(userId, data.getLevel(), data.getServerNo(), "-1", data.getRoleName());
        ZQBTDAnalytics.getInstance().account(userId, level, data.getServerNo(), data.getRoleName());
        ZQBToutiaoAnalytics.getInstance().login(userId, "gamesdk", true);
        //内部统计使用
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("act_time", "" + System.currentTimeMillis());
            jsonObject.put("act_local_ip", DeviceUtils.getIPAddress(true));
            jsonObject.put("act_cp_id", TextUtils.isEmpty(getCpId()) ? unknownText : getCpId());
            jsonObject.put("act_platform_id", getPlatformId());
            jsonObject.put("act_adcode", TextUtils.isEmpty(getAdCode(getParentActivity())) ? unknownText : getAdCode(getParentActivity()));
            jsonObject.put("act_account_id", TextUtils.isEmpty(userId) ? unknownText : userId);
            if (hasGameMark()) {
                jsonObject.put("act_account_id", TextUtils.isEmpty(nickName) ? unknownText : nickName);
            }
            jsonObject.put("act_role_id", TextUtils.isEmpty("" + getRoleIdText()) ? unknownText : "" + getRoleIdText());
            jsonObject.put("act_game_id", TextUtils.isEmpty(getServerAppId()) ? unknownText : getServerAppId());
            jsonObject.put("act_server_id", TextUtils.isEmpty(data.getServerNo()) ? unknownText : data.getServerNo());
            jsonObject.put("act_session_id", TextUtils.isEmpty(sessionId) ? unknownText : sessionId);
            jsonObject.put("act_phone_info", TextUtils.isEmpty(DeviceUtils.getProductInfo()) ? unknownText : DeviceUtils.getProductInfo());
            jsonObject.put("act_operator", TextUtils.isEmpty(DeviceUtils.getProviderName(getParentActivity()) + "") ? unknownText : DeviceUtils.getProviderName(getParentActivity()));
            jsonObject.put("act_mac_address", TextUtils.isEmpty(DeviceUtils.getMacAddressInfo(getParentActivity())) ? unknownText : DeviceUtils.getMacAddressInfo(getParentActivity()));
            jsonObject.put("act_unique_id", TextUtils.isEmpty(deviceId) ? unknownText : deviceId);
            jsonObject.put("act_system", TextUtils.isEmpty("android " + DeviceUtils.getReleaseVersion()) ? unknownText : ("android " + DeviceUtils.getReleaseVersion()));
            jsonObject.put("act_package_name", TextUtils.isEmpty(DeviceUtils.getPackageName(getParentActivity())) ? unknownText : DeviceUtils.getPackageName(getParentActivity()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String enterJson = jsonObject.toString();
        ThreadPoolUtils.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(userId)) {
                    try {
                        Thread.sleep(30 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                ZQBInternalAnalytics.getInstance().loginRole(enterJson);
            }
        });
    }

    /**
     * Scans the installed APK's zip entries for the first name containing META-INF/adcode_ and
     * keeps the remainder as the code. For example, the entry META-INF/adcode_1234 yields "1234".
     * The result is cached, so callers that invoke it twice per field do not reopen the zip.
     */
    public String getAdCode(Context context) {
        if (adCode != null) {
            return adCode;
        }
        String sourceDir = context.getApplicationInfo().sourceDir;
        ZipFile zipFile = null;

        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String entryName = ((ZipEntry) entries.nextElement()).getName();
                if (entryName.contains("META-INF/adcode_")) {
                    // Only the first matching entry counts, because the loop stops here.
                    adCode = entryName.replace("META-INF/adcode_", "");
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The zip is closed on every path, including after an IOException.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // A failed or empty scan is stored as "". That ends the null state, so the APK is not
        // scanned again.
        if (adCode == null || adCode.length() <= 0) {
            adCode = "";
        }
        return adCode;
    }

    @Override
    public String getAppId() {
        return getPropertiesByKey("AppId");
    }

    @Override
    public String getAppKey() {
        return getPropertiesByKey("AppKey");
    }

    @Override
    public String getAppSecret() {
        return getPropertiesByKey("AppSecret");
    }

    @Override
    public Activity getCurrentContext() {
        return currentActivity;
    }

    /**
     * Produces a one-key object, for example {"PlatformId":"35"}. Android's JSONObject.put drops
     * the key when the platform id is null.
     */
    public String getInitJSONParams() {
        JSONObject result = new JSONObject();
        try {
            result.put("PlatformId", this.getPlatformId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * Same as above, plus IsInit carrying the given string unchanged.
     */
    public String getInitJSONParams(String is) {
        JSONObject result = new JSONObject();
        try {
            result.put("PlatformId", this.getPlatformId());
            result.put("IsInit", is);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    @Override
    public void getIsAntiAddiction() {

    }

    @Override
    public LoginData getLoginData() {
        // Holds whatever was last passed to setLoginData. onLoginedRequest does not update it.
        return loginData;
    }

    @Override
    public String getNotifyUri() {
        return getPropertiesByKey("NotifyUri");
    }

    public Activity getParentActivity() {
        return currentActivity;
    }

    @Override
    public PayData getPayData() {
        return payData;
    }

    @Override
    public String getPlatformId() {
        //返回自己平台的ID
        Log.d(logTag, "call getPlatformId,pid=" + getPropertiesByKey("PlatformId"));
        // Logs and returns the PlatformId entry. That entry is also the id that callers put into
        // analytics and into the monitor request path.
        return getPropertiesByKey("PlatformId");
    }


    /**
     * Opens and parses the assets file afresh on each call, with no caching. A missing key gives
     * "". Any exception, such as a null Activity or a missing file, is printed and gives null.
     */
    public String getPropertiesByKey(String key) {
        Properties properties = new Properties();
        String result = null;
        try {
            InputStream in = getParentActivity().getAssets().open("appConfig.properties");
            //加载流
            properties.load(in);
            in.close();
            //获取信息
            if (properties.getProperty(key) == null) {
                Log.d(logTag, "Properties is null:key" + key);
                result = "";
            } else {
                result = properties.getProperty(key).trim();
                // Properties.load reads bytes as ISO-8859-1. Re-encoding to those bytes and
                // decoding as UTF-8 restores values that were saved in UTF-8, such as Chinese
                // text.
                result = new String(result.getBytes("ISO-8859-1"), "utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getServerAppId() {
        return getPropertiesByKey("SAppId");
    }

    @Override
    public void initCommonSdkObject(Activity context) {
        currentActivity = context;
        ZQBAnalytics.getInstance().init();
        ZQBTDAnalytics.getInstance().init();
        ZQBReyunAnalytics.getInstance().init();
        ZQBToutiaoAnalytics.getInstance().init();
        ZQBPush.getInstance().init();
        ZQBShare.getInstance().init();
        ZQBFeedback.getInstance().init();
        ZQBUpdate.getInstance().init();
        String jsonParams = getInitJSONParams();
        Log.d(logTag, "getInitJSONParams:" + jsonParams);
        // Routes through onActivityCreate, which sets the same static field again, so a subclass
        // overriding that hook also sees the initial Activity.
        onActivityCreate(getParentActivity());
    }

    /**
     * Returns true only when a running process named after this package has foreground importance.
     * A null process list counts as background.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) getParentActivity().getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getParentActivity().getApplication().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * True once a login has supplied a non-empty user id.
     */
    public boolean isCreateOrder() {
        return !TextUtils.isEmpty(userId);
    }

    /**
     * True when the order already carries a game order id.
     */
    public boolean isCreated(PayData data) {
        return !TextUtils.isEmpty(data.getMyOrderId());
    }

    /**
     * Chooses the payment route. The UI thread shows a blocking progress dialog and then starts a
     * plain thread, which asks the monitor service whether to pay natively or through the web
     * page. Every error path falls back to payDirect.
     */
    public void isOther(final PayData data) {
        final Activity a = getParentActivity();
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog = new CusProcessDialog(getParentActivity(), "正在处理，请稍等···", false);
                progressDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //监控请求
                            String gid = getPropertiesByKey("gid");
                            // Without a configured gid no request is made and the order goes
                            // straight to payDirect.
                            if (TextUtils.isEmpty(gid)) {
                                Log.d(logTag, "gid is null or ''");
                                payDirect(data);
                                return;
                            }
                            // Needs playerData. If no role was reported yet, the
                            // NullPointerException is caught below and the order still goes to
                            // payDirect.
                            String serverId = playerData.getServerNo();
                            String roleId = getRoleIdText() + "";
                            String level = playerData.getLevel() + "";
                            String url = "https://m.gamesdk.example/sdk/getPayMonitor/" + gid + "/" + getPlatformId() + "?serverNo=" +
                                    serverId + "&roleId=" + roleId + "&level=" + level + "&money=" + data.getProductRealPrice();
                            Log.d(logTag, url);
                            String r = HttpClientUtil.getBody(url);
                            Log.d(logTag, r);
                            // A blank response also means native payment.
                            if (TextUtils.isEmpty(r)) {
                                payDirect(data);
                                return;
                            }
                            JSONObject jsonObject = new JSONObject(r);
                            // A missing status defaults to 403, so it takes the payDirect branch.
                            int status = jsonObject.optInt("status", 403);
                            payUrl = jsonObject.optString("url", "");
                            payAreaId = jsonObject.optString("areaId", "");
                            if (status == 200) {
                                //0：直接充值  2：打开网页支付
                                int pay = jsonObject.optInt("monitor", 0);
                                if (pay == 0) {
                                    payDirect(data);
                                } else if (pay == 2) {//弹出webview payUrl
                                    if (!"".equals(payUrl) && !"".equals(payAreaId)) {
                                        openPayWebView(data);
                                    } else {
                                        payDirect(data);
                                    }
                                }
                            } else {
                                payDirect(data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e(logTag, "json err");
                            payDirect(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                            payDirect(data);
                        } finally {
                            // Runs on every path, so the dialog never outlives the request.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }
                    }
                }).start();
            }
        });
    }

    @Override
    public void login() {
        ZQBUpdate.getInstance().queryUpdate();
    }

    @Override
    public void login(int loginType) {
        Log.d(logTag, "登录选择方式：" + loginType);
        ZQBUpdate.getInstance().queryUpdate();
    }

    @Override
    public void onActivityCreate(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ZQBShare.getInstance().onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            //Android 6.0 start
            getParentActivity().finish();
            //Android 6.0 end
        }
    }

    @Override
    public void onChangeAccountRequest(LoginData loginData, int status) {
        HashMap map = new HashMap();
        map.put("status", status + "");
        loginData.setEx(map);
        String jsonString = loginData.toJSON();
        Log.d(logTag, "onChangeAccountResult LoginData:" + jsonString);
        MainApplication.getInstance().getElneraSdkListener().onChangeAccountResult(jsonString);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onExitAppRequest() {
        ZQBReyunAnalytics.getInstance().exitSdk();
        ZQBToutiaoAnalytics.getInstance().exitSdk();
        MainApplication.getInstance().getElneraSdkListener().onExitAppResult();
    }

    @Override
    public void onInitComplete(int responseCode, String msg) {
        JSONObject obj = new JSONObject();
        //内部统计使用
        JSONObject jsonObject = new JSONObject();
        try {
            obj.put("code", responseCode);
            obj.put("msg", msg);
            obj.put("PlatformId", getPlatformId());

            // The Android id is the default. On API 23 and above it is replaced by the device id
            // only when READ_PHONE_STATE is held. Below 23 the device id is always used.
            deviceId = DeviceUtils.getAndroidId(getParentActivity());
            //Android 6.0 start
            if (Build.VERSION.SDK_INT >= 23) {
                PermissionsChecker mPermissionsChecker = PermissionsChecker.getInstance(getParentActivity());
                if (!mPermissionsChecker.lacksPermissions(requiredPermissions)) {
                    deviceId = DeviceUtils.getDeviceID(getParentActivity());
                }
            } else {
                deviceId = DeviceUtils.getDeviceID(getParentActivity());
            }

            jsonObject.put("act_time", "" + (new Date()).getTime());
            jsonObject.put("act_system", "android " + DeviceUtils.getReleaseVersion());
            jsonObject.put("act_local_ip", DeviceUtils.getIPAddress(true));
            jsonObject.put("act_platform_id", getPlatformId());
            jsonObject.put("act_adcode", TextUtils.isEmpty(getAdCode(getParentActivity())) ? unknownText : getAdCode(getParentActivity()));
            jsonObject.put("act_game_id", TextUtils.isEmpty(getServerAppId()) ? unknownText : getServerAppId());
            jsonObject.put("act_cp_id", TextUtils.isEmpty(getCpId()) ? unknownText : getCpId());
            jsonObject.put("act_phone_info", TextUtils.isEmpty(DeviceUtils.getProductInfo()) ? unknownText : DeviceUtils.getProductInfo());
            jsonObject.put("act_operator", TextUtils.isEmpty(DeviceUtils.getProviderName(getParentActivity()) + "") ? unknownText : (DeviceUtils.getProviderName(getParentActivity()) + ""));
            jsonObject.put("act_mac_address", TextUtils.isEmpty(DeviceUtils.getMacAddressInfo(getParentActivity())) ? unknownText : DeviceUtils.getMacAddressInfo(getParentActivity()));
            jsonObject.put("act_unique_id", TextUtils.isEmpty(deviceId) ? unknownText : deviceId);
            //Android 6.0 end
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String initData = obj.toString();
        Log.d(logTag, "initData:" + initData);
        MainApplication.getInstance().getElneraSdkListener().onInitComplete(initData);
        if (responseCode == 1) {
            ZQBInternalAnalytics.getInstance().activation(jsonObject.toString());
        }
    }

    @Override
    public void onLoginedRequest(LoginData data, final int status) {
        userId = data.getUserId();
        sessionId = data.getSessionId();
        // The nickname is kept only under GameMark, so without it nickName stays null.
        if (hasGameMark()) {
            nickName = data.getNickName();
        }
        HashMap<String, String> ex = data.getEx();
        // A PlatformId of "35" in the incoming ex triggers an update check.
        if (ex != null)
            if ("35".equals(ex.get("PlatformId")))
                ZQBUpdate.getInstance().queryUpdate();
        // The incoming ex map is replaced after being read, so the game receives only status in
        // ex.
        HashMap map = new HashMap();
        map.put("status", status + "");
        data.setEx(map);
        String jsonString = data.toJSON();
        Log.d(logTag, "LoginData:" + jsonString);
        MainApplication.getInstance().getElneraSdkListener().onLoginResult(jsonString);
        //内部统计使用
        final JSONObject jsonObject = new JSONObject();
        try {
            // This local variable shadows the deviceId field, so a login does not change the id
            // that createRole and enterGame report.
            String deviceId = DeviceUtils.getAndroidId(getParentActivity());
            //Android 6.0 start
            if (Build.VERSION.SDK_INT >= 23) {
                PermissionsChecker mPermissionsChecker = PermissionsChecker.getInstance(getParentActivity());
                if (!mPermissionsChecker.lacksPermissions(requiredPermissions)) {
                    deviceId = DeviceUtils.getDeviceID(getParentActivity());
                }
            } else {
                deviceId = DeviceUtils.getDeviceID(getParentActivity());
            }
            //Android 6.0 end
            jsonObject.put("act_time", "" + (new Date()).getTime());
            jsonObject.put("act_local_ip", DeviceUtils.getIPAddress(true));
            jsonObject.put("act_platform_id", getPlatformId());
            jsonObject.put("act_adcode", TextUtils.isEmpty(getAdCode(getParentActivity())) ? unknownText : getAdCode(getParentActivity()));
            jsonObject.put("act_unique_id", TextUtils.isEmpty(deviceId) ? unknownText : deviceId);
            jsonObject.put("act_account_id", TextUtils.isEmpty(data.getUserId()) ? unknownText : data.getUserId());
            if (hasGameMark()) {
                jsonObject.put("act_account_id", TextUtils.isEmpty(nickName) ? unknownText : nickName);
            }
            jsonObject.put("act_session_id", TextUtils.isEmpty(data.getSessionId()) ? unknownText : data.getSessionId());
            jsonObject.put("act_game_id", TextUtils.isEmpty(getServerAppId()) ? unknownText : getServerAppId());
            jsonObject.put("act_cp_id", TextUtils.isEmpty(getCpId()) ? unknownText : getCpId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String loginJson = jsonObject.toString();
        ThreadPoolUtils.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // userId was assigned above, so the 10-second wait happens only when the login
                // carried an empty id.
                if (TextUtils.isEmpty(userId)) {
                    try {
                        Thread.sleep(10 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (status == 4) {
                    ZQBInternalAnalytics.getInstance().login(loginJson);//内部统计
                }
            }
        });
    }

    @Override
    public void onLogoutRequest(int status) {
        String s = status + "";
        Log.d(logTag, s);
        MainApplication.getInstance().getElneraSdkListener().onLogoutResult(s);
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onPaidRequest(final PayData data, int status) {
        //内部统计使用
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("act_time", "" + (new Date()).getTime());
            jsonObject.put("act_local_ip", DeviceUtils.getIPAddress(true));
            jsonObject.put("act_platform_id", getPlatformId());
            jsonObject.put("act_account_id", TextUtils.isEmpty(data.getEx().get("UserId")) ? unknownText : data.getEx().get("UserId"));
            if (hasGameMark()) {
                jsonObject.put("act_account_id", TextUtils.isEmpty(nickName) ? unknownText : nickName);
            }
            jsonObject.put("act_cp_id", TextUtils.isEmpty(getCpId()) ? unknownText : getCpId());
            jsonObject.put("act_adcode", TextUtils.isEmpty(getAdCode(getParentActivity())) ? unknownText : getAdCode(getParentActivity()));
            jsonObject.put("act_game_id", TextUtils.isEmpty(getServerAppId()) ? unknownText : getServerAppId());
            jsonObject.put("act_server_id", TextUtils.isEmpty(data.getEx().get("UserServerId")) ? unknownText : data.getEx().get("UserServerId"));
            jsonObject.put("act_role_id", TextUtils.isEmpty(data.getEx().get("UserRoleId")) ? unknownText : data.getEx().get("UserRoleId"));
            jsonObject.put("act_client_server", "1");
            jsonObject.put("act_plat_order", TextUtils.isEmpty(data.getEx().get("OutOrderID")) ? unknownText : data.getEx().get("OutOrderID"));
            jsonObject.put("act_game_order", TextUtils.isEmpty(data.getMyOrderId()) ? unknownText : data.getMyOrderId());
            jsonObject.put("act_goods_id", TextUtils.isEmpty(data.getProductId()) ? unknownText : data.getProductId());
            jsonObject.put("act_gold", TextUtils.isEmpty(data.getEx().get("GameMoneyAmount")) ? unknownText : data.getEx().get("GameMoneyAmount"));
            jsonObject.put("act_amount", TextUtils.isEmpty(data.getProductRealPrice() + "") ? unknownText : (data.getProductRealPrice() + ""));
            jsonObject.put("act_role_level", TextUtils.isEmpty(data.getEx().get("UserLevel")) ? unknownText : data.getEx().get("UserLevel"));
            jsonObject.put("act_vip_level", TextUtils.isEmpty(data.getEx().get("UserGamerVip")) ? unknownText : data.getEx().get("UserGamerVip"));
            // act_plat_adcode is written only when the channel put PlatAdcode into ex, even if its
            // value is empty.
            if (data.getEx().containsKey("PlatAdcode"))
                jsonObject.put("act_plat_adcode", TextUtils.isEmpty(data.getEx().get("PlatAdcode")) ? unknownText : data.getEx().get("PlatAdcode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        if (status == 10) {
            ZQBInternalAnalytics.getInstance().pay(json);
        }

        if (status == 10) {
            ThreadPoolUtils.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    // The price is divided by 100.0f, so 600 is reported as 6.0. GameMoneyAmount
                    // must parse as a float, or this task throws on the worker thread.
                    ZQBReyunAnalytics.getInstance().setPayment(data.getMyOrderId(), "channel" + getPlatformId(),
                            "CNY", data.getProductRealPrice() / 100.0f, Float.valueOf(data.getEx().get("GameMoneyAmount")),
                            data.getProductName(), data.getProductCount(), level);
                }
            });
            ThreadPoolUtils.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    ZQBTDAnalytics.getInstance().onChargeSuccess(data.getMyOrderId());
                }
            });
            ThreadPoolUtils.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    ZQBToutiaoAnalytics.getInstance().setPurchase("pay", data.getProductName(), data.getProductId(), data.getProductCount(), "wechat", "CNY", true, data.getProductRealPrice() / 100);
                }
            });
        } else {
            ZQBToutiaoAnalytics.getInstance().setPurchase("pay", data.getProductName(), data.getProductId(), data.getProductCount(), "wechat", "CNY", false, data.getProductRealPrice() / 100);
        }
        // Unlike the login and account-change paths, the existing ex map is kept and status is
        // added to it.
        Map map = data.getEx();
        map.put("status", status + "");
        data.setEx(map);
        String jsonString = data.toJSON();
        Log.d(logTag, "payData:" + jsonString);
        MainApplication.getInstance().getElneraSdkListener().onPayResult(jsonString);
    }

    @Override
    public void onPause() {
        ZQBAnalytics.getInstance().onPause(getParentActivity());
        ZQBTDAnalytics.getInstance().onPause(getParentActivity());
        ZQBToutiaoAnalytics.getInstance().onPause(getParentActivity());
    }

    /**
     * 相关操作在这里回传给游戏
     *
     * @param ret 回调内容
     */
    @Override
    public void onRequest(String requestCode, String ret) {
        Log.d(logTag, "onRequest ret:" + ret);
        MainApplication.getInstance().getElneraSdkListener().onResult(ret);
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {
        //Android 6.0 start
        if (Build.VERSION.SDK_INT >= 23) {
            PermissionsChecker mPermissionsChecker = PermissionsChecker.getInstance(getParentActivity());
            if (mPermissionsChecker.lacksPermissions(requiredPermissions)) {
                requestPermissions();
            }
        }
        //Android 6.0 end
        ZQBAnalytics.getInstance().onResume(getParentActivity());
        ZQBTDAnalytics.getInstance().onResume(getParentActivity());
        ZQBToutiaoAnalytics.getInstance().onResume(getParentActivity());
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onWebviewFinish() {
        Log.d(logTag, "close webview");
    }

    @Override
    public void onWebviewPayFinish(boolean result, String userInfo) {
        Log.d(logTag, "pay result:" + result + "  pay order:" + userInfo);
        PayData data = payOrders.get(userInfo);
        if (result) {
            onPaidRequest(data, 10);
        } else {
            onPaidRequest(data, 11);
        }
    }

    @Override
    public void pay(PayData payData) {
        ZQBReyunAnalytics.getInstance().setPaymentStart(payData.getMyOrderId(), "channel" + getPlatformId(),
                "CNY", payData.getProductRealPrice() / 100.0f, Float.valueOf(payData.getEx().get("GameMoneyAmount")), payData.getProductName(), payData.getProductCount());
        ZQBTDAnalytics.getInstance().onChargeRequest(payData.getMyOrderId(), payData.getProductName(), "CNY",
                Double.valueOf(payData.getProductRealPrice() / 100), Double.valueOf(payData.getEx().get("GameMoneyAmount")), "channel" + getPlatformId());
    }


    @Override
    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }


    @Override
    public void setGameActivity(Activity activity) {
    }

    @Override
    public void setLoginData(LoginData loginData) {

        this.loginData = loginData;
    }

    @Override
    public void setMainActivity(Activity activity) {

    }

    @Override
    public void setPayData(PayData payData) {
        this.payData = payData;
    }

    @Override
    public void uploadScore(String strScore, String topnid) {
        //上传积分
        Log.d(logTag, "上传积分: strScore：" + strScore + " topnid:" + topnid);
    }


    @Override
    public void userUpLevel(PlayerData data) {
        //调用SDK，记录角色升级信息
        playerData = data;
        Log.d(logTag, "角色升级：" + data.toString());
        level = data.getLevel();
        ZQBTDAnalytics.getInstance().account(userId, level, data.getServerNo(), data.getRoleName());
    }

}
