/*
 * Single enum instance that builds and sends the analytics HTTP requests. Each method starts with
 * fresh header and query maps, lets ApiUtils fill the common entries and, for most endpoints, the
 * device and user or tracking entries, then adds its own values. The URL is the base URL plus API
 * path plus endpoint name plus the encoded query string, and the body is a file list, a single
 * file, an image, a JSON text or null. Every request goes through the shared
 * Singleton.engine.apiClient with the engine's request options, and all but one method return the
 * client's response text.
 */
package com.zoho.zanalytics;

import android.graphics.Bitmap;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

enum ApiEngine {
    INSTANCE;

    /**
     * Sends a feedback ticket with two text files attached, using user parameters rather than
     * tracking parameters to describe the sender.
     */
    String addFeedback(Ticket feedbackInfo, DInfo deviceInfo, UInfo userInfo) throws UnsupportedEncodingException {
        String url;

        HashMap<String, String> headersMap = new HashMap<>();
        HashMap<String, String> queryParams = new HashMap<>();
        HashMap<String, String> feedData = new HashMap<>();

        ApiUtils.addHeaders(headersMap);
        ApiUtils.addQueryParams(queryParams);
        ApiUtils.addUserParams(headersMap, queryParams, deviceInfo, userInfo);
        // The guestmam header is sent only when the ticket carries such a value; otherwise the key
        // is never added.
        if (feedbackInfo.getGuestMam() != null) {
            headersMap.put("guestmam", feedbackInfo.getGuestMam());
        }

        queryParams.put("feedinfo", feedbackInfo.toString());

        // feedData only pairs each attachment name with its text so the two file parts below can
        // read them back by the same names.
        feedData.put("logfile.txt", feedbackInfo.getLogs());
        feedData.put("dyninfo.txt", feedbackInfo.getDynamicInfo());

        // The ticket text is appended through URLEncoder with UTF-8; that call declares
        // UnsupportedEncodingException, which is why the method declares it too.
        url = ApiUtils.getBaseUrl() + ApiUtils.getApiPath() + "addfeedback?&" + ApiUtils.toQueryString(queryParams) + "&feedinfo=" + URLEncoder.encode(queryParams.get("feedinfo"), "utf-8");
        // The log file is added before the dynamic-info file, so the request carries the parts in
        // that order.
        List<FileRequest> files = new ArrayList<>();
        FileRequest feedFile = new FileRequest("logfile.txt", feedData.get("logfile.txt"));
        FileRequest dynFile = new FileRequest("dyninfo.txt", feedData.get("dyninfo.txt"));
        files.add(feedFile);
        files.add(dynFile);
        return Singleton.engine.apiClient.request(url, "POST", files, headersMap, Singleton.engine.requestOptions);
    }
    /**
     * Uploads a crash report as one file named crashFile.txt built from path, with the crash
     * details in the query string and tracking parameters describing device and user.
     */
    String addCrash(String path, String crashInfo, DInfo deviceInfo, UInfo UInfo) throws UnsupportedEncodingException {
        HashMap<String, String> headersMap = new HashMap<>();
        HashMap<String, String> queryParams = new HashMap<>();
        ApiUtils.addHeaders(headersMap);
        ApiUtils.addQueryParams(queryParams);
        ApiUtils.addTrackingParams(headersMap, queryParams, deviceInfo, UInfo);

        // When the user info is present and has a plain mam but no encrypted one, the server is
        // told through the isMamEncrypted header that the value is unencrypted.
        if(!Validator.shared.isNull(UInfo)) {
            if(UInfo.getEncryptedMam() == null && UInfo.getMam() != null)
                headersMap.put("isMamEncrypted", "false");
        }

        queryParams.put("crashinfo", crashInfo);

        FileRequest crashFile = new FileRequest("crashFile.txt", path);

        String url = ApiUtils.getBaseUrl() + ApiUtils.getApiPath() + "addandroidcrash?" + ApiUtils.toQueryString(queryParams);
        // The crash details are appended UTF-8 encoded after the rest of the query string.
        url += "&crashinfo=" + URLEncoder.encode(queryParams.get("crashinfo"), "utf-8");

        return Singleton.engine.apiClient.request(url, "POST", crashFile, headersMap, Singleton.engine.requestOptions);
    }

