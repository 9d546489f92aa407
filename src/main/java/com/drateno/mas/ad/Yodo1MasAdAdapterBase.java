/*
 * Base class for ad adapters. It holds per-ad state (type, network, unit, price, revenue,
 * placement) and turns ad lifecycle callbacks into analytics events. Callbacks add keys to
 * impressionMap. The show, impression and reward trackers each build one JSON object from the
 * fields plus that map and send it, and only the impression tracker clears the map afterwards. The
 * price type, read from the unit's placement object, decides the price source, network name,
 * revenue precision and mediation label. On revenue, the class computes and rounds revenue, merges
 * the ad value into the map, and sends the show event and a revenue report. Banner and Native ads
 * also send their impression at that point.
 */
package com.drateno.mas.ad;

import android.text.TextUtils;

import cn.thinkinganalyticsclone.android.crash.NativeHandler;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.analytics.Yodo1SabreReflector;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.model.Yodo1MasNetworkPlacement;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasNetworkNameUtils;
import com.drateno.mas.utils.Yodo1MasSettingConfigUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Describe 广告基类
 */
public class Yodo1MasAdAdapterBase {

    /**
     * Uses the runtime class name, so instances of subclasses log under their own name.
     */
    private final String TAG = getClass().getSimpleName();

    public Yodo1Mas.AdType adType;
    public Yodo1MasAdRequestResultInfo adRequestResult;
    public Yodo1MasAdapterBase.AdId unitId; //广告Id
    public String advertCode; //广告代码
    public String sdkVersion; //广告网络SDK版本号
    public String mediationVersion;
    public boolean isMax;
    public String placement;
    public String adNetworkUnitId;
    public String adSource;
    public String adSourceUnitId;
    /**
     * Used as the ad's price for every price type except Manual.
     */
    public double price;
    public double revenue;
    public String revenuePrecision;
    /**
     * Passed into adValue, and from there into the revenue properties.
     */
    public String currency = "USD";
    public String networkName;

    public String adSessionId;//广告展示唯一id

    public String customData;

    /**
     * Extra event keys gathered between callbacks. They are written into the JSON after the base
     * fields, so a map key with the same name overrides the field value.
     */
    protected final HashMap<String, Object> impressionMap = new HashMap<>();
    /**
     * Refreshed from the analytics settings each time event properties are built.
     */
    protected boolean revenueReport;

