/*
 * Calls the revenue SDK's static trackAdRevenue by reflection, looking the class up by name on
 * every call, so this code builds and runs whether or not that SDK is in the app.
 */
package com.drateno.mas.analytics;

import com.drateno.mas.Yodo1MasLog;

import org.json.JSONObject;

/**
 * Hands ad revenue to the companion revenue SDK, found by name, where the app includes it.
 */
public class Yodo1SabreReflector {

    private static final String TAG = "Yodo1SabreReflector";
    private static final String SABRE_CLASS = "com.drateno.sabre.Sabre";
    private static final Yodo1SabreReflector instance = new Yodo1SabreReflector();

    public static Yodo1SabreReflector getInstance() {
        return instance;
    }

    public void trackAdRevenue(JSONObject json) {
        try {
            // The null receiver fits a static method; the json is passed on as given.
            Class.forName(SABRE_CLASS).getMethod("trackAdRevenue", JSONObject.class).invoke(null, json);
        } catch (ClassNotFoundException e) {
            Yodo1MasLog.d(TAG, SABRE_CLASS + " is not in the app, no ad revenue is sent");
        } catch (ReflectiveOperationException e) {
            Yodo1MasLog.e(TAG, "trackAdRevenue failed: " + e.getMessage());
        }
    }
}