    /**
     * Attaches an image to an existing feedback entry; only the common headers are added, and the
     * feed id is the sole query value, appended to the URL as given.
     */
    String addAttachment(String feedId, Bitmap bitmap) {
        HashMap<String, String> headersMap = new HashMap<>();
        HashMap<String, String> queryParams = new HashMap<>();
        ApiUtils.addHeaders(headersMap);
        queryParams.put("feedid", feedId);
        ImageRequest image = new ImageRequest("attachment", bitmap);
        String url = ApiUtils.getBaseUrl() + ApiUtils.getApiPath() + "attachment?&feedid=" + queryParams.get("feedid");
        return Singleton.engine.apiClient.request(url, "POST", image, headersMap, Singleton.engine.requestOptions);
    }

    /**
     * Same request shape as addCrash but sent to the non-fatal endpoint and without the
     * isMamEncrypted header.
     */
    String addNonFatal(String path, String crashInfo, DInfo deviceInfo, UInfo UInfo) throws UnsupportedEncodingException {

        HashMap<String, String> headersMap = new HashMap<>();
        HashMap<String, String> queryParams = new HashMap<>();

        ApiUtils.addHeaders(headersMap);
        ApiUtils.addQueryParams(queryParams);
        ApiUtils.addTrackingParams(headersMap, queryParams, deviceInfo, UInfo);

        queryParams.put("crashinfo", crashInfo);
        FileRequest crashFile = new FileRequest("crashFile.txt", path);

        String url = ApiUtils.getBaseUrl() + ApiUtils.getApiPath() + "addandroidnonfatal?" + ApiUtils.toQueryString(queryParams);
        url += "&crashinfo=" + URLEncoder.encode(queryParams.get("crashinfo"), "utf-8");

        return Singleton.engine.apiClient.request(url, "POST", crashFile, headersMap, Singleton.engine.requestOptions);
    }

    /**
     * Posts a batch of events as JSON of the form deviceinfo plus events, with tracking parameters
     * in headers and query.
     */
    String addEvents(JSONArray eventMap, DInfo deviceInfo, UInfo UInfo) throws JSONException {

        HashMap<String, String> headersMap = new HashMap<>();
        HashMap<String, String> queryParams = new HashMap<>();
        ApiUtils.addHeaders(headersMap);
        ApiUtils.addQueryParams(queryParams);
        ApiUtils.addTrackingParams(headersMap, queryParams, deviceInfo, UInfo);
        JSONObject eventData = new JSONObject();
        // Device details go into the body only when the device text passes the deviceBody
        // validation rule; otherwise the body holds just the events array.
        if (Validator.shared.isValid("deviceBody", deviceInfo.toString())) {
            eventData.put("deviceinfo", deviceInfo.toJson());
        }
        eventData.put("events", eventMap);
        JSONRequest events = new JSONRequest(eventData.toString());

        String url = ApiUtils.getBaseUrl() + ApiUtils.getApiPath() + "addevents?" + ApiUtils.toQueryString(queryParams);

        return Singleton.engine.apiClient.request(url, "POST", events, headersMap, Singleton.engine.requestOptions);
    }

    /**
     * Same body layout as addEvents, with the array stored under sessions and sent to the sessions
     * endpoint.
     */
    String addSessions(JSONArray sessionMap, DInfo deviceInfo, UInfo UInfo) throws JSONException {

        HashMap<String, String> headersMap = new HashMap<>();
        HashMap<String, String> queryParams = new HashMap<>();
        ApiUtils.addHeaders(headersMap);
        ApiUtils.addQueryParams(queryParams);
        ApiUtils.addTrackingParams(headersMap, queryParams, deviceInfo, UInfo);
        JSONObject sessionData = new JSONObject();
        if (Validator.shared.isValid("deviceBody", deviceInfo.toString())) {
            sessionData.put("deviceinfo", deviceInfo.toJson());
        }
        sessionData.put("sessions", sessionMap);
        JSONRequest requestActivityData = new JSONRequest(sessionData.toString());

        String url = ApiUtils.getBaseUrl() + ApiUtils.getApiPath() + "addsessions?" + ApiUtils.toQueryString(queryParams);

        return Singleton.engine.apiClient.request(url, "POST", requestActivityData, headersMap, Singleton.engine.requestOptions);
    }

