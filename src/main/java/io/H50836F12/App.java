/*
 * Keeps the running application object in two static fields set in onCreate, so code without a
 * Context can reach it; both are null until then.
 */
package io.H50836F12;

import android.content.Context;

import io.dcloud.application.DCloudApplication;

public class App extends DCloudApplication {
    private static Context context;
    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        instance = this;
    }

    public static Context getContext() {
        return context;
    }
    
    public static App getInstance() {
        return instance;
    }
}
