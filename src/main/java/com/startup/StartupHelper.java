package com.startup;

import android.content.Context;

import com.app.util.settings.SettingsManager;

/**
 * Start-up marks kept in the settings.
 */
public class StartupHelper {

	/** Marks the next start as the first one after registering. */
	public static void onRegistered(Context context) {
		// Only sets the mark to true; nothing here clears it.
		SettingsManager.getInstance().putBoolean("firstStartAfterRegister", true);
	}
}