    /**
     * Same body layout as addEvents, with the array stored under screenviews and sent to the
     * screens endpoint.
     */
    String addScreenViews(JSONArray screenViewList, DInfo deviceInfo, UInfo UInfo) throws JSONException {

        HashMap<String, String> headersMap = new HashMap<>();
        HashMap<String, String> queryParams = new HashMap<>();
        ApiUtils.addHeaders(headersMap);
        ApiUtils.addQueryParams(queryParams);
        ApiUtils.addTrackingParams(headersMap, queryParams, deviceInfo, UInfo);
        JSONObject screenViewData = new JSONObject();
        if (Validator.shared.isValid("deviceBody", deviceInfo.toString())) {
            screenViewData.put("deviceinfo", deviceInfo.toJson());
        }
        screenViewData.put("screenviews",screenViewList);
        JSONRequest requestActivityData = new JSONRequest(screenViewData.toString());

        String url = ApiUtils.getBaseUrl() + ApiUtils.getApiPath() + "addscreens?" + ApiUtils.toQueryString(queryParams);

        return Singleton.engine.apiClient.request(url, "POST", requestActivityData, headersMap, Singleton.engine.requestOptions);
    }

    /**
     * Same body layout as addEvents, with the array stored under apis and sent to the apis
     * endpoint.
     */
    String addApis(JSONArray apiInfoList, DInfo deviceInfo, UInfo uInfo) throws JSONException {

        HashMap<String, String> headersMap = new HashMap<>();
        HashMap<String, String> queryParams = new HashMap<>();
        ApiUtils.addHeaders(headersMap);
        ApiUtils.addQueryParams(queryParams);
        ApiUtils.addTrackingParams(headersMap, queryParams, deviceInfo, uInfo);
        JSONObject apiInfoData = new JSONObject();
        if (Validator.shared.isValid("deviceBody", deviceInfo.toString())) {
            apiInfoData.put("deviceinfo", deviceInfo.toJson());
        }
        apiInfoData.put("apis", apiInfoList);
        JSONRequest requestActivityData = new JSONRequest(apiInfoData.toString());

        String url = ApiUtils.getBaseUrl() + ApiUtils.getApiPath() + "addapis?" + ApiUtils.toQueryString(queryParams);

        return Singleton.engine.apiClient.request(url, "POST", requestActivityData, headersMap, Singleton.engine.requestOptions);
    }

    /**
     * Registers the device by posting the current device info text from DInfoProcessor as the
     * body, with only the common headers and query values.
     */
    String registerDevice() {
        HashMap<String, String> headersMap = new HashMap<>();
        HashMap<String, String> queryParams = new HashMap<>();
        ApiUtils.addHeaders(headersMap);
        ApiUtils.addQueryParams(queryParams);
        JSONRequest regdevice = new JSONRequest(DInfoProcessor.getInfo().toString());
        String url = ApiUtils.getBaseUrl() + ApiUtils.getApiPath() + "regdevice?" + ApiUtils.toQueryString(queryParams);
        return Singleton.engine.apiClient.request(url, "POST", regdevice, headersMap, Singleton.engine.requestOptions);
    }

    /**
     * Identical to registerDevice except for the endpoint, so the server receives the same device
     * info text as an update.
     */
    String updateDevice() {
        HashMap<String, String> headersMap = new HashMap<>();
        HashMap<String, String> queryParams = new HashMap<>();
        ApiUtils.addHeaders(headersMap);
        ApiUtils.addQueryParams(queryParams);
        JSONRequest updatedevice = new JSONRequest(DInfoProcessor.getInfo().toString());
        String url = ApiUtils.getBaseUrl() + ApiUtils.getApiPath() + "updatedevice?" + ApiUtils.toQueryString(queryParams);
        return Singleton.engine.apiClient.request(url, "POST", updatedevice, headersMap, Singleton.engine.requestOptions);
    }

