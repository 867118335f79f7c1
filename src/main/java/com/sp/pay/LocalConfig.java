package com.sp.pay;

/**
 * Payment-side switches kept in memory: whether to show the send-first-message dialog, as the
 * register answer says.
 */
public class LocalConfig {
    /**
     * Created with the class. Switches live in memory only.
     */
    private static final LocalConfig INSTANCE = new LocalConfig();
    /**
     * False until setShowSendDialog is called.
     */
    private boolean showSendDialog;

    public static LocalConfig getInstance() {
        return INSTANCE;
    }

    public boolean isShowSendDialog() {
        return showSendDialog;
    }

    public void setShowSendDialog(boolean showSendDialog) {
        this.showSendDialog = showSendDialog;
    }
}
