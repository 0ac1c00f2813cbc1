/*
 * Process-wide holder of the Context that ChannelApi uses to open assets and start activities;
 * MainActivity sets it in onCreate before loading the game.
 */
package com.velvonex.base.utils;

import android.content.Context;

public class AppManager {
    private static final AppManager INSTANCE = new AppManager();
    private Context context;

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
