/*
 * Declares a WakefulBroadcastReceiver subclass whose onReceive override takes no action on the
 * delivered intent.
 */
package com.ixtadex.aicn.GCM;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

public class GCMBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent){

	}

}
