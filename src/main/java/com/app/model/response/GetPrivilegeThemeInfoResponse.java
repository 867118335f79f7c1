package com.app.model.response;

import java.util.List;

/**
 * The privilege themes: two rule lists, the plan, the user's crown VIP state (1 = has it) and
 * what to open or pay (type 0 an activity by className, 1 webUrl).
 */
public class GetPrivilegeThemeInfoResponse {
    /**
     * The two rule lists, each a list of lines.
     */
    private List<List<String>> listRule;
    private int planType;
    private int isCrownVip;
    private int isFreePay;
    private String webUrl;
    /**
     * 0 opens className as an activity, 1 opens webUrl, as in GetPrivilegeInfoResponse.
     */
    private int type;
    private String className;
    private List<String> listMsg;

    public List<List<String>> getListRule() {
        return listRule;
    }

    public int getPlanType() {
        return planType;
    }

    public int getIsCrownVip() {
        return isCrownVip;
    }

    public int getIsFreePay() {
        return isFreePay;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public int getType() {
        return type;
    }

    public String getClassName() {
        return className;
    }

    public List<String> getListMsg() {
        return listMsg;
    }
}
