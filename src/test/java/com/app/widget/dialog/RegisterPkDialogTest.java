/*
 * Tests the dialog that home shows right after registration. With the register answer's PK labels
 * it titles itself as a recommendation; without them it shows plain success. Picking the second of
 * three labels fills its result with the other users, and done or close dismisses it. Entering
 * home also schedules the nearby-loop alarm. Closing the flow opens the map with lbsFlag 4 only
 * while the config's onlineGirlFlag is set.
 */
package com.app.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.AppTestCase;
import com.app.R;
import com.app.model.OnlineGirlCfg;
import com.app.ui.activity.MapUsersActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class RegisterPkDialogTest extends AppTestCase {

    /** Registers through the launcher (the answer without PK labels unless asked) and opens home. */
    private Dialog openHome(boolean pkLabels) {
        JsonObject answer = backend.data().getAsJsonObject("register");
        answer.remove("regRedPacket"); // so that the PK dialog is the latest
        if (!pkLabels) {
            // Without listRegPkLabel the dialog takes its search flow.
            answer.remove("listRegPkLabel");
        }
        registerAndOpenHome();
        // The latest dialog Robolectric recorded is taken to be the PK dialog.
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
        // Tapping the second label switches the title to the flow's name and adds the label to the
        // choice text.
        labels.getChildAt(1).performClick();
        assertEquals(title, text(dialog, R.id.tv_title));
        assertTrue(text(dialog, R.id.tv_choice).contains(label));
        // The backend's register answer lists the users of the other gender, and the two expected
        // names must appear one per line.
        assertTrue(text(dialog, R.id.tv_users).contains("小雅\n婷婷"));
        click(dialog, R.id.btn_done);
        assertFalse(dialog.isShowing());
    }

    private static Intent nextMap() {
        Intent intent;
        // Drains the application's queue of started activities, skipping other intents, until a
        // MapUsersActivity intent turns up. Skipped intents are gone for any later call.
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

    /** Entering home loads the config: the nearby alarm is due within 120 s, and its flags open the map. */
    @Test
    public void configLoadedOnEnteringHomeOpensTheMapOnClose() {
        Dialog dialog = openHome(true);
        // dueBy is taken after home has opened, so any LOOP_NEARBY alarm scheduled then for at
        // most 120 s ahead passes.
        long dueBy = System.currentTimeMillis() + 120000;
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertTrue(shadowOf(am).getScheduledAlarms().stream().anyMatch(alarm -> "com.yy.LOOP_NEARBY".equals(
                shadowOf(alarm.operation).getSavedIntent().getAction()) && alarm.getTriggerAtMs() <= dueBy));
        click(dialog, R.id.btn_flow_close);
        assertTrue(OnlineGirlCfg.isOnLineGirlFlag());
        // Closing the flow must have started the map with lbsFlag "4".
        assertEquals("4", nextMap().getStringExtra("lbsFlag"));
    }

    @Test
    public void mapStaysShutWithoutTheOnlineGirlFlag() {
        // Setting onlineGirlFlag to 0 in the config answer must keep the map from opening on
        // close.
        backend.data().getAsJsonObject("config").getAsJsonObject("otherCfg").addProperty("onlineGirlFlag", 0);
        click(openHome(true), R.id.btn_flow_close);
        assertNull(nextMap());
    }
}
