/*
 * Application base that registers a new Registry.Entry right after the platform's onCreate runs.
 */
package com.lorsatix.lib.tools.app;

import registry.Registry;

import android.app.Application;

public class BaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Registry.register(new Registry.Entry());
    }
}
