/*
 * Drives the privilege screen for a session whose user the backend has not marked crown VIP. It
 * waits for the rule lists to fill and checks each of the two lists against the matching listRule
 * array of the backend's privilege data. It then taps the pay background and confirms the dialog.
 * It expects the no-password pay request to carry the backend's webUrl, and the backend's unpaid
 * message to appear as a toast.
 */
package com.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.AppTestCase;
import com.app.R;
import com.app.widget.dialog.CustomDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yy.AppSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PrivilegeActivityTest extends AppTestCase {

    @Test
    public void listsBothRuleListsAndOffersPaymentToUserWithoutCrownVip() {
        // The privilege answer adds isCrownVip 0 for this session, because no call here marks its
        // user with setCrownVip; that is the case this test covers.
        AppSession.getInstance().setSessionId("s2003");
        PrivilegeActivity a = Robolectric.buildActivity(PrivilegeActivity.class).setup().get();
        LinearLayout[] lists = {a.findViewById(R.id.textLayout1), a.findViewById(R.id.textLayout2)};
        // Only the second list is waited on; the first is asserted right after, from the same
        // privilege answer.
        idleUntil(() -> lists[1].getChildCount() > 0);
        JsonObject privilege = backend.data().getAsJsonObject("privilege");
        for (int i = 0; i < 2; i++) {
            JsonArray rules = privilege.getAsJsonArray("listRule").get(i).getAsJsonArray();
            assertEquals(rules.size(), lists[i].getChildCount());
            for (int j = 0; j < rules.size(); j++) {
                // Each line is expected to be the rule text with a middle dot in front, in the
                // order of the JSON array.
                assertEquals("·" + rules.get(j).getAsString(),
                        ((TextView) lists[i].getChildAt(j)).getText().toString());
            }
        }

        a.findViewById(R.id.pretendLoverBg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CustomDialog.getInstance().getView().findViewById(R.id.btn_see).performClick();
        // Returns once the singleton is cleared, that is, once the confirm click has dismissed the
        // dialog.
        idleUntil(() -> CustomDialog.getInstance() == null);
        assertEquals(privilege.get("webUrl"), backend.lastBody("/pay/goNoPasswordPayApp").get("webUrl"));
        // The backend answers this msg for any user not marked with setPaid, so the toast shows
        // the server's own message.
        assertEquals("您尚未开通免密支付，请先开通", ShadowToast.getTextOfLatestToast());
    }
}
