package com.app.model;

/**
 * Paying-male settings of the config answer.
 */
public class PayMaleCfg {
    /** Sample greeting shown in the say-hello guide. */
    private String customSayHiSample;

    /**
     * null when the config answer has none.
     */
    public String getCustomSayHiSample() {
        return customSayHiSample;
    }
}
