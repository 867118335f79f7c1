package com.app.model.response;

/**
 * Answer of is-pay: isPay 1 = the user has paid, 0 = not.
 */
public class IsPayResponse {
    /**
     * 1 paid, 0 not; an answer without the field also reads 0.
     */
    private int isPay;

    public int getIsPay() {
        return isPay;
    }
}
