/*
 * Covers the register screen against the backend. Choosing a gender and age posts /user/register.
 * A success stores the new account locally and opens home, with from=ask4info when the answer's
 * isQaSwitch is 1 and the register QA was fetched. An error answer either shows its message or,
 * for -77, opens phone verification. A denied phone permission, the protocol link and the login
 * button are also checked, none of which may send the app's init request.
 */
package com.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.Settings;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.AppTestCase;
import com.app.R;
import com.app.db.AccountDao;
import com.app.util.settings.SettingsManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppTestCase {

    /**
     * Pops the next started intent from the activity's shadow and fails unless it targets cls.
     * Each call consumes one intent, so calls must follow the order in which the activity started
     * them.
     */
    private static Intent started(RegisterActivity a, Class<?> cls) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void registersAndOpensHome() {
        RegisterActivity a = launch();
        chooseGenderAndAge(a, R.id.btn_men_layout);
        assertTrue(((RadioButton) a.findViewById(R.id.btn_men)).isChecked());
        idleUntil(a::isFinishing);

        JsonObject sent = backend.lastBody("/user/register");
        // Age 25 is the same value that the phone-verification extras are checked against below.
        assertEquals(25, sent.get("age").getAsInt());
        // The gender codes follow the backend's users: 0 for a man from the men button, 1 for a
        // woman from the women button.
        assertEquals(0, sent.get("gender").getAsInt());
        JsonArray users = backend.data().getAsJsonArray("users");
        // The backend appends each registered user at the end of users, so the last entry is the
        // one just created, with its generated account and password.
        JsonObject user = users.get(users.size() - 1).getAsJsonObject();
        String account = user.get("account").getAsString();
        // The local account row must hold the backend's id and password for this account;
        // try-with-resources closes the cursor.
        try (Cursor c = AccountDao.getInstance(app).getReadableDatabase().rawQuery(
                "SELECT member_id, password FROM account WHERE account = ?", new String[] {account})) {
            assertTrue(c.moveToFirst());
            assertEquals(user.get("id").getAsString(), c.getString(0));
            assertEquals(user.get("password").getAsString(), c.getString(1));
        }
        // These are fixed expected values and not the backend's generated id, which starts at
        // 3001.
        assertEquals("123", SettingsManager.getInstance().getString("accountId_" + account));
        assertTrue(SettingsManager.getInstance().getString("registerTime_" + account).length() > 0);
        Intent home = started(a, HomeActivity.class);
        assertEquals("1000123", home.getStringExtra("id"));
        assertNull(home.getStringExtra("from"));
        // Without isQaSwitch in the register data, the register-QA request must never be sent.
        assertFalse(backend.requests().contains("/recommend/getRegisterQA"));
    }

    @Test
    public void qaSwitchAsksTheRegisterQaBeforeHome() {
        // The backend copies the register object into every register answer, so from here on each
        // answer carries isQaSwitch 1.
        backend.data().getAsJsonObject("register").addProperty("isQaSwitch", 1);
        RegisterActivity a = launch();
        chooseGenderAndAge(a, R.id.btn_women_layout);
        assertTrue(((RadioButton) a.findViewById(R.id.btn_women)).isChecked());
        idleUntil(a::isFinishing);

        assertEquals(1, backend.lastBody("/user/register").get("gender").getAsInt());
        assertTrue(backend.requests().contains("/recommend/getRegisterQA"));
        // from=ask4info marks the QA path; on the plain path this extra stays null.
        assertEquals("ask4info", started(a, HomeActivity.class).getStringExtra("from"));
    }

    @Test
    public void registerErrors() {
        // The test expects this ANDROID_ID to reach the register request as its deviceId. The
        // first attempt then gets the backend's -2 answer, which is given only when a stored user
        // already has that deviceId.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-2003");
        RegisterActivity a = launch();

        // Another error (a device that already has an account): its message is shown.
        chooseGenderAndAge(a, R.id.btn_men_layout);
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("该设备已注册过账号，请直接登录", ShadowToast.getTextOfLatestToast());
        // After an error answer the loading dialog must be closed again.
        assertFalse(a.getLoadingDialog().isShowing());

        // -77 for a device the backend marks: phone verification with the age and gender, no toast.
        backend.data().getAsJsonArray("phoneVerifyDeviceIds").add("device-2003");
        chooseGenderAndAge(a, R.id.btn_women_layout);
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent verify = started(a, PhoneVerificationActivity.class);
        assertEquals(25, verify.getIntExtra("userage", 0));
        assertEquals(1, verify.getIntExtra("userGender", 0));
        assertEquals("1000123", verify.getStringExtra("id"));
        // The count stays at one, the -2 message's toast, because the -77 path shows none.
        assertEquals(1, ShadowToast.shownToastCount());
        // The register screen stays open, with no loading dialog, behind the verification screen.
        assertFalse(a.getLoadingDialog().isShowing() || a.isFinishing());
    }

    @Test
    public void deniedPermissionThenProtocolAndLogin() {
        // The shadow package manager reports that a rationale is due for READ_PHONE_STATE. The
        // test then answers the activity's own permission request with a denial.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        RegisterActivity a = controller().setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        // The denial is fed back with the request code and permissions the activity itself asked
        // for, so its handler matches the request.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("您已经禁止了电话权限", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.btn_protocal).performClick();
        Intent web = started(a, WebViewActivity.class);
        // The protocol URL carries a protocol= parameter. Opening WebViewActivity with that same
        // intent must title the page with the agreement text.
        assertTrue(web.getStringExtra("url").contains("protocol="));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals("使用协议", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

        a.findViewById(R.id.btn_login).performClick();
        Robolectric.buildActivity(LoginActivity.class, started(a, LoginActivity.class)).setup();
        assertTrue(a.isFinishing());
        // None of these steps may send /sys/initApp to the backend.
        assertFalse(backend.requests().contains("/sys/initApp"));
    }
}
