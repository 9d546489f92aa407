package com.drateno.sabre;

import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the companion revenue SDK: it writes the ad revenue json that it gets to the log,
 * under the tag "Sabre", instead of sending it.
 */
public class Sabre {

    public static void trackAdRevenue(JSONObject json) {
        Log.i("Sabre", json.toString());
    }
}
