/*
 * Runs CustomDialog's flows on a home screen that is opened before each test and torn down after
 * it. Views are read through the CustomDialog singleton, and effects are checked on the backend:
 * the record-pay-male codes each flow posts, the stored say-hello text, a treasure that is granted
 * once, rose withdrawal, the rose notice's timed close, the video-plugin download taken from the
 * config, and the input checks of two guides. The main looper's clock only moves when advanced by
 * hand, so waits such as idleFor(600) bring delayed steps due before the next click.
 */
package com.app.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.AppTestCase;
import com.app.R;
import com.app.model.UserBase;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.WindowTopActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** CustomDialog's flows, hosted by the home screen of a user who registered (3 red and 5 yellow roses). */
public class CustomDialogTest extends AppTestCase {
    /**
     * The controller of the current test's home screen; it hosts every dialog shown and is
     * destroyed after each test.
     */
    private ActivityController<HomeActivity> home;

    @Before
    public void openHome() {
        home = registerAndOpenHome();
    }

    @After
    public void closeHome() {
        // Ending home's lifecycle after each test means the next @Before works on a new activity.
        home.pause().stop().destroy();
    }

    private void show(CustomDialog dialog) {
        dialog.show(home.get().getSupportFragmentManager(), "dialog");
        // idleFor(0) runs the main-looper tasks already due, which includes the pending fragment
        // transaction, before the dialog's views are looked up.
        idleFor(0);
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static View view(int id) {
        // Every lookup goes through the current CustomDialog instance, so it throws if no dialog
        // is showing.
        return CustomDialog.getInstance().getView().findViewById(id);
    }

    private static String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static void click(int id) {
        view(id).performClick();
    }

    private static void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private static void toast(String text) {
        // Waits until the latest toast has exactly this text, since backend answers arrive
        // asynchronously.
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The registered user as the backend holds it. */
    private JsonObject me() {
        // The server's handle method is synchronized on the backend object, so holding the same
        // lock keeps any request from changing users while the copy is taken.
        synchronized (backend) {
            JsonArray users = backend.data().getAsJsonArray("users");
            // The deep copy keeps later server changes from showing through the returned object.
            return users.get(users.size() - 1).getAsJsonObject().deepCopy();
        }
    }

    /** The record-pay-male codes received so far, sorted (requests may arrive in any order). */
    private List<Integer> codes(int count) {
        List<Integer> codes = new ArrayList<>();
        // Waits for at least count records and then reads all of them, so more than count are
        // returned if further requests have already arrived.
        idleUntil(() -> backend.data().getAsJsonArray("payMaleRecords").size() >= count);
        synchronized (backend) {
            for (JsonElement e : backend.data().getAsJsonArray("payMaleRecords")) {
                codes.add(e.getAsJsonObject().get("type").getAsInt());
            }
        }
        // Sorting makes the comparison independent of the order in which requests arrived.
        Collections.sort(codes);
        return codes;
    }

    @Test
    public void letterFlowsRecordAndSlideToSayHelloGuide() {
        for (int letter = 1; letter <= 2; letter++) {
            show(CustomDialog.obtainWithTexts(letter, "标题", "正文", "好的"));
            assertEquals("正文", text(R.id.textview_2));
            // The record list is shared across iterations. Letter 1 expects only code 9; letter 2
            // expects seven records in all, that 9 included. The check after the loop expects two
            // more, 5 and 12.
            assertEquals(letter == 1 ? Arrays.asList(9) : Arrays.asList(5, 6, 6, 6, 9, 10, 11),
                    codes(letter == 1 ? 1 : 7));
            // 600 ms passes on each side of the OK click so that delayed steps are due; the demo
            // text then belongs to the say-hello guide.
            idleFor(600);
            click(R.id.btn_ok);
            idleFor(600);
            assertEquals("示例  : 你好，看了你的资料很喜欢，可以认识一下吗？", text(R.id.demo_text));
            if (letter == 1) {
                // The say-hello guide: empty and four characters are refused, five are stored.
                type(R.id.edit_text, "");
                click(R.id.custom_btn);
                toast(app.getString(R.string.custom_call_edit_text_not_null));
                type(R.id.edit_text, "你好你好");
                click(R.id.custom_btn);
                toast(app.getString(R.string.custom_call_edit_text_few_2));
                type(R.id.edit_text, "你好，认识下");
                click(R.id.custom_btn);
                toast("设置成功");
                // The backend stores the posted content as sayHello on the session's user, which
                // me() reads back.
                assertEquals("你好，认识下", me().get("sayHello").getAsString());
                idleFor(600);
                // After a successful save and another 600 ms, the guide has dismissed itself.
                assertNull(CustomDialog.getInstance());
            }
        }
        assertEquals(Arrays.asList(5, 5, 6, 6, 6, 9, 10, 11, 12), codes(9));
    }

    @Test
    public void treasuresGrantOnce() {
        // This flow goes from the gift bag to the receiver-letter treasure claim, and posts record
        // codes 1 through 5 on the way.
        show(CustomDialog.obtain(CustomDialog.TYPE_PRERORATIVE_TREASURE));
        idleFor(600);
        click(R.id.get_gift_bag);
        idleFor(600);
        click(R.id.receiver_letter_treasure_btn);
        toast("收信宝领取成功");
        idleFor(600);
        // After the grant the dialog moves on to a view that holds edit_text.
        assertNotNull(view(R.id.edit_text));
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), codes(5));

        CustomDialog.getInstance().dismiss();
        idleFor(0);
        // The backend grants msgHelper only once per user, so this second claim gets its
        // already-claimed message and the dialog keeps its claim button.
        show(CustomDialog.obtainWithFlag(CustomDialog.TYPE_RECEIVER_LETTER_TREASURE, false));
        click(R.id.receiver_letter_treasure_btn);
        toast("您已经领取过收信宝");
        idleFor(600);
        assertNotNull(view(R.id.receiver_letter_treasure_btn));
    }

