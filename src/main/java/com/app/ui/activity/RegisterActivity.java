/*
 * Runs sign-up: tapping a gender tile opens an age picker, and the picked age is sent with the
 * gender, the incoming "id" extra, the location and a stored device id as a register request. On
 * create it requests phone-state permission through the generated dispatcher, and once that
 * permission is granted it initializes device info and sends the app init request. A successful
 * register stores the returned user and many app-wide flags. It then either waits for a
 * registration Q&A reply or calls setData at once, which saves the account and opens the home
 * screen. A register failure with code -77 hands off to phone verification instead.
 */
package com.app.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.ApiClient;
import com.app.db.AccountDao;
import com.app.model.AccountInfo;
import com.app.model.LocationInfo;
import com.app.model.RegRedPacketCfg;
import com.app.model.RegRedPacketInfo;
import com.app.model.User;
import com.app.model.request.RegisterRequest;
import com.app.model.response.GetConfigInfoResponse;
import com.app.model.response.GetRegisterQAResponse;
import com.app.model.response.GetYuanfenResponse;
import com.app.model.response.InitAppResponse;
import com.app.model.response.RegisterPkResponse;
import com.app.model.response.RegisterResponse;
import com.app.ui.YYBaseActivity;
import com.app.util.AppSettings;
import com.app.util.settings.SettingsManager;
import com.app.widget.dialog.NewAgePickerDialog;
import com.startup.StartupHelper;
import com.sp.pay.LocalConfig;
import com.wbtech.ums.a_2;
import com.yy.BaseApplication;
import com.yy.AppSession;
import com.yy.util.http.ApiCallback;
import com.yy.util.DebugLog;
import com.yy.util.date.DateUtil;
import com.yy.util.text.StringUtils;
import com.yy.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;

public class RegisterActivity extends YYBaseActivity implements View.OnClickListener, ApiCallback {

