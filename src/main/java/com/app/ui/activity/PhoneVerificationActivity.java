package com.app.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.app.R;
import com.app.ui.YYBaseActivity;

/**
 * 手机验证: registration asked for it. Extras: id (passed on from the launch), userage, userGender
 * (0 men, 1 women).
 */
public class PhoneVerificationActivity extends YYBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_page);
		// Missing extras default to 0: age 0, gender man.
		int age = getIntent().getIntExtra("userage", 0);
		// Only 1 means woman; any other value shows man.
		String gender = getIntent().getIntExtra("userGender", 0) == 1 ? "女" : "男";
		((TextView) findViewById(R.id.text)).setText("请验证手机号\n" + age + "岁 " + gender);
	}
}
