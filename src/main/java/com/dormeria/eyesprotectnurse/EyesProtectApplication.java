package com.dormeria.eyesprotectnurse;

import android.app.Application;

import org.xutils.x;

public class EyesProtectApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // xUtils needs this before any x.http() call (the main screen's ad request).
        x.Ext.init(this);
    }
}
