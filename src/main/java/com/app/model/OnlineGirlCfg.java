package com.app.model;

/**
 * Whether online girls are on, set from the config answer's OtherCfg by ApiClient.getConfigInfo.
 */
public class OnlineGirlCfg {
    /**
     * Static and in memory only: false at each process start until a config answer sets it.
     */
    private static boolean onLineGirlFlag;

    public static boolean isOnLineGirlFlag() {
        return onLineGirlFlag;
    }

    public static void setOnLineGirlFlag(boolean flag) {
        onLineGirlFlag = flag;
    }
}
