package com.app.model;

/**
 * User-content (tweet) settings of the config answer.
 */
public class UGCCfg {
    /** Seconds between two polls of nearby tweets. */
    private int ugcLoopTime;

    /**
     * In seconds, so 60 means 60000 ms between polls. 0 when the answer omits it.
     */
    public int getUgcLoopTime() {
        return ugcLoopTime;
    }
}
