/*
 * Typed get and put wrappers over the default SharedPreferences, plus named accessors for the
 * app's keys with their defaults. The preferences are fetched from the current YYApplication on
 * every call, so the singleton keeps no state of its own.
 */
package com.app.util.settings;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.app.YYApplication;

/**
 * 应用设置，存在默认SharedPreferences中（每次使用时取当前Application）。
 */
public class SettingsManager {
	private static final SettingsManager instance = new SettingsManager();

	public static SettingsManager getInstance() {
		return instance;
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(YYApplication.getInstance());
	}

	public boolean getBoolean(String key, boolean def) {
		return prefs().getBoolean(key, def);
	}

	public void putBoolean(String key, boolean value) {
		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// a following get already sees the value.
		prefs().edit().putBoolean(key, value).apply();
	}

	/**
	 * Null when the key was never written.
	 */
	public String getString(String key) {
		return prefs().getString(key, null);
	}

	public void putString(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	public int getInt(String key, int def) {
		return prefs().getInt(key, def);
	}

	public void putInt(String key, int value) {
		prefs().edit().putInt(key, value).apply();
	}

	/** 是否开启轮询取信 */
	public boolean isOpenLoopPush() {
		return getBoolean("openLoopPush", false);
	}

	public void setOpenLoopPush(boolean open) {
		putBoolean("openLoopPush", open);
	}

	public int getTweetListMode() {
		return getInt("tweetListMode", 0);
	}

	public int getTweetDispersed() {
		return getInt("tweetDispersed", 0);
	}

	public int getTweetPageSize() {
		return getInt("tweetPageSize", 20);
	}

	/** 前台轮询间隔（秒） */
	public int getForegroundLoopInterval() {
		return getInt("foregroundLoopInterval", 30);
	}

	/** 后台轮询间隔（秒） */
	public int getBackgroundLoopInterval() {
		return getInt("backgroundLoopInterval", 120);
	}

	/** 轮询游标 */
	public String getLastTime() {
		// The loop cursor starts at "0" on a first run, not null as getString would give.
		return prefs().getString("lastTime", "0");
	}

	public void setLastTime(String lastTime) {
		putString("lastTime", lastTime);
	}

	/**
	 * Stores the long as decimal text, so 42 is kept as "42" and getLastTime returns it as a
	 * string.
	 */
	public void setLastTime(long lastTime) {
		setLastTime(String.valueOf(lastTime));
	}

	public String getLastMsgBoxId() {
		// Also defaults to "0", so the first loop request sends a starting cursor instead of null.
		return prefs().getString("lastMsgBoxId", "0");
	}

	public void setLastMsgBoxId(String id) {
		putString("lastMsgBoxId", id);
	}

	/** 1：直接弹窗，其他：通知栏 */
	public int getPushWindowMode() {
		// Default 1, so a fresh install uses the direct window.
		return getInt("pushWindowMode", 1);
	}

	public void setLastTweetId(String id) {
		putString("lastTweetId", id);
	}

	public void setLastTweetMsgId(String id) {
		putString("lastTweetMsgId", id);
	}

	public String getUserId() {
		return getString("userId");
	}

	public void setUserId(String userId) {
		putString("userId", userId);
	}

	/** 0：空闲，可接受视频邀请 */
	public int getChatState() {
		return getInt("chatState", 0);
	}

	public int getResetFlag() {
		return getInt("resetFlag", 0);
	}

	/**
	 * Only returns a fixed key name; nothing is read from preferences here.
	 */
	public String getCountKey() {
		return "dialogCount";
	}

	public void setIsShowLBS(String isShowLBS) {
		putString("isShowLBS", isShowLBS);
	}

	/**
	 * Keys are per account: for account "a" this writes registerTime_a, and saveAccountId writes
	 * accountId_a, so accounts never overwrite each other.
	 */
	public void saveRegisterTime(String account, String time) {
		putString("registerTime_" + account, time);
	}

	public void saveAccountId(String account, String id) {
		putString("accountId_" + account, id);
	}

	public void setInterceptInfo(boolean intercept) {
		putBoolean("interceptInfo", intercept);
	}

	/**
	 * Read live from the application's display metrics, not from preferences, and never stored.
	 */
	public int getScreenWidth() {
		return YYApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
	}

	public int getScreenHeight() {
		return YYApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
	}
}
