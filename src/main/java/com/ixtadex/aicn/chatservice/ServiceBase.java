/*
 * Shared state and helpers for the chat web-service calls. configure sets the static base URL, and
 * the Basic authorization header when credentials are given, for every later request. It must run
 * before any task is built, because buildUrl throws while the base URL is empty. Each instance
 * captures its context, request body and URL, and subclasses supply onSuccess and onFailure.
 */
package com.ixtadex.aicn.chatservice;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public abstract class ServiceBase {

    protected static String baseUrl = "";
    protected static String authHeader = "";

    protected Context context;
    protected Activity activity;
    protected JSONObject params;
    protected String url;

    /**
     * YES means a 200 reply arrived, NO means the request failed, and UNSURE means the connection
     * could not be opened.
     */
    public enum ResponseStatus {
        NO, YES, UNSURE
    }

    public static class ServiceResponse {
        public JSONObject data;
        ResponseStatus status;

        ServiceResponse(JSONObject data, ResponseStatus status) {
            this.data = data;
            this.status = status;
        }
    }

    ServiceBase(Context context, String methodName, Map<String, String> queryParams, JSONObject params) throws Exception {
        this.context = context;
        // Only an Activity context gets UI-thread callbacks. For any other context, activity stays
        // null.
        if (this.context instanceof Activity) {
            this.activity = (Activity)this.context;
        }
        this.params = params;
        url = buildUrl(methodName, queryParams);
    }

    public abstract void onSuccess(JSONObject response);
    public abstract void onFailure(ResponseStatus status);

    public static int optIntOrDefault(JSONObject json, String key, int defaultValue) {
        if (json == null) {
            return defaultValue;
        }
        return json.optInt(key, defaultValue);
    }

    /**
     * Appends methodName to the base URL, then each non-null query value URL-encoded as
     * "&key=value". For example, "GetMessages" with {q: "a b"} gives baseUrl +
     * "GetMessages&q=a+b".
     */
    protected static String buildUrl(String methodName, Map<String, String> queryParams) throws Exception {
        if (baseUrl.length() == 0) {
            throw new Exception("configure not called");
        }
        String result;
        if (methodName == null) {
            result = baseUrl;
        }
        else {
            result = baseUrl + methodName;
        }
        if (queryParams != null) {
            for (String key : queryParams.keySet()) {
                String val = queryParams.get(key);

                if (val != null) {
                    try {
                        val = URLEncoder.encode(val, "UTF-8");
                        result += "&" + key + "=" + val;
                    } catch (UnsupportedEncodingException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    public static void configure(String serviceBaseUrl, String user, String password) {
        baseUrl = serviceBaseUrl;
        ServiceBase.authHeader = "";
        if (user.length() > 0 && password.length() > 0) {
            // The header is "Basic " plus user:password in Base64 without line breaks. An empty
            // user or password leaves it empty, so no Authorization header is sent.
            ServiceBase.authHeader = "Basic " + Base64.encodeToString(
                    String.format("%s:%s", user, password).getBytes(), Base64.NO_WRAP
            );
        }
    }

    public static boolean optBooleanOrDefault(JSONObject json, String key, boolean defaultValue) {
        if (json == null) {
            return defaultValue;
        }
        return json.optBoolean(key, defaultValue);
    }

    /**
     * Returns the "d" member, or null when the reply or that member is missing.
     */
    protected static JSONObject unwrapData(JSONObject response) {
        if (response == null) return null;

        return response.optJSONObject("d");
    }
}
