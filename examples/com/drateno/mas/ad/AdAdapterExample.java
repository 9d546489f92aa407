/*
 * Plays a rewarded ad's life through Yodo1MasAdAdapterBase's callbacks, then a paid banner and a
 * failed show, and prints what EventTracker and Sabre wrote to the log. The helper gets the
 * Application before any callback because the revenue-report switch is read through it from
 * manifest meta-data.
 */
package com.drateno.mas.ad;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.model.Yodo1MasNetworkPlacement;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Does what the app and an ad network adapter do: a rewarded ad is shown, paid and closed, a
 * banner is paid, and a show fails. Prints what reached the analytics and revenue stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AdAdapterExample {

    @Test
    public void run() {
        Yodo1MasHelper.getInstance().setApplication(RuntimeEnvironment.getApplication());
        Yodo1MasHelper.getInstance().setUserIdentifier("player-1");

        // A manual price of 12.5 becomes a revenue of 12.5 / 1000 = 0.0125, as the tests expect of
        // manual placements.
        Yodo1MasNetworkPlacement placement = new Yodo1MasNetworkPlacement();
        placement.price_type = "manual";
        placement.price = 12.5;
        Yodo1MasAdAdapterBase reward = new Yodo1MasAdAdapterBase();
        reward.adType = Yodo1Mas.AdType.Reward;
        reward.advertCode = "admob";
        reward.sdkVersion = "23.0.0";
        reward.networkName = "AdMob";
        reward.adNetworkUnitId = "reward-unit-1";
        reward.unitId = new Yodo1MasAdapterBase.AdId();
        reward.unitId.object = placement;

        reward.callbackOpen();
        reward.callbackPayRevenue();
        reward.callbackEarned();
        reward.callbackClose();

        Yodo1MasAdAdapterBase banner = new Yodo1MasAdAdapterBase();
        banner.adType = Yodo1Mas.AdType.Banner;
        banner.advertCode = "admob";
        banner.networkName = "AdMob";
        banner.placement = "main_menu";
        // Sharing the reward's unit id gives the banner the same manual placement; a banner's
        // pay-revenue sends its impression at once.
        banner.unitId = reward.unitId;
        banner.callbackPayRevenue();

        // Code 3 and the message come out as adErrorCode "3" and adErrorMessage on both a failed
        // adShow and an adImpression.
        reward.callbackError(new Yodo1MasError(-600201, "show failed"), 3, "ad not ready");

        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventTracker")) {
            System.out.println("analytics: " + item.msg);
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Sabre")) {
            System.out.println("revenue SDK: " + item.msg);
        }
    }
}
