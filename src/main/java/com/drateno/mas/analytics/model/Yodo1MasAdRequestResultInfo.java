package com.drateno.mas.analytics.model;

/**
 * The result of one ad load request.
 */
public class Yodo1MasAdRequestResultInfo {
}
