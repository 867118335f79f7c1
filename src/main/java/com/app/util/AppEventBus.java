/*
 * Hands out one bus per application object. When YYApplication.getInstance changes, a new bus
 * replaces the old, and subscribers on the old one stop getting posts.
 */
package com.app.util;

import com.app.YYApplication;
import com.squareup.otto.Bus;

/**
 * 应用内事件总线（Otto），每个Application一条。
 */
public class AppEventBus extends Bus {
	private static AppEventBus bus;
	private static YYApplication owner;

	public static synchronized AppEventBus getInstance() {
		if (bus == null || owner != YYApplication.getInstance()) {
			bus = new AppEventBus();
			owner = YYApplication.getInstance();
		}
		return bus;
	}
}
