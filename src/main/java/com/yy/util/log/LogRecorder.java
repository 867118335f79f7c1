/*
 * Appends one timestamped line per call to log.txt in the app's files directory, reopening the
 * file every time. synchronized stops lines from interleaving across threads, and IO errors are
 * only printed.
 */
package com.yy.util.log;

import com.yy.BaseApplication;
import com.yy.util.date.DateUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 把日志追加到应用files目录下的log.txt。
 */
public class LogRecorder {
	public static synchronized void record(String line) {
		try {
			FileWriter writer = new FileWriter(new File(BaseApplication.getInstance().getFilesDir(), "log.txt"), true);
			writer.write(DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss") + " " + line + "\n");
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
