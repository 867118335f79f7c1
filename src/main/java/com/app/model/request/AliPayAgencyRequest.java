/*
 * Request body whose three constructor values become the JSON fields that Gson serializes for
 * ApiClient.aliPayAgency.
 */
package com.app.model.request;

/**
 * Starts an Alipay agency (password-free) payment.
 */
public class AliPayAgencyRequest {
    private String payMethod;
    private String appid;
    private String sign;

    public AliPayAgencyRequest(String payMethod, String appid, String sign) {
        this.payMethod = payMethod;
        this.appid = appid;
        this.sign = sign;
    }
}
