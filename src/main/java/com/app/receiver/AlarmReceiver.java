/*
 * Drives the app's background polling with one-shot AlarmManager alarms, each re-armed by the
 * broadcast it fires. A shared loop-push flag in SettingsManager gates polling: connectivity
 * broadcasts clear it when offline and set it again, rearming the main alarm, when a network
 * returns. Boot and loop-notification broadcasts rearm the main alarm; only the loop-notification
 * one also requests loop messages. Nearby broadcasts rearm a second alarm and request tweet lists.
 * Replies to the receiver's own requests and to refreshLoopMessages both go through
 * handleLoopResponse, which advances the stored cursors, updates unread counts and shows a push
 * window or a notification.
 */
package com.app.receiver;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.app.YYApplication;
import com.app.api.ApiClient;
import com.app.data.TweetStore;
import com.app.event.UpdateMsgStateEvent;
import com.app.event.UpdateNewThingRedDotEvent;
import com.app.model.MsgBox;
import com.app.model.MsgBoxTweet;
import com.app.model.PushCfg;
import com.app.model.PushMsg;
import com.app.model.Tweet;
import com.app.model.UGCCfg;
import com.app.model.UserBase;
import com.app.model.request.GetLoopMsgRequest;
import com.app.model.request.GetTweetListRequest;
import com.app.model.response.GetConfigInfoResponse;
import com.app.model.response.GetLoopMsgResponse;
import com.app.model.response.GetTweetListResponse;
import com.app.model.response.TweetMsgListResponse;
import com.app.ui.activity.WindowActivity;
import com.app.ui.activity.WindowTopActivity;
import com.app.util.AppEventBus;
import com.app.util.AppSettings;
import com.app.util.settings.SettingsManager;
import com.yy.util.DebugLog;
import com.yy.util.http.ApiCallback;
import com.yy.util.log.LogRecorder;
import com.yy.util.text.StringUtils;

import java.util.ArrayList;

/**
 * Implements ApiCallback so that requests sent from onReceive report back to this same receiver
 * instance, whose onSuccess hands every reply to the static handleLoopResponse.
 */
public class AlarmReceiver extends BroadcastReceiver implements ApiCallback {
    @Override
    public void onReceive(Context context, final Intent intent) {
        // Stored in a static field on every broadcast because handleLoopResponse is static and
        // also serves refreshLoopMessages, which never sets it; until a first broadcast arrives
        // the field is null and push-window mode falls back to notifications.
        appContext = context;

        final String action = intent.getAction();
        if (DebugLog.enabled) {
            DebugLog.print("loop", "AlarmReceiver action " + action);
            LogRecorder.record("AlarmReceiver action " + action);
        }

        // 应用是否前台显示
        if (DebugLog.enabled) {
            DebugLog.print("loop", "AlarmReceiver 应用是否前台显示：" + AppSettings.isRunningForeground());
        }

        SettingsManager settings = SettingsManager.getInstance();
        // 网络状态变化
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isAvailable()) {
                // 当前无网络连接
                if (DebugLog.enabled) {
                    DebugLog.print("loop", "网络状态已经改变，没有可用网络");
                }
                // The main alarm is not cancelled here; when it fires next, fetchLoopMessages sees
                // the cleared flag and sends nothing, and the nearby branch cancels its own alarm
                // instead of rearming.
                settings.setOpenLoopPush(false);
                return;
            }

            // 网络名称，例如：wifi/cmwap/cmnet/3gnet
            String networkName = networkInfo.getTypeName();
            if (DebugLog.enabled) {
                DebugLog.print("loop", "当前网络名称：" + networkName);
            }

