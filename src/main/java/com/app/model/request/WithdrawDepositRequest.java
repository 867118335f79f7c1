/*
 * Holds the yellow and red rose counts for a withdrawal. Both are fixed by the constructor.
 */
package com.app.model.request;

/**
 * Withdraws yellow and red roses.
 */
public class WithdrawDepositRequest {
    private int yellow;
    private int red;

    public WithdrawDepositRequest(int yellow, int red) {
        this.yellow = yellow;
        this.red = red;
    }
}
