/*
 * Reads the app's manifest meta-data through the PackageManager, and the token from it, falling
 * back to an empty Bundle so lookups return their defaults.
 */
package com.drateno.mas.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The app's settings are meta-data in its AndroidManifest.xml: com.drateno.mas.token, and
 * com.drateno.mas.revenue_report.TYPE (true or false) for each ad type's name.
 */
public class Yodo1MasSettingConfigUtil {

    public static String getToken(Context context) {
        return getMetaData(context).getString("com.drateno.mas.token", "");
    }

    public static Bundle getMetaData(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest has none; Bundle.EMPTY lets getBoolean and
            // getString return their defaults rather than failing.
            return metaData != null ? metaData : Bundle.EMPTY;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gets the same fallback, so getToken gives "".
            return Bundle.EMPTY;
        }
    }
}
