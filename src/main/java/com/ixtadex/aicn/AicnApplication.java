/*
 * At application start, sets WebService's static app id to a fixed value and its client key to the
 * app name string.
 */
package com.ixtadex.aicn;

import androidx.multidex.MultiDexApplication;

import com.Ixtadex.Bergzicht.R;
import com.ixtadex.aicn.webservice.WebService;

public class AicnApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        WebService.appId = 159;
        WebService.clientKey = getResources().getString(R.string.app_name);
    }
}
