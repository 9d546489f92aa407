/*
 * A placement's price, which the tests divide by 1000 for revenue, and its price type.
 */
package com.drateno.mas.helper.model;

public class Yodo1MasNetworkPlacement {
    public double price;
    /**
     * "auto", "manual", "bidding" or "client bidding".
     */
    public String price_type;
}
