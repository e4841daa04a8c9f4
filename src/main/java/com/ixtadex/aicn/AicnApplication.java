package com.ixtadex.aicn;

import b.k.b_2;

import com.Ixtadex.Bergzicht.R;
import com.ixtadex.aicn.webservice.WebService;

public class AicnApplication extends b_2 {
    @Override
    public void onCreate() {
        super.onCreate();
        WebService.appId = 159;
        WebService.clientKey = getResources().getString(R.string.app_name);
    }
}
