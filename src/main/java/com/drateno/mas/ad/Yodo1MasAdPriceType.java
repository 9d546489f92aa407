/*
 * How an ad's price was set; None covers unknown price types.
 */
package com.drateno.mas.ad;

public enum Yodo1MasAdPriceType {
    None, Auto, Manual, Bidding, ClientBidding, Mediation
}
