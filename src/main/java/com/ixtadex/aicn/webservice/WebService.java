/*
 * Builds JSON request bodies for the park's app service and posts each one on a new background
 * thread, handing the outcome back to the main thread. Every body starts from params, which
 * carries the static app id, client key and position, plus the language, device uuid and time-zone
 * offset. Order calls use timeParams so the offset matches the order time, and cart-based calls
 * add cartLines from the Cart singleton. send and makeReservations capture the listener before
 * their thread starts, so a later setListener does not redirect a call already made. postJson
 * returns the parsed reply or null, and deliver turns that into one callback, or none when no
 * listener was captured.
 */
package com.ixtadex.aicn.webservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.Ixtadex.Bergzicht.R;
import com.ixtadex.aicn.Classes.ComplaintReport;
import com.ixtadex.aicn.Classes.GlobalSettings;
import com.ixtadex.aicn.Classes.Reservation;
import com.ixtadex.aicn.ordering.Cart;
import com.ixtadex.aicn.ordering.CartItem;
import com.ixtadex.aicn.ordering.CartModifier;
import com.ixtadex.aicn.ordering.OrderFormHolder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the park's app service: POSTs JSON to {service url}/AppSvc.asmx/{Method} off the main
 * thread and reports each outcome once, on the main thread, to the listener set at the time of the call.
 * A reply {"error": text} is a refusal (onError), anything unreadable is onNoResponse.
 */
public class WebService {

    public static final String getAppContentsMethod = "GetAppContents";
    public static final String getAppTranslationsMethod = "GetAppTranslations";
    public static final String getEventUrlMethod = "GetEventUrl";
    public static final String loginUserMethod = "LoginUser";
    public static final String getPlanUrlMethod = "GetPlanUrl";
    public static final String getAppEventsMethod = "GetAppEvents";
    public static final String makeReservationsMethod = "MakeReservation";
    public static final String getShopContentsMethod = "GetShopContents";
    public static final String getOrderTimesMethod = "GetOrderTimes";
    public static final String checkOrderAvailabilityMethod = "CheckOrderAvailability";
    public static final String checkOrderForSalesMethod = "CheckOrderForSales";
    public static final String createOrderMethod = "CreateOrder";
    public static final String createDiscountedOrderMethod = "CreateDiscountedOrder";
    public static final String REQUEST_COMPLAINT = "PostComplaint";
    private static final String registerDeviceMethod = "RegisterDevice";
    private static final String reportOpenedPushMethod = "ReportOpenedPush";

    /**
     * Sent as "appid" in every body through params; it stays -1 until something assigns it.
     */
    public static int appId = -1;
    public static String clientKey = "";
    public static String authUser = "";
    public static String authPassword = "";
    /**
     * Gates logDebug, so with it false every logged exception and status code in this class is
     * dropped without trace.
     */
    public static boolean testMode = false;
    /**
     * Sent unchanged in every body through params, so the server sees 0, 0 until a position is
     * assigned.
     */
    public static double latitude = 0;
    public static double longitude = 0;

    // settings.iframenl/de/en/fr and modules.iframemodule of the app contents
    public static String iframeNlUrl = "";
    public static String iframeDeUrl = "";
    public static String iframeEnUrl = "";
    public static String iframeFrUrl = "";
    public static boolean iframeModuleEnabled = false;

    // settings.social of the app contents
    public static String facebookUrl = "";
    public static String facebookImageUrl = "";
    public static String socialFacebookUrl = "";
    public static String socialTwitterUrl = "";
    public static String socialInstagramUrl = "";
    public static String facebookCaption = "";

    /** When not empty, the service url used instead of the string resource service_url. */
    public static String serviceUrl = "";
    /**
     * Static, so the first WebService constructed fills it for all later instances and for the
     * static getServiceUrl.
     */
    private static String configuredUrl = "";

    /**
     * One callback per outcome: onResult, onError (the server refused) or onNoResponse. A listener may
     * take them as onFailure and onError() instead, which the two default to.
     */
    public interface ResultListener {
        void onResult(String methodName, JSONObject result);

        default void onError(String methodName, String message) { onFailure(methodName, message); }

