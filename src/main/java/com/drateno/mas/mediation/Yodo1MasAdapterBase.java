/*
 * Only the AdId holder, which ties an ad unit to what it was set up from.
 */
package com.drateno.mas.mediation;

public class Yodo1MasAdapterBase {

    /**
     * An ad unit's id; object holds the network placement it was set up from, if any.
     */
    public static class AdId {
        public Object object;
    }
}
