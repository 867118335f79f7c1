package com.app.model.response;

import java.util.List;

/**
 * A privilege offer for the privilege dialog: its lines, button text and what the button opens
 * (type 0 an activity by className, 1 webUrl).
 */
public class GetPrivilegeInfoResponse {
    private List<String> dialogText;
    private String dialogBtnText;
    /**
     * 0 opens className as an activity, 1 opens webUrl; each type needs only its own field.
     */
    private int type;
    private String className;
    private String webUrl;

    public List<String> getDialogText() {
        return dialogText;
    }

    public String getDialogBtnText() {
        return dialogBtnText;
    }

    public int getType() {
        return type;
    }

    public String getClassName() {
        return className;
    }

    public String getWebUrl() {
        return webUrl;
    }
}