        default void onNoResponse() { onError(); }

        /**
         * Both fallbacks are empty, so a listener that implements only onResult silently ignores
         * refusals and lost replies.
         */
        default void onError() { }

        default void onFailure(String methodName, String message) { }
    }

    private final Context context;
    /**
     * Read once per request when the request starts; null still sends the request but discards its
     * outcome.
     */
    private ResultListener listener;

    public WebService(Context context) {
        this.context = context;
        // Until an instance has been constructed, getServiceUrl returns serviceUrl or an empty
        // string. A bare "/AppSvc.asmx/..." is not a valid URL, so postJson catches the exception
        // and the call ends in onNoResponse.
        if (configuredUrl.isEmpty()) {
            configuredUrl = context.getString(R.string.service_url);
        }
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public static void logDebug(String msg) {
        if (testMode) {
            Log.d("WebService", msg);
        }
    }

    public static String getServiceUrl() {
        // Only one trailing slash is removed: a url ending in "svc/" becomes "...svc", so
        // postJson's "/AppSvc.asmx/" joins it with a single slash.
        String url = serviceUrl.isEmpty() ? configuredUrl : serviceUrl;
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public static void addAuthHeader(HttpURLConnection connection) {
        // The header is added only when both user and password are non-empty. NO_WRAP keeps the
        // encoded value on one line, as an HTTP header needs.
        if (authUser.length() > 0 && authPassword.length() > 0) {
            connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(
                    String.format("%s:%s", authUser, authPassword).getBytes(), Base64.NO_WRAP));
        }
    }

    public void fetchTranslations(int languageId) {
        // The language is taken from the caller here, whereas most other requests use
        // GlobalSettings' current language.
        send(getAppTranslationsMethod, params(languageId));
    }

    public void fetchAppContents(int languageId) {
        send(getAppContentsMethod, params(languageId));
    }

    public void loginUser(String licenseCode, int newAppId, String username) {
        try {
            // If params failed and returned an empty object, these puts still run, and the body
            // goes out without the common fields.
            send(loginUserMethod, params(GlobalSettings.getLanguageId(context))
                    .put("licensecode", licenseCode).put("newappid", newAppId).put("username", username));
        } catch (JSONException e) {
            logDebug(e.toString());
        }
    }

    public void registerDevice(String registrationId) {
        try {
            send(registerDeviceMethod, params(GlobalSettings.getLanguageId(context))
                    .put("token", registrationId).put("platform", "android"));
        } catch (JSONException e) {
            logDebug(e.toString());
        }
    }

    public void reportOpenedPush() {
        send(reportOpenedPushMethod, params(GlobalSettings.getLanguageId(context)));
    }

    public void postComplaint(ComplaintReport report) {
        try {
            send(REQUEST_COMPLAINT, params(GlobalSettings.getLanguageId(context))
                    .put("appid", report.appId).put("passportid", report.passportId)
                    .put("firstname", report.firstName).put("lastname", report.lastName)
                    .put("humanname", report.humanname).put("name", report.name)
                    .put("email", report.email).put("phone", report.phone)
                    .put("street", report.street).put("postalcode", report.postalCode)
                    .put("city", report.city).put("housenumber", report.houseNumber)
                    .put("remark", report.remark).put("categoryid", report.categoryId));
        } catch (JSONException e) {
            logDebug(e.toString());
        }
    }

    public void fetchPlanUrl(String plan) {
        try {
            send(getPlanUrlMethod, params(GlobalSettings.getLanguageId(context)).put("plan", plan));
        } catch (JSONException e) {
            logDebug(e.toString());
        }
    }

    public void fetchEvents(int eventId, int weekOffset, int languageId, boolean dataview) {
        try {
            send(getAppEventsMethod, params(languageId)
                    .put("eventid", eventId).put("weekoffset", weekOffset).put("dataview", dataview));
        } catch (JSONException e) {
            logDebug(e.toString());
        }
    }

    /** Sends the reservations one after another; each gives one callback, the first failure ends the run. */
    public void makeReservations(Reservation[] reservations, int languageId) {
        final ResultListener resultListener = listener;
        // All bodies are built before the thread starts, so a JSONException on any reservation
        // means none of them is sent.
        final JSONObject[] bodies = new JSONObject[reservations.length];
        try {
            for (int i = 0; i < reservations.length; i++) {
                Reservation r = reservations[i];
                bodies[i] = params(languageId)
                        .put("recreationid", r.recreationId).put("ustart", r.uStart).put("uend", r.uEnd)
                        .put("age", r.age).put("firstname", r.firstName).put("lastname", r.lastName)
                        .put("location", r.location).put("address", r.address).put("zipcode", r.zipCode)
                        .put("city", r.city).put("name", r.name).put("remarks", r.remarks)
                        .put("phone", r.phone).put("email", r.email);
            }
        } catch (JSONException e) {
            logDebug(e.toString());
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reservations are posted strictly in order, each after the previous reply
                // arrived. Example: with three reservations and the second refused, the listener
                // gets onResult then onError, and the third is never posted.
                for (JSONObject body : bodies) {
                    if (!deliver(resultListener, makeReservationsMethod, postJson(makeReservationsMethod, body))) {
                        break;
                    }
                }
            }
        }).start();
    }

    public void fetchShopContents(int shopId, int languageId) {
        try {
            send(getShopContentsMethod, params(languageId).put("shopid", shopId));
        } catch (JSONException e) {
            logDebug(e.toString());
        }
    }

    public void fetchOrderTimes(long time, int shopId) {
        try {
            send(getOrderTimesMethod, timeParams(time).put("shopid", shopId));
        } catch (JSONException e) {
            logDebug(e.toString());
        }
    }

    public void checkOrderAvailability(int shopId, long time, int sequence) {
        try {
            send(checkOrderAvailabilityMethod, timeParams(time).put("shopid", shopId).put("sequence", sequence));
        } catch (JSONException e) {
            logDebug(e.toString());
        }
    }

    public void checkOrderForSales(long time) {
        try {
            Cart cart = Cart.getInstance();
            // The shop comes from GlobalSettings' current shop, not from a parameter as in
            // checkOrderAvailability.
            send(checkOrderForSalesMethod, timeParams(time).put("shopid", GlobalSettings.getCurrentShop(context))
                    .put("sequence", cart.sequence).put("lines", cartLines(cart)));
        } catch (JSONException e) {
            logDebug(e.toString());
        }
    }

    public void createOrder(int shopId, OrderFormHolder.OrderForm order, int languageId) {
        try {
            Cart cart = Cart.getInstance();
            // A discount counts only when it is enabled and positive, and that choice also selects
            // the CreateDiscountedOrder method.
            boolean discounted = cart.discountEnabled && cart.discountAmount > 0;
            // timeParams already set languageid from GlobalSettings; this put overwrites it with
            // the caller's value. The total is derived as, for example, cart total 20.00 +
            // surcharge 1.50 (hasExtraLine) - discount 3.00 = 18.50.
            JSONObject body = timeParams(order.dtms).put("languageid", languageId).put("shopid", shopId)
                    .put("name", order.name).put("firstname", order.firstName).put("lastname", order.lastName)
                    .put("age", order.age).put("location", order.location).put("street", order.street)
                    .put("postalcode", order.postalCode).put("city", order.city).put("phone", order.phone)
                    .put("email", order.email).put("method", order.method).put("payment", order.payment)
                    .put("sequence", cart.sequence).put("lines", cartLines(cart))
                    .put("surcharge", cart.hasExtraLine ? cart.surcharge : 0)
                    .put("discount", discounted ? cart.discountAmount : 0)
                    .put("total", cart.total + (cart.hasExtraLine ? cart.surcharge : 0) - (discounted ? cart.discountAmount : 0));
            send(discounted ? createDiscountedOrderMethod : createOrderMethod, body);
        } catch (JSONException e) {
            logDebug(e.toString());
        }
    }

    private static JSONArray cartLines(Cart cart) throws JSONException {
        JSONArray lines = new JSONArray();
        // One object per cart line with its options nested; price is the line's unitPrice, and an
        // empty cart yields an empty array.
        for (CartItem item : cart.lines) {
            JSONArray options = new JSONArray();
            for (CartModifier modifier : item.modifiers) {
                options.put(new JSONObject().put("optionid", modifier.optionId).put("count", modifier.count)
                        .put("price", modifier.price).put("label", modifier.label));
            }
            lines.put(new JSONObject().put("articleid", item.articleId).put("count", item.count)
                    .put("price", item.unitPrice).put("portion", item.portion)
                    .put("parentarticleid", item.parentArticleId).put("options", options));
        }
        return lines;
    }

    private JSONObject params(int languageId) {
        try {
            // tzoffset is in minutes and includes daylight saving at this moment: a zone at UTC+2
            // gives 7200000 / 60000 = 120.
            return new JSONObject().put("appid", appId).put("languageid", languageId)
                    .put("uuid", GlobalSettings.getOrCreateUuid(context)).put("clientkey", clientKey)
                    .put("latitude", latitude).put("longitude", longitude)
                    .put("tzoffset", TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000);
        } catch (JSONException e) {
            logDebug(e.toString());
            // An empty object lets the caller still send the request rather than dropping it.
            return new JSONObject();
        }
    }

    // the local date and weekday of an order time are the device's: send its zone offset at that time
    private JSONObject timeParams(long time) throws JSONException {
        // The tzoffset from params is replaced by the offset at the order time. In a zone at +1 in
        // winter and +2 in summer, a summer order made in winter sends 120, not 60.
        return params(GlobalSettings.getLanguageId(context))
                .put("time", time).put("tzoffset", TimeZone.getDefault().getOffset(time) / 60000);
    }

    private void send(final String method, final JSONObject body) {
        // Captured here, on the calling thread, so a later setListener does not affect this
        // request.
        final ResultListener resultListener = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                deliver(resultListener, method, postJson(method, body));
            }
        }).start();
    }

    // posts the outcome to the main thread; true when it was a result
    private static boolean deliver(final ResultListener resultListener, final String method, final JSONObject reply) {
        // An empty body arrives as an empty object, so it counts as success. Only a null reply or
        // an "error" key counts as failure.
        final boolean success = reply != null && !reply.has("error");
        // The return value is computed even without a listener, because makeReservations uses it
        // to decide whether to continue.
        if (resultListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (reply == null) {
                        resultListener.onNoResponse();
                    } else if (!success) {
                        // optString gives the error value as text even when the server sent a
                        // non-string value.
                        resultListener.onError(method, reply.optString("error"));
                    } else {
                        resultListener.onResult(method, reply);
                    }
                }
            });
        }
        return success;
    }

    // the reply object, an empty object for an empty body, null when there is no usable reply
    private static JSONObject postJson(String method, JSONObject body) {
        HttpURLConnection connection = null;
        try {
            logDebug("HttpPost " + method);
            connection = (HttpURLConnection) new URL(getServiceUrl() + "/AppSvc.asmx/" + method).openConnection();
            // A dead server fails after 5 s, but a slow reply may hold the thread for up to 20 s
            // before the call ends in onNoResponse.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(20000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-type", "application/json; charset=utf-8");
            connection.setRequestProperty("Accept-Encoding", "gzip");
            addAuthHeader(connection);
            connection.setDoOutput(true);
            // Writing the body is what opens the connection, so connection failures surface here
            // and land in the catch below.
            connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
            // Any status other than 200, including other 2xx codes, is treated as no usable reply.
            if (connection.getResponseCode() != 200) {
                logDebug(method + " status " + connection.getResponseCode());
                return null;
            }
            InputStream in = connection.getInputStream();
            // gzip is only requested, so the stream is unwrapped only when the server says it used
            // gzip.
            if ("gzip".equals(connection.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            // The whole body is read into memory in 8 KB chunks before it is parsed.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            String text = out.toString("UTF-8").trim();
            // Text that is not a JSON object, such as a top-level array or an HTML error page,
            // throws here and becomes null through the catch.
            return text.isEmpty() ? new JSONObject() : new JSONObject(text);
        } catch (Exception e) {
            logDebug(method + ": " + e);
            return null;
        } finally {
            // Runs on every path, including the early return for a bad status.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
