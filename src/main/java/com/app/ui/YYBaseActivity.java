package com.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.app.config.AppConfig;
import com.app.ui.activity.WebViewActivity;
import com.yy.AppSession;
import com.yy.BaseApplication;
import com.yy.util.text.StringUtils;
import com.yy.widget.LoadingDialog;

/**
 * Base of every activity: the context field, a loading dialog and the web-view screen.
 */
public class YYBaseActivity extends FragmentActivity {

	protected Context mContext;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here, so subclasses can read mContext only after calling super.onCreate.
		mContext = this;
	}

	/** Takes a null state too: RegisterActivity.onCreate calls this on a fresh start as well. */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			super.onRestoreInstanceState(savedInstanceState);
		}
	}

	/**
	 * 显示加载框
	 */
	public void showLoadingDialog(String message) {
		// Created once and reused; later calls only change the message.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.setMessage(message);
		loadingDialog.show();
	}

	public void dismissLoadingDialog() {
		// Does nothing when the dialog was never shown or is already closed.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/** The loading dialog, null until first shown. */
	public LoadingDialog getLoadingDialog() {
		return loadingDialog;
	}

	/**
	 * 打开网页
	 */
	public void showWebViewActivity(String url, String title) {
		// WebViewActivity reads these two extras.
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		startActivity(intent);
	}

	/** Whether the white-list page is loaded after registering. */
	public boolean isLoadWhiteList() {
		return true;
	}

	/** Whether to check for a new version; the base answers no. */
	public boolean isCheckVersion() {
		return false;
	}

	/**
	 * The app's own page at path; with params it carries the client version.
	 */
	public String assemblyUrl(String path, boolean params) {
		String url = BaseApplication.getInstance().getBaseUrl() + path;
		// Example: path "/a" with params gives baseUrl + "/a?version=" + appVersion, so path
		// should carry no query of its own.
		return params ? url + "?version=" + AppConfig.appVersion : url;
	}

	/**
	 * The app's own pages (isOwn) get the session id as a parameter; other urls stay as they are.
	 */
	public String urlFormat(boolean isOwn, String url) {
		String sessionId = AppSession.getInstance().getSessionId();
		// No session id yet, or a foreign page: the URL comes back unchanged.
		if (!isOwn || StringUtils.isEmpty(sessionId)) {
			return url;
		}
		// Example: "p?a=1" gets "&sessionId=…", while "p" gets "?sessionId=…".
		return url + (url.indexOf('?') < 0 ? "?" : "&") + "sessionId=" + sessionId;
	}
}
