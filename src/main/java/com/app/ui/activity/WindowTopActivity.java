/*
 * Shows a compact card for a user who sent a message or chat invite: name, age, height, avatar and
 * message text. The card is built from the launching intent and refreshed by any
 * "com.lbs.windowInfo" broadcast. onCreate reads the extras before initView, because initView
 * binds the views and calls setData, which draws on userBase and content; a missing user closes
 * the card at once. A Handler closes the card after TIME milliseconds unless the user acts first.
 * The avatar area and look button join the chat or open the app, while the body and close button
 * only dismiss. onDestroy unregisters the receiver and cancels the pending close.
 */
package com.app.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.model.Image;
import com.app.model.UserBase;
import com.app.ui.YYBaseActivity;
import com.app.util.settings.SettingsManager;
import com.yy.util.ToastUtils;
import com.yy.util.image.ImageHelper;
import com.yy.util.text.StringUtils;

public class WindowTopActivity extends YYBaseActivity implements View.OnClickListener
{
	private LinearLayout ll_window_top_body;
	private RelativeLayout rv_window_top;
	private ImageView iv_window_top;
	private TextView tv_window_top_name;
	private TextView tv_window_content;
	private TextView tv_window_top_close;
	private TextView tv_window_top_age;
	private TextView tv_window_top_height;
	private TextView tv_window_top_look;

	/**
	 * userBase, content and the chat fields are set at creation and again by every matching
	 * broadcast; onClick reads whatever values are current.
	 */
	private UserBase userBase;
	private String content;
	private Bitmap defaultImage;
	private String channel;
	private String ownedId;
	private int noPwdState;

	/**
	 * Auto-close delay in milliseconds: 10000 ms means an untouched card closes after 10 seconds.
	 */
	private final int TIME = 10000;

