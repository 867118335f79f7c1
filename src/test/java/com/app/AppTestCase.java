package com.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.app.config.AppConfig;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.RegisterActivity;
import com.app.widget.dialog.NewAgePickerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Base of the app's tests: each test gets its own backend stand-in on loopback, with
 * AppConfig.baseUrl pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // A new backend for each test, so requests() and lastBody start empty.
        backend = BackendServer.start();
        // Static, and set before any activity is built, so the app's requests go to this backend.
        AppConfig.baseUrl = backend.baseUrl();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The launcher with the "id" extra; with the phone permission granted, up to init-app's answer. */
    protected RegisterActivity launch() {
        // Granted before setup so the activity does not stop to ask for the permission and goes on
        // to init-app.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        RegisterActivity a = controller().setup().get();
        // setup() returns before the network work. This waits until the backend has recorded the
        // init-app request.
        idleUntil(() -> backend.requests().contains("/sys/initApp"));
        return a;
    }

    protected ActivityController<RegisterActivity> controller() {
        return Robolectric.buildActivity(RegisterActivity.class,
                new Intent(app, RegisterActivity.class).putExtra("id", "1000123"));
    }

    /** Clicks a gender row, then OK on the age dialog (at 25岁). */
    protected static void chooseGenderAndAge(RegisterActivity a, int row) {
        a.findViewById(row).performClick();
        // Runs the posted work so the age dialog is shown and its fragment is added.
        shadowOf(Looper.getMainLooper()).idle();
        // The tag must match the one the activity shows the dialog with.
        NewAgePickerDialog dialog = (NewAgePickerDialog) a.getSupportFragmentManager().findFragmentByTag("dialog");
        // OK with the picker untouched gives the starting 25岁.
        dialog.getDialog().findViewById(R.id.btn_ok).performClick();
    }

    /**
     * Registers as a man through the launcher and builds the home screen from the intent that
     * registration starts, then waits for the config that entering home requests.
     */
    protected ActivityController<HomeActivity> registerAndOpenHome() {
        RegisterActivity a = launch();
        chooseGenderAndAge(a, R.id.btn_men_layout);
        // The activity finishes once registration has been answered.
        idleUntil(a::isFinishing);
        ActivityController<HomeActivity> home =
                Robolectric.buildActivity(HomeActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        idleUntil(() -> YYApplication.getInstance().getConfigInfo() != null);
        return home;
    }

    /** Runs the main looper until the condition holds; Volley answers from its own threads. */
    public static void idleUntil(BooleanSupplier done) {
        // Fails after 10000 ms = 10 s of polling.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The sleep lets Volley's threads deliver before the next idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle runs work that was posted along with whatever made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
