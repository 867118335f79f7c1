package com.app.model.response;

/**
 * Answer of the Alipay agency payment: flag 2 means msg is the URL to open in Alipay.
 */
public class AliPayAgencyResponse {
    private int flag;
    /**
     * Holds the URL to open in Alipay only when flag is 2.
     */
    private String msg;

    public int getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }
}
