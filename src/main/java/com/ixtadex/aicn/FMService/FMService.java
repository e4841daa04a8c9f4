/*
 * Keeps the device's Firebase messaging token in step with the backend and turns incoming
 * notification messages into local notifications. refreshRegistration trusts a token from the
 * aicn_global preferences only if it was saved for the current app version and contains ':';
 * otherwise the instance ID is deleted first. A new token is then requested. Each token received,
 * from that request or from onNewToken, goes into the static registrationId and is sent through
 * WebService.registerDevice.
 */
package com.ixtadex.aicn.FMService;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixtadex.aicn.webservice.WebService;

import java.io.IOException;

public class FMService extends FirebaseMessagingService {
    /**
     * Shared by the static helpers and the service callbacks, and overwritten asynchronously when
     * a token request completes.
     */
    private static String registrationId;

    /**
     * On failure only a warning is logged and registrationId keeps its previous value.
     */
    private static void fetchRegistrationId(final Context context) {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("YOUR-TAG-NAME", "getInstanceId failed", task.getException());
                            return;
                        }
                        // Get new Instance ID token
                        registrationId = task.getResult().getToken();
                        WebService webService = new WebService(context);
                        Log.d("YOUR-TAG-NAME", "send doRegisterAgain: " + registrationId);
                        webService.registerDevice(registrationId);
                    }
                });
    }

    /**
     * getStoredRegistrationId never returns null, so every call ends in a token fetch. The log
     * shows the value from before that fetch completes.
     */
    public static void refreshRegistration(Context context) {
        registrationId = getStoredRegistrationId(context);

        String logStr = "send regid: ";
        if (!registrationId.contains(":")) {
            try {
                // Deleting the instance ID invalidates its tokens, so the following fetch gets a
                // new one. If it throws IOException, the stored value stays in registrationId.
                FirebaseInstanceId.getInstance().deleteInstanceId();
                registrationId = "";
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (registrationId != null) {
            fetchRegistrationId(context);
            logStr = "Refreshed regid: ";
        }

        Log.d("YOUR-TAG-NAME", logStr + registrationId);
    }

    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private static String getStoredRegistrationId(Context context) {
        final SharedPreferences prefs = getPreferences(context);
        String registrationId = prefs.getString("gcm_registration_id", "");
        if (registrationId == null || registrationId.isEmpty()) {
            return "";
        }

        // A stored id is returned only for the versionCode it was saved under; a mismatch,
        // including no saved version, returns an empty string.
        int registeredVersion = prefs.getInt("app_version", Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            return "";
        }

        return registrationId;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("aicn_global", Context.MODE_PRIVATE);
    }

    /**
     * Data-only messages are ignored.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            NotificationHelper.showNotification(this, remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), true);
        }
    }

    /**
     * Firebase calls this when it issues a new token, which replaces the cached id and is
     * registered at once.
     */
    @Override
    public void onNewToken(String newRegId) {
        Log.d("YOUR-TAG-NAME", "Refreshed token: " + newRegId);
        registrationId = newRegId;
        new WebService(this).registerDevice(registrationId);
    }
}
