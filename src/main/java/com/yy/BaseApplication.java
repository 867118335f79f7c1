/*
 * Exposes the running Application through a static getter that returns null until onCreate has
 * run; subclasses supply the API base URL.
 */
package com.yy;

import android.app.Application;

/**
 * 应用基类：保存当前Application实例（onCreate时设置）。
 */
public abstract class BaseApplication extends Application {
	protected static BaseApplication instance;

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/** 接口域名 */
	public abstract String getBaseUrl();
}
