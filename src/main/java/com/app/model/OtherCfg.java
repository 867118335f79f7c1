package com.app.model;

/**
 * Other switches of the config answer.
 */
public class OtherCfg {
    /** "4" opens the map of users after the register PK dialog. */
    private String lbsFlag;
    /** 1 = online girls on (ApiClient copies it to OnlineGirlCfg). */
    private int onlineGirlFlag;

    /**
     * A string: compare it with "4", not with the number 4. It is null when absent.
     */
    public String getLbsFlag() {
        return lbsFlag;
    }

    /**
     * 0 when the answer omits it, which reads as off.
     */
    public int getOnlineGirlFlag() {
        return onlineGirlFlag;
    }
}
