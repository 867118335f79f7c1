/*
 * Checks two small rules. The first is the base URL chosen from the envName default preference,
 * which falls back to the default host for a missing or unknown name. The second is the settings'
 * last-time round trip, through both its string and long setters, together with the inclusive
 * bounds of AppSettings.randomInt.
 */
package com.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.app.AppTestCase;
import com.app.YYApplication;
import com.app.config.AppConfig;
import com.app.util.settings.SettingsManager;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class CoreRulesTest extends AppTestCase {
    @Test
    public void envNameChoosesBaseUrl() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(YYApplication.getInstance());
        assertEquals("http://app.example", AppConfig.resolveBaseUrl());
        prefs.edit().putString("envName", "dev").commit();
        assertEquals("http://dev.example", AppConfig.resolveBaseUrl());
        // An unknown environment name falls back to the same URL as having no name at all.
        prefs.edit().putString("envName", "nosuch").commit();
        assertEquals("http://app.example", AppConfig.resolveBaseUrl());
    }

    @Test
    public void loopCursorAndRandomBounds() {
        SettingsManager settings = SettingsManager.getInstance();
        settings.setLastTime("1700000000123");
        assertEquals("1700000000123", settings.getLastTime());
        // The long overload stores the number's decimal string, so 0L reads back as "0" and 42L as
        // "42".
        settings.setLastTime(0L);
        assertEquals("0", settings.getLastTime());
        settings.setLastTime(42L);
        assertEquals("42", settings.getLastTime());

        Set<Integer> seen = new HashSet<>();
        // Each of the 300 draws must lie in 1..3, and the set of size 3 shows that both ends, 1
        // and 3, are actually reached.
        for (int i = 0; i < 300; i++) {
            int r = AppSettings.randomInt(1, 3);
            assertTrue(r >= 1 && r <= 3);
            seen.add(r);
        }
        assertEquals(3, seen.size());
    }
}
