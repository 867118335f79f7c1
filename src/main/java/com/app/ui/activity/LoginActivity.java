/*
 * A login screen that only inflates the shared text page layout and puts the word 登录 in its text
 * view.
 */
package com.app.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.app.R;
import com.app.ui.YYBaseActivity;

/**
 * 登录
 */
public class LoginActivity extends YYBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_page);
		((TextView) findViewById(R.id.text)).setText("登录");
	}
}
