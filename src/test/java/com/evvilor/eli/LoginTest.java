/*
 * Robolectric tests of LoginActivity: the launcher entry, the empty-field checks, and a good login
 * that opens MainPageActivity and saves the credentials for the next start. They also cover the
 * server's own error messages, offline login checked against the saved member and password, and
 * the dialog after denied permissions. Saved credentials and the shadowed network state are set up
 * before the activity is built.
 */
package com.evvilor.eli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.evvilor.eli.activity.LoginActivity;
import com.evvilor.eli.activity.MainPageActivity;
import com.evvilor.eli.util.UserInfoConfig;

import com.yanzhenjie.permission.PermissionActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    /** The launcher entry of the manifest opens LoginActivity, which refuses empty fields. */
    @Test
    public void emptyUserAndEmptyPasswordAreRefused() {
        // The launch intent is resolved from the manifest, so this fails if another activity
        // becomes the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();

        // Fields are checked in order: an empty username is reported before the password is looked
        // at.
        activity.findViewById(R.id.bt_login).performClick();
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.et_username, "zhangsan");
        activity.findViewById(R.id.bt_login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
    }

    /** A good login opens the home screen, closes the login and is prefilled on the next start. */
    @Test
    public void loginOpensHomeAndIsRememberedForNextStart() {
        MainPageActivity home = login("zhangsan", "123456");
        assertEquals("张三", text(home, R.id.tv_nickname));
        // The member's uid 1001 is saved as the current user info.
        assertEquals("1001", UserInfoConfig.getUserInfo().getUid());

        // A fresh LoginActivity fills both fields from the values the login saved.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("zhangsan", text(again, R.id.et_username));
        assertEquals("123456", text(again, R.id.et_password));
    }

    /** The server's own message is shown for an unknown member and for a wrong password. */
    @Test
    public void serverMessagesForUnknownMemberAndWrongPassword() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // These messages come back with the server's response, so the test waits for the toast
        // instead of reading it at once.
        type(activity, R.id.et_username, "nobody");
        type(activity, R.id.et_password, "x");
        activity.findViewById(R.id.bt_login).performClick();
        waitForToast("用户不存在");

        type(activity, R.id.et_username, "zhangsan");
        activity.findViewById(R.id.bt_login).performClick();
        waitForToast("密码错误");
        // A refused login starts no activity.
        assertTrue(shadowOf(app).peekNextStartedActivity() == null);
    }

    /** Without a network only the saved member with the saved password gets in. */
    @Test
    public void offlineLoginOnlyForTheSavedMember() {
        // Saved credentials match an earlier online login, and a null active network makes the
        // activity take the offline path.
        UserInfoConfig.saveUsername("zhangsan");
        UserInfoConfig.savePassword("123456");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // The username is already filled from the saved value, so only the password differs here.
        type(activity, R.id.et_password, "654321");
        activity.findViewById(R.id.bt_login).performClick();
        assertEquals("密码不匹配", ShadowToast.getTextOfLatestToast());

        // Any member other than the saved one is refused with a different message, whatever the
        // password.
        type(activity, R.id.et_username, "lisi");
        activity.findViewById(R.id.bt_login).performClick();
        assertEquals("当前帐号不支持离线登录", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.et_username, "zhangsan");
        type(activity, R.id.et_password, "123456");
        activity.findViewById(R.id.bt_login).performClick();
        // The saved pair succeeds offline: the login finishes and MainPageActivity is started.
        assertTrue(activity.isFinishing());
        assertEquals(MainPageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** A user who denies the storage and camera permissions gets the "权限申请" dialog. */
    @Test
    public void deniedPermissionsShowTheDialog() {
        // With the three permissions denied, starting the login goes through the permission
        // library's PermissionActivity. The test answers every permission it asked for with a
        // denial.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        PermissionActivity request = next(PermissionActivity.class);
        String[] asked = shadowOf(request).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        request.onRequestPermissionsResult(shadowOf(request).getLastRequestedPermission().requestCode, asked, results);

        // The dialog only appears after the result is delivered, hence the wait.
        waitFor(() -> dialog() != null);
        assertEquals("权限申请", ((TextView) dialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertTrue(dialogMessage().startsWith("存储、相机权限为必选项"));
    }
}
