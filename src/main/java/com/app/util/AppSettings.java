/*
 * Static helpers around the current YYApplication: preference reads that allow a missing
 * application, a foreground check, toast and keyboard shortcuts, and a shared random source.
 */
package com.app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.app.YYApplication;
import com.yy.util.ToastUtils;

import java.util.List;
import java.util.Random;

/**
 * 应用级设置与小工具。getEnvName/getBoolean在AppConfig初始化时调用，应用未创建时返回null/false。
 */
public class AppSettings {
	private static final Random random = new Random();

	/** 当前环境名，决定AppConfig.baseUrl */
	public static String getEnvName() {
		YYApplication app = YYApplication.getInstance();
		return app == null ? null : PreferenceManager.getDefaultSharedPreferences(app).getString("envName", null);
	}

	public static boolean getBoolean(String key) {
		YYApplication app = YYApplication.getInstance();
		return app != null && PreferenceManager.getDefaultSharedPreferences(app).getBoolean(key, false);
	}

	/** 本进程是否处于前台 */
	public static boolean isRunningForeground() {
		// Unlike the preference reads, this needs the application to exist.
		ActivityManager am = (ActivityManager) YYApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
		// A null process list, or no entry for this pid, gives false. Only IMPORTANCE_FOREGROUND
		// counts, so a process that is visible but not in front is reported as not in the
		// foreground.
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		if (list != null) {
			for (ActivityManager.RunningAppProcessInfo info : list) {
				if (info.pid == Process.myPid()) {
					return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	public static void showToast(String msg) {
		ToastUtils.showToast(msg);
	}

	public static void showSoftInput(EditText view) {
		// Focus comes first because the input method shows only for a focused view.
		view.requestFocus();
		((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
				.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/** min到max之间的随机数，包含两端 */
	public static int randomInt(int min, int max) {
		// max - min + 1 is the number of values. For example, randomInt(3, 5) adds 3 to
		// nextInt(3), which gives 0 to 2, so the result is 3 to 5. max below min makes nextInt
		// throw.
		return min + random.nextInt(max - min + 1);
	}
}
