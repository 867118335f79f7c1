package com.app.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.app.R;
import com.app.ui.YYBaseActivity;

/**
 * The privilege theme screen opened from PrivilegeActivity; it shows the theme's name.
 */
public class PretendLoverActivity extends YYBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		// The view is built in code; no layout file is used.
		title.setText(R.string.pretend_lover);
		setContentView(title);
	}
}