            // AlarmManager.set with an equal PendingIntent replaces the pending alarm, so
            // rescheduling on every connectivity broadcast while online would keep pushing the
            // next poll later; the flag check restarts the loop only after it was off.
            if (!settings.isOpenLoopPush()) { // 未开启轮询取信时重新开启
                startLoopAlarm();
                settings.setOpenLoopPush(true);
            }

        }

        // 是否开启轮询取信
        if (DebugLog.enabled) {
            DebugLog.print("loop", "AlarmReceiver 是否开启轮询取信isOpenLoopPush：" + settings.isOpenLoopPush());
            LogRecorder.record("AlarmReceiver 是否开启轮询取信isOpenLoopPush：" + settings.isOpenLoopPush());
        }

        // After boot only the main alarm is armed; the first message request waits until that
        // alarm fires.
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            startLoopAlarm();
            Intent startForkIntent = new Intent("com.youyuan.yyhl.start.fork");
            context.sendBroadcast(startForkIntent);
        } else if (ACTION_LOOP_NOTIFICATION.equals(action)) {
            if (DebugLog.enabled) {
                LogRecorder.record("执行轮询start");
            }
            startLoopAlarm();
            fetchLoopMessages();
        } else if (ACTION_LOOP_NEARBY.equals(action)) {//吐槽轮询
            // Only while the flag is set does the nearby alarm keep rearming itself; once it is
            // cleared the next firing cancels the alarm and the chain stops.
            if (settings.isOpenLoopPush()) {
                //有网络，再发送请求
                startNearbyAlarm();
                // Tweet-list mode 0 sends type 1; every other mode sends type 0.
                int type = settings.getTweetListMode() == 0 ? 1 : 0;
                GetTweetListRequest getTweetList = new GetTweetListRequest(type, settings.getTweetDispersed(), "0", settings.getTweetPageSize());
                // The reply reaches this receiver's onSuccess and is handled by the
                // GetTweetListResponse branch of handleLoopResponse.
                ApiClient.getInstance().sendRequest(getTweetList, GetTweetListResponse.class, this);
            } else {
                //关闭上一次的alarm
                stopNearbyAlarm();
            }
        } else if (ACTION_LOOP_MSGBOX_TWEET.equals(action)) {
        }
    }

    /**
     * The interval is in seconds and is chosen once, from the foreground state at call time; for
     * example a foreground interval of 30 arms the alarm 30 seconds later even if the app goes to
     * the background meanwhile.
     */
    public static void startLoopAlarm() {
        SettingsManager settings = SettingsManager.getInstance();
        long interval = AppSettings.isRunningForeground() //
                ? settings.getForegroundLoopInterval() //
                : settings.getBackgroundLoopInterval();
        scheduleLoopAlarm(interval);
    }

    /**
     * Arms the main alarm interval seconds from now, for example 60 gives now + 60000 ms. Any
     * exception from the alarm service is printed and swallowed, so callers such as onReceive go
     * on to send their request.
     */
    public static void scheduleLoopAlarm(long interval) {
        Context ctx = YYApplication.getInstance();

        Intent alarmIntent = new Intent();
        alarmIntent.setClass(ctx, AlarmReceiver.class);
        alarmIntent.setAction(ACTION_LOOP_NOTIFICATION);

        if (DebugLog.enabled) {
            // Element 1 of a fresh stack trace is the caller of this method, so the log records
            // which code path scheduled the alarm.
            StackTraceElement[] stacks = (new Throwable()).getStackTrace();
            DebugLog.info("loop", String.format("[%s] %s", stacks[1].getFileName() + "->" + stacks[1].getMethodName() + "->" + stacks[1].getLineNumber() + ":", "AlarmReceiver action " + alarmIntent.getAction() + ", interval " + interval + ", isRunningForeground " + AppSettings.isRunningForeground()));
            LogRecorder.record("AlarmReceiver action " + alarmIntent.getAction() + ", interval " + interval + ", isRunningForeground " + AppSettings.isRunningForeground());
        }

        try {
            // Request code 20 plus this class and action identify the alarm; stopNotificationAlarm
            // builds an equal PendingIntent to cancel it, so both places must change together.
            PendingIntent pi = PendingIntent.getBroadcast(ctx, LOOP_NOTIFICATION_ALARM_ID, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager mgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            // RTC counts in wall-clock time and does not wake the device; if it sleeps past the
            // trigger time the broadcast arrives when it next wakes.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + interval * 1000, pi);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels only an alarm whose PendingIntent matches the one built in scheduleLoopAlarm: same
     * request code, target class and action.
     */
    public static void stopNotificationAlarm() {
        if (DebugLog.enabled) {
            StackTraceElement[] stacks = (new Throwable()).getStackTrace();
            DebugLog.info("loop", String.format("[%s] %s", stacks[1].getFileName() + "->" + stacks[1].getMethodName() + "->" + stacks[1].getLineNumber() + ":", "AlarmReceiver stopNotificationAlarm 关闭轮询 "));
            LogRecorder.record("AlarmReceiver stopNotificationAlarm 关闭轮询 ");
        }
        Context ctx = YYApplication.getInstance();

        Intent alarmIntent = new Intent();
        alarmIntent.setClass(ctx, AlarmReceiver.class);
        alarmIntent.setAction(ACTION_LOOP_NOTIFICATION);

        PendingIntent pi = PendingIntent.getBroadcast(ctx, LOOP_NOTIFICATION_ALARM_ID, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager mgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        mgr.cancel(pi);
    }


    /**
     * Polls immediately instead of waiting for the alarm, throttled to one request per 2000 ms.
     * For example with the last refresh at 10,000 ms a call at 11,500 ms is skipped (1500 < 2000)
     * and one at 12,000 ms goes ahead. Unlike fetchLoopMessages it does not check the loop-push
     * flag.
     */
    public static void refreshLoopMessages() {
        SettingsManager settings = SettingsManager.getInstance();

        YYApplication app = YYApplication.getInstance();
        long previousTime = app.getLastLoopRefreshTime();
        if (DebugLog.enabled) {
            DebugLog.info("loop", "上一次刷新轮询消息时间：" + previousTime);
            LogRecorder.record("上一次刷新轮询消息时间：" + previousTime);
        }
        if (System.currentTimeMillis() - app.getLastLoopRefreshTime() >= 2000) { // 两次刷新间隔至少2000毫秒
            // The pending alarm is cancelled and rearmed after the request, so the next scheduled
            // poll counts from this refresh instead of firing soon after it.
            stopNotificationAlarm();
            // The timestamp is taken before the request, so a failed request still counts against
            // the 2000 ms throttle.
            app.setLastLoopRefreshTime(System.currentTimeMillis());
            // 重新发请求
            ApiClient.getInstance().sendRequest(new GetLoopMsgRequest( //
                    1, //
                    settings.getLastTime(), //
                    settings.getLastMsgBoxId()), //
                    GetLoopMsgResponse.class, //
                    new ApiCallback() {
                        @Override
                        public void onResponeStart(String apiName) {

                        }

                        @Override
                        public void onLoading(String apiName,
                                              long max,
                                              long progress) {

                        }

                        @Override
                        public void onSuccess(String apiName,
                                              Object object) {
                            if (DebugLog.enabled) {
                                DebugLog.trace("loop", "立即刷新轮询消息onSuccess apiName " + apiName + ", object " + object);
                                LogRecorder.record("立即刷新轮询消息onSuccess apiName " + apiName + ", object " + object);
                            }
                            // Shares the handler with the alarm-driven path, so cursors and
                            // notifications advance the same way whichever path fetched them.
                            handleLoopResponse(apiName, object);
                        }

                        @Override
                        public void onFailure(String apiName,
                                              Throwable t,
                                              int errorNo,
                                              String strMsg) {
                            // Failure is only logged; the alarm rearmed below acts as the retry.
                            if (DebugLog.enabled) {
                                DebugLog.trace("loop", "onFailure apiName " + apiName + ", strMsg " + strMsg);
                                LogRecorder.record("onFailure apiName " + apiName + ", strMsg " + strMsg);
                            }
                        }
                    });
            // Runs right after the request is queued without waiting for its reply; the interval
            // is again picked from the current foreground state.
            startLoopAlarm();
        } else {
            if (DebugLog.enabled) {
                DebugLog.info("loop", "距离上次请求轮询时间小于：" + 2000);
                LogRecorder.record("距离上次请求轮询时间小于：" + 2000);
            }
        }
    }

    /**
     * Sends the first request argument as 1 in the foreground and 2 in the background, plus the
     * stored time and message-box cursors; with the flag cleared nothing is sent for this tick.
     */
    private void fetchLoopMessages() {
        SettingsManager settings = SettingsManager.getInstance();
        if (DebugLog.enabled) {
            DebugLog.info("loop", "是否开启轮询推送：" + settings.isOpenLoopPush());
            LogRecorder.record("是否开启轮询推送：" + settings.isOpenLoopPush());
        }
        if (settings.isOpenLoopPush()) {
            ApiClient.getInstance().sendRequest(new GetLoopMsgRequest( //
                    AppSettings.isRunningForeground() ? 1 : 2, //
                    settings.getLastTime(), //
                    settings.getLastMsgBoxId()), //
                    GetLoopMsgResponse.class, //
                    this);
        }
    }

    @Override
    public void onResponeStart(String apiName) {

    }

    @Override
    public void onLoading(String apiName,
                          long max,
                          long progress) {

    }

    @Override
    public void onSuccess(String apiName,
                          Object object) {
        // Dispatch by response class happens in the shared static handler, so this callback and
        // the anonymous one in refreshLoopMessages stay in step.
        handleLoopResponse(apiName, object);
    }

    /**
     * Chooses a branch by the runtime class of the reply; any other object type falls through to
     * the final log only.
     */
    private static void handleLoopResponse(String apiName, Object object) {
        if (object instanceof GetLoopMsgResponse) { //轮询消息
            GetLoopMsgResponse resp = (GetLoopMsgResponse) object;

            SettingsManager settings = SettingsManager.getInstance();

            // Cursors are overwritten only by non-empty values, so an empty field in a reply keeps
            // the previous cursor and the next poll resumes from it.
            String lastTime = resp.getLastTime();
            if (!StringUtils.isEmpty(lastTime)) {
                settings.setLastTime(lastTime);
            }

            String lastMsgBoxId = resp.getLastMsgBoxId();
            if (!StringUtils.isEmpty(lastMsgBoxId)) {
                settings.setLastMsgBoxId(lastMsgBoxId);
            }

            // Unread counts are stored only while the app is in the foreground; background replies
            // leave the previous counts untouched.
            if (AppSettings.isRunningForeground()) {
                // 吐槽的未读消息
                int tweetMsgUnreadNum = resp.getTweetMsgUnreadNum();
                if (DebugLog.enabled) {
                    DebugLog.info("tweetMsgUnreadNum: " + tweetMsgUnreadNum);
                }
                YYApplication.getInstance().setTweetMsgUnreadNum(tweetMsgUnreadNum);

                int friendMsgUnreadNum = resp.getFriendMsgUnreadNum();
                if (DebugLog.enabled) {
                    DebugLog.info("friendMsgUnreadNum: " + friendMsgUnreadNum);
                }

                // A friend count of -1 posts no message-state event, yet -1 is still stored on the
                // next line.
                if (friendMsgUnreadNum != -1) {
                    AppEventBus.getInstance().post(new UpdateMsgStateEvent(true));
                }
                YYApplication.getInstance().setFriendMsgUnreadNum(friendMsgUnreadNum);
            }

            ArrayList<MsgBox> listMsgBox = resp.getListMsgBox();
            // A PushMsg is built for every loop reply, even with no message boxes; only type 5
            // also sets the first box as its single box.
            PushMsg pushMessage = new PushMsg();
            if (listMsgBox != null && listMsgBox.size() > 0) {
                pushMessage.setListMsgBox(listMsgBox);
                if (resp.getType() == 5) {
                    pushMessage.setMsgBox(listMsgBox.get(0));
                }
            }
            pushMessage.setNewReplyMsg(resp.getNewReplyMsg());
            pushMessage.setText(resp.getText());
            pushMessage.setTitle(resp.getTitle());
            pushMessage.setType(resp.getType());
            pushMessage.setUrl(resp.getUrl());
            pushMessage.setUserBase(resp.getUserBase());
            pushMessage.setCode(resp.getCode());
            pushMessage.setMsgType(resp.getMsgType());
            pushMessage.setIconUrl(resp.getIconUrl());
            pushMessage.setRecallClickUrl(resp.getRecallClickUrl());
            pushMessage.setRecallLoadUrl(resp.getRecallLoadUrl());

            // 发送通知
            int pushWindowMode = SettingsManager.getInstance().getPushWindowMode();
            // Mode 1 needs a context for starting activities, so it also requires appContext;
            // every other mode, or a null context, goes straight to a notification.
            if (pushWindowMode == 1 && appContext != null) {//直接显示弹窗
                showPushWindow(appContext, pushMessage);
            } else {
                PushNotifier.showNotification(pushMessage);
            }
        } else if (object instanceof GetTweetListResponse) { //吐槽轮询
            SettingsManager settings = SettingsManager.getInstance();
            // A reply that arrives after the flag was cleared is dropped without touching the
            // stored tweet id or the store.
            if (!settings.isOpenLoopPush()) {
                return;
            }
            GetTweetListResponse resp = (GetTweetListResponse) object;
            String lastTweetId = resp.getLastTweetId();
            // Both an empty id and "0" are ignored, so the stored last tweet id is never reset by
            // such replies.
            if (!StringUtils.isEmpty(lastTweetId) && !"0".equals(lastTweetId)) {
                settings.setLastTweetId(lastTweetId);
            }

            ArrayList<Tweet> list = resp.getTweetList();
            if (null != list && list.size() > 0) {
                // Tweets are saved under the current user id and the red-dot event is posted only
                // from the save callback, after the save completes.
                TweetStore.getInstance().saveTweets(list, settings.getUserId(), new TweetStore.SaveCallback() {
                    @Override
                    public void onSaveOk() {
                        AppEventBus.getInstance().post(new UpdateNewThingRedDotEvent());
                    }
                });

            }
        } else if (object instanceof TweetMsgListResponse) { //吐槽消息轮询
            SettingsManager settings = SettingsManager.getInstance();
            if (!settings.isOpenLoopPush()) {
                return;
            }
            TweetMsgListResponse resp = (TweetMsgListResponse) object;
            String lastTweetId = resp.getLastTweetId();
            if (!StringUtils.isEmpty(lastTweetId) && !"0".equals(lastTweetId)) {
                // Same cursor rule as the tweet-list branch, but stored through setLastTweetMsgId.
                settings.setLastTweetMsgId(lastTweetId);
            }

            ArrayList<MsgBoxTweet> list = resp.getTweetList();
            if (null != list && list.size() > 0) {
                TweetStore.getInstance();
            }
        }

        // Runs for every reply, matched or not.
        if (DebugLog.enabled) {
            DebugLog.trace("loop", "onSuccess apiName " + apiName + ", object " + object);
            LogRecorder.record("onSuccess apiName " + apiName + ", object " + object);
        }
    }

    /**
     * Shows a new message using the user of the first message box. It first broadcasts that user
     * to receivers inside this package, then opens WindowActivity when the screen is locked, shows
     * a notification when unlocked in the foreground, and opens WindowTopActivity when unlocked in
     * the background. A message with no boxes, or a first box without a user, shows nothing.
     */
    private static void showPushWindow(Context ctx, PushMsg pushMessage) {
        if (pushMessage == null) {
            DebugLog.debug("Test", "lbs-startWindow--消息提醒--pushMessage == null");
            return;
        }

        UserBase userBase = null;
        ArrayList<MsgBox> listMsgBox = pushMessage.getListMsgBox();
        if (listMsgBox != null && listMsgBox.size() > 0) {
            userBase = listMsgBox.get(0).getUserBase();
        }
        if (userBase == null) {
            DebugLog.debug("Test", "lbs-startWindow--消息提醒--userBase == null");
            return;
        }

        DebugLog.debug("Test", "lbs-startWindow--消息提醒");
        final String nickName = userBase.getNickName();
        Intent windowInfoIntent = new Intent("com.lbs.windowInfo");
        // setPackage restricts delivery of this broadcast to receivers in this app's own package.
        windowInfoIntent.setPackage(ctx.getPackageName());
        windowInfoIntent.putExtra("text", nickName);
        windowInfoIntent.putExtra("user", userBase);
        ctx.sendBroadcast(windowInfoIntent);

        KeyguardManager kgm = (KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE);
        boolean locked = false;
        // isKeyguardLocked exists only from API 16; on older devices only
        // inKeyguardRestrictedInputMode decides the locked case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            locked = kgm.isKeyguardLocked();
        }
        if (locked || kgm.inKeyguardRestrictedInputMode()) {    // 锁屏
            DebugLog.debug("Test", "lbs-锁屏消息提醒:" + nickName);
            final Intent startIntent = new Intent(ctx, WindowActivity.class);
            // The context here may be a receiver or application context, which can start an
            // activity only with FLAG_ACTIVITY_NEW_TASK.
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startIntent.putExtra("text", nickName);
            ctx.startActivity(startIntent);

        } else {
            if (AppSettings.isRunningForeground()) {
                DebugLog.debug("Test", "lbs-前台未锁屏消息");
                PushNotifier.showNotification(pushMessage);
            } else {
                DebugLog.debug("Test", "lbs-后台未锁屏消息2222");
                Intent intent = new Intent(ctx, WindowTopActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("user", userBase);
                ctx.startActivity(intent);
            }
        }
    }

    @Override
    public void onFailure(String apiName,
                          Throwable t,
                          int errorNo,
                          String strMsg) {
        // Only logged; the loop survives because onReceive rearmed the alarm before sending the
        // request.
        if (DebugLog.enabled) {
            DebugLog.trace("loop", "onFailure apiName " + apiName + ", strMsg " + strMsg);
            LogRecorder.record("onFailure apiName " + apiName + ", strMsg " + strMsg);
        }
    }

    /**
     * Arms the one-shot nearby alarm after the UGC loop time in seconds, for example 300 gives now
     * + 300000 ms; the nearby branch of onReceive rearms it on each firing while the flag is set.
     */
    public static void startNearbyAlarm() {

        YYApplication ctx = YYApplication.getInstance();
        GetConfigInfoResponse cfgResp = ctx.getConfigInfo();
        // Seconds, like ugcLoopTime; used when either the config or its UGC part is missing.
        long interval = 120;
        if (cfgResp != null) {
            UGCCfg ugc = cfgResp.getUgcCfg();
            if (ugc != null) {
                interval = ugc.getUgcLoopTime();
            }
        }

        Intent alarmIntent = new Intent();
        alarmIntent.setClass(ctx, AlarmReceiver.class);
        alarmIntent.setAction(ACTION_LOOP_NEARBY);

        if (DebugLog.enabled) {
            StackTraceElement[] stacks = (new Throwable()).getStackTrace();
            DebugLog.debug("loop", String.format("[%s] %s", stacks[1].getFileName() + "->" + stacks[1].getMethodName() + "->" + stacks[1].getLineNumber() + ":", "AlarmReceiver startNearByAlarm 开启轮询 action " + alarmIntent.getAction() + ", interval " + interval + ", isRunningForeground " + AppSettings.isRunningForeground()));
        }
        // Request code 30 keeps this alarm apart from codes 20 and 40, so all three can be pending
        // at once; stopNearbyAlarm must build the same code and action.
        PendingIntent pi = PendingIntent.getBroadcast(ctx, LOOP_NEARBY_ALARM_ID, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager mgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, interval * 1000 + System.currentTimeMillis(), pi);
    }

    /**
     * Cancels the alarm armed by startNearbyAlarm, matched by request code 30, this class and the
     * nearby action.
     */
    public static void stopNearbyAlarm() {
        if (DebugLog.enabled) {
            StackTraceElement[] stacks = (new Throwable()).getStackTrace();
            DebugLog.debug("loop", String.format("[%s] %s", stacks[1].getFileName() + "->" + stacks[1].getMethodName() + "->" + stacks[1].getLineNumber() + ":", "AlarmReceiver startNearByAlarm 关闭轮询 "));
        }
        Context ctx = YYApplication.getInstance();
        Intent alarmIntent = new Intent();
        alarmIntent.setClass(ctx, AlarmReceiver.class);
        alarmIntent.setAction(ACTION_LOOP_NEARBY);
        PendingIntent pi = PendingIntent.getBroadcast(ctx, LOOP_NEARBY_ALARM_ID, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager mgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        mgr.cancel(pi);
    }

    /**
     * Arms a one-shot alarm for the message-box tweet action after the push config's tweet message
     * time in seconds, using request code 40.
     */
    public static void startTweetMsgAlarm() {
        YYApplication ctx = YYApplication.getInstance();
        GetConfigInfoResponse cfgResp = ctx.getConfigInfo();
        // Seconds, like tweetMsgTime; used when either the config or its push part is missing.
        long interval = 120;
        if (cfgResp != null) {
            PushCfg cfg = cfgResp.getPushCfg();
            if (cfg != null) {
                interval = cfg.getTweetMsgTime();
            }
        }
        Intent alarmIntent = new Intent();
        alarmIntent.setClass(ctx, AlarmReceiver.class);
        alarmIntent.setAction(ACTION_LOOP_MSGBOX_TWEET);

        if (DebugLog.enabled) {
            StackTraceElement[] stacks = (new Throwable()).getStackTrace();
            DebugLog.debug("loop", String.format("[%s] %s", stacks[1].getFileName() + "->" + stacks[1].getMethodName() + "->" + stacks[1].getLineNumber() + ":", "AlarmReceiver startNearByAlarm 开启轮询 action " + alarmIntent.getAction() + ", interval " + interval + ", isRunningForeground " + AppSettings.isRunningForeground()));
        }
        PendingIntent pi = PendingIntent.getBroadcast(ctx, LOOP_MSGBOX_TWEET_ALARM_ID, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager mgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, interval * 1000 + System.currentTimeMillis(), pi);

    }


    /**
     * Cancels the alarm armed by startTweetMsgAlarm, matched by request code 40, this class and
     * the message-box tweet action.
     */
    public static void stopTweetMsgAlarm() {
        if (DebugLog.enabled) {
            StackTraceElement[] stacks = (new Throwable()).getStackTrace();
            DebugLog.debug("loop", String.format("[%s] %s", stacks[1].getFileName() + "->" + stacks[1].getMethodName() + "->" + stacks[1].getLineNumber() + ":", "AlarmReceiver startNearByAlarm 关闭轮询 "));
        }
        Context ctx = YYApplication.getInstance();
        Intent alarmIntent = new Intent();
        alarmIntent.setClass(ctx, AlarmReceiver.class);
        alarmIntent.setAction(ACTION_LOOP_MSGBOX_TWEET);
        PendingIntent pi = PendingIntent.getBroadcast(ctx, LOOP_MSGBOX_TWEET_ALARM_ID, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager mgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        mgr.cancel(pi);
    }

    /**
     * These actions are compared in onReceive and are part of each alarm's PendingIntent identity;
     * an alarm armed under one value cannot be cancelled with another.
     */
    private static final String ACTION_LOOP_NOTIFICATION = "com.yy.LOOP_NOTIFICATION";
    private static final String ACTION_LOOP_NEARBY = "com.yy.LOOP_NEARBY";
    private static final String ACTION_LOOP_MSGBOX_TWEET = "com.yy.LOOP_MSG_BOX_TWEET";

    /**
     * Request codes given to PendingIntent.getBroadcast; each start method and its stop method
     * must use the same one.
     */
    private static final int LOOP_NOTIFICATION_ALARM_ID = 20;
    private static final int LOOP_NEARBY_ALARM_ID = 30;
    private static final int LOOP_MSGBOX_TWEET_ALARM_ID = 40;

    /**
     * Written on every broadcast and read by handleLoopResponse for push windows; null until the
     * first broadcast arrives.
     */
    private static Context appContext;
}
