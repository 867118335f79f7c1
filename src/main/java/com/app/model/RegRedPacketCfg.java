package com.app.model;

/**
 * Keeps the red packet that the last registration offered (null for none).
 */
public class RegRedPacketCfg {
    /**
     * One per process and in memory only. It stays null until a registration sets it.
     */
    private static final RegRedPacketCfg INSTANCE = new RegRedPacketCfg();
    private RegRedPacketInfo regRedPacketInfo;

    public static RegRedPacketCfg getInstance() {
        return INSTANCE;
    }

    public RegRedPacketInfo getRegRedPacketInfo() {
        return regRedPacketInfo;
    }

    /**
     * Pass null to clear the offer.
     */
    public void setRegRedPacketInfo(RegRedPacketInfo regRedPacketInfo) {
        this.regRedPacketInfo = regRedPacketInfo;
    }
}
