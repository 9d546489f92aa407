/*
 * Gathers one shown ad's currency, revenue, precision and network name through setters and hands
 * them out as a map under those same property names.
 */
package com.drateno.mas.ad;

import java.util.HashMap;

/**
 * The revenue of one shown ad, as it is merged into the ad's events.
 */
public class Yodo1MasAdValue {

    private String currency;
    private double revenue;
    private String revenuePrecision;
    private String networkName;

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setRevenue(double revenue) {
        this.revenue = revenue;
    }

    public void setRevenuePrecision(String revenuePrecision) {
        this.revenuePrecision = revenuePrecision;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public HashMap<String, Object> getPropertiesMap() {
        // A new map on each call, so changes to it don't reach the fields; unset strings go in as
        // null and an unset revenue as 0.0.
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("currency", currency);
        properties.put("revenue", revenue);
        properties.put("revenuePrecision", revenuePrecision);
        properties.put("networkName", networkName);
        return properties;
    }
}
