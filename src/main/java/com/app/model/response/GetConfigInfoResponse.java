/*
 * Holds the backend's app configuration as one object per area (UGC, push, paid male, greeting,
 * pay URLs, other) plus the video plugin's download source and version. Each getter returns its
 * field unchanged, with no defaults or checks, so a caller must handle a missing part itself.
 */
package com.app.model.response;

import com.app.model.OtherCfg;
import com.app.model.PayMaleCfg;
import com.app.model.PayUrlCfg;
import com.app.model.PushCfg;
import com.app.model.SayHelloCfg;
import com.app.model.UGCCfg;

/**
 * The app's configuration from the backend; ApiClient.getConfigInfo keeps it in YYApplication.
 */
public class GetConfigInfoResponse {
    private UGCCfg ugcCfg;
    private PushCfg pushCfg;
    private PayMaleCfg payMaleCfg;
    private SayHelloCfg sayHelloCfg;
    private PayUrlCfg payUrlCfg;
    private OtherCfg otherCfg;
    /** Where the video plugin (another app) downloads from, and its version. */
    private String videoPluginUrl;
    private int videoPluginVer;

    public UGCCfg getUgcCfg() {
        return ugcCfg;
    }

    public PushCfg getPushCfg() {
        return pushCfg;
    }

    public PayMaleCfg getPayMaleCfg() {
        return payMaleCfg;
    }

    public SayHelloCfg getSayHelloCfg() {
        return sayHelloCfg;
    }

    public PayUrlCfg getPayUrlCfg() {
        return payUrlCfg;
    }

    public OtherCfg getOtherCfg() {
        return otherCfg;
    }

    public String getVideoPluginUrl() {
        return videoPluginUrl;
    }

    /**
     * A plain int, so this is 0 whenever no version was set.
     */
    public int getVideoPluginVer() {
        return videoPluginVer;
    }
}
