/*
 * Runs in-app update checks and update statistics reports as tasks on one shared single-thread
 * executor, so they execute one at a time in submission order. An update check builds a
 * getupdateinfo URL from the app version, locale, API level and optional device id. It POSTs the
 * device info JSON, caches any non-empty reply in preferences, and turns the reply into an Android
 * Message sent to the caller's Handler. When offline or after any failure, the last cached reply
 * is parsed instead. A stat report POSTs to appupdatestat and only logs errors, and after
 * shutdown() the next submit creates a fresh executor.
 */
package com.zoho.zanalytics.inappupdates;

import android.os.Handler;
import android.os.Message;

import com.zoho.zanalytics.ApiBuilder;
import com.zoho.zanalytics.BasicInfo;
import com.zoho.zanalytics.JSONRequest;
import com.zoho.zanalytics.Singleton;
import com.zoho.zanalytics.Utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

class Executors {
    /**
     * Both kinds of task share this executor; it is replaced rather than reused after shutdown.
     */
    private static ExecutorService executor = java.util.concurrent.Executors.newSingleThreadExecutor();

    /**
     * Returns at once; the result arrives later on the handler as a Message whose obj is
     * AppUpdateAlertData, AppUpdateNotSupportedFallbackData or the caught exception.
     */
    static void checkForUpdates(Handler handler) {
        // Needed after shutdown(), because a shut-down ExecutorService rejects newly submitted
        // tasks with RejectedExecutionException.
        if(executor.isShutdown()){
            executor =  java.util.concurrent.Executors.newSingleThreadExecutor();
        }
        executor.submit(createUpdateCheckTask(handler));
    }

    private static Runnable createUpdateCheckTask(final Handler handler){
        return new Runnable() {
            @Override
            public void run() {
                // Becomes true only in the offline branch and is passed on so the message can mark
                // the data as cached.
                boolean fromCache = false;
                try {
                    // A set language code wins over the device locale, e.g. "en" with country "US"
                    // gives "en_US", while a null language code falls back to Locale.getDefault()
                    // and ignores the country code.
                    String localeStr = Singleton.instance.languageCode;
                    if(localeStr == null){
                        localeStr = Locale.getDefault().toString();
                    }else if(Singleton.instance.countryCode != null){
                        localeStr = localeStr+"_"+Singleton.instance.countryCode;
                    }
                    String url;
                    if (BasicInfo.getDeviceInfo() != null) {
                        url = buildUpdateInfoUrl(Utils.getAppVersion(), localeStr, Utils.getApiLevel(), BasicInfo.getDeviceInfo().getDeviceId());
                    } else {
                        url = buildUpdateInfoUrl( Utils.getAppVersion(), localeStr, Utils.getApiLevel(), null);
                    }

                    HashMap<String, String> commonMap = new HashMap<>();
                    commonMap.put("zak", Singleton.instance.getApiKey());
                    commonMap.put("uuid", Utils.getDeviceUdId());
                    JSONRequest jsonRequest = new JSONRequest(BasicInfo.getInfoJson().toString());

                    String responseString;

                    if(AppUpdateUtils.isNetworkAvailable(Singleton.instance.getContext())) {
                        responseString = Singleton.instance.networkHandler.sendRequest(url, "POST", jsonRequest, commonMap, Singleton.instance.connectionConfig);
                        // Only a non-empty reply overwrites the cache, so an empty reply keeps the
                        // previous reply available for later offline use.
                        if (responseString != null && !responseString.isEmpty()) {
                            PrefWrapper.putString(Singleton.instance.getContext(), "appupdate_last_network_response", responseString, "JProxyHandsetId");
                        }
                    }else{
                        // Offline: reuse the last cached response
                        fromCache = true;
                        // When nothing was cached, getString returns an empty string; parsing it
                        // throws JSONException, which lands in the catch block below and ends with
                        // the exception being sent.
                        responseString = PrefWrapper.getString(Singleton.instance.getContext(), "appupdate_last_network_response", "JProxyHandsetId");
                    }
                    Message message = parseUpdateResponse(responseString, fromCache);
                    handler.sendMessage(message);
                } catch (Exception e) {
                    // Any failure lands here, including the "No update available"
                    // IllegalStateException, and the cached response is tried next. It is always
                    // marked as cached data.
                    String responseString = PrefWrapper.getString(Singleton.instance.getContext(), "appupdate_last_network_response", "JProxyHandsetId");
                    // With a cached reply, a second parse failure is swallowed and the handler
                    // gets no message at all; only an empty cache sends the exception itself as
                    // message.obj.
                    if (responseString != null && !responseString.isEmpty()){
                        try {
                            Message message = parseUpdateResponse(responseString, true);
                            handler.sendMessage(message);
                        } catch (Exception ignored) {
                        }
                    }else{
                        Message message = new Message();
                        message.obj = e;
                        handler.sendMessage(message);
                    }
                }
            }
        };
    }

    /**
     * Returns null if building any part throws, such as the base URL or the app id resource; query
     * values are appended as given and the device id only when non-empty.
     */
    private static String buildUpdateInfoUrl(String version, String localeStr, String apiLevel, String deviceId) {
        String url;
        try {
            url = ApiBuilder.getBaseUrl() + "api/janalytic/v4/getupdateinfo?identifier="
                    + Utils.getStringResource("zanal_config_appid") + "&mode=" + Singleton.instance.getMode()
                    + "&version=" + version + "&languagecode=" + localeStr + "&apilevel=" + apiLevel;
            if (deviceId != null && !deviceId.isEmpty()) {
                url += "&deviceid=" + deviceId;
            }
        } catch (Exception e) {
            return null;
        }
        return url;
    }


