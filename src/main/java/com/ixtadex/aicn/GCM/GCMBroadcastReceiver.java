package com.ixtadex.aicn.GCM;

import android.content.Context;
import android.content.Intent;

import support.content.receiver.BaseReceiver;

public class GCMBroadcastReceiver extends BaseReceiver {

	@Override
	public void onReceive(Context context, Intent intent){

	}

}
