/*
 * Holds the app's process-wide runtime state and shared services, reached through getInstance. The
 * Volley queue and the image loader are created lazily on first use, and the image loader is built
 * on that same queue. onEnterHome requests the configuration while configInfo is unset, and
 * ApiClient stores the answer back here through setConfigInfo. The chat methods build one intent
 * for the video chat plugin and either launch it or offer a download dialog, using the plugin URL
 * and version that ApiClient keeps in SettingsManager. The registered flag persists in
 * SettingsManager, while the other values live only in fields for the life of the process.
 */
package com.app;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.app.api.ApiClient;
import com.app.config.AppConfig;
import com.app.model.LocationInfo;
import com.app.model.UserBase;
import com.app.model.response.GetConfigInfoResponse;
import com.app.model.response.GetRegisterQAResponse;
import com.app.model.response.GetYuanfenResponse;
import com.app.receiver.AlarmReceiver;
import com.app.util.settings.SettingsManager;
import com.app.widget.dialog.DownloadVideoPluginDialog;
import com.sp.model.ThirdAdConfig;
import com.yy.BaseApplication;
import com.yy.util.DebugLog;
import com.yy.util.image.YYImageLoader;
import com.yy.util.text.StringUtils;

import java.util.ArrayList;

/**
 * 应用入口，保存运行期数据。
 */
public class YYApplication extends BaseApplication {
	/** 视频聊天插件（另一个应用）接收邀请的action */
	private static final String ACTION_VIDEO_CHAT = "com.app.videochat.JOIN";

	/**
	 * Kept only in memory and 0 until setLastLoopRefreshTime is first called.
	 */
	private long lastLoopRefreshTime;
	private int tweetMsgUnreadNum;
	private int friendMsgUnreadNum;
	/**
	 * Null until a getConfigInfo answer arrives, and onEnterHome relies on that null to decide
	 * whether to request it.
	 */
	private GetConfigInfoResponse configInfo;
	private ThirdAdConfig thirdAdConfig;
	private int isAppDirectFlag;
	private int isShowSayHelloButlerDialog;
	private int isUploadPhotoUserInfoFlag;
	/**
	 * The caller's list is held by reference; later changes to it show through here.
	 */
	private ArrayList<UserBase> listUser;
	private GetRegisterQAResponse registerQAResponse;
	private GetYuanfenResponse yuanfenResponse;
	private String protocolType;
	/**
	 * Every ApiClient request and cancelRequest go through this one queue.
	 */
	private RequestQueue requestQueue;
	private YYImageLoader imageLoader;

	public static YYApplication getInstance() {
		return (YYApplication) instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Anything logged inside super.onCreate still runs with the flag's earlier value.
		DebugLog.enabled = AppConfig.logEnabled;
	}

	@Override
	public String getBaseUrl() {
		return AppConfig.baseUrl;
	}

	public String getAppName() {
		return AppConfig.appName;
	}

	public RequestQueue getRequestQueue() {
		// Created on first call and then reused for the rest of the process.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		return requestQueue;
	}

	public YYImageLoader getImageLoader() {
		if (imageLoader == null) {
			// Calling this first also creates the request queue.
			imageLoader = new YYImageLoader(getRequestQueue());
		}
		return imageLoader;
	}

	/** 设备号保存到<包名>_dna的device_id */
	public void initDeviceInfo() {
		// ANDROID_ID is read from the system's secure settings.
		String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// For package com.app the file is com.app_dna, and apply writes it in the background.
		getSharedPreferences(getPackageName() + "_dna", MODE_PRIVATE).edit().putString("device_id", id).apply();
	}

