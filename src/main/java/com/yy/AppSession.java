/*
 * Holds the session id in one process-wide instance; it stays null until something sets it.
 */
package com.yy;

/**
 * 会话信息：注册接口返回的sessionId。
 */
public class AppSession {
	private static final AppSession instance = new AppSession();
	private String sessionId;

	public static AppSession getInstance() {
		return instance;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
