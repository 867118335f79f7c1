package com.app.model;

/**
 * Payment pages of the config answer.
 */
public class PayUrlCfg {
    private String simpleInfoUrl;

    /**
     * null when the config answer omits it.
     */
    public String getSimpleInfoUrl() {
        return simpleInfoUrl;
    }
}
