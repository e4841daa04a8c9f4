/*
 * Base for one-shot JSON POST calls, where building the object is what sends the request. The
 * constructor lets ServiceBase set the URL, context and body, then starts a thread that runs
 * run(). run() waits for one of two shared permits and polls for a connected network. It then
 * posts the body, unwraps the reply's "d" object and calls onSuccess or onFailure. These callbacks
 * run on the UI thread when the context is an Activity. Subclasses only implement the two
 * callbacks.
 */
package com.ixtadex.aicn.chatservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.util.concurrent.Semaphore;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

public abstract class HttpServiceTask extends ServiceBase implements Runnable  {
    /**
     * Number of network checks before giving up. With a 250 ms pause between checks, 20 means 20
     * checks and 19 sleeps, about 4.75 seconds.
     */
    private int maxAttempts = 20;
    /**
     * Shared by all tasks, so at most two requests run at once. The fair flag hands permits out in
     * arrival order.
     */
    private static final Semaphore requestSemaphore = new Semaphore(2, true);

    /**
     * The thread starts only after the super call has set every field. If buildUrl throws there,
     * no thread is started and the caller gets the exception.
     */
    public HttpServiceTask(Context context, String methodName, JSONObject params) throws Exception {
        super(context, methodName, null, params);
        new Thread(this).start();
        DebugUtil.logDebug("HttpSvcCaller", methodName);
    }

    /**
     * Returns YES with the parsed body on status 200. Socket errors, non-200 codes and any failure
     * after the connection is opened give NO. UNSURE occurs only when building the URL or opening
     * the connection throws.
     */
    private static ServiceResponse postJson(String url, JSONObject params) {
        ServiceResponse responseBody;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(20000);
            try {
                connection.setRequestMethod("POST");

                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("Content-type", "application/json; charset=utf-8");
                connection.setRequestProperty("Accept-Encoding", "gzip");
                connection.setDoOutput(true);
                // Set only when configure received both a user and a password.
                if (authHeader.length() > 0) {
                    connection.setRequestProperty("Authorization", authHeader);
                }

                // With null params no body is written, though the method is still POST.
                if (params != null) {
                    DebugUtil.logDebug("HttpPost ", url);
                    connection.getOutputStream().write(params.toString().getBytes("UTF-8"));
                }
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = connection.getInputStream();
                    // Decompresses only when the server reports gzip, since the request merely
                    // offers it.
                    boolean gzip = "gzip".equals(connection.getContentEncoding());
                    if (gzip) {
                        inputStream = new GZIPInputStream(inputStream);
                    }
                    InputStreamReader streamReader = new InputStreamReader(inputStream);
                    BufferedReader bufferedReader = new BufferedReader(streamReader, 65536);
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        // Lines are trimmed and joined with no separator. For example, the lines
                        // "{", "  \"a\": 1" and "}" become {"a": 1}.
                        sb.append(line.trim());
                    }
                    inputStream.close();

                    String response = sb.toString();
                    if (response.isEmpty()) {
                        // An empty 200 body gives null data, which run reports through onFailure
                        // even though the status is YES.
                        responseBody = new ServiceResponse(null, ResponseStatus.YES);
                    }
                    else if (response.startsWith("{")) {
                        responseBody = new ServiceResponse(new JSONObject(response), ResponseStatus.YES);
                    }
                    else {
                        // plain text answers are wrapped as {"d":{"message":...}}
                        responseBody = new ServiceResponse(
                                new JSONObject().put("d", new JSONObject().put("message", response)),
                                ResponseStatus.YES
                        );
                    }
                }
                else {
                    throw new Exception("Statuscode returned != 200: " + connection.getResponseCode());
                }
            } catch (SocketException exSocket) {
                DebugUtil.logException(exSocket);
                responseBody = new ServiceResponse(null, ResponseStatus.NO);
            } catch (Exception ex) {
                DebugUtil.logException(ex);
                responseBody = new ServiceResponse(null, ResponseStatus.NO);
            } finally {
                connection.disconnect();
            }
        }
        catch (Exception ex) {
            DebugUtil.logException(ex);
            responseBody = new ServiceResponse(null, ResponseStatus.UNSURE);
        }
        return responseBody;
    }

    /**
     * Polls until a network is connected, clamping the count to at least 1. With 20, it returns
     * false on the twentieth failed check. An interrupt only cuts one pause short, and the loop
     * continues.
     */
    private boolean waitForNetwork(int maxAttempts) {
        if (maxAttempts < 1) maxAttempts = 1;
        while (!isNetworkAvailable(context)) {
            maxAttempts--;
            if (maxAttempts == 0) {
                return false;
            }
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * True as soon as any network reports connected. Any exception, including one from a null
     * context, gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
            NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
            for (NetworkInfo currentNetworkInfo: allNetworkInfo) {
                if (currentNetworkInfo.isConnected()) {
                    return true;
                }
            }
            return false;
        }
        catch(Exception ex) {
            DebugUtil.logException(ex);
            return false;
        }
    }

    /**
     * Runs on the task's own thread. The permit is released in finally, so a failing request
     * cannot block later ones.
     */
    @Override
    public void run() {
        try {
            requestSemaphore.acquire();
            try {
                ServiceResponse serviceResponse;
                if (waitForNetwork(maxAttempts)) {
                    serviceResponse = postJson(url, params);
                }
                else {
                    serviceResponse = new ServiceResponse(null, ResponseStatus.NO);
                }

                // onSuccess receives the inner "d" object, not the whole reply, and a reply
                // without that object counts as failure.
                final JSONObject data = unwrapData(serviceResponse.data);
                // Without an Activity, the callbacks run on this background thread.
                if (activity == null) {
                    if (data == null) {
                        onFailure(serviceResponse.status);
                    }
                    else {
                        onSuccess(data);
                    }
                }
                else {
                    // The callback is posted to the UI thread, and the permit is released right
                    // after posting, before the callback runs.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (data == null) {
                                onFailure(serviceResponse.status);
                            } else {
                                onSuccess(data);
                            }
                        }
                    });
                }
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }
            finally {
                requestSemaphore.release();
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}
