/*
 * Tests the alarm receiver by sending real broadcasts to the app package and checking what
 * follows: poll requests to the backend, stored cursors, notifications, started window activities,
 * rows in the tweet database and the next scheduled alarm. Helpers fake the process importance and
 * read Robolectric's shadow notification and alarm managers. Each test sets the push switch and
 * window mode, broadcasts, then waits on a visible result with idleUntil, because the backend
 * answers on Volley threads.
 */
package com.app.receiver;

import static android.content.Context.ACTIVITY_SERVICE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import com.app.AppTestCase;
import com.app.R;
import com.app.config.AppConfig;
import com.app.event.UpdateNewThingRedDotEvent;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.RegisterActivity;
import com.app.ui.activity.WelcomeActivity;
import com.app.ui.activity.WindowActivity;
import com.app.ui.activity.WindowTopActivity;
import com.app.util.AppEventBus;
import com.app.util.settings.SettingsManager;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlarmReceiverTest extends AppTestCase {
    /**
     * Backend path of the message poll; loopRequests counts the entries equal to it.
     */
    private static final String LOOP = "/msg/getLoopMsg";

    private Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private SettingsManager settings() {
        return SettingsManager.getInstance();
    }

    /** Sends the real broadcast to the manifest's AlarmReceiver. */
    private void broadcast(String action) {
        // setPackage makes the broadcast explicit to this app so that the manifest's receiver gets
        // it; idling the main looper then delivers it.
        app().sendBroadcast(new Intent(action).setPackage(app().getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void setForeground(boolean foreground) {
        // Fakes the single running-process entry, so code that reads running processes sees the
        // app as foreground or cached.
        RunningAppProcessInfo info = new RunningAppProcessInfo(app().getPackageName(), Process.myPid(), null);
        info.importance = foreground ? RunningAppProcessInfo.IMPORTANCE_FOREGROUND : RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app().getSystemService(ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private List<String> scheduledActions() {
        List<String> actions = new ArrayList<>();
        AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // Unwraps each scheduled alarm's PendingIntent to the intent it carries, so the list holds
        // one action per alarm set.
        shadowOf(am).getScheduledAlarms().forEach(a -> actions.add(shadowOf(a.operation).getSavedIntent().getAction()));
        return actions;
    }

    private long loopRequests() {
        // Counts every request to the loop path, not just the last one.
        return backend.requests().stream().filter(LOOP::equals).count();
    }

    /** Polling: the loop alarm stores the cursors, notifies (mode 0) and sets the next tick. */
    @Test
    public void loopAlarmStoresCursorsAndNotifies() {
        settings().setOpenLoopPush(true);
        // Mode 0 makes a new message show up as a plain notification.
        settings().putInt("pushWindowMode", 0);
        // In the background the poll sends type 2, checked below.
        setForeground(false);
        broadcast("com.yy.LOOP_NOTIFICATION");
        // The notification is the last step, so once it appears the backend answer has been fully
        // handled.
        idleUntil(() -> notifications().size() == 1);

        assertEquals(2, backend.lastBody(LOOP).get("type").getAsInt()); // background
        // The box and time cursors come from the backend's answer and are stored in settings.
        assertEquals("2", settings().getLastMsgBoxId());
        assertEquals("2024-05-01 10:05:00", settings().getLastTime());
        Notification n = notifications().get(0);
        assertEquals("新消息", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("有人给你发来了消息", n.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens the configured home activity.
        assertEquals(AppConfig.homeActivityName, shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // Exactly one alarm is set afterwards: the next loop tick.
        assertEquals(Collections.singletonList("com.yy.LOOP_NOTIFICATION"), scheduledActions());
    }

    /** Window mode 1: foreground notifies, locked opens WindowActivity, background WindowTopActivity; taps open the home. */
    @Test
    public void windowModeByScreenState() {
        settings().setOpenLoopPush(true);
        // pushWindowMode is not set here, and the checks follow the mode 1 rules.
        setForeground(true);
        broadcast("com.yy.LOOP_NOTIFICATION");
        idleUntil(() -> notifications().size() == 1);
        // In the foreground, mode 1 only notifies and starts no activity.
        assertNull(shadowOf(app()).getNextStartedActivity());

        // Rewinding the box cursor makes the next poll fetch the same message again; without it
        // the later steps would see nothing new.
        settings().setLastMsgBoxId("0");
        // A locked keyguard makes the receiver start the lock-screen window instead.
        shadowOf((KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        broadcast("com.yy.LOOP_NOTIFICATION");
        // peek waits without consuming the intent, so the following get can take and check it.
        idleUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent locked = shadowOf(app()).getNextStartedActivity();
        assertEquals(WindowActivity.class.getName(), locked.getComponent().getClassName());
        // The sender's name from the backend data travels as the text extra.
        assertEquals("小雅", locked.getStringExtra("text"));

        settings().setLastMsgBoxId("0");
        shadowOf((KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(false);
        // Unlocked and in the background, the receiver starts the top window.
        setForeground(false);
        broadcast("com.yy.LOOP_NOTIFICATION");
        idleUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent top = shadowOf(app()).getNextStartedActivity();
        assertEquals(WindowTopActivity.class.getName(), top.getComponent().getClassName());
        // Still only the notification from the foreground poll; neither window case posts one.
        assertEquals(1, notifications().size());

        // Building the activity from the started intent shows how the extras render: name, age
        // with its suffix, and height in cm.
        WindowTopActivity window = Robolectric.buildActivity(WindowTopActivity.class, top).setup().get();
        assertEquals("小雅", ((TextView) window.findViewById(R.id.tv_window_top_name)).getText().toString());
        assertEquals("23岁", ((TextView) window.findViewById(R.id.tv_window_top_age)).getText().toString());
        assertEquals("165cm", ((TextView) window.findViewById(R.id.tv_window_top_height)).getText().toString());

        // HomeActivity gone: the tap goes through WelcomeActivity, which hands on to registration
        window.findViewById(R.id.tv_window_top_look).performClick();
        Intent welcome = shadowOf(window).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        Intent next = shadowOf(w).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        // WelcomeActivity passes the origin on as the from extra and finishes itself straight
        // away.
        assertEquals("pushMsgBox", next.getStringExtra("from"));
        assertTrue(w.isFinishing());

        // HomeActivity alive: the lock-screen window opens it directly
        settings().putBoolean("homeActivityOnDestroy", false);
        WindowActivity lockWindow = Robolectric.buildActivity(WindowActivity.class, locked).setup().get();
        // Reuses the intent from the locked step, so this window shows the same message; tapping
        // its body leads straight to HomeActivity.
        lockWindow.findViewById(R.id.ll_window_body).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(lockWindow).getNextStartedActivity().getComponent().getClassName());
    }

    /** The nearby alarm saves the tweets for the user, then posts the red dot. */
    @Test
    public void nearbyAlarmSavesTweetsAndPostsRedDot() {
        settings().setOpenLoopPush(true);
        // The tweets are stored under this user id, which the query below filters on.
        settings().setUserId("2003");
        List<Object> events = new ArrayList<>();
        // An Otto subscriber collects the red-dot events; the dot is posted after saving, so
        // waiting for it also waits for the database write.
        AppEventBus.getInstance().register(new Object() {
            @Subscribe
            public void onRedDot(UpdateNewThingRedDotEvent e) {
                events.add(e);
            }
        });
        broadcast("com.yy.LOOP_NEARBY");
        idleUntil(() -> !events.isEmpty());

        // The tweet cursor from the answer is stored in settings.
        assertEquals("12", settings().getString("lastTweetId"));
        // Flag 0 is read-write; the test opens the app's tweet.db directly to see the rows the
        // receiver wrote.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("tweet.db").getPath(), null, 0);
        // Ordering by id makes the first row the earliest one stored.
        Cursor c = db.rawQuery("SELECT content, author_id FROM tweet WHERE user_id = ? ORDER BY id", new String[] {"2003"});
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("今天天气真好", c.getString(0));
        assertEquals("2001", c.getString(1));
        c.close();
        // Only the next nearby tick is scheduled afterwards.
        assertEquals(Collections.singletonList("com.yy.LOOP_NEARBY"), scheduledActions());
    }

    /** Losing the network turns polling off; the nearby loop's next tick then cancels itself. */
    @Test
    public void connectivityLossStopsNearbyLoop() {
        settings().setOpenLoopPush(true);
        // Scheduling the nearby alarm directly sets one alarm and sends nothing.
        AlarmReceiver.startNearbyAlarm();
        assertEquals(Collections.singletonList("com.yy.LOOP_NEARBY"), scheduledActions());

        // No active network is the offline state that the connectivity broadcast reports.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        // The connectivity broadcast turns the polling switch off in settings.
        assertFalse(settings().isOpenLoopPush());

        broadcast("com.yy.LOOP_NEARBY");
        // With polling off, the tick neither polls nor reschedules, and the earlier alarm is gone
        // too.
        assertTrue(scheduledActions().isEmpty());
        // The backend saw no request at all during this test.
        assertTrue(backend.requests().isEmpty());
    }

    /** Without a config, the nearby and tweet-message alarms fall back to two minutes. */
    @Test
    public void nearbyAndTweetMsgAlarmsFallBackToTwoMinutes() {
        // from and to bracket both calls, so a trigger time computed as the current time plus
        // 120000 ms during either call lies between them.
        long from = System.currentTimeMillis() + 120000;
        AlarmReceiver.startNearbyAlarm();
        AlarmReceiver.startTweetMsgAlarm();
        long to = System.currentTimeMillis() + 120000;
        AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // Two separate alarms, so the nearby and tweet-message alarms do not replace one another.
        assertEquals(2, shadowOf(am).getScheduledAlarms().size());
        // Both trigger times fall in the bracket, so both used the two-minute fallback.
        shadowOf(am).getScheduledAlarms().forEach(a -> assertTrue(a.getTriggerAtMs() >= from && a.getTriggerAtMs() <= to));
    }

    /** Two refreshes within 2 s send one request. */
    @Test
    public void refreshTwiceWithinTwoSecondsSendsOne() {
        // Mode 0 turns the single answer into one notification to wait on.
        settings().putInt("pushWindowMode", 0);
        AlarmReceiver.refreshLoopMessages();
        // The second call comes within 2 s of the first and sends nothing.
        AlarmReceiver.refreshLoopMessages();
        idleUntil(() -> notifications().size() == 1);
        // Only one loop request reached the backend.
        assertEquals(1, loopRequests());
        // The refresh path sends type 1, where the background alarm poll sent 2.
        assertEquals(1, backend.lastBody(LOOP).get("type").getAsInt());
    }
}
