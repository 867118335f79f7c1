package com.app.model.request;

/**
 * Records that a user saw or used a step (type: a code of the dialog flows).
 */
public class RecordPayMaleRequest {
    private String userId;
    /**
     * A dialog-flow code; any int is kept, none is checked here.
     */
    private int type;

    public RecordPayMaleRequest(String userId, int type) {
        this.userId = userId;
        this.type = type;
    }
}
