/*
 * Keeps a "homeActivityOnDestroy" flag in settings, false from create and true after destroy, so
 * other code can tell whether this screen is alive. It also wires the privilege button, then picks
 * one of two start paths.
 */
package com.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.app.R;
import com.app.model.RegRedPacketCfg;
import com.app.model.RegRedPacketInfo;
import com.app.model.response.RegisterPkResponse;
import com.app.ui.YYBaseActivity;
import com.app.util.settings.SettingsManager;
import com.app.widget.dialog.RedPacketDialogV2;
import com.app.widget.dialog.RegisterPkDialog;

import java.io.Serializable;

/**
 * 首页. Right after registering it shows the register PK dialog, and the red packet that the
 * registration offered, if any; from a push message-box notification it opens that conversation.
 */
public class HomeActivity extends YYBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SettingsManager.getInstance().putBoolean("homeActivityOnDestroy", false);
		setContentView(R.layout.home_layout);
		findViewById(R.id.btn_privilege).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, PrivilegeActivity.class));
			}
		});
		// The push path wins: when from is pushMsgBox, the registration dialogs are skipped even
		// if a register answer is held.
		if ("pushMsgBox".equals(getIntent().getStringExtra("from"))) {
			Serializable userBase = getIntent().getSerializableExtra("userBase");
			// A push without a userBase extra just shows the home screen.
			if (userBase != null) {
				Intent intent = new Intent(mContext, MessageContentActivity.class);
				intent.putExtra("userBase", userBase);
				startActivity(intent);
			}
		} else if (savedInstanceState == null && RegisterPkResponse.getResponse() != null) {
			RegisterPkDialog.newInstance().show(getSupportFragmentManager(), "dialog");
			// The red packet is separate from the PK dialog and appears only when the register
			// config offers one; both dialogs go to the same fragment manager.
			RegRedPacketInfo packet = RegRedPacketCfg.getInstance().getRegRedPacketInfo();
			if (packet != null) {
				RedPacketDialogV2.RedPacketInfo info = new RedPacketDialogV2.RedPacketInfo();
				info.avatarUrl = packet.getAvatarUrl();
				info.name = packet.getName();
				info.content = packet.getContent();
				RedPacketDialogV2.newInstance(packet.getUserId(), info, null).showSafely(getSupportFragmentManager());
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SettingsManager.getInstance().putBoolean("homeActivityOnDestroy", true);
	}
}