	private boolean isVoiceChat = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.window_top_activity);
		// Decoded once and reused as the avatar whenever the thumbnail URL does not start with
		// "http".
		defaultImage = BitmapFactory.decodeResource(getResources(), R.drawable.user_icon_default);
		userBase = (UserBase) getIntent().getSerializableExtra("user");
		content = getIntent().getStringExtra("content");
		channel = getIntent().getStringExtra("channel");
		ownedId = getIntent().getStringExtra("ownedId");
		noPwdState = getIntent().getIntExtra("noPwdState", 0);
		isVoiceChat = getIntent().getBooleanExtra("isVoiceChat", false);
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
		// The timer runs once from creation; broadcasts that refresh the card do not restart it.
		startLocking();
		ToastUtils.alert(YYApplication.getInstance(), 500L);
		// If the default notification sound cannot be obtained or played, the error is only logged
		// and the card stays up.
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

	private Handler startLockingHandler = null;
	private Runnable startLockingRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			WindowTopActivity.this.onBackPressed();
		}
	};

	// 超时后自动关闭窗口
	private void startLocking()
	{
		// The Handler is created on the first call, on the thread running onCreate, so the close
		// runs on the UI thread. Each call posts another delayed close and does not cancel an
		// earlier one.
		if (startLockingHandler == null)
		{
			startLockingHandler = new Handler();
		}
		startLockingHandler.postDelayed(startLockingRunnable, TIME);
	}

	private void initView()
	{
		ll_window_top_body = (LinearLayout) findViewById(R.id.ll_window_top_body);
		rv_window_top = (RelativeLayout) findViewById(R.id.rv_window_top);
		iv_window_top = (ImageView) findViewById(R.id.iv_window_top);
		tv_window_top_name = (TextView) findViewById(R.id.tv_window_top_name);
		tv_window_top_age = (TextView) findViewById(R.id.tv_window_top_age);
		tv_window_top_height = (TextView) findViewById(R.id.tv_window_top_height);
		tv_window_top_look = (TextView) findViewById(R.id.tv_window_top_look);
		tv_window_top_close = (TextView) findViewById(R.id.tv_window_top_close);
		tv_window_content = (TextView) findViewById(R.id.tv_window_content);

		ll_window_top_body.setOnClickListener(this);
		rv_window_top.setOnClickListener(this);
		tv_window_top_look.setOnClickListener(this);
		tv_window_top_close.setOnClickListener(this);
		setData(userBase);
	}

	private void setData(UserBase userBase)
	{
		// A null user, from a missing extra or a broadcast without one, closes the card. When this
		// is reached from initView, the rest of onCreate still runs and onDestroy cleans up.
		if (null != userBase)
		{
			tv_window_top_name.setText(userBase.getNickName());
			int age = userBase.getAge();
			// An age of 0 or below hides the label, and 25 shows as "25岁".
			if (age > 0)
			{
				tv_window_top_age.setText(age + "岁");
				tv_window_top_age.setVisibility(View.VISIBLE);
			}
			else
			{
				tv_window_top_age.setVisibility(View.GONE);
			}

			String height = userBase.getHeight();
			// Height is a string: null, empty or "0" hides the label, and "170" shows as "170cm".
			if (StringUtils.isEmpty(height) || height.equals("0"))
			{
				tv_window_top_height.setVisibility(View.GONE);
			}
			else
			{
				tv_window_top_height.setText(height + "cm");
				tv_window_top_height.setVisibility(View.VISIBLE);
			}

			Image image = userBase.getImage();
			if (null != image)
			{
				// The image is requested at a square size, with header_height on both sides.
				int w = (int) getResources().getDimension(R.dimen.header_height);
				int h = (int) getResources().getDimension(R.dimen.header_height);
				String url = image.getThumbnailUrl();
				if (!StringUtils.isEmpty(url))
				{
					// Only URLs starting with "http" are loaded, and any other non-empty value
					// shows the default image. An empty URL or a missing image leaves the view
					// showing what it already had.
					if (url.startsWith("http"))
					{
						iv_window_top.setTag(url);
						YYApplication.getInstance().getImageLoader().loadImage(url,
								ImageHelper.getImageListener(iv_window_top), w, h);
					}
					else
					{
						iv_window_top.setImageBitmap(defaultImage);
					}
				}
			}

			// Empty content keeps the text already shown, so a broadcast without content does not
			// clear it.
			if (!StringUtils.isEmpty(content))
			{
				tv_window_content.setText(content);
			}
		}
		else
		{
			onBackPressed();
		}
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if ("com.lbs.windowInfo".equals(intent.getAction()))
			{
				// Every field is overwritten, so extras missing from the broadcast become null, 0
				// or false, and a broadcast without a user closes the card through setData.
				userBase = (UserBase) intent.getSerializableExtra("user");
				content = intent.getStringExtra("content");
				channel = intent.getStringExtra("channel");
				ownedId = intent.getStringExtra("ownedId");
				noPwdState = intent.getIntExtra("noPwdState", 0);
				isVoiceChat = intent.getBooleanExtra("isVoiceChat", false);
				setData(userBase);
			}
		}
	};

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		// The body and close button only dismiss, while the avatar area and look button act on the
		// invite before dismissing.
		if (id == R.id.ll_window_top_body)
		{
			onBackPressed();
		}
		else if (id == R.id.tv_window_top_close)
		{
			onBackPressed();
		}
		else if (id == R.id.rv_window_top || id == R.id.tv_window_top_look)
		{
			// Joining needs chat state 0, a non-empty channel and ownedId, and a user; otherwise
			// the app is opened instead. The state is re-read for the call, so it is 0 unless it
			// changed in between.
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
				// An unset setting counts as true and leads to WelcomeActivity; only a stored
				// false opens HomeActivity directly, and userBase may be null here.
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
			// The card closes after either branch.
			WindowTopActivity.this.onBackPressed();
		}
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

		// The try keeps the exception from unregistering a receiver that is not registered from
		// escaping onDestroy.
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
		// Removing the callback stops the pending close from calling onBackPressed on a destroyed
		// activity; nulling the fields makes a repeated onDestroy skip this block.
		if (null != startLockingHandler)
		{
			if (null != startLockingRunnable)
			{
				startLockingHandler.removeCallbacks(startLockingRunnable);
				startLockingRunnable = null;
			}
			startLockingHandler = null;
		}
	}
}
