// Device stand-in: the host that runs the app under Robolectric and plays a script of user actions,
// printing after each what the screen shows. Start: mvn -B -q test -Dtest=DeviceStandIn -Dscript=FILE
package com.evvilor.eli.device;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evvilor.eli.http.ServiceManager;
import com.evvilor.eli.server.BackendServer;
import com.lzy.okserver.OkUpload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import devin.com.picturepicker.javabean.PictureItem;
import devin.com.picturepicker.pick.PicturePickActivity;

/**
 * Plays a script of user actions against the app inside Robolectric in place of a real device,
 * printing each resulting screen. Unlike a device, system permission prompts are answered at once
 * with the current allow or deny setting, and intents for other apps are only recorded, with a
 * started camera or chooser answered later by pick. Offline means no active network and requests
 * sent to a closed local port. Main looper time is advanced artificially in settle, so delayed
 * work runs without real waiting.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceStandIn {

    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /** Thrown by the exit trap instead of ending the JVM. */
    private static class Exited extends SecurityException {
    }

    /** An activity on the stack, and who started it for a result with which intent. */
    private static class Screen {
        ActivityController<? extends Activity> controller;
        Screen requester;
        Intent request;
        boolean resumed;
        Object answered;

        Activity get() {
            return controller.get();
        }
    }

    private final List<Screen> stack = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private Application app;
    private BackendServer server;
    private NetworkInfo network;
    private boolean grant = true, started, ended;
    private int toastsSeen;
    private Screen pendingRequester;
    private Intent pendingRequest;

    @Test
    public void play() throws Exception {
        String script = System.getProperty("script");
        if (script == null) {
            out("usage: mvn -B -q test -Dtest=DeviceStandIn -Dscript=FILE");
            return;
        }
        List<String> lines = Files.readAllLines(Paths.get(script));
        app = RuntimeEnvironment.getApplication();
        server = BackendServer.start();
        System.setProperty("eli.server", server.url());
        try {
            // From Java 18 on, setSecurityManager throws UnsupportedOperationException unless the
            // JVM is started allowing it, which the catch below reports.
            System.setSecurityManager(new SecurityManager() {
                // These empty checkPermission bodies allow every permission, unlike
                // java.lang.SecurityManager, which throws SecurityException for a permission the
                // access controller denies.
                @Override
                public void checkPermission(Permission perm) {
                }

                @Override
                public void checkPermission(Permission perm, Object context) {
                }

                // Throws for every status, so System.exit never ends the JVM here, unlike the
                // default SecurityManager, which throws only when the exit permission is denied.
                @Override
                public void checkExit(int status) {
                    throw new Exited();
                }
            });
        } catch (UnsupportedOperationException e) {
            out("(System.exit is not trapped on this JVM: the exit button ends the run)");
        }
        try {
            for (int i = 0; i < lines.size(); i++) {
                String line = lines.get(i).trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                if (ended && !lines.subList(i, lines.size()).stream().anyMatch(l -> l.trim().equals("restart"))) break;
                if (!started && !line.matches("deny|allow|offline|online|restart")) launch();
                if (ended && !line.matches("deny|allow|offline|online|restart")) continue; // the app is gone until restart
                out("> " + line);
                step(line);
            }
            if (!started) launch();
        } finally {
            if (System.getSecurityManager() != null) System.setSecurityManager(null);
            server.stop();
            System.clearProperty("eli.server");
        }
    }

    private static void out(String line) {
        System.out.println(line);
    }

    private void launch() {
        started = true;
        permissions();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        out("> (start " + intent.getComponent().getShortClassName() + ")");
        open(intent, null, -1);
        step(null);
    }

    /** The app starts again from the launcher: what is still open is ended first; stored data and the server stay. */
    private void restart() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen s = stack.get(i);
            s.get().finish();
            if (s.resumed) s.controller.pause().stop();
            s.controller.destroy();
        }
        stack.clear();
        pendingRequester = null;
        pendingRequest = null;
        started = true;
        ended = false;
        permissions();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null, -1);
    }

    /** Does one action (none for the start), lets the app settle and prints the screen. */
    private void step(String line) {
        try {
            if (line != null) act(line);
            if (!started) return; // a setting for the start
            settle();
            if (!ended) show();
        } catch (RuntimeException e) {
            out(exited(e) ? "  (app exited)" : "  (app crashed: " + e + ")");
            if (!exited(e)) e.printStackTrace();
            ended = true;
        }
        if (ended) events(); // what the app did last, such as an intent to settings
    }

    private static boolean exited(Throwable e) {
        for (; e != null; e = e.getCause()) if (e instanceof Exited) return true;
        return false;
    }

    /** Runs the main looper and the activities until nothing moves for a few polls (5 s at most). */
    private void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 5000;
        for (int quiet = 0; quiet < 4 && System.currentTimeMillis() < end && !ended; ) {
            // idleFor moves Robolectric's fake clock by 100 ms per poll, so delayed messages run
            // without waiting that long in real time; only the 50 ms sleep below takes wall-clock
            // time.
            looper.idleFor(Duration.ofMillis(100)); // the fake clock moves too, so delayed work runs
            if (!stack.isEmpty()) draw(top().get().getWindow().getDecorView()); // a frame: runs scroll animations
            boolean busy = housekeep() || !looper.isIdle()
                    || ServiceManager.getOkHttpClient().dispatcher().runningCallsCount() > 0
                    || !OkUpload.getInstance().isIdle();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    /** Opens newly started activities, answers permission requests, removes finished activities. */
    private boolean housekeep() {
        if (stack.isEmpty()) return false;
        boolean changed = false;
        Screen requester = top();
        ShadowActivity shadow = shadowOf(requester.get());
        List<IntentForResult> fresh = new ArrayList<>();
        for (IntentForResult r; (r = shadow.getNextStartedActivityForResult()) != null; ) fresh.add(0, r); // newest first
        while (shadow.getNextStartedActivity() != null) ; // the same intents in a second queue
        for (IntentForResult r : fresh) {
            open(r.intent, requester, r.requestCode);
            changed = true;
        }
        Screen t = top();
        // A real device shows a system dialog here; this answers the last request straight away
        // with the grant setting, and t.answered keeps the same request object from being answered
        // twice.
        ShadowActivity.PermissionsRequest ask = shadowOf(t.get()).getLastRequestedPermission();
        if (ask != null && t.answered != ask) {
            t.answered = ask;
            int[] results = new int[ask.requestedPermissions.length];
            java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            events.add("permissions " + (grant ? "allowed: " : "denied: ") + String.join(" ", ask.requestedPermissions));
            t.get().onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, results);
            changed = true;
        }
        List<Screen> gone = new ArrayList<>();
        for (Screen s : new ArrayList<>(stack)) {
            if (!s.get().isFinishing()) continue;
            stack.remove(s);
            gone.add(s);
            if (s.resumed) s.controller.pause();
            if (stack.contains(s.requester)) {
                ShadowActivity result = shadowOf(s.get());
                shadowOf(s.requester.get()).receiveResult(s.request, result.getResultCode(), result.getResultIntent());
            }
        }
        if (!stack.isEmpty() && !top().resumed) {
            top().controller.restart().resume();
            top().resumed = true;
        }
        for (Screen s : gone) {
            if (s.resumed) s.controller.stop();
            s.controller.destroy();
            changed = true;
        }
        if (stack.isEmpty()) {
            out("  (app closed)");
            ended = true;
        }
        return changed;
    }

    /** An activity of this app comes to the front; another app's intent is noted (and kept for `pick`). */
    private void open(Intent intent, Screen requester, int requestCode) {
        ComponentName c = intent.getComponent();
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) return; // answered in housekeep
        // Another app's activity is never launched, unlike on a device; the intent is only logged,
        // and one started for a result is kept so pick can answer it.
        if (c == null || !c.getPackageName().equals(app.getPackageName())) {
            events.add(("started: " + intent.getAction() + " " + intent.getType() + " " + intent.getDataString()).replace(" null", ""));
            if (requestCode >= 0) {
                pendingRequester = requester;
                pendingRequest = intent;
            }
            return;
        }
        Screen prev = stack.isEmpty() ? null : top();
        Screen s = new Screen();
        try {
            s.controller = Robolectric.buildActivity(Class.forName(c.getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            events.add("! no activity " + c.getClassName());
            return;
        }
        s.requester = requestCode >= 0 ? requester : null;
        s.request = intent;
        if (prev != null && prev.resumed) prev.controller.pause();
        stack.add(s);
        s.controller.setup();
        s.resumed = true;
        if (prev != null && prev.resumed) {
            prev.controller.stop();
            prev.resumed = false;
        }
    }

    private Screen top() {
        return stack.get(stack.size() - 1);
    }

    private void permissions() {
        if (grant) shadowOf(app).grantPermissions(PERMISSIONS);
        else shadowOf(app).denyPermissions(PERMISSIONS);
    }

    // ---- actions

    private void act(String line) {
        String[] w = line.split("\\s+");
        String rest = line.substring(w[0].length()).trim();
        String arg = w.length > 1 ? w[1] : "";
        int n = w.length > 2 && w[2].matches("\\d+") ? Integer.parseInt(w[2]) : -1;
        if (w.length < (w[0].matches("row|select") ? 3 : w[0].matches("type|tap|pick|date|shot") ? 2 : 1)) {
            fail(w[0] + ": missing argument");
            return;
        }
        try {
            switch (w[0]) {
                case "type": {
                    View v = found(arg);
                    if (v instanceof EditText) ((EditText) v).setText(rest.substring(arg.length()).trim());
                    else if (v != null) fail(arg + " is not a text field");
                    break;
                }
                case "tap": {
                    View v = find(rest) != null ? find(rest) : findText(rest);
                    if (v == null) fail("nothing to tap: " + rest);
                    else if (!v.isEnabled()) fail(rest + " is disabled");
                    else click(v);
                    break;
                }
                case "row":
                    row(found(arg), arg, n);
                    break;
                case "select": {
                    View v = found(arg);
                    if (v != null && !(v instanceof Spinner)) fail(arg + " is not a spinner");
                    else if (v != null && (n < 0 || n >= ((Spinner) v).getCount())) fail("no choice " + w[2]);
                    else if (v != null) ((Spinner) v).setSelection(n);
                    break;
                }
                case "back": {
                    Dialog d = topDialog();
                    if (d != null) d.onBackPressed(); // cancels it if it is cancelable
                    else top().get().onBackPressed();
                    break;
                }
                case "pick":
                    pick(rest.split("\\s+"));
                    break;
                case "date":
                    date(arg);
                    break;
                case "offline":
                case "online":
                    network(w[0].equals("online"));
                    break;
                case "deny":
                case "allow":
                    grant = w[0].equals("allow");
                    permissions();
                    break;
                case "shot":
                    shot(rest);
                    break;
                case "restart":
                    restart();
                    break;
                default:
                    fail("unknown action: " + w[0]);
            }
        } catch (RuntimeException e) {
            if (exited(e)) throw e;
            fail(e.toString());
            e.printStackTrace();
        } catch (Exception e) {
            fail(e.toString());
        }
    }

    private static void fail(String reason) {
        out("  ! " + reason);
    }

    /** Clicks the view or its nearest clickable ancestor; an item of a list is clicked as that item. */
    private static void click(View v) {
        for (View c = v; c != null; ) {
            if (c.isClickable()) {
                c.performClick();
                return;
            }
            ViewParent p = c.getParent();
            if (p instanceof AdapterView && !(p instanceof Spinner)) {
                AdapterView<?> list = (AdapterView<?>) p;
                int pos = list.getPositionForView(c);
                list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                return;
            }
            c = p instanceof View ? (View) p : null;
        }
        v.performClick();
    }

    /** Scrolls row n of a list into view and taps it. */
    private static void row(View v, String id, int n) {
        if (v instanceof RecyclerView) ((RecyclerView) v).scrollToPosition(Math.max(n, 0));
        else if (v instanceof AbsListView) ((AbsListView) v).setSelection(n);
        else if (v != null) fail(id + " is not a list");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView.ViewHolder holder = v instanceof RecyclerView ? ((RecyclerView) v).findViewHolderForAdapterPosition(n) : null;
        if (holder != null) {
            holder.itemView.performClick();
        } else if (v instanceof AbsListView && n >= 0 && n < ((AbsListView) v).getCount()) {
            AbsListView list = (AbsListView) v;
            list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, list.getItemIdAtPosition(n));
        } else if (v instanceof RecyclerView || v instanceof AbsListView) {
            fail(id + " has no row " + n);
        }
    }

    /** Answers the picture picker on top, or the chooser or camera the app started last, with files. */
    private void pick(String[] paths) throws Exception {
        ArrayList<PictureItem> items = new ArrayList<>();
        for (String p : paths) {
            if (!new File(p).isFile()) {
                fail("no file " + p);
                return;
            }
            items.add(new PictureItem(new File(p).getAbsolutePath()));
        }
        File file = new File(items.get(0).pictureAbsPath);
        Activity a = top().get();
        if (a instanceof PicturePickActivity) {
            a.setResult(Activity.RESULT_OK, new Intent().putExtra(PicturePickActivity.EXTRA_RESULT_PICK_PICTURES, items));
            a.finish();
            return;
        }
        if (pendingRequest == null || !stack.contains(pendingRequester)) {
            fail("no picker, chooser or camera is open");
            return;
        }
        Intent request = pendingRequest;
        Intent data = new Intent().setData(Uri.fromFile(file));
        if (MediaStore.ACTION_VIDEO_CAPTURE.equals(request.getAction())) {
            File dest = new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            dest.getParentFile().mkdirs();
            Files.copy(file.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            data = new Intent();
        }
        pendingRequest = null;
        shadowOf(pendingRequester.get()).receiveResult(request, Activity.RESULT_OK, data);
    }

    private void date(String ymd) {
        String[] p = ymd.split("-");
        if (!(topDialog() instanceof DatePickerDialog)) {
            fail("no date dialog shows");
            return;
        }
        DatePickerDialog picker = (DatePickerDialog) topDialog();
        picker.getDatePicker().updateDate(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Offline: no active network, and the app's requests go to a closed port. */
    private void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on && cm.getActiveNetworkInfo() != null) network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
        // Port 1 on the loopback address normally has no listener, so the app's requests fail at
        // once with a refused connection instead of reaching the backend.
        System.setProperty("eli.server", on ? server.url() : "http://127.0.0.1:1");
    }

    /** The foreground activity as a PNG, with the top dialog (dimmed behind, centred) drawn over it. */
    private void shot(String path) throws Exception {
        View decor = top().get().getWindow().getDecorView();
        Bitmap bitmap = draw(decor);
        Canvas canvas = new Canvas(bitmap);
        Dialog d = topDialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            Paint dim = new Paint();
            dim.setColor(0x80000000);
            canvas.drawRect(0, 0, decor.getWidth(), decor.getHeight(), dim);
            canvas.translate((decor.getWidth() - dv.getWidth()) / 2f, (decor.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
        }
        File file = new File(path).getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        events.add("shot: " + path + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    private static Bitmap draw(View v) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }

    // ---- finding views

    /** The showing dialog on top of the foreground activity, if any. */
    private Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0 && !stack.isEmpty(); i--) {
            Context c = shown.get(i).getContext();
            while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
            if (shown.get(i).isShowing() && c == top().get()) return shown.get(i);
        }
        return null;
    }

    /** The visible views, the top dialog's first, then the activity's. */
    private List<View> views() {
        List<View> views = new ArrayList<>();
        Dialog d = topDialog();
        if (d != null) visible(d.getWindow().getDecorView(), views);
        return visible(top().get().getWindow().getDecorView(), views);
    }

    /** The view with that id name ("id", or "id#K" for the K-th visible one), or null. */
    private View find(String spec) {
        String id = spec.replaceAll("#\\d+$", "");
        int k = id.equals(spec) ? 0 : Integer.parseInt(spec.substring(id.length() + 1));
        for (View v : views()) if (id.equals(name(v)) && k-- == 0) return v;
        return null;
    }

    private View found(String spec) {
        View v = find(spec);
        if (v == null) fail("no visible view " + spec);
        return v;
    }

    private View findText(String text) {
        for (View v : views()) {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return v;
        }
        return null;
    }

    /** The shown views in tree order. */
    private static List<View> visible(View v, List<View> out) {
        if (!v.isShown()) return out;
        out.add(v);
        for (View c : children(v)) visible(c, out);
        return out;
    }

    /** The children a user sees: of a ViewPager only the current page, of a DatePicker none. */
    private static List<View> children(View v) {
        List<View> list = new ArrayList<>();
        if (!(v instanceof ViewGroup) || v instanceof DatePicker) return list;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View c = ((ViewGroup) v).getChildAt(i);
            if (!(v instanceof ViewPager) || c.getLeft() == v.getScrollX() && list.isEmpty()) list.add(c);
        }
        return list;
    }

    private static String name(View v) {
        if (v.getId() == View.NO_ID || v.getId() == 0) return null;
        if (v.getId() >>> 24 == 0) return String.valueOf(v.getId()); // set in code, not a resource id
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return String.valueOf(v.getId());
        }
    }

    // ---- printing

    private void show() {
        Activity a = top().get();
        out("  [" + a.getClass().getSimpleName() + "]");
        for (View c : children(a.getWindow().getDecorView())) print(c, "  ", false);
        Dialog d = topDialog();
        if (d != null) {
            String title = "(" + d.getClass().getSimpleName() + ")";
            for (View v : visible(d.getWindow().getDecorView(), new ArrayList<View>())) {
                if ("alertTitle".equals(name(v))) title = ((TextView) v).getText().toString();
            }
            out("  dialog: " + title);
            for (View c : children(d.getWindow().getDecorView())) print(c, "    ", true);
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            out("  toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text"));
        }
        events();
    }

    private void events() {
        for (String e : events) out("  " + e);
        events.clear();
    }

    /** Prints a view: a leaf as `id: text`, a list as its rows (a dialog's list as `items:`). */
    private static void print(View v, String ind, boolean inDialog) {
        if (!v.isShown() || inDialog && "alertTitle".equals(name(v))) return;
        String name = name(v) == null ? "-" : name(v);
        String text = describe(v);
        boolean items = inDialog && v instanceof AbsListView;
        if (v instanceof RecyclerView || v instanceof AbsListView) {
            ViewGroup list = (ViewGroup) v;
            List<String> rows = new ArrayList<>();
            if (!items) {
                RecyclerView.Adapter<?> adapter = v instanceof RecyclerView ? ((RecyclerView) v).getAdapter() : null;
                int count = adapter != null ? adapter.getItemCount() : v instanceof AbsListView ? ((AbsListView) v).getCount() : 0;
                out(ind + name + ": " + count + " rows");
            }
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (!row.isShown()) continue;
                String label = ind + name + "[" + (v instanceof RecyclerView ? ((RecyclerView) v).getChildAdapterPosition(row)
                        : ((AbsListView) v).getFirstVisiblePosition() + i) + "]:";
                if (hasInput(row)) { // a form in a row: its fields one a line
                    out(label);
                    for (View c : children(row)) print(c, ind + "  ", inDialog);
                    continue;
                }
                List<String> parts = new ArrayList<>();
                texts(row, parts);
                rows.add(String.join(" | ", parts));
                if (!items) out(label + " " + String.join(" | ", parts));
            }
            if (items) out(ind + "items: " + String.join(" | ", rows));
        } else if (text != null) {
            out(ind + name + ": " + text);
        } else {
            if (v.isClickable() && name(v) != null) out(ind + "[" + name + "]");
            for (View c : children(v)) print(c, ind, inDialog);
        }
    }

    /** The texts of a list row: text views, spinners, and tappable views with an id as [id]. */
    private static void texts(View v, List<String> parts) {
        if (!v.isShown()) return;
        if (describe(v) != null) {
            parts.add(describe(v));
            return;
        }
        if (v.isClickable() && name(v) != null) parts.add("[" + name(v) + "]");
        for (View c : children(v)) texts(c, parts);
    }

    private static boolean hasInput(View v) {
        for (View c : visible(v, new ArrayList<View>())) if (c instanceof EditText || c instanceof Spinner) return true;
        return false;
    }

    /** What a leaf shows: text, spinner choice {choices}, or date; null for containers and blank texts. */
    private static String describe(View v) {
        String s;
        if (v instanceof Spinner) {
            Spinner sp = (Spinner) v;
            List<String> choices = new ArrayList<>();
            for (int i = 0; i < sp.getCount(); i++) choices.add(String.valueOf(sp.getItemAtPosition(i)));
            s = sp.getSelectedView() instanceof TextView ? ((TextView) sp.getSelectedView()).getText().toString()
                    : String.valueOf(sp.getSelectedItem());
            s += "  {" + String.join("|", choices) + "}";
        } else if (v instanceof DatePicker) {
            DatePicker p = (DatePicker) v;
            s = String.format("%d-%02d-%02d", p.getYear(), p.getMonth() + 1, p.getDayOfMonth());
        } else if (v instanceof TextView) {
            s = ((TextView) v).getText().toString().replace('\n', ' ').trim();
            CharSequence hint = ((TextView) v).getHint();
            if (v instanceof EditText && s.isEmpty()) s = hint == null ? "(empty)" : "(empty: " + hint + ")";
            if (s.isEmpty()) return null;
            if (v instanceof Checkable) s = (((Checkable) v).isChecked() ? "[x] " : "[ ] ") + s;
        } else {
            return null;
        }
        return v.isEnabled() ? s : s + " (disabled)";
    }
}
