/*
 * Holds the app's global settings as public static fields, with the server base URL chosen from
 * the environment name in AppSettings. The URL fields below are built from baseUrl when the class
 * loads, so they are set once. Static fields start in the order they are written, so baseUrl must
 * come before every field built from it. Reassigning baseUrl or uninstallStatPath later does not
 * update the URLs already built from them.
 */
package com.app.config;

import android.text.TextUtils;

import com.app.util.AppSettings;
import com.yy.util.text.StringUtils;

public class AppConfig {
	// 首页Activity
	public static String homeActivityName = "com.app.ui.activity.HomeActivity";
	
	// APP名字
	public static String appName = "gourdApp";
	// APP版本号
	public static String appVersion = "0.1";
	/**
	 * Read once from the "logFlag" setting when the class loads. Being final, it does not follow
	 * later changes to that setting.
	 */
	public static final boolean logEnabled = isLogFlagEnabled();
	public static boolean loggingActive = false;
	public static boolean networkReady = false;
	// 当前环境对应的域名
	public static String baseUrl = resolveBaseUrl();
	// 日志接口地址
	public static String logUrl = baseUrl + "/sys/log.gy";
	public static String encodedBaseUrl = StringUtils.encode(baseUrl);
	// 卸载统计接口地址
	public static String uninstallStatPath = "/netsend/app/uninstallStat.jsp";
	public static boolean uninstallReported = false;
	public static String uninstallStatUrl = baseUrl + uninstallStatPath;
	// 服务器IP地址
	public static String serverIp = "203.0.113.10";
	// 客户端激活接口
	public static String activationPath = "/sys/clientActivation";

	/**
	 * A null or empty name and any unknown name both give the default host. Matching is exact and
	 * case-sensitive, so "DEV" also falls back. Some names share a host: "wztest" gives the same
	 * URL as "dev".
	 */
	public static String resolveBaseUrl() {
		String envName = AppSettings.getEnvName();
		if (TextUtils.isEmpty(envName)) {
			return "http://app.example";
		} else if (envName.equals("prep")) {
			return "http://prep.test.example";
		} else if (envName.equals("dev")) {
			return "http://dev.example";
		} else if (envName.equals("test")) {
			return "http://test.example";
		} else if (envName.equals("lmtest")) {
			return "http://lm.dev.example";
		} else if (envName.equals("gztest")) {
			return "http://gz.test.example";
		} else if (envName.equals("dqtest")) {
			return "http://dq.dev.example";
		} else if (envName.equals("ugctest")) {
			return "http://ugc.test.example";
		} else if (envName.equals("hulu2")) {
			return "http://second.test.example";
		} else if (envName.equals("hulu1")) {
			return "http://first.test.example";
		} else if (envName.equals("wztest")) {
			return "http://dev.example";
		} else if (envName.equals("hpftest")) {
			return "http://alpha.test.example";
		} else if (envName.equals("hpf2test")) {
			return "http://preview.test.example";
		} else if (envName.equals("huluprep")) {
			return "http://main.example";
		} else if (envName.equals("h5test")) {
			return "http://h5.main.example";
		} else if (envName.equals("zdtest")) {
			return "http://beta.dev.example";
		} else if (envName.equals("hbtest")) {
			return "http://assembly.test.example";
		} else if (envName.equals("lctest")) {
			return "http://gamma.dev.example";
		} else if (envName.equals("whltest")) {
			return "http://delta.dev.example";
		} else if (envName.equals("lhltest")) {
			return "http://touch.epsilon.dev.example";
		} else if (envName.equals("spdev")) {
			return "http://mobile2.example";
		} else if (envName.equals("jhxtest")) {
			return "http://zeta.dev.example";
		} else if (envName.equals("sptest")) {
			return "http://sp.test.example";
		} else if (envName.equals("hulumndev")) {
			return "http://mn.test.example";
		} else {
			return "http://app.example";
		}
	}

	/**
	 * Used only to set logEnabled.
	 */
	private static boolean isLogFlagEnabled() {
		return AppSettings.getBoolean("logFlag");
	}

}
