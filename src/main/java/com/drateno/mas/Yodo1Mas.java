/*
 * Names the ad types, whose lowercase names feed event properties and setting keys.
 */
package com.drateno.mas;

import java.util.Locale;

public class Yodo1Mas {

    public enum AdType {
        Banner, Interstitial, Reward, Native;

        public String getName() {
            // Locale.ROOT keeps the result fixed on any device locale: Interstitial gives
            // interstitial.
            return name().toLowerCase(Locale.ROOT);
        }

        /**
         * The placement reported when an ad is shown without one, or with "default".
         */
        public String getDefaultPlacement() {
            return "default_" + getName();
        }
    }
}
