package com.media.music;

import android.app.Application;
import android.content.Context;

import app.context.ContextHelper;
import app.core.DataManager;
import app.prefs.SettingsStore;

/**
 * The process may start for a service, a widget or a receiver without the main screen, so the
 * database and the start-up settings are made ready here.
 */
public class BaseApplication extends Application {
    public static Context instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so that everything below and any later static use can reach a context.
        instance = this;
        ContextHelper.applyLanguage();
        SettingsStore.initDivLineHidden(this);
        // Application.onCreate runs before any activity, service or receiver is created, so the
        // database is open by the time those run.
        DataManager.getInstance().init(this);
    }
}
