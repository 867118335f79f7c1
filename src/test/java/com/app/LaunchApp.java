/*
 * Runs the app once under Robolectric against a loopback backend and prints what a user would see
 * first. It takes the launch intent from the package manager and loads that activity class by
 * name. It builds the activity through setup, then walks the visible view tree printing every
 * non-empty text. Finally it reports any permission request, runs the main looper once and lists
 * the backend paths that were hit.
 */
package com.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/**
 * The app's start (README): runs the backend stand-in on loopback, points the app at it, starts the
 * launcher activity that the manifest names and prints what its screen shows. Left out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        BackendServer backend = BackendServer.start();
        // Set before the launcher is built, so any request made during setup goes to this backend.
        AppConfig.baseUrl = backend.baseUrl();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // The manifest's launcher entry decides the class, not a fixed name, so the printout
            // follows whatever the manifest names.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Class<? extends Activity> launcher =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            System.out.println("backend: " + backend.baseUrl());
            System.out.println("screen: " + activity.getTitle() + " (" + launcher.getName() + ")");
            print(activity.getWindow().getDecorView());
            // Robolectric records runtime permission requests instead of showing a system dialog;
            // this prints the last one, if there was one.
            if (shadowOf(activity).getLastRequestedPermission() != null) {
                System.out.println("system asks for: "
                        + String.join(", ", shadowOf(activity).getLastRequestedPermission().requestedPermissions));
            }
            // With a condition that already holds, idleUntil skips its loop and just runs the main
            // looper once, delivering any answers already posted.
            AppTestCase.idleUntil(() -> true);
            System.out.println("requests sent: " + backend.requests());
        } finally {
            backend.stop();
        }
    }

    private static void print(View view) {
        // A hidden or gone view is skipped together with its whole subtree, so only what is on
        // screen is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
