/*
 * IntentService subclass; the constructor names its worker thread, and onHandleIntent takes no
 * action on each queued intent.
 */
package com.ixtadex.aicn.GCM;

import android.app.IntentService;
import android.content.Intent;

public class GCMIntentService extends IntentService {

    public GCMIntentService() {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }
    
}
