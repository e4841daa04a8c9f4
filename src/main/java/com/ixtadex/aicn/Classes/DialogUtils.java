/*
 * Shows a simple error alert with a title, a message, one positive button and the error icon. show
 * passes no callback, so pressing the button only dismisses the dialog.
 */
package com.ixtadex.aicn.Classes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.Ixtadex.Bergzicht.R;

public class DialogUtils {

    public interface DialogCallback {
        void onConfirm();
    }

    public static void show(Context context, String title, String message) {
        showWithCallback(context, title, message, null);
    }

    private static void showWithCallback(Context context, String title, String message, DialogCallback callback) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.alert_error_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // A null callback is allowed, and the dialog still closes, because
                        // AlertDialog dismisses itself on a button click.
                        if (callback != null) callback.onConfirm();
                    }
                })
                .setIcon(R.drawable.error)
                .show();
    }
}
