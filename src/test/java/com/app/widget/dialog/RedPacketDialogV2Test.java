package com.app.widget.dialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.AppTestCase;
import com.app.R;
import com.app.YYApplication;
import com.app.api.ApiClient;
import com.app.model.response.GetConfigInfoResponse;
import com.app.model.response.IsPayResponse;
import com.app.model.response.SendRedPacketAndWriteCardResponse;
import com.app.ui.activity.MessageContentActivity;
import com.app.widget.dialog.RedPacketDialogV2.RedPacketInfo;
import com.app.widget.dialog.RedPacketDialogV2.RedPacketUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RedPacketDialogV2Test extends AppTestCase {
    private static final String PAY_URL = "http://hd.app.example/pay/simpleInfo.html";
    private MessageContentActivity activity;
    private final List<SendRedPacketAndWriteCardResponse> answers = new ArrayList<>();

    @Before
    public void startHost() {
        activity = Robolectric.buildActivity(MessageContentActivity.class).setup().get();
    }

    private RedPacketDialogV2 show(String uid) {
        RedPacketInfo info = new RedPacketInfo();
        info.avatarUrl = backend.baseUrl() + "/u/2001_s.jpg";
        info.name = "小雅";
        info.content = "送你一个红包";
        RedPacketDialogV2 dialog = RedPacketDialogV2.newInstance(uid, info, answers::add);
        dialog.showSafely(activity.getSupportFragmentManager());
        shadowOf(getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void dialogShowsInfoAndOpensForKnownUser() {
        RedPacketDialogV2 dialog = show("2001");
        View view = dialog.getView();
        assertEquals("小雅", ((TextView) view.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("送你一个红包", ((TextView) view.findViewById(R.id.tv_content)).getText().toString());
        idleUntil(() -> backend.requests().contains("/u/2001_s.jpg"));

        view.findViewById(R.id.iv_open).performClick();
        idleUntil(() -> !answers.isEmpty());
        assertEquals(1, answers.get(0).getIsSucceed());
        assertEquals("2001", backend.lastBody("/redPacket/sendRedPacketAndWriteCard").get("userId").getAsString());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void dialogStaysForUnknownUser() {
        RedPacketDialogV2 dialog = show("9999");
        dialog.getView().findViewById(R.id.iv_open).performClick();
        idleUntil(() -> !answers.isEmpty());
        assertEquals(0, answers.get(0).getIsSucceed());
        assertTrue(dialog.isAdded() && dialog.getDialog().isShowing());
    }

    @Test
    public void emptyUserSendsNothingAndPayStatusIsUnpaid() {
        List<Integer> sent = new ArrayList<>();
        RedPacketUtils.sendRedPacket("", sent::add);
        List<IsPayResponse> pay = new ArrayList<>();
        RedPacketUtils.queryPayStatus("2001", activity, pay::add);
        idleUntil(() -> !pay.isEmpty());
        assertEquals(0, pay.get(0).getIsPay());
        assertEquals(Collections.singletonList("/pay/isPay"), backend.requests());
        assertTrue(sent.isEmpty());
    }

    @Test
    public void replyButtonAndPurchasePageWaitForConfig() {
        View reply = activity.findViewById(R.id.btn_reply);
        RedPacketUtils.showReplyButton(activity);
        RedPacketUtils.showPurchaseWebView(activity);
        assertEquals(View.GONE, reply.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ApiClient.getInstance().getConfigInfo(GetConfigInfoResponse.class);
        idleUntil(() -> YYApplication.getInstance().getConfigInfo() != null);
        RedPacketUtils.showReplyButton(activity);
        assertEquals(View.VISIBLE, reply.getVisibility());
        assertEquals("回复", ((TextView) reply).getText().toString());
        reply.performClick();
        assertEquals(PAY_URL, shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        RedPacketUtils.showPurchaseWebView(activity);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(PAY_URL, page.getStringExtra("url"));
        assertEquals("购买服务", page.getStringExtra("title"));
    }
}