	private User user = null;
	private TextView registBottomTready;
	private FrameLayout webViewLayout;
	/**
	 * Finishes this screen when the close action arrives; registered in onCreate and unregistered
	 * in onDestroy, and startHomeActivity sends the same action itself.
	 */
	private final BroadcastReceiver closeActivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.youyuan.CLOSE_ACTIVITY".equals(intent.getAction())) {
				finish();
			}
		}
	};
	private RadioButton btnMen = null;
	private RadioButton btnWomen = null;
	/**
	 * Set by the tile taps before the age picker opens; read by the register request and by the
	 * verification hand-off.
	 */
	private int gender = GENDER_MEN;
	/**
	 * Kept so onFailure can pass the chosen age on to phone verification after a -77 register
	 * failure.
	 */
	private int age;
	private static final int GENDER_MEN = 0;
	private static final int GENDER_WOMEN = 1;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onRestoreInstanceState(savedInstanceState);
		setContentView(R.layout.register_layout);
		initView();
		registCloseActivityReceiver();
		// The dispatcher checks READ_PHONE_STATE and then calls needs, showRationale, denied or
		// neverAskAgain depending on the result.
		RegisterActivityPermissionsDispatcher.needsWithPermissionCheck(this);
	}

	/**
	 * 注册关闭activity的广播
	 */
	private void registCloseActivityReceiver() {
		IntentFilter intentFilter = new IntentFilter("com.youyuan.CLOSE_ACTIVITY");
		registerReceiver(closeActivityReceiver, intentFilter);
	}

	/**
	 * 电话验证
	 * 
	 * @param age
	 */
	private void verification(int age) {
		// The verification screen receives the same id, age and gender that the register request
		// used.
		if (gender == GENDER_WOMEN) {
			a_2.a(mContext, "womenEntranceBtnClick");
		} else {
			a_2.a(mContext, "menEntranceBtnClick");
		}
		Intent intent = new Intent(mContext, PhoneVerificationActivity.class);
		intent.putExtra("id", getIntent().getStringExtra("id"));
		intent.putExtra("userage", age);
		intent.putExtra("userGender", gender);
		startActivity(intent);
	}

	private void initView() {
		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				a_2.a(mContext, "loginBtnClick");
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
		findViewById(R.id.btn_protocal).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startTreadyPage();
			}
		});
		findViewById(R.id.btn_men_layout).setOnClickListener(this);
		findViewById(R.id.btn_women_layout).setOnClickListener(this);
		btnMen = (RadioButton) findViewById(R.id.btn_men);
		btnWomen = (RadioButton) findViewById(R.id.btn_women);
		webViewLayout = (FrameLayout) findViewById(R.id.webView_reg);
	}

	private void resetInfo() {
		// Zeroes the show counter and the last time; the count key is cleared only when the reset
		// flag is 0.
		SettingsManager.getInstance().putInt("showCount", 0);
		if(SettingsManager.getInstance().getResetFlag() == 0)
		{
			SettingsManager.getInstance().putInt(SettingsManager.getInstance().getCountKey(), 0);
		}
		SettingsManager.getInstance().setLastTime(0L);
	}

	/**
	 * 用户注册
	 * @param age
	 */
	private void userRegister(int age) {
		// Device id is read from a private preferences file named after the package plus "_dna";
		// it is an empty string if none was stored.
		String deviceId = getSharedPreferences(getPackageName() + "_dna", Context.MODE_PRIVATE).getString("device_id", "");
		LocationInfo locationInfo = YYApplication.getInstance().getLocationInfo();
		ApiClient.getInstance().register(
				new RegisterRequest(age, gender, getIntent().getStringExtra("id"), locationInfo, deviceId),
				RegisterResponse.class, this);
	}

	private void setBottomTreadyEvent() {
		String text = getString(R.string.regist_bottom_text_1);
		SpannableStringBuilder spb = new SpannableStringBuilder(text);
		int color = getResources().getColor(R.color.login_action_area_regist_btn_text_color);
		ForegroundColorSpan fg = new ForegroundColorSpan(color);
		// Colors from index 10, the 11th character, to the end, so the string must have at least
		// 10 characters; with EXCLUSIVE_INCLUSIVE, text appended at the end also takes the color.
		spb.setSpan(fg, 10, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		registBottomTready.setText(spb);
		registBottomTready.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startTreadyPage();

			}
		});

	}

	private void startTreadyPage() {
		String protocolType = YYApplication.getInstance().getProtocolType();
		showWebViewActivity("http://hd.app.example/html/protocol/index.html?protocol=" + protocolType, "使用协议");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(closeActivityReceiver);
	}

	@Override
	public void onResponeStart(final String apiName) {
		if ("/user/register".equals(apiName)) {
			showLoadingDialog("正在注册");
		} else if ("/user/qqLogin".equals(apiName)) {
			showLoadingDialog("正在注册");
		}
		LoadingDialog loadingDialog = getLoadingDialog();
		if (loadingDialog != null) {
			// Backing out of the dialog cancels only the register request; requests on other paths
			// keep running.
			loadingDialog.setOnBackCancelListener(new LoadingDialog.OnBackCancelListener() {
				@Override
				public void onBackCancel(DialogInterface dialog) {
					if ("/user/register".equals(apiName)) {
						ApiClient.getInstance().cancelRequest(RegisterActivity.this, apiName);
					}
				}
			});
		}
	}

	@Override
	public void onLoading(String apiName, long total, long current) {

	}

	@Override
	public void onSuccess(String apiName, Object data) {
		if ("/user/register".equals(apiName)) {
			if (data instanceof RegisterResponse) {
				RegisterResponse response = (RegisterResponse) data;

				// Kept in a field because setData may run later from the Q&A callbacks, which
				// carry no user.
				user = response.getUser();
				LocalConfig.getInstance().setShowSendDialog(response.isShowSendDialog());

				RegisterPkResponse.setResponse(response);
				if (response != null) {
					// Cleared first so that a response without a red packet leaves no stale config
					// from an earlier registration.
					RegRedPacketCfg.getInstance().setRegRedPacketInfo(null);
					RegRedPacketInfo regRedPacketInfo = response.getRegRedPacket();
					if (regRedPacketInfo != null) {
						RegRedPacketCfg.getInstance().setRegRedPacketInfo(regRedPacketInfo);
					}
				}
				if (response.getThirdAdConfig() != null) {
					YYApplication.getInstance().setThirdAdConfig(response.getThirdAdConfig());
				}
				YYApplication.getInstance().setIsAppDirectFlag(response.getIsAppDirectFlag());
				YYApplication.getInstance().setThirdAdConfig(response.getThirdAdConfig());
				SettingsManager.getInstance().setIsShowLBS(response.getIsShowLBS());
				if (user != null) {
					SettingsManager.getInstance().saveRegisterTime(user.getAccount(), DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
					String name = getIntent().getStringExtra("id");
					try {
						// Account id is the numeric id extra minus 1000000, e.g. "1000123" becomes
						// "123"; a null or non-numeric extra throws NumberFormatException, which
						// is caught, so nothing is saved.
						SettingsManager.getInstance().saveAccountId(user.getAccount(), String.valueOf(Integer.parseInt(name) - 1000000));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					StartupHelper.onRegistered(mContext);
				}
				YYApplication.getInstance().setRegistered(true);
				YYApplication.getInstance().setIsShowSayHelloButlerDialog(response.getIsShowSayHelloButlerDialog());
				YYApplication.getInstance().setIsUploadPhotoUserInfoFlag(response.getIsUploadPhotoUserInfoFlag());
				// When the switch is 1, navigation is deferred: the Q&A reply or its failure calls
				// setData with isAsk4Info true; otherwise the home screen opens here.
				if (response.getIsQaSwitch() == 1) {// 是否注册问答,1为弹出
					ApiClient.getInstance().getConfigInfo(GetConfigInfoResponse.class);
					getRegisterQA();
				} else {
					YYApplication.getInstance().setListUser(response.getListUser());
					setData(false, user);
				}
				regSuccessLoadWhiteList();
			}
			// Runs for every register success callback, even when the payload is not a
			// RegisterResponse.
			resetInfo();
		} else if ("/user/qqLogin".equals(apiName)) {

		} else if ("/recommend/getRegisterQA".equals(apiName)) {// 注册问答
			if (data instanceof GetRegisterQAResponse) {
				GetRegisterQAResponse response = (GetRegisterQAResponse) data;
				YYApplication.getInstance().setRegisterQAResponse(response);
			}
			// setData runs whatever the payload type is, so sign-up always moves on to the home
			// screen.
			setData(true, user);
		} else if ("/search/getYuanfen".equals(apiName)) { // 获取缘分数据
			if (data instanceof GetYuanfenResponse) {
				GetYuanfenResponse response = (GetYuanfenResponse) data;
				YYApplication.getInstance().setYuanfenResponse(response);
			}
			setData(false, user);
		}
	}

	/**
	 * [加载白名单]<BR>
	 * 注册成功后用隐藏的WebView加载白名单页面
	 * 
	 */
	private void regSuccessLoadWhiteList() {
		// The WebView is added to the frame from the layout; the whitelist page is loaded only
		// when isLoadWhiteList returns true, and a reload follows the load.
		WebView webView = new WebView(mContext);
		if (webView != null && webViewLayout != null) {
			webViewLayout.addView(webView);
			webView.setWebViewClient(new WebViewClient() {

				@Override
				public void onPageFinished(WebView view, String url) {
					DebugLog.log("webView", "onPageFinished");
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					DebugLog.log("webView", "onPageStarted");
				}

			});
			if (isLoadWhiteList()) {
				DebugLog.log("Test", "加载白名单");
				String whiteUrl = assemblyUrl("/sppay/whiteMobileService.jsp", true);
				loadUrl(webView, whiteUrl);
				webView.reload();
			}

		}
	}

	private void loadUrl(WebView webView, String url) {
		if (webView != null) {
			Map<String, String> map = new HashMap<String, String>();
			String sessionId = AppSession.getInstance().getSessionId();
			if (!StringUtils.isEmpty(sessionId)) {
				map.put("sessionId", sessionId);
			}
			// urlFormat is told whether the URL already starts with the base URL; the session id,
			// when present, is sent as an extra request header.
			url = urlFormat(url.startsWith(BaseApplication.getInstance().getBaseUrl()), url);
			webView.loadUrl(url, map);
		}
	}

	/**
	 * 红包配置数据
	 * 
	 * @param name
	 * @param value
	 */
	public void saveUserRedPocketCfg(String name, int value) {
		SharedPreferences sharedPreferences = getSharedPreferences("redpocket_cfg", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(name, value);
		// commit writes the preference synchronously on this thread.
		editor.commit();
	}
	
	private void getRegisterQA() {
		ApiClient.getInstance().getRegisterQA(null, GetRegisterQAResponse.class, this);
	}

	/**
	 * The steps run in this order: the intercept flag is turned off, the account is saved and the
	 * version is checked, then the home screen launches and finishes this screen.
	 */
	private void setData(boolean isAsk4Info, User user) {
		interceptInfo();
		saveUserInfo(user); // 成功注册,保存用户信息
		isCheckVersion();
		startHomeActivity(isAsk4Info);
	}

	private void interceptInfo() {
		SettingsManager.getInstance().setInterceptInfo(false);
	}

	private void startHomeActivity(boolean isAsk4Info) {
		Intent intent = new Intent(mContext, HomeActivity.class);
		intent.putExtra("id", getIntent().getStringExtra("id"));
		if (isAsk4Info) {
			intent.putExtra("from", "ask4info");
		}
		YYApplication.getInstance().onEnterHome();
		dismissLoadingDialog();
		startActivity(intent);
		// This broadcast also reaches this screen's own receiver; finish is still called directly
		// on the next line.
		sendBroadcast(new Intent("com.youyuan.CLOSE_ACTIVITY"));
		finish();
	}

	private void saveUserInfo(User userInfo) {
		// Nothing is stored without a user or without an account name.
		if (userInfo == null) {
			return;
		}
		AccountInfo account = new AccountInfo();
		account.setPassword(userInfo.getPassword());
		account.setAccount(userInfo.getAccount());
		if (StringUtils.isEmpty(account.getAccount())) {
			return;
		}
		account.setMemberId(userInfo.getId());
		account.setTime(DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
		AccountDao accountDao = AccountDao.getInstance(mContext);
		accountDao.saveAccount(account);
	}

	@Override
	public void onFailure(String apiName, Throwable error, int errorNo, String strMsg) {
		// A -77 register failure goes to phone verification with the remembered age and shows no
		// toast.
		if ("/user/register".equals(apiName) && -77 == errorNo) {
			dismissLoadingDialog();
			verification(age);
			return;
		}
		// The returned message is shown if present; the generic register text appears only when a
		// register failure has no message.
		if (!StringUtils.isEmpty(strMsg)) {
			AppSettings.showToast(strMsg);
		} else if ("/user/register".equals(apiName)) {
			AppSettings.showToast("注册失败，请重新注册！" + (DebugLog.debug ? "：" + strMsg : ""));
		}
		// A Q&A or yuanfen failure still calls setData, so sign-up moves on to the home screen
		// without that data.
		if ("/recommend/getRegisterQA".equals(apiName)) {// 注册后是否请求qa问答
			setData(true, user);
		} else if ("/search/getYuanfen".equals(apiName)) {
			setData(false, user);
		} else if ("/user/register".equals(apiName)) {
			dismissLoadingDialog();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_men_layout) {
			a_2.a(mContext, "menEntranceBtnClick");
			gender = GENDER_MEN;
			// 点击男生按钮
			btnMen.setChecked(true);
			btnWomen.setChecked(false);
		} else if (v.getId() == R.id.btn_women_layout) {
			// 点击女生按钮
			gender = GENDER_WOMEN;
			btnMen.setChecked(false);
			btnWomen.setChecked(true);
		}
		// A tap on either tile, or on anything else using this listener, opens the age picker.
		showAgeSelectDialog();
	}

	private void showAgeSelectDialog() {
		if (!isFinishing()) {
			NewAgePickerDialog dialog = NewAgePickerDialog.newInstance();
			dialog.setValueListener(new NewAgePickerDialog.ValueListener() {
				@Override
				public void onValue(String value) {
					// Only the first two characters are parsed, so the picked value must start
					// with a two-digit number; e.g. "28..." gives 28.
					age = Integer.valueOf(value.substring(0, 2));
					// 用户年龄保存
					userRegister(age);
				}
				@Override
				public void onCancel() {
				}
			});
			dialog.show(getSupportFragmentManager(), "dialog");
		}
	}

	@NeedsPermission({ Manifest.permission.READ_PHONE_STATE })
	public void needs() {
		// Runs only once phone-state permission is granted; device info is initialized before the
		// init request is sent.
		YYApplication.getInstance().initDeviceInfo();
		a_2.a(mContext);
		ApiClient.getInstance().initApp(InitAppResponse.class, this);
	}

	@OnShowRationale({ Manifest.permission.READ_PHONE_STATE })
	public void showRationale(PermissionRequest request) {
		// Continues straight to the system prompt without showing any rationale.
		request.proceed();
	}

	@OnPermissionDenied({ Manifest.permission.READ_PHONE_STATE })
	public void denied() {
		AppSettings.showToast("您已经禁止了电话权限");
	}

	@OnNeverAskAgain({ Manifest.permission.READ_PHONE_STATE })
	public void neverAskAgain() {
		new AlertDialog.Builder(this).setPositiveButton("好的", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				Intent intent = new Intent();
				// Opens this app's system settings page so the permission can be switched on by
				// hand.
				intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
				intent.setData(Uri.fromParts("package", getPackageName(), null));
				startActivity(intent);
				dialogInterface.cancel();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.cancel();
			}
		}).setCancelable(false)
				.setMessage("您已经禁止了电话权限,需要手动开启,不开启可能影响应用正常使用")
				.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Passes the result to the dispatcher, which calls needs or the matching denial handler.
		RegisterActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

}
