/*
 * Shows short toasts through the application instance, so no activity is needed, and vibrates the
 * device for the given number of milliseconds.
 */
package com.yy.util;

import android.content.Context;
import android.os.Vibrator;
import android.widget.Toast;

import com.yy.BaseApplication;

public class ToastUtils {
	public static void showToast(String msg) {
		Toast.makeText(BaseApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
	}

	/** 振动ms毫秒 */
	public static void alert(Context context, long ms) {
		((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(ms);
	}
}