    /**
     * Reports the user's opt-in state, with user parameters describing the device and user.
     */
    String setOptInOptOut(DInfo deviceInfo, UInfo userInfo) {
        JSONRequest setOptInOptOut = null;
        HashMap<String, String> headersMap = new HashMap<>();
        HashMap<String, String> queryParams = new HashMap<>();
        ApiUtils.addHeaders(headersMap);
        ApiUtils.addQueryParams(queryParams);
        ApiUtils.addUserParams(headersMap, queryParams, deviceInfo, userInfo);
        // optstatus is the negation of the stored opt-out text: "true" becomes false, while
        // "false", any other text or null becomes true.
        boolean value = !Boolean.parseBoolean(userInfo.getOptOut());
        queryParams.put("optstatus", String.valueOf(value));
        // The validation looks at the current device info, but the body is built from the
        // deviceInfo argument; a JSONException is logged and leaves the body null, so the request
        // is still sent without one.
        if (Validator.shared.isValid("deviceBody", DInfoProcessor.getInfo().toString())) {
            try {
                JSONObject body = new JSONObject();
                body.put("deviceinfo", deviceInfo.toJson());
                setOptInOptOut = new JSONRequest(body.toString());
            } catch (JSONException e) {
                Utils.logException(e);
            }

        }
        String url = ApiUtils.getBaseUrl() + ApiUtils.getApiPath() + "setoptinoptout?" + ApiUtils.toQueryString(queryParams) + "&optstatus=" + queryParams.get("optstatus");
        return Singleton.engine.apiClient.request(url, "POST", setOptInOptOut, headersMap, Singleton.engine.requestOptions);
    }

    /**
     * Requests remote configuration with no body; the current device id is added to the query only
     * when device info exists and has an id, and os=Android is always appended.
     */
    String getRemoteConfig() {
        HashMap<String, String> headersMap = new HashMap<>();
        HashMap<String, String> queryParams = new HashMap<>();
        ApiUtils.addHeaders(headersMap);
        ApiUtils.addQueryParams(queryParams);
        JSONRequest getRemoteConfig = null;
        DInfo deviceInfo = DInfoProcessor.current;
        if (deviceInfo != null) {
            if (deviceInfo.getDeviceId() != null) {
                queryParams.put("deviceid", deviceInfo.getDeviceId());
            }
        }
        String url = ApiUtils.getBaseUrl() + ApiUtils.getApiPath() + "remoteconfig/getapi?" + ApiUtils.toQueryString(queryParams) + "&os=Android";
        return Singleton.engine.apiClient.request(url, "POST", getRemoteConfig, headersMap, Singleton.engine.requestOptions);
    }


    /**
     * Registers a user by posting the current device info text and adding user parameters.
     */
    String registerUser(DInfo deviceInfo, UInfo userInfo) {
        HashMap<String, String> headersMap = new HashMap<>();
        HashMap<String, String> queryParams = new HashMap<>();
        // mam is put first, so any value later written under the same key by ApiUtils.addHeaders
        // or addUserParams replaces it.
        headersMap.put("mam", userInfo.getMam());
        ApiUtils.addHeaders(headersMap);
        ApiUtils.addQueryParams(queryParams);
        JSONRequest reguser = new JSONRequest(DInfoProcessor.getInfo().toString());
        ApiUtils.addUserParams(headersMap, queryParams, deviceInfo, userInfo);
        String url = ApiUtils.getBaseUrl() + ApiUtils.getApiPath() + "reguser?" + ApiUtils.toQueryString(queryParams);
        return Singleton.engine.apiClient.request(url, "POST", reguser, headersMap, Singleton.engine.requestOptions);
    }
    /**
     * Unregisters a user with user parameters only and no body.
     */
    String unregisterUser(DInfo deviceInfo, UInfo userInfo) {
        HashMap<String, String> headersMap = new HashMap<>();
        HashMap<String, String> queryParams = new HashMap<>();
        ApiUtils.addHeaders(headersMap);
        ApiUtils.addQueryParams(queryParams);
        ApiUtils.addUserParams(headersMap, queryParams, deviceInfo, userInfo);
        String url = ApiUtils.getBaseUrl() + ApiUtils.getApiPath() + "unreguser?" + ApiUtils.toQueryString(queryParams);
        return Singleton.engine.apiClient.request(url, "POST", null, headersMap, Singleton.engine.requestOptions);
    }

