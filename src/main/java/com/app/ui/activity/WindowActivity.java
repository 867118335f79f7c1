/*
 * Shows a full-window alert for an incoming message or chat invite that can appear over the lock
 * screen, turn the screen on and keep it on. initView fills the fields and labels from the
 * launching intent's extras. While the window is open, a receiver for the "com.lbs.windowInfo"
 * broadcast overwrites the same fields. Tapping the body releases the keyguard and either joins
 * the chat or opens the app, while tapping close only dismisses. onDestroy unregisters the
 * receiver and re-enables the keyguard if a tap released it.
 */
package com.app.ui.activity;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.model.Image;
import com.app.model.UserBase;
import com.app.ui.YYBaseActivity;
import com.app.util.settings.SettingsManager;
import com.yy.util.ToastUtils;
import com.yy.util.text.StringUtils;

public class WindowActivity extends YYBaseActivity
{
	private LinearLayout ll_window_body;
	private TextView tv_window_app_name;
	private TextView tv_window_name;
	private TextView tv_window_content;
	private TextView tv_window_close;

	/**
	 * channel, ownedId, noPwdState, isVoiceChat and userBase are written by both initView and the
	 * receiver but read only on a body tap, so the values from the latest broadcast are the ones
	 * acted on.
	 */
	private String channel;
	private String ownedId;
	private int noPwdState;

	private UserBase userBase;
	/**
	 * The chat fields are always overwritten when the action matches, so extras missing from a
	 * broadcast become null, 0 or false. The labels change only for non-empty text or content, so
	 * an empty value keeps the text already shown.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if ("com.lbs.windowInfo".equals(intent.getAction()))
			{
				String text = intent.getStringExtra("text");
				String content = intent.getStringExtra("content");
				userBase = (UserBase) intent.getSerializableExtra("user");
				channel = intent.getStringExtra("channel");
				ownedId = intent.getStringExtra("ownedId");
				noPwdState = intent.getIntExtra("noPwdState", 0);
				isVoiceChat = intent.getBooleanExtra("isVoiceChat", false);
				if (!StringUtils.isEmpty(text))
				{
					tv_window_name.setText(text);
				}
				if (!StringUtils.isEmpty(content))
				{
					tv_window_content.setText(content);
				}
			}
		}
	};

	private boolean isVoiceChat = false;
	/**
	 * Set only when the body is tapped; it stays null otherwise, and onDestroy re-enables the
	 * keyguard through it only when it is set.
	 */
	private KeyguardManager.KeyguardLock kl;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD // 解除锁屏
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON // 点亮屏幕
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED // 能够覆盖在lockscreen上面
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
				| WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON // 保持屏幕长亮
		);
		setContentView(R.layout.window_activity);
		// Views must be looked up before the receiver is registered, because onReceive writes
		// straight into tv_window_name and tv_window_content.
		initView();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lbs.windowInfo");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			// Below 33 a signature permission keeps other apps' broadcasts out, as NOT_EXPORTED does.
			registerReceiver(mReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
		ToastUtils.alert(YYApplication.getInstance(), 500L);
		// A failure to get or play the default notification sound is only logged, so the window
		// still opens; getRingtone can return null, and the resulting exception lands in this
		// catch.
		try
		{
			Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
			r.play();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void initView()
	{
		String text = getIntent().getStringExtra("text");
		String content = getIntent().getStringExtra("content");
		channel = getIntent().getStringExtra("channel");
		ownedId = getIntent().getStringExtra("ownedId");
		noPwdState = getIntent().getIntExtra("noPwdState", 0);
		isVoiceChat = getIntent().getBooleanExtra("isVoiceChat", false);
		userBase = (UserBase) getIntent().getSerializableExtra("user");

		String myName = YYApplication.getInstance().getAppName();

		ll_window_body = (LinearLayout) findViewById(R.id.ll_window_body);
		tv_window_app_name = (TextView) findViewById(R.id.tv_window_app_name);
		tv_window_name = (TextView) findViewById(R.id.tv_window_name);
		tv_window_content = (TextView) findViewById(R.id.tv_window_content);
		tv_window_close = (TextView) findViewById(R.id.tv_window_close);

		// Empty extras leave the layout's own text in place; an app name of "Chat" is shown as
		// "Chat消息".
		if (!StringUtils.isEmpty(content))
		{
			tv_window_content.setText(content);
		}

		if (!StringUtils.isEmpty(myName))
		{
			tv_window_app_name.setText(myName + "消息");
		}

		if (!StringUtils.isEmpty(text))
		{
			tv_window_name.setText(text);
		}

		ll_window_body.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
				kl = km.newKeyguardLock("unLock");
				// 屏幕解锁
				kl.disableKeyguard();
				// Joining needs chat state 0 plus a non-empty channel, ownedId and a user; the
				// state passed on is read again, so it is 0 unless it changed in between. headUrl
				// stays null when the user has no image.
				if (SettingsManager.getInstance().getChatState() == 0 && !StringUtils.isEmpty(channel)
						&& !StringUtils.isEmpty(ownedId) && null != userBase)
				{
					String headUrl = null;
					Image image = userBase.getImage();
					if (null != image)
					{
						headUrl = image.getThumbnailUrl();
					}
					if (isVoiceChat)
					{
						YYApplication.getInstance().joinVoiceChat(channel, ownedId, userBase.getNickName(), headUrl,
								SettingsManager.getInstance().getChatState(), -1, 1, noPwdState,
								getSupportFragmentManager());
					}
					else
					{
						YYApplication.getInstance().joinChat(channel, ownedId, userBase.getNickName(), headUrl,
								SettingsManager.getInstance().getChatState(), -1, false, 0, 1, noPwdState,
								getSupportFragmentManager());
						com.wbtech.ums.a_2.b(YYApplication.getInstance(), "receiverInvite");
					}

				}
				else
				{
					Intent i;
					// The setting defaults to true, so when it was never stored the tap goes
					// through WelcomeActivity; only a stored false opens HomeActivity directly.
					// userBase may be null in this branch.
					if (SettingsManager.getInstance().getBoolean("homeActivityOnDestroy", true))
					{
						i = new Intent(YYApplication.getInstance(), WelcomeActivity.class);
					}
					else
					{
						i = new Intent(YYApplication.getInstance(), HomeActivity.class);
					}
					i.putExtra("from", "pushMsgBox");
					i.putExtra("userBase", userBase);
					startActivity(i);
				}
				// The window closes after either branch has started its chat or screen.
				WindowActivity.this.onBackPressed();
			}
		});

		tv_window_close.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				WindowActivity.this.onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// unregisterReceiver throws if the receiver is not registered, so the error is swallowed,
		// and nulling the field makes a repeated onDestroy skip the call.
		if (null != mReceiver)
		{
			try
			{
				unregisterReceiver(mReceiver);
			}
			catch (Exception ex)
			{
			}
			mReceiver = null;
		}
		if (null != kl)
		{
			kl.reenableKeyguard();
		}
	}
}
