/*
 * Turns a mediation's ad source name into the network name that events report.
 */
package com.drateno.mas.utils;

import android.text.TextUtils;

import java.util.Locale;

public class Yodo1MasNetworkNameUtils {

    /**
     * The network's name from a mediation's ad source name, for example "Google AdMob " gives
     * "google_admob". Empty for no source.
     */
    public static String getNetworkName(String adSource) {
        // TextUtils.isEmpty is true for both null and "".
        if (TextUtils.isEmpty(adSource)) {
            return "";
        }
        // Trim runs first and only spaces become underscores, so " Unity Ads " gives unity_ads.
        return adSource.trim().toLowerCase(Locale.ROOT).replace(' ', '_');
    }
}