    /**
     * Fetches the API-tracking configuration using only the app key header, with no common headers
     * or query values and a fixed path that does not use the API path.
     */
    String fetchApiConfig() {
        HashMap<String, String> headersMap = new HashMap<>();
        headersMap.put("zak", Utils.getAppKey());
        String url = ApiUtils.getBaseUrl() + "api/janalytic/apiconfig/get";
        return Singleton.engine.apiClient.request(url, "POST", null, headersMap, Singleton.engine.requestOptions);
    }

    /**
     * Reports a rate-us popup action and discards the client's response, so the caller learns
     * nothing of success or failure.
     */
    void sendRateUsAction(int source, int action, int impression, long criteriaId) throws JSONException {
        HashMap<String, String> headersMap = new HashMap<>();
        HashMap<String, String> queryParams = new HashMap<>();

        ApiUtils.addHeaders(headersMap);
        ApiUtils.addQueryParams(queryParams);

        queryParams.put("source", String.valueOf(source));
        queryParams.put("action", String.valueOf(action));
        queryParams.put("impression", String.valueOf(impression));
        queryParams.put("criteriaid", String.valueOf(criteriaId));

        DInfo deviceInfo = DInfoProcessor.current;
        if (deviceInfo != null) {
            if (deviceInfo.getDeviceId() != null) {
                queryParams.put("deviceid", deviceInfo.getDeviceId());
            }
        }

        JSONObject body = new JSONObject();
        // Device details come from BasicInfo and are added only when the current device info text
        // passes the deviceBody rule.
        if (Validator.shared.isValid("deviceBody", DInfoProcessor.getInfo().toString())) {
            body.put("deviceinfo", BasicInfo.getDeviceInfo());
        }
        JSONObject sessionInfo = new JSONObject();
        // The screen name is the current activity's canonical class name, or an empty string when
        // no activity is current.
        sessionInfo.put("screenname", Singleton.engine.getCurrentActivity() != null ? Singleton.engine.getCurrentActivity().getClass().getCanonicalName() : "");
        sessionInfo.put("sessionstarttime", BasicInfo.getSessionStartTime());
        sessionInfo.put("edge", Utils.getEdge());
        sessionInfo.put("orientation", Utils.getOrientation());
        body.put("sessioninfo", sessionInfo);

        JSONRequest requestBody = new JSONRequest(body.toString());

        // The mam header is added only when user info is present and its mam is non-empty and
        // passes the mam validation rule.
        if(!Validator.shared.isNull(BasicInfo.getUserInfo())){
            String mam = BasicInfo.getUserInfo().getMam();
            if(mam != null && !mam.isEmpty()) {
                if (Validator.shared.isValid("mam", mam)) {
                    headersMap.put("mam", mam);
                }
            }
        }

        // The four action values are appended explicitly after the encoded query string, as their
        // decimal text.
        String url = ApiUtils.getBaseUrl() + ApiUtils.getApiPath() + "rateus/new/popup/action?" + ApiUtils.toQueryString(queryParams)
                + "&source=" + queryParams.get("source")
                + "&action=" + queryParams.get("action")
                + "&impression=" + queryParams.get("impression")
                + "&criteriaid=" + queryParams.get("criteriaid");
        Singleton.engine.apiClient.request(url, "POST", requestBody, headersMap, Singleton.engine.requestOptions);
    }

    /**
     * Asks for the rate-us criteria, posting BasicInfo's device info when the current device text
     * passes the deviceBody rule and sending no body otherwise.
     */
    String getRateUsCriteria() {
        HashMap<String, String> headersMap = new HashMap<>();
        HashMap<String, String> queryParams = new HashMap<>();
        JSONRequest getCriteria = null;
        ApiUtils.addHeaders(headersMap);
        ApiUtils.addQueryParams(queryParams);
        if (Validator.shared.isValid("deviceBody", DInfoProcessor.getInfo().toString())) {
            JSONObject body = BasicInfo.getDeviceInfo();
            getCriteria = new JSONRequest(body.toString());
        }
        String url = ApiUtils.getBaseUrl() + ApiUtils.getApiPath() + "rateus/getorcriteria?" + ApiUtils.toQueryString(queryParams);
        return Singleton.engine.apiClient.request(url, "POST", getCriteria, headersMap, Singleton.engine.requestOptions);
    }

}
