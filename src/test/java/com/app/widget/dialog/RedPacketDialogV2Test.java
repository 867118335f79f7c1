/*
 * Tests the red packet offered at registration and the RedPacketUtils helpers. Registering shows
 * the packet on home with its sender's name and text and fetches the avatar from the backend;
 * opening it posts the send request and closes it. A sender the backend does not know keeps the
 * packet open, and an answer without an offer shows none. An empty user id sends nothing while the
 * pay status comes back unpaid. A letter opened from a push shows its reply button, which opens
 * the pay page, only after a registration has loaded the config.
 */
package com.app.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.AppTestCase;
import com.app.R;
import com.app.model.UserBase;
import com.app.model.response.IsPayResponse;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.MessageContentActivity;
import com.app.widget.dialog.RedPacketDialogV2.RedPacketUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RedPacketDialogV2Test extends AppTestCase {
    /**
     * The pay page URL that both the reply button and showPurchaseWebView must open.
     */
    private static final String PAY_URL = "http://hd.app.example/pay/simpleInfo.html";
    private static final String SEND = "/redPacket/sendRedPacketAndWriteCard";

    /** The red packet that registering shows on the home screen, or null. */
    private RedPacketDialogV2 registerAndFindRedPacket() {
        HomeActivity home = registerAndOpenHome().get();
        Object dialog = home.getSupportFragmentManager().findFragmentByTag("dialog");
        // Any other fragment under the tag, or no fragment at all, gives null.
        return dialog instanceof RedPacketDialogV2 ? (RedPacketDialogV2) dialog : null;
    }

    /** Opens the letter of user 2001 as a push window does: home with from=pushMsgBox. */
    private MessageContentActivity openLetterFromPush() {
        UserBase user = new Gson().fromJson(backend.data().getAsJsonArray("users").get(0), UserBase.class);
        Intent intent = new Intent(app, HomeActivity.class).putExtra("from", "pushMsgBox").putExtra("userBase", user);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        return Robolectric.buildActivity(MessageContentActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
    }

    @Test
    public void registeringShowsTheOfferedRedPacketAndOpenClaimsIt() {
        RedPacketDialogV2 dialog = registerAndFindRedPacket();
        View view = dialog.getView();
        assertEquals("小雅", ((TextView) view.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("送你一个红包，拆开看看吧", ((TextView) view.findViewById(R.id.tv_content)).getText().toString());
        // The backend logs every request path, so this waits until the avatar path from
        // regRedPacket has been requested.
        idleUntil(() -> backend.requests().contains("/u/2001_s.jpg"));

        view.findViewById(R.id.iv_open).performClick();
        idleUntil(() -> !dialog.isAdded());
        // The send request names the packet's userId, 2001.
        assertEquals("2001", backend.lastBody(SEND).get("userId").getAsString());
    }

    @Test
    public void redPacketOfUnknownUserStaysOpenAndNoOfferShowsNone() {
        // 9999 matches no user, so the backend's send answer is isSucceed 0 with its unknown-user
        // message.
        backend.data().getAsJsonObject("register").getAsJsonObject("regRedPacket").addProperty("userId", "9999");
        RedPacketDialogV2 dialog = registerAndFindRedPacket();
        dialog.getView().findViewById(R.id.iv_open).performClick();
        HomeActivity home = (HomeActivity) dialog.getActivity();
        // Waits for the send request and for the loading dialog to close, so the packet's state is
        // checked after the answer has been handled.
        idleUntil(() -> backend.requests().contains(SEND) && !home.getLoadingDialog().isShowing());
        assertTrue(dialog.isAdded() && dialog.getDialog().isShowing());

        // Without regRedPacket the register answer carries no offer, and home shows no red packet.
        backend.data().getAsJsonObject("register").remove("regRedPacket");
        assertNull(registerAndFindRedPacket());
    }

    @Test
    public void emptyUserSendsNothingAndPayStatusIsUnpaid() {
        MessageContentActivity activity = Robolectric.buildActivity(MessageContentActivity.class).setup().get();
        List<Integer> sent = new ArrayList<>();
        // An empty user id must neither call back nor post a request.
        RedPacketUtils.sendRedPacket("", sent::add);
        List<IsPayResponse> pay = new ArrayList<>();
        RedPacketUtils.queryPayStatus("2001", activity, pay::add);
        idleUntil(() -> !pay.isEmpty());
        // 2001 was not marked with setPaid, so the backend answers isPay 0.
        assertEquals(0, pay.get(0).getIsPay());
        // The request log holds only /pay/isPay, which shows that sendRedPacket posted nothing.
        assertEquals(Collections.singletonList("/pay/isPay"), backend.requests());
        assertTrue(sent.isEmpty());
    }

    @Test
    public void letterFromPushShowsReplyButtonOnceConfigLoaded() {
        MessageContentActivity before = openLetterFromPush();
        // Before any registration the reply button stays hidden and showPurchaseWebView starts no
        // activity.
        RedPacketUtils.showPurchaseWebView(before);
        assertEquals(View.GONE, before.findViewById(R.id.btn_reply).getVisibility());
        assertNull(shadowOf(before).getNextStartedActivity());

        // Registering and opening home happen here only so that the next letter finds the config
        // loaded.
        registerAndOpenHome();
        MessageContentActivity letter = openLetterFromPush();
        TextView reply = letter.findViewById(R.id.btn_reply);
        assertEquals(View.VISIBLE, reply.getVisibility());
        assertEquals("回复", reply.getText().toString());
        reply.performClick();
        assertEquals(PAY_URL, shadowOf(letter).getNextStartedActivity().getStringExtra("url"));
        RedPacketUtils.showPurchaseWebView(letter);
        Intent page = shadowOf(letter).getNextStartedActivity();
        assertEquals(PAY_URL, page.getStringExtra("url"));
        assertEquals("购买服务", page.getStringExtra("title"));
    }
}
