package com.app.model.request;

/**
 * Asks whether the user with this id has paid.
 */
public class IsPayRequest {
    /**
     * The user asked about; the answer's isPay tells whether they paid.
     */
    private String userId;

    public IsPayRequest(String userId) {
        this.userId = userId;
    }
}
