package com.app.model.response;

/**
 * Answer of the no-password payment.
 */
public class GoNoPasswordPayResponse {
    /**
     * Null when the answer has no status; check it before reading flag.
     */
    private NoPasswordStatus noPasswordStatus;

    public NoPasswordStatus getNoPasswordStatus() {
        return noPasswordStatus;
    }

    /** flag "1" = paid; msg is shown to the user. */
    public static class NoPasswordStatus {
        /**
         * A string, so compare with "1", not the number 1.
         */
        private String flag;
        private String msg;

        public String getFlag() {
            return flag;
        }

        public String getMsg() {
            return msg;
        }
    }
}
