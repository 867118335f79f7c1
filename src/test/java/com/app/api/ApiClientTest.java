/*
 * Drives ApiClient against the loopback backend and records every callback, in order, in one list,
 * so each step waits on the list's size. The test registers, then checks that the new user id and
 * session id were stored. It then checks that a later request acts for that user through the
 * session. Finally it registers a device that must verify by phone and checks that the backend's
 * error number and message reach onFailure.
 */
package com.app.api;

import static org.junit.Assert.assertEquals;

import com.app.AppTestCase;
import com.app.model.LocationInfo;
import com.app.model.request.RegisterRequest;
import com.app.model.response.GetPrivilegeThemeInfoResponse;
import com.app.model.response.RegisterResponse;
import com.app.util.settings.SettingsManager;
import com.yy.AppSession;
import com.yy.util.http.ApiCallback;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ApiClientTest extends AppTestCase {
    /** What the callback heard, in order. */
    private final List<Object> heard = new ArrayList<>();
    /**
     * Each request adds two entries in order: a start line from onResponeStart, then either the
     * parsed answer or a line of apiName, errorNo and msg separated by spaces.
     */
    private final ApiCallback callback = new ApiCallback() {
        @Override
        public void onResponeStart(String apiName) {
            heard.add("start " + apiName);
        }

        @Override
        public void onLoading(String apiName, long max, long progress) {
        }

        @Override
        public void onSuccess(String apiName, Object object) {
            heard.add(object);
        }

        @Override
        public void onFailure(String apiName, Throwable error, int errorNo, String msg) {
            heard.add(apiName + " " + errorNo + " " + msg);
        }
    };

    @Test
    public void registerKeepsTheSessionAndBackendErrorsReachOnFailure() {
        ApiClient.getInstance().register(new RegisterRequest(25, 0, "1000123", new LocationInfo(), "d1"),
                RegisterResponse.class, callback);
        // onResponeStart runs inside the register call itself, so the first entry is there before
        // any idling.
        assertEquals("start /user/register", heard.get(0));
        // Size 2 means the start line plus the answer; the answer arrives only once the main
        // looper runs Volley's delivery.
        idleUntil(() -> heard.size() == 2);
        RegisterResponse answer = (RegisterResponse) heard.get(1);
        // Reads the body the backend actually received, not the local request object.
        assertEquals(25, backend.lastBody("/user/register").get("age").getAsInt());
        assertEquals(2, answer.getListUser().size()); // the data's two women
        String userId = answer.getUser().getId();
        assertEquals(userId, SettingsManager.getInstance().getUserId());
        assertEquals(answer.getSessionId(), AppSession.getInstance().getSessionId());

        // the session header makes the next request act for the new user
        backend.setCrownVip(userId, true);
        ApiClient.getInstance().getPrivilegeThemeInfo(GetPrivilegeThemeInfoResponse.class, callback);
        // Entries 2 and 3 are this request's start line and answer.
        idleUntil(() -> heard.size() == 4);
        assertEquals(1, ((GetPrivilegeThemeInfoResponse) heard.get(3)).getIsCrownVip());

        // a device that must verify by phone: the backend's number and message
        ApiClient.getInstance().register(new RegisterRequest(25, 0, null, null, "device-verify-77"),
                RegisterResponse.class, callback);
        // Entries 4 and 5 belong to the third request; in the failure line, -77 is errorNo and the
        // text after it is msg.
        idleUntil(() -> heard.size() == 6);
        assertEquals("/user/register -77 为了您的账号安全，请先进行手机验证", heard.get(5));
    }
}