	/** 系统最后已知位置，没有时为null */
	public LocationInfo getLocationInfo() {
		LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
		try {
			// Providers are tried in the order they are returned, and the first non-null fix wins,
			// with no comparison of age or accuracy.
			for (String provider : lm.getAllProviders()) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null) {
					LocationInfo info = new LocationInfo();
					info.setLatitude(l.getLatitude());
					info.setLongitude(l.getLongitude());
					return info;
				}
			}
		} catch (SecurityException e) {
			// 没有定位权限
		}
		// Reached when no provider has a fix or the location permission is missing.
		return null;
	}

	/** 进入首页，未加载配置时请求配置，开启轮询 */
	public void onEnterHome() {
		// configInfo is set only when the answer arrives, so a second call before then sends
		// another request.
		if (configInfo == null) {
			// There is no callback here: ApiClient's keep stores the answer in configInfo and
			// SettingsManager.
			ApiClient.getInstance().getConfigInfo(GetConfigInfoResponse.class);
		}
		// Loop push is switched on before the alarms are started.
		SettingsManager.getInstance().setOpenLoopPush(true);
		AlarmReceiver.startLoopAlarm();
		AlarmReceiver.startNearbyAlarm();
	}

	public void joinChat(String channel, String ownedId, String nickName, String headUrl, int chatState,
			int inviteType, boolean isCaller, int price, int from, int noPwdState, FragmentManager fm) {
		// Adds the caller flag and price to the shared chat extras.
		startVideoChat(chatIntent(channel, ownedId, nickName, headUrl, chatState, inviteType, noPwdState)
				.putExtra("isCaller", isCaller).putExtra("price", price), from, fm);
	}

	public void joinVoiceChat(String channel, String ownedId, String nickName, String headUrl, int chatState,
			int inviteType, int from, int noPwdState, FragmentManager fm) {
		// Same extras as joinChat, marked as voice instead of caller and price.
		startVideoChat(chatIntent(channel, ownedId, nickName, headUrl, chatState, inviteType, noPwdState)
				.putExtra("voice", true), from, fm);
	}

	private Intent chatIntent(String channel, String ownedId, String nickName, String headUrl, int chatState,
			int inviteType, int noPwdState) {
		// An implicit intent, so it only opens an app that declares ACTION_VIDEO_CHAT.
		return new Intent(ACTION_VIDEO_CHAT).putExtra("channel", channel).putExtra("ownedId", ownedId)
				.putExtra("nickName", nickName).putExtra("headUrl", headUrl).putExtra("chatState", chatState)
				.putExtra("inviteType", inviteType).putExtra("noPwdState", noPwdState);
	}

	/** 插件未安装时提示下载 */
	private void startVideoChat(Intent intent, int from, FragmentManager fm) {
		// A null result means no installed activity handles the action.
		if (getPackageManager().resolveActivity(intent, 0) != null) {
			// NEW_TASK is needed because the activity is started from the Application context, not
			// an Activity.
			startActivity(intent.putExtra("from", from).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			return;
		}
		SettingsManager settings = SettingsManager.getInstance();
		String url = settings.getString("videoPluginUrl");
		// With no stored plugin URL the call does nothing at all.
		if (!StringUtils.isEmpty(url)) {
			// The version is -1 when config has never stored one.
			new DownloadVideoPluginDialog().configure(0, url, from, settings.getInt("videoPluginVer", -1), null)
					.show(fm, "dialog");
		}
	}

	public boolean isRegistered() {
		// Stays false until setRegistered(true) has been persisted.
		return SettingsManager.getInstance().getBoolean("registered", false);
	}

	public void setRegistered(boolean registered) {
		SettingsManager.getInstance().putBoolean("registered", registered);
	}

	public long getLastLoopRefreshTime() {
		return lastLoopRefreshTime;
	}

	public void setLastLoopRefreshTime(long time) {
		lastLoopRefreshTime = time;
	}

	public void setTweetMsgUnreadNum(int num) {
		tweetMsgUnreadNum = num;
	}

	public void setFriendMsgUnreadNum(int num) {
		friendMsgUnreadNum = num;
	}

	public GetConfigInfoResponse getConfigInfo() {
		return configInfo;
	}

	public void setConfigInfo(GetConfigInfoResponse configInfo) {
		this.configInfo = configInfo;
	}

	public String getProtocolType() {
		return protocolType;
	}

	public void setProtocolType(String protocolType) {
		this.protocolType = protocolType;
	}

	public void setThirdAdConfig(ThirdAdConfig config) {
		thirdAdConfig = config;
	}

	public void setIsAppDirectFlag(int flag) {
		isAppDirectFlag = flag;
	}

	public void setIsShowSayHelloButlerDialog(int flag) {
		isShowSayHelloButlerDialog = flag;
	}

	public void setIsUploadPhotoUserInfoFlag(int flag) {
		isUploadPhotoUserInfoFlag = flag;
	}

	public void setListUser(ArrayList<UserBase> listUser) {
		this.listUser = listUser;
	}

	public void setRegisterQAResponse(GetRegisterQAResponse response) {
		registerQAResponse = response;
	}

	public void setYuanfenResponse(GetYuanfenResponse response) {
		yuanfenResponse = response;
	}
}