    /**
     * Rounds half-up to 8 decimal places, e.g. 0.000123456789 becomes 0.00012346.
     */
    private double decimalNumber(double number) {
        //小数点8位
        int keepNumber = 8;
        return BigDecimal.valueOf(number).setScale(keepNumber, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Sends only when revenue is nonzero and adType, currency, networkName and adNetworkName are
     * all non-empty. Revenue, currency and networkName reach the JSON only through impressionMap,
     * so this depends on callbackPayRevenue having merged the ad value first. A missing revenue
     * reads as 0, and the report is skipped.
     */
    private void trackAdRevenueToSabre() {
        JSONObject adJson = getAllAdImpressionProperties();
        if (adJson == null || adJson.length() == 0) {
            Yodo1MasLog.d(TAG, "in method trackAdRevenueToSabre: adJson is null or is empty");
            return;
        }
        double revenueJSON = adJson.optDouble("revenue", 0);
        String adTypeJSON = adJson.optString("adType", null);
        String currencyJSON = adJson.optString("currency", null);
        String networkNameJSON = adJson.optString("networkName", null);
        String adNetworkNameJSON = adJson.optString("adNetworkName", null);


        if (revenueJSON == 0 || TextUtils.isEmpty(adTypeJSON) || TextUtils.isEmpty(currencyJSON) || TextUtils.isEmpty(networkNameJSON) || TextUtils.isEmpty(adNetworkNameJSON)) {
            return;
        }
        Yodo1SabreReflector.getInstance().trackAdRevenue(adJson);
    }

    private void trackEvent(String eventName, JSONObject adRevenueJson) {
        // Null or empty properties, e.g. when adType is unset, send nothing.
        if (adRevenueJson == null || adRevenueJson.length() == 0) {
            Yodo1MasLog.d(TAG, "trackEvent: eventName: " + eventName + " adRevenueJson is null or empty");
            return;
        }
        Yodo1MasDataAnalytics.trackEvent(eventName, adRevenueJson);
    }

    /**
     * 广告加载成功
     */
    public void callbackLoad() {
        callbackLoad(null);
    }

    /**
     * Empty hook; the no-argument form passes null.
     */
    public void callbackLoad(Yodo1MasAdRequestResultInfo adRequestResult) {

    }

    /**
     * 广告加载失败
     */
    public void callbackError(Yodo1MasError error, int code, String message) {
        callbackError(error, code, message, null);
    }

    public void callbackError(Yodo1MasError error, String code, String message) {
        callbackError(error, code, message, null);
    }

    public void callbackError(Yodo1MasError error, int code, String message, Yodo1MasAdRequestResultInfo adRequestResult) {
        // Integer codes are turned into strings, so both overloads share one handler.
        callbackError(error, String.valueOf(code), message, adRequestResult);
    }

    /**
     * 广告加载失败
     */
    private void callbackError(Yodo1MasError error, String code, String message, Yodo1MasAdRequestResultInfo adRequestResult) {
        adSource = "";
        adSourceUnitId = "";
        if (error.getCode() == -600202) {
            //清空展示信息
            impressionMap.clear();
        } else if (error.getCode() == -600201) {
            //广告展示失败需要补充ad_show和ad_impression
            impressionMap.put("adResult", Yodo1MasDataAnalytics.AdResult.FAIL.name);
            if (!TextUtils.isEmpty(code)) {
                impressionMap.put("adErrorCode", code);
            }
            if (!TextUtils.isEmpty(message)) {
                impressionMap.put("adErrorMessage", message);
            }
            trackAdShow();
            trackAdImpression();
        }
    }

    /**
     * 广告点击
     */
    public void callbackClick() {
    }

    /**
     * 广告打开
     */
    public void callbackOpen() {
        // Kept in the map and carried by the later show and impression events.
        impressionMap.put("adResult", Yodo1MasDataAnalytics.AdResult.SUCCESS.name);
    }

    /**
     * 广告关闭
     */
    public void callbackClose() {
        // The impression send clears the map, so the flag goes out only with this event.
        impressionMap.put("adClose", true);
        trackAdImpression();
        adSource = "";
        adSourceUnitId = "";
        impressionMap.clear();
    }

    /**
     * 广告获得奖励
     */
    public void callbackEarned() {
        // The reward send does not clear the map, so adComplete also rides along on the next
        // impression.
        impressionMap.put("adComplete", true);
        trackAdRewardEarned();
    }

    /**
     * 广告付费
     */
    public void callbackPayRevenue() {
        // Non-Mediation prices are divided by 1000, e.g. a price of 2.5 gives revenue 0.0025.
        // Mediation keeps whatever revenue was already set on the field.
        if (getPriceType() != Yodo1MasAdPriceType.Mediation) {
            this.revenue = getPrice() / 1000.0;
        }
        revenue = decimalNumber(revenue);
        String token = Yodo1MasSettingConfigUtil.getToken(Yodo1MasHelper.getInstance().getApplication());
        // The rounded revenue and the configured token go through the native handler, and its
        // result is rounded to 8 decimals again.
        revenue = decimalNumber(NativeHandler.getInstance().yodo1MasBinarcyTokenVerify(token, revenue));
        networkName = getNetworkName();
        revenuePrecision = getRevenuePrecision();
        // networkName and revenuePrecision are refreshed first so the merged ad value matches the
        // fields.
        impressionMap.putAll(adValue().getPropertiesMap());

        trackAdShow();
        trackAdRevenueToSabre();
        // Banner and Native log their impression at revenue time, after the revenue event, since
        // the impression clears the map. Other ad types log it in callbackClose.
        if (adType == Yodo1Mas.AdType.Banner || adType == Yodo1Mas.AdType.Native) {
            trackAdImpression();
        }
    }

    /**
     * A snapshot of the current fields, so revenue must already be computed when this is called.
     */
    public Yodo1MasAdValue adValue() {
        Yodo1MasAdValue yodo1MasAdValue = new Yodo1MasAdValue();
        yodo1MasAdValue.setCurrency(currency);
        yodo1MasAdValue.setRevenue(revenue);
        yodo1MasAdValue.setRevenuePrecision(getRevenuePrecision());
        yodo1MasAdValue.setNetworkName(getNetworkName());
        return yodo1MasAdValue;
    }

    /**
     * Manual pricing uses the placement's configured price, and 0 when there is no placement
     * object. Every other type uses the price field.
     */
    public double getPrice() {
        double placementPrice = 0;
        if (unitId != null && unitId.object != null && unitId.object instanceof Yodo1MasNetworkPlacement) {
            placementPrice = ((Yodo1MasNetworkPlacement) unitId.object).price;
        }
        return getPriceType() != Yodo1MasAdPriceType.Manual ? price : placementPrice;
    }

    /**
     * Returns None when unitId is null or price_type matches none of the four strings. Returns
     * Mediation when the unit carries no placement object.
     */
    public Yodo1MasAdPriceType getPriceType() {
        Yodo1MasAdPriceType priceType = Yodo1MasAdPriceType.None;
        if (unitId != null) {
            if (unitId.object != null && unitId.object instanceof Yodo1MasNetworkPlacement) {
                if (((Yodo1MasNetworkPlacement) unitId.object).price_type.equals("auto")) {
                    priceType = Yodo1MasAdPriceType.Auto;
                } else if (((Yodo1MasNetworkPlacement) unitId.object).price_type.equals("manual")) {
                    priceType = Yodo1MasAdPriceType.Manual;
                } else if (((Yodo1MasNetworkPlacement) unitId.object).price_type.equals("bidding")) {
                    priceType = Yodo1MasAdPriceType.Bidding;
                } else if (((Yodo1MasNetworkPlacement) unitId.object).price_type.equals("client bidding")) {
                    priceType = Yodo1MasAdPriceType.ClientBidding;
                }
            } else {
                priceType = Yodo1MasAdPriceType.Mediation;
            }
        }
        return priceType;
    }

    public String getNetworkName() {
        // Under Mediation the name is derived from adSource on every call and stored in the field.
        // Other types return the field as last set.
        if (getPriceType() == Yodo1MasAdPriceType.Mediation) {
            networkName = Yodo1MasNetworkNameUtils.getNetworkName(adSource);
        }
        return networkName;
    }

    public String getRevenuePrecision() {
        Yodo1MasAdPriceType priceType = getPriceType();
        // Mediation and None leave the previous field value unchanged.
        if (priceType != Yodo1MasAdPriceType.Mediation) {
            if (priceType == Yodo1MasAdPriceType.Manual) {
                revenuePrecision = "publisher_defined";
            } else if (priceType == Yodo1MasAdPriceType.Bidding || priceType == Yodo1MasAdPriceType.ClientBidding) {
                revenuePrecision = "exact";
            } else if (priceType == Yodo1MasAdPriceType.Auto) {
                revenuePrecision = "estimated";
            }
        }

        // The "drateno" network always reports an empty precision, whatever the price type.
        if (TextUtils.equals(advertCode, "drateno")) {
            revenuePrecision = "";
        }

        return revenuePrecision;
    }

    public void trackAdImpression() {
        trackEvent("adImpression", getAllAdImpressionProperties());
        // Clearing here means each impression carries only keys gathered since the last clear.
        impressionMap.clear();
    }

    public void trackAdRewardEarned() {
        trackEvent("adRewardEarned", getAllAdImpressionProperties());
    }

    public void trackAdShow() {
        trackEvent("adShow", getAllAdImpressionProperties());
    }

    public boolean isBidder() {
        // && binds tighter than ||: client bidding, or Mediation with that specific advertCode.
        return isClientBidding() || getPriceType() == Yodo1MasAdPriceType.Mediation && TextUtils.equals(advertCode, "APPLOVIN");
    }

    public boolean isClientBidding() {
        return getPriceType() == Yodo1MasAdPriceType.ClientBidding;
    }

    /**
     * Returns null when adType is unset. A JSONException is logged, and the partly filled object
     * is still returned.
     */
    private JSONObject getAllAdImpressionProperties() {
        if (adType == null) {
            Yodo1MasLog.d(TAG, "Some unexpected errors have occurred");
            return null;
        }

        JSONObject jsonObject = new JSONObject();

        // An empty placement or the literal "default" falls back to the ad type's default
        // placement.
        String adPlacement = TextUtils.isEmpty(placement) || placement.equals("default") ? adType.getDefaultPlacement() : placement;

        try {
            jsonObject.put("adType", adType.getName());
            // Mediation ads report their own advertCode; every other price type reports "DRATENO".
            jsonObject.put("adMediation", getPriceType() == Yodo1MasAdPriceType.Mediation ? advertCode : "DRATENO");
            jsonObject.put("adNetwork", advertCode);
            jsonObject.put("adNetworkVersion", sdkVersion);
            jsonObject.put("adNetworkName", getNetworkName());
            jsonObject.put("adNetworkUnitId", adNetworkUnitId);

            // adSource is included only for Mediation, as an empty string when unset.
            if (getPriceType() == Yodo1MasAdPriceType.Mediation) {
                jsonObject.put("adSource", !TextUtils.isEmpty(adSource) ? adSource : "");
            }

            jsonObject.put("adSourceUnitId", adSourceUnitId);
            jsonObject.put("adPlacement", adPlacement);

            if (!impressionMap.isEmpty()) {
                for (String key : impressionMap.keySet()) {
                    jsonObject.put(key, impressionMap.get(key));
                }
            }

            String userId = Yodo1MasHelper.getInstance().getUserIdentifier();
            if (!TextUtils.isEmpty(userId)) {
                jsonObject.put("userIdentifier", userId);
            }
            if (!TextUtils.isEmpty(customData)) {
                jsonObject.put("customData", customData);
            }

            revenueReport = Yodo1MasDataAnalytics.getRevenueReportByAdType(adType);
            jsonObject.put("revenueReport", revenueReport);
        } catch (JSONException e) {
            Yodo1MasLog.e(TAG, "Track adImpression exception: " + e.getMessage());
        }
        return jsonObject;

    }

    /**
     * Empty hook, like notifyLoss below.
     */
    public void notifyWin(Double price, String winnerNetwork) {
    }

    public void notifyLoss(Double price, String winnerNetwork, int error) {
    }
}
