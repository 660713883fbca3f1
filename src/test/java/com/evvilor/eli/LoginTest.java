package com.evvilor.eli;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.evvilor.eli.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** The launcher entry of the manifest opens LoginActivity, which refuses empty fields. */
    @Test
    public void emptyUserAndEmptyPasswordAreRefused() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();

        activity.findViewById(R.id.bt_login).performClick();
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_username)).setText("zhangsan");
        activity.findViewById(R.id.bt_login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
    }
}
