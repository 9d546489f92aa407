/*
 * One instance, made at class load, holds what the app hands in; analytics code reads it later, so
 * it must be filled before any ad reports.
 */
package com.drateno.mas.helper;

import android.app.Application;

/**
 * Holds what the app hands in: its Application and the user's id.
 */
public class Yodo1MasHelper {

    private static final Yodo1MasHelper instance = new Yodo1MasHelper();

    /**
     * Null until setApplication runs, and the revenue-report lookup needs it.
     */
    private Application application;
    private String userIdentifier;

    public static Yodo1MasHelper getInstance() {
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }
}
