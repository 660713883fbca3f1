/*
 * Shared base for Robolectric tests that drive the real screens against a BackendServer started
 * fresh for each test. Setup starts the server, points the app at it through eli.server, which
 * ServiceManager's interceptor reads per request, and grants camera and storage permissions;
 * teardown stops the server and clears the property. Requests run on background threads, so the
 * helpers poll the main looper until a condition holds: waitFor underlies waitForToast, next,
 * login and settle. The remaining helpers read views, list rows and the top dialog by id.
 */
package com.evvilor.eli;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvilor.eli.activity.LoginActivity;
import com.evvilor.eli.activity.MainPageActivity;
import com.evvilor.eli.server.BackendServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the app's tests: a fresh backend stand-in for each test, the app pointed at it through
 * eli.server, the permissions granted as a user who allows them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected BackendServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
        // Set before any request, so even the login call goes to this server.
        System.setProperty("eli.server", server.url());
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so later tests start with no redirect until their own setup sets it again.
        System.clearProperty("eli.server");
    }

    /** Runs the main looper, giving background requests time, until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        // Real-time deadline. Each round advances the main looper 50 ms, then sleeps 20 ms of real
        // time so background requests can finish and post their results back.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, so the loop ends here after roughly 10 s.
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The activity the app started last, built and brought to the front. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Class<T> type) {
        // Waits until some activity has been started; getNextStartedActivity then consumes it, so
        // a second call sees the one started after it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // A different activity fails with its class name instead of building the wrong type.
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            fail("started " + intent.getComponent().getClassName());
        }
        // setup drives create, start, resume and visibility, like a user arriving on the screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs in through the login screen and returns the home screen it opens, loaded. */
    protected MainPageActivity login(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, user);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.bt_login).performClick();
        MainPageActivity home = next(MainPageActivity.class);
        // Lets the home screen's own loading requests finish before the test inspects it.
        settle();
        return home;
    }

    /** Waits until no request runs: every request of the app shows a progress dialog while it runs. */
    protected static void settle() {
        // Any showing ProgressDialog counts as a request in flight; when none is showing, the wait
        // ends.
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                    return false;
                }
            }
            return true;
        });
    }

    /**
     * Sets the text directly; no focus or key events are sent.
     */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Counts adapter items, not laid-out views, so rows off screen count too.
     */
    protected static int rows(Activity activity, int id) {
        return ((RecyclerView) activity.findViewById(id)).getAdapter().getItemCount();
    }

    /** The texts of row N of a list, joined by " | ". */
    protected static String row(Activity activity, int id, int position) {
        RecyclerView rv = activity.findViewById(id);
        // Measures and lays out in a tall 1000 x 5000 box so view holders exist for the visible
        // positions; a position that does not fit gets no holder.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        View item = rv.findViewHolderForAdapterPosition(position).itemView;
        assertNotNull(item);
        return texts(item);
    }

    /**
     * Same layout step as row; performClick runs the row's click listener.
     */
    protected static void tapRow(Activity activity, int id, int position) {
        RecyclerView rv = activity.findViewById(id);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Collects visible text depth first: a hidden view adds nothing, a TextView adds its text, and
     * a group adds its children's non-empty texts. Example: a row with TextViews "A", hidden "B"
     * and "C" gives "A | C".
     */
    static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String t = texts(group.getChildAt(i));
                if (!t.isEmpty()) {
                    sb.append(sb.length() == 0 ? "" : " | ").append(t);
                }
            }
        }
        return sb.toString();
    }

    /** The dialog on top, if it shows. */
    protected static Dialog dialog() {
        // Only the most recent dialog counts; an older one still showing beneath it is not
        // returned.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    protected static String dialogMessage() {
        Dialog dialog = dialog();
        // null when no dialog is showing or the dialog has no view with android.R.id.message.
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