    @Test
    public void depositWithdrawsOwnedRosesAndRoseFlowClosesAfter3s() {
        show(CustomDialog.obtainWithRoses(CustomDialog.TYPE_DEPOSIT, 2, 3));
        // 3 exceeds the 2 red roses this dialog was built with. The refusal toast is read without
        // waiting, so it comes from the dialog itself.
        type(R.id.id_red_rose_count, "3");
        click(R.id.id_commit_rose);
        assertEquals("请输入正确的数量!", ShadowToast.getTextOfLatestToast());
        type(R.id.id_red_rose_count, "2");
        type(R.id.id_red_yellow_count, "1");
        click(R.id.id_commit_rose);
        // The backend subtracts the withdrawal from the user's 3 red and 5 yellow roses: 3 - 2 = 1
        // red and 5 - 1 = 4 yellow.
        toast("提现成功");
        assertNull(CustomDialog.getInstance());
        assertEquals(1, me().get("red").getAsInt());
        assertEquals(4, me().get("yellow").getAsInt());

        show(CustomDialog.obtainWithRoses(CustomDialog.TYPE_ROSE, 5, 0));
        assertEquals("您收到了5朵玫瑰", text(R.id.id_rose_count));
        // The rose notice closes after 3 s: it is still open at 2900 ms and gone at 3000 ms.
        idleFor(2900);
        assertNotNull(CustomDialog.getInstance());
        idleFor(100);
        assertNull(CustomDialog.getInstance());
    }

    /** Downloads what the download dialog offers, and checks that it came from the config. */
    private void download(FragmentActivity host, int requests) {
        // The download dialog is added under the same "dialog" tag as CustomDialog.
        DownloadVideoPluginDialog dialog = (DownloadVideoPluginDialog) host.getSupportFragmentManager()
                .findFragmentByTag("dialog");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        // The positive button dismisses the dialog, so no Dialog is left behind.
        assertNull(dialog.getDialog());
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // requests is the number of downloads so far in this test. The expected URI is the
        // config's videoPluginUrl path, which the backend's config answer turns into a URL on
        // itself.
        assertEquals(backend.baseUrl() + "/download/video-plugin.apk",
                shadowOf(shadowOf(dm).getRequest(requests - 1)).getUri().toString());
    }

    /** The video plugin's URL comes with the config: the get-video dialog and a window's chat invitation offer it. */
    @Test
    public void videoPluginDownloadOfferedFromConfig() {
        show(CustomDialog.obtain(CustomDialog.TYPE_GET_VIDEO));
        click(R.id.id_download);
        idleFor(0);
        assertNull(CustomDialog.getInstance());
        download(home.get(), 1);

        // The first user in the backend data becomes the invitation's user extra.
        UserBase user = new Gson().fromJson(backend.data().getAsJsonArray("users").get(0), UserBase.class);
        Intent invite = new Intent(app, WindowTopActivity.class).putExtra("user", user)
                .putExtra("channel", "chat-2001").putExtra("ownedId", "2001");
        WindowTopActivity window = Robolectric.buildActivity(WindowTopActivity.class, invite).setup().get();
        window.findViewById(R.id.tv_window_top_look).performClick();
        idleFor(0);
        // The window's look button offers the same download, which gives the second enqueued
        // request.
        download(window, 2);
    }

    @Test
    public void trueWordAndNoPasswordGuides() {
        show(CustomDialog.obtain(CustomDialog.TYPE_SEND_TRUE_WORD_GIRL));
        // Whitespace alone counts as empty: the content is refused and the dialog stays open.
        type(R.id.et_girl_content, "  ");
        click(R.id.btn_girl_ok);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertNotNull(view(R.id.et_girl_content));
        CustomDialog.getInstance().dismiss();
        idleFor(0);

        show(CustomDialog.obtain(CustomDialog.TYPE_NO_PWD_GUIDE));
        click(R.id.btn_to_video);
        // The test expects the missing-payment-app message; the dialog then closes once the looper
        // runs.
        assertEquals("对不起，请您安装支付宝", ShadowToast.getTextOfLatestToast());
        idleFor(0);
        assertNull(CustomDialog.getInstance());
    }
}
