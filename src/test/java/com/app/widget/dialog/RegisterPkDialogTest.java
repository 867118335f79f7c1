package com.app.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.AppTestCase;
import com.app.R;
import com.app.YYApplication;
import com.app.api.ApiClient;
import com.app.model.OnlineGirlCfg;
import com.app.model.response.GetConfigInfoResponse;
import com.app.model.response.RegisterPkResponse;
import com.app.model.response.RegisterResponse;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.MapUsersActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class RegisterPkDialogTest extends AppTestCase {

    /** Registers with the backend's register answer (without PK labels unless asked) and opens home. */
    private Dialog openHome(boolean pkLabels) {
        JsonObject answer = backend.data().getAsJsonObject("register").deepCopy();
        answer.add("listRegUser", backend.data().get("users"));
        if (!pkLabels) {
            answer.remove("listRegPkLabel");
        }
        RegisterPkResponse.setResponse(new Gson().fromJson(answer, RegisterResponse.class));
        Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    /** Picks the second label and checks the result, then done closes the dialog. */
    private static void pickAndFinish(Dialog dialog, String label, String title) {
        ViewGroup labels = (ViewGroup) dialog.findViewById(R.id.ll_labels);
        assertEquals(3, labels.getChildCount());
        assertEquals(label, ((TextView) labels.getChildAt(1)).getText().toString());
        labels.getChildAt(1).performClick();
        assertEquals(title, text(dialog, R.id.tv_title));
        assertTrue(text(dialog, R.id.tv_choice).contains(label));
        assertTrue(text(dialog, R.id.tv_users).contains("小雅\n婷婷"));
        click(dialog, R.id.btn_done);
        assertFalse(dialog.isShowing());
    }

    private static Intent nextMap() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent().getClassName().equals(MapUsersActivity.class.getName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void recommendFlowShowsPkLabelsAndTitleThenResult() {
        Dialog dialog = openHome(true);
        assertTrue(dialog.isShowing());
        assertEquals("注册成功，为你推荐有缘人", text(dialog, R.id.tv_title));
        pickAndFinish(dialog, "聊得来", "推荐");
    }

    @Test
    public void searchFlowWithoutPkLabels() {
        Dialog dialog = openHome(false);
        assertEquals("注册成功", text(dialog, R.id.tv_title));
        pickAndFinish(dialog, "同龄人", "搜索");
    }

    @Test
    public void closeOnAFlowClosesTheDialog() {
        for (boolean pkLabels : new boolean[] {true, false}) {
            Dialog dialog = openHome(pkLabels);
            click(dialog, R.id.btn_flow_close);
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void mapOpensOnlyWithBothFlags() {
        JsonObject otherCfg = backend.data().getAsJsonObject("config").getAsJsonObject("otherCfg");
        String[][] cases = {{"0", "4"}, {"1", "3"}, {"1", "4"}};
        for (String[] flags : cases) {
            otherCfg.addProperty("onlineGirlFlag", Integer.parseInt(flags[0]));
            otherCfg.addProperty("lbsFlag", flags[1]);
            ApiClient.getInstance().getConfigInfo(GetConfigInfoResponse.class);
            // each case changes lbsFlag, so its config answer is the one that arrived
            idleUntil(() -> YYApplication.getInstance().getConfigInfo() != null
                    && flags[1].equals(YYApplication.getInstance().getConfigInfo().getOtherCfg().getLbsFlag()));
            click(openHome(true), R.id.btn_flow_close);
            Intent map = nextMap();
            if (flags[0].equals("1") && flags[1].equals("4")) {
                assertTrue(OnlineGirlCfg.isOnLineGirlFlag());
                assertEquals("4", map.getStringExtra("lbsFlag"));
            } else {
                assertNull(map);
            }
        }
    }
}
