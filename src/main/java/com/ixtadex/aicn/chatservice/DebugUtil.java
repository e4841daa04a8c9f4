/*
 * Small output helpers. Toasts are skipped when there is no context, and stack traces and debug
 * logs appear only while WebService.testMode is set.
 */
package com.ixtadex.aicn.chatservice;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.ixtadex.aicn.webservice.WebService;

public class DebugUtil {

    public static void showToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    public static void logException(Exception ex) {
        if (WebService.testMode) {
            ex.printStackTrace();
        }
    }

    public static void logDebug(String tag, String message) {
        if (WebService.testMode) {
            Log.d(tag, message);
        }
    }
}
