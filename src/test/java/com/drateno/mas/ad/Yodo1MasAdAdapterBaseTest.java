/*
 * Checks the events, revenue and fields that Yodo1MasAdAdapterBase's callbacks produce by reading
 * back what EventTracker and Sabre write to the log. adapter() builds units with advertCode admob
 * and network name AdMob, whose object is either a Yodo1MasNetworkPlacement from placement() or,
 * for a mediated unit, another object such as a String. events() parses logged lines back into
 * JSON so properties can be asserted. revenues() lists the json that reached Sabre through
 * Yodo1SabreReflector.
 */
package com.drateno.mas.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.model.Yodo1MasNetworkPlacement;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Yodo1MasAdAdapterBaseTest {

    private Application application;

    @Before
    public void setUp() {
        // Set before every test, since events read the user id from the helper, and the
        // revenue-report lookup reads meta-data through its Application, which fails while null.
        application = RuntimeEnvironment.getApplication();
        Yodo1MasHelper.getInstance().setApplication(application);
        Yodo1MasHelper.getInstance().setUserIdentifier("player-42");
    }

    /** The events that reached the analytics stand-in under this name. */
    private static List<JSONObject> events(String name) throws Exception {
        List<JSONObject> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventTracker")) {
            // The trailing space stops a name from matching a longer event name that begins the
            // same way; the rest of the line is the properties JSON EventTracker appended.
            if (item.msg.startsWith(name + " ")) {
                events.add(new JSONObject(item.msg.substring(name.length() + 1)));
            }
        }
        return events;
    }

    /** The revenue json that reached the companion SDK's stand-in. */
    private static List<ShadowLog.LogItem> revenues() {
        return ShadowLog.getLogsForTag("Sabre");
    }

    private static Yodo1MasAdAdapterBase adapter(Yodo1Mas.AdType adType, Object placement) {
        Yodo1MasAdAdapterBase adapter = new Yodo1MasAdAdapterBase();
        adapter.adType = adType;
        adapter.advertCode = "admob";
        adapter.networkName = "AdMob";
        adapter.unitId = new Yodo1MasAdapterBase.AdId();
        // A Yodo1MasNetworkPlacement here makes the price type follow its price_type; another
        // non-null object makes the unit Mediation.
        adapter.unitId.object = placement;
        return adapter;
    }

    private static Yodo1MasNetworkPlacement placement(String priceType, double price) {
        Yodo1MasNetworkPlacement placement = new Yodo1MasNetworkPlacement();
        placement.price_type = priceType;
        placement.price = price;
        return placement;
    }

    @Test
    public void shownAdSendsShowThenImpressionAtCloseAndRevenue() throws Exception {
        // A manual price of 2.5 gives a revenue of 2.5 / 1000 = 0.0025, with precision
        // publisher_defined and currency USD.
        Yodo1MasAdAdapterBase adapter = adapter(Yodo1Mas.AdType.Interstitial, placement("manual", 2.5));
        adapter.placement = "default";
        adapter.adSource = "Some Source";

        // For an interstitial, pay-revenue sends adShow and the revenue json at once, while
        // adImpression waits for callbackClose.
        adapter.callbackOpen();
        adapter.callbackPayRevenue();

        JSONObject show = events("adShow").get(0);
        assertEquals("success", show.getString("adResult"));
        assertEquals(0.0025, show.getDouble("revenue"), 0);
        assertEquals("USD", show.getString("currency"));
        assertEquals("publisher_defined", show.getString("revenuePrecision"));
        assertEquals("AdMob", show.getString("networkName"));
        assertEquals("DRATENO", show.getString("adMediation"));
        // The placement "default" is reported as default_interstitial, and a unit with a network
        // placement reports mediation DRATENO with its networkName field, not one from adSource.
        assertEquals("default_interstitial", show.getString("adPlacement"));
        assertEquals("player-42", show.getString("userIdentifier"));
        assertTrue(events("adImpression").isEmpty());
        assertEquals(0.0025, new JSONObject(revenues().get(0).msg).getDouble("revenue"), 0);

        adapter.callbackClose();

        JSONObject impression = events("adImpression").get(0);
        assertTrue(impression.getBoolean("adClose"));
        assertEquals(0.0025, impression.getDouble("revenue"), 0);
        // Closing clears the gathered impression data and adSource, and sends no second revenue
        // json.
        assertTrue(adapter.impressionMap.isEmpty());
        assertEquals("", adapter.adSource);
        assertEquals(1, revenues().size());
    }

    @Test
    public void bannerAndNativeSendImpressionAtPayRevenue() throws Exception {
        // Banner and native units send adImpression from pay-revenue itself, with no close.
        adapter(Yodo1Mas.AdType.Banner, placement("bidding", 1)).callbackPayRevenue();
        adapter(Yodo1Mas.AdType.Native, placement("bidding", 1)).callbackPayRevenue();

        assertEquals(2, events("adImpression").size());
        assertEquals("banner", events("adImpression").get(0).getString("adType"));
        assertEquals("native", events("adImpression").get(1).getString("adType"));
    }

    @Test
    public void rewardEarnedSendsAdComplete() throws Exception {
        Yodo1MasAdAdapterBase adapter = adapter(Yodo1Mas.AdType.Reward, placement("auto", 1));
        adapter.callbackOpen();
        adapter.callbackEarned();

        JSONObject earned = events("adRewardEarned").get(0);
        assertTrue(earned.getBoolean("adComplete"));
        assertEquals("success", earned.getString("adResult"));
    }

    @Test
    public void showFailureSendsShowAndImpressionWithError() throws Exception {
        Yodo1MasAdAdapterBase adapter = adapter(Yodo1Mas.AdType.Reward, placement("auto", 1));
        adapter.adSource = "Some Source";
        adapter.adSourceUnitId = "unit-7";
        // This overload takes the code as an int, which the events carry as the string "3";
        // afterwards adSource and adSourceUnitId are reset to "".
        adapter.callbackError(new Yodo1MasError(-600201, "show failed"), 3, "no fill");

        for (JSONObject event : new JSONObject[] {events("adShow").get(0), events("adImpression").get(0)}) {
            assertEquals("fail", event.getString("adResult"));
            assertEquals("3", event.getString("adErrorCode"));
            assertEquals("no fill", event.getString("adErrorMessage"));
        }
        assertEquals("", adapter.adSource);
        assertEquals("", adapter.adSourceUnitId);

        // With an empty code and message, those keys are left out, not sent empty.
        adapter.callbackError(new Yodo1MasError(-600201, "show failed"), "", "");
        JSONObject bare = events("adShow").get(1);
        assertFalse(bare.has("adErrorCode"));
        assertFalse(bare.has("adErrorMessage"));
    }

    @Test
    public void otherErrorsSendNothingAndOnly600202DropsGatheredData() throws Exception {
        Yodo1MasAdAdapterBase adapter = adapter(Yodo1Mas.AdType.Reward, placement("auto", 1));
        adapter.callbackOpen();
        adapter.adSourceUnitId = "unit-7";
        // -600100 sends no event and only clears adSourceUnitId, keeping the impression data
        // callbackOpen gathered.
        adapter.callbackError(new Yodo1MasError(-600100, "load failed"), 1, "timeout");
        assertEquals("", adapter.adSourceUnitId);
        assertFalse(adapter.impressionMap.isEmpty());

        // -600202 sends nothing either, but drops the impression data.
        adapter.callbackError(new Yodo1MasError(-600202, "show dropped"), 1, "gone");
        assertTrue(adapter.impressionMap.isEmpty());
        // Empty also shows that callbackOpen sends no event by itself.
        assertTrue(ShadowLog.getLogsForTag("EventTracker").isEmpty());
    }

    @Test
    public void priceTypeComesFromPlacement() {
        assertEquals(Yodo1MasAdPriceType.Auto, adapter(Yodo1Mas.AdType.Banner, placement("auto", 1)).getPriceType());
        assertEquals(Yodo1MasAdPriceType.Manual, adapter(Yodo1Mas.AdType.Banner, placement("manual", 1)).getPriceType());
        assertEquals(Yodo1MasAdPriceType.Bidding, adapter(Yodo1Mas.AdType.Banner, placement("bidding", 1)).getPriceType());
        assertEquals(Yodo1MasAdPriceType.ClientBidding, adapter(Yodo1Mas.AdType.Banner, placement("client bidding", 1)).getPriceType());
        // An unknown price_type such as "fixed" gives None, a non-placement object gives
        // Mediation, and a null unitId gives None.
        assertEquals(Yodo1MasAdPriceType.None, adapter(Yodo1Mas.AdType.Banner, placement("fixed", 1)).getPriceType());
        assertEquals(Yodo1MasAdPriceType.Mediation, adapter(Yodo1Mas.AdType.Banner, "mediation-unit").getPriceType());
        Yodo1MasAdAdapterBase noUnit = adapter(Yodo1Mas.AdType.Banner, null);
        noUnit.unitId = null;
        assertEquals(Yodo1MasAdPriceType.None, noUnit.getPriceType());
    }

    @Test
    public void revenueIsPerThousandPriceExceptUnderMediation() throws Exception {
        Yodo1MasAdAdapterBase manual = adapter(Yodo1Mas.AdType.Banner, placement("manual", 3));
        // For manual, the adapter's own price is ignored: the revenue is the placement's 3 / 1000
        // = 0.003.
        manual.price = 9;
        manual.callbackPayRevenue();
        assertEquals(0.003, manual.revenue, 0);

        Yodo1MasAdAdapterBase bidding = adapter(Yodo1Mas.AdType.Banner, placement("bidding", 3));
        // For bidding, the adapter's price is used and rounded to 8 decimals: 1.234567891 / 1000 =
        // 0.001234567891 becomes 0.00123457.
        bidding.price = 1.234567891;
        bidding.callbackPayRevenue();
        assertEquals(0.00123457, bidding.revenue, 0);

        Yodo1MasAdAdapterBase mediation = adapter(Yodo1Mas.AdType.Banner, "mediation-unit");
        mediation.price = 9;
        // Under mediation, the revenue set on the adapter is kept, the network name is derived
        // from adSource and adMediation is the advertCode.
        mediation.revenue = 0.0042;
        mediation.adSource = " Unity Ads ";
        mediation.callbackPayRevenue();
        assertEquals(0.0042, mediation.revenue, 0);
        // Index 2, because the manual and bidding banners each sent an adShow first.
        JSONObject show = events("adShow").get(2);
        assertEquals("unity_ads", show.getString("networkName"));
        assertEquals("admob", show.getString("adMediation"));
        assertEquals(" Unity Ads ", show.getString("adSource"));
        assertEquals(3, revenues().size());
    }

    @Test
    public void revenuePrecisionFollowsPriceTypeAndIsEmptyForDrateno() {
        assertEquals("publisher_defined", adapter(Yodo1Mas.AdType.Banner, placement("manual", 1)).getRevenuePrecision());
        assertEquals("exact", adapter(Yodo1Mas.AdType.Banner, placement("bidding", 1)).getRevenuePrecision());
        assertEquals("exact", adapter(Yodo1Mas.AdType.Banner, placement("client bidding", 1)).getRevenuePrecision());
        assertEquals("estimated", adapter(Yodo1Mas.AdType.Banner, placement("auto", 1)).getRevenuePrecision());
        Yodo1MasAdAdapterBase mediation = adapter(Yodo1Mas.AdType.Banner, "mediation-unit");
        // Under mediation, the precision is whatever the adapter holds; advertCode drateno gives
        // "" even for a manual placement.
        mediation.revenuePrecision = "exact";
        assertEquals("exact", mediation.getRevenuePrecision());
        Yodo1MasAdAdapterBase drateno = adapter(Yodo1Mas.AdType.Banner, placement("manual", 1));
        drateno.advertCode = "drateno";
        assertEquals("", drateno.getRevenuePrecision());
    }

    @Test
    public void biddersAreClientBiddingOrApplovinUnderMediation() {
        assertTrue(adapter(Yodo1Mas.AdType.Banner, placement("client bidding", 1)).isClientBidding());
        assertTrue(adapter(Yodo1Mas.AdType.Banner, placement("client bidding", 1)).isBidder());
        assertFalse(adapter(Yodo1Mas.AdType.Banner, placement("bidding", 1)).isBidder());
        Yodo1MasAdAdapterBase applovin = adapter(Yodo1Mas.AdType.Banner, "mediation-unit");
        // A mediated unit counts as a bidder for advertCode APPLOVIN but not as client bidding; a
        // plain bidding placement is no bidder.
        applovin.advertCode = "APPLOVIN";
        assertTrue(applovin.isBidder());
        assertFalse(applovin.isClientBidding());
        assertFalse(adapter(Yodo1Mas.AdType.Banner, "mediation-unit").isBidder());
    }

    @Test
    public void noRevenueEventWithoutRevenueOrAdType() throws Exception {
        // An auto placement with no revenue set still sends adShow, but nothing reaches Sabre.
        adapter(Yodo1Mas.AdType.Banner, placement("auto", 1)).callbackPayRevenue();
        assertEquals(1, events("adShow").size());

        // With a null adType, pay-revenue sends neither an event nor revenue, even at a manual
        // price.
        Yodo1MasAdAdapterBase untyped = adapter(null, placement("manual", 2));
        untyped.callbackPayRevenue();

        assertEquals(1, events("adShow").size());
        assertTrue(revenues().isEmpty());
    }

    @Test
    public void revenueReportFollowsTheAppsSettingPerAdType() throws Exception {
        Bundle metaData = new Bundle();
        metaData.putBoolean("com.drateno.mas.revenue_report.banner", false);
        // The shadow package manager gives the app meta-data that Yodo1MasSettingConfigUtil then
        // reads.
        shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName()).applicationInfo.metaData = metaData;

        adapter(Yodo1Mas.AdType.Banner, placement("auto", 1)).trackAdShow();
        // Reward has no key, so its switch falls back to true, while banner's false comes out as
        // revenueReport.
        adapter(Yodo1Mas.AdType.Reward, placement("auto", 1)).trackAdShow();

        assertFalse(events("adShow").get(0).getBoolean("revenueReport"));
        assertTrue(events("adShow").get(1).getBoolean("revenueReport"));
    }
}
