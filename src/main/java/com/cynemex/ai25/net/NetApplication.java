package com.cynemex.ai25.net;

import android.app.Application;

/**
 * Base application of the net layer: keeps the application so the net helpers can read the
 * server settings (res/values/settings.xml) without a context argument.
 */
public class NetApplication extends Application {
    private static NetApplication app;

    public static NetApplication getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }
}
