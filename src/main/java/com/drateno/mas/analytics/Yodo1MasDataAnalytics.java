/*
 * Forwards events to EventTracker and reads, per ad type, whether revenue reporting is on, from
 * the app's manifest meta-data.
 */
package com.drateno.mas.analytics;

import cn.thinkinganalyticsclone.android.EventTracker;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.utils.Yodo1MasSettingConfigUtil;

import org.json.JSONObject;

public class Yodo1MasDataAnalytics {

    public enum AdResult {
        SUCCESS("success"), FAIL("fail");

        /**
         * The lowercase value that events carry as adResult.
         */
        public final String name;

        AdResult(String name) {
            this.name = name;
        }
    }

    public static void trackEvent(String eventName, JSONObject properties) {
        EventTracker.track(eventName, properties);
    }

    /**
     * The app's revenue-report switch for this ad type; on where the app sets none.
     */
    public static boolean getRevenueReportByAdType(Yodo1Mas.AdType adType) {
        // Yodo1MasHelper must hold the Application first, as a null one fails inside getMetaData;
        // Banner reads com.drateno.mas.revenue_report.banner.
        return Yodo1MasSettingConfigUtil.getMetaData(Yodo1MasHelper.getInstance().getApplication())
                .getBoolean("com.drateno.mas.revenue_report." + adType.getName(), true);
    }
}