    /**
     * The reply's "result" field is itself a JSON string, so it is parsed a second time. If
     * hasupdate is true the result is an AppUpdateAlertData message. If hasupdate is false and
     * issupported is true, IllegalStateException is thrown. If hasupdate is false and issupported
     * is false or absent, the result is a fallback data message. Missing result, hasupdate,
     * updateid, updatedetails or option throws JSONException.
     */
    private static Message parseUpdateResponse(String responseString, boolean fromCache) throws JSONException {
        JSONObject responseObject = new JSONObject(responseString);
        String resultStr = responseObject.getString("result");

        JSONObject result = new JSONObject(resultStr);
        Message message = new Message();
        boolean hasNewUpdate = result.getBoolean("hasupdate");
        boolean isSdkSupported = result.optBoolean("issupported", false);

        if (hasNewUpdate) {
            AppUpdateAlertData appUpdateInfo = new AppUpdateAlertData();
            appUpdateInfo.setTitle(result.getString("updateid"));
            appUpdateInfo.setStoreUrl(result.optString("currentversion"));
            JSONObject updatedetail = result.getJSONObject("updatedetails");
            appUpdateInfo.setChangeLog(updatedetail.optString("metadata"));
            appUpdateInfo.setVersionCode(updatedetail.optString("reminder"));
            appUpdateInfo.setUpdateType(updatedetail.getString("option"));
            appUpdateInfo.setUrl(updatedetail.optString("storeurl"));
            appUpdateInfo.setMaxShowCount(updatedetail.optInt("toforce"));
            appUpdateInfo.setPriority(updatedetail.optInt("popuptype"));
            // popupinfo is optional here; without it none of the popup text setters are called.
            JSONObject popupinfo = result.optJSONObject("popupinfo");
            if (popupinfo != null) {
                appUpdateInfo.setSubtitle(popupinfo.optString("description"));
                appUpdateInfo.setDescription(popupinfo.optString("title"));
                appUpdateInfo.setLaterButtonText(popupinfo.optString("remindmelater"));
                appUpdateInfo.setUpdateButtonText(popupinfo.optString("updatenow"));
                appUpdateInfo.setIgnoreButtonText(popupinfo.optString("ignore"));
            }
            // arg1 is 1 for cached data and 0 for fresh data; it is set only in this branch, so
            // the fallback message keeps the default 0.
            message.arg1 = fromCache ? 1 : 0;
            message.obj = appUpdateInfo;

        } else if (isSdkSupported) {
            throw new IllegalStateException("No update available");
        } else {
            AppUpdateNotSupportedFallbackData notSupportedFallbackData = new AppUpdateNotSupportedFallbackData();
            notSupportedFallbackData.setCode(result.optInt("alerttype",0));
            notSupportedFallbackData.setButtonText(result.optString("updateid", ""));
            // When popupinfo is present, title and description are required and a missing one
            // throws JSONException.
            JSONObject contextInfo = result.optJSONObject("popupinfo");
            if (contextInfo != null) {
                notSupportedFallbackData.setTitle(contextInfo.getString("title"));
                notSupportedFallbackData.setMessage(contextInfo.optString("installlater"));
                notSupportedFallbackData.setStoreUrl(contextInfo.getString("description"));
            }
            message.obj = notSupportedFallbackData;
        }
        return message;
    }

    /**
     * Queues a report of an action taken on an update; nothing is returned or sent back to the
     * caller.
     */
    static void sendStat(final String updateId, final String action) {
        if(executor.isShutdown()){
            executor =  java.util.concurrent.Executors.newSingleThreadExecutor();
        }
        executor.submit(createStatTask(updateId, action));
    }

    private static Runnable createStatTask(final String updateId, final String action) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    String url;
                    if (BasicInfo.getDeviceInfo() != null) {
                        url = buildStatUrl(action, updateId, BasicInfo.getDeviceInfo().getDeviceId());
                    } else {
                        url = buildStatUrl(action, updateId, null);
                    }

                    HashMap<String, String> commonMap = new HashMap<>();
                    commonMap.put("zak", Singleton.instance.getApiKey());
                    commonMap.put("uuid", Utils.getDeviceUdId());
                    JSONRequest jsonRequest = new JSONRequest(BasicInfo.getInfoJson().toString());

                    // The response is ignored; any failure is only logged by the catch below.
                    Singleton.instance.networkHandler.sendRequest(url, "POST", jsonRequest, commonMap, Singleton.instance.connectionConfig);
                } catch (Exception e) {
                    Utils.printError(e.getMessage());
                }
            }
        };
    }


    /**
     * Returns null under the same conditions as buildUpdateInfoUrl; action and updateId are
     * appended as given.
     */
    private static String buildStatUrl(String action, String updateId, String deviceId) {
        String url;
        try {
            url = ApiBuilder.getBaseUrl() + "api/janalytic/v4/appupdatestat?identifier="
                    + Utils.getStringResource("zanal_config_appid") + "&mode=" + Singleton.instance.getMode() + "&action=" + action
                    + "&updateId=" +  updateId;
            if (deviceId != null && !deviceId.isEmpty()) {
                url += "&deviceid=" + deviceId;
            }
        } catch (Exception e) {
            return null;
        }
        return url;
    }

    /**
     * shutdownNow interrupts a running task and drops queued ones; a later checkForUpdates or
     * sendStat starts a new executor.
     */
    static void shutdown(){
        executor.shutdownNow();
    }
}
