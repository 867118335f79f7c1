/*
 * Shows the nickname from the userBase extra and owns a reply button. onCreate passes the activity
 * to RedPacketUtils.showReplyButton, which decides about the button.
 */
package com.app.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.R;
import com.app.model.UserBase;
import com.app.ui.YYBaseActivity;
import com.app.widget.dialog.RedPacketDialogV2;

/**
 * 信件内容页：显示 extra "userBase" 用户的昵称；回复按钮在 showReplyBtn 之前隐藏（配置已加载时打开即显示）。
 */
public class MessageContentActivity extends YYBaseActivity
{
	private Button btnReply;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_content_layout);
		UserBase userBase = (UserBase) getIntent().getSerializableExtra("userBase");
		if (userBase != null)
		{
			((TextView) findViewById(R.id.tv_nick_name)).setText(userBase.getNickName());
		}
		// btnReply must be assigned before showReplyButton runs, because that call can reach
		// showReplyBtn, which uses this field.
		btnReply = (Button) findViewById(R.id.btn_reply);
		RedPacketDialogV2.RedPacketUtils.showReplyButton(this);
	}

	/**
	 * 显示回复按钮，text 为空时用布局自带的文字；点击在网页页打开 url。
	 */
	public void showReplyBtn(String text, final String url)
	{
		if (!TextUtils.isEmpty(text))
		{
			btnReply.setText(text);
		}
		btnReply.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The title is read at click time, so it is the given text, or the layout's own
				// label when the text was empty.
				showWebViewActivity(url, btnReply.getText().toString());
			}
		});
		btnReply.setVisibility(View.VISIBLE);
	}
}
