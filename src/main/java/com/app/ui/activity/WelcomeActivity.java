package com.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.app.YYApplication;
import com.app.ui.YYBaseActivity;

/**
 * Entry from a push window while HomeActivity is not alive: hands the extras on to HomeActivity
 * once the user has registered, otherwise to RegisterActivity, and finishes.
 */
public class WelcomeActivity extends YYBaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, YYApplication.getInstance().isRegistered() ? HomeActivity.class
				: RegisterActivity.class);
		// Copies all extras, e.g. from and userBase, so HomeActivity can open the conversation.
		intent.putExtras(getIntent());
		startActivity(intent);
		// Finished so back does not return to this empty screen.
		finish();
	}
}
