package com.brirerex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import java.net.UnknownHostException;
import java.security.Permission;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

// Drives the app's screens as a user would: taps, typing, list items, dialog buttons, and waits for the app's
// background work (AsyncTasks, services, the backend) before the screen is read
public class Screen {
    /**
     * Base of the pages that register() and direct checks call.
     */
    public static final String BACKEND = "http://app-host.example/Android/UploadImage/";

    // Lets the app's AsyncTasks and main-thread messages run until nothing is left to do
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Ends after three quiet rounds in a row, or after 1000 rounds, about 20 seconds of sleep,
        // if work never stops.
        for (int quiet = 0, i = 0; quiet < 3 && i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // A finished task may have just posted onPostExecute, so the main looper is checked as
            // well as the pool.
            boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
            // The sleep lets pool threads and network replies make progress between rounds.
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // Runs whatever was posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The device is on Wi-Fi, with the type names that a phone reports
    public static void online() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
        // Type names are set by reflection so code reading getTypeName() sees "WIFI" and "MOBILE".
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        // Only Wi-Fi is active; mobile is reported as disconnected.
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    // As on a phone: a connection opened on the main thread fails, and while the device is offline no host is found
    public static class Device extends SecurityManager {
        public static volatile boolean offline;
        private final Thread main = Looper.getMainLooper().getThread();
        /**
         * Every other check is allowed, so installing this manager changes nothing but
         * connections.
         */
        @Override public void checkPermission(Permission permission) {}
        @Override public void checkPermission(Permission permission, Object context) {}
        @Override public void checkConnect(String host, int port) {
            // The main-thread check comes first, so a connection on the main thread gets a
            // SecurityException even when offline.
            if (Thread.currentThread() == main) throw new SecurityException("network on main thread");
            // UnknownHostException is checked and checkConnect cannot declare it; the generic cast
            // throws it anyway, so the app sees the same error as for an unknown host.
            if (offline) Device.<RuntimeException>fail(new UnknownHostException(host));
        }
        @SuppressWarnings("unchecked")
        private static <E extends Throwable> void fail(Throwable e) throws E { throw (E) e; }
    }

    // The test's own requests run off the main thread, as the app's must
    public static <T> T offMain(Callable<T> call) throws Exception {
        // A new thread passes Device's main-thread check; get() rethrows any failure wrapped in
        // ExecutionException.
        FutureTask<T> task = new FutureTask<T>(call);
        new Thread(task).start();
        return task.get();
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Installed once; later starts keep the same manager.
        if (!(System.getSecurityManager() instanceof Device)) System.setSecurityManager(new Device());
        // Every start begins online, clearing an offline flag left behind by an earlier step or
        // test.
        Device.offline = false;
        online();
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // setup() only brings the screen up; settle() waits for the loads it started.
        settle();
        return activity;
    }

    public static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    // The screen the last one opened, started as Android would start it
    @SuppressWarnings("unchecked")
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Null when the screen started nothing.
        if (intent == null) return null;
        try {
            // The named class is started with that same intent, so its extras arrive.
            return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    // Taps a view and returns the screen that the tap opened
    public static Activity opened(Activity from, String id) {
        tap(from, id);
        return next(from);
    }

    // Taps a row of the screen's list and returns the screen that the tap opened
    public static Activity item(Activity from, int position) {
        tapItem(from, position);
        return next(from);
    }

    public static View view(Activity a, String id) {
        // Ids are looked up by their layout names; a missing one fails with the name and screen.
        View v = a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
        if (v == null) throw new AssertionError("no view " + id + " on " + a.getClass().getSimpleName());
        return v;
    }

    public static void tap(Activity a, String id) {
        view(a, id).performClick();
        settle();
    }

    /**
     * Sets the text directly with no settle, so no listener work is waited for.
     */
    public static void type(Activity a, String id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    public static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    public static void tapItem(Activity a, int position) {
        AdapterView<?> list = (AdapterView<?>) a.findViewById(android.R.id.list);
        // The row view is built fresh from the adapter, and its position doubles as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
    }

    // Presses a button of the dialog on top, typing into its text field first when text is given
    public static void answer(int button, String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (text != null) {
            ((TextView) shadowOf(dialog).getView()).setText(text);
        }
        dialog.getButton(button).performClick();
        settle();
    }

    // Taps a view inside a row of the screen's list, as the row's own buttons are tapped
    public static void tapInRow(Activity a, int position, String id) {
        AdapterView<?> list = (AdapterView<?>) a.findViewById(android.R.id.list);
        // Building the row through getView gives its buttons the listeners the adapter sets,
        // without any on-screen layout.
        View row = list.getAdapter().getView(position, null, (ViewGroup) list);
        row.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName())).performClick();
        settle();
    }

    public static int rows(Activity a) {
        Adapter adapter = ((AdapterView<?>) a.findViewById(android.R.id.list)).getAdapter();
        // A list with no adapter yet counts as zero rows.
        return adapter == null ? 0 : adapter.getCount();
    }

    @SuppressWarnings("unchecked")
    public static String row(Activity a, int position, String key) {
        // Rows must be Map<String, String>; any other item fails with ClassCastException.
        return ((java.util.Map<String, String>) ((AdapterView<?>) a.findViewById(android.R.id.list)).getAdapter().getItem(position)).get(key);
    }

    public static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    // A new account on the backend: coach name, password "secret1", email NAME@example.com
    public static void register(String name) throws Exception {
        ArrayList<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("coachName", name));
        form.add(new BasicNameValuePair("password", "secret1"));
        form.add(new BasicNameValuePair("teamNames", name + " FC"));
        form.add(new BasicNameValuePair("email", name + "@example.com"));
        // Must answer "saved", so registering the same name twice in a run fails here.
        assertEquals("saved", offMain(() -> CustomHttpClient.executeHttpPost(BACKEND + "signup.php", form)));
    }

    // A logged-in member, logged in through the member login screen; returns the user id it keeps
    public static int member(String name) throws Exception {
        register(name);
        Login login = start(Login.class);
        type(login, "uname", name);
        type(login, "pword", "secret1");
        tap(login, "login");
        // Fails unless the login opens FirstHomeWeb; returns 0 when no uID was kept.
        assertEquals(FirstHomeWeb.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        return prefs("CurrentUser").getInt("uID", 0);
    }

    public static String toast() {
        // This is the latest toast of the whole test, so a step that shows none returns an earlier
        // one.
        return ShadowToast.getTextOfLatestToast();
    }

    // What the screen shows: each view's id and text, the list's rows, the latest toast and dialog
    public static String describe(Activity a) {
        StringBuilder sb = new StringBuilder("== " + a.getClass().getSimpleName() + " ==\n");
        describe(a.getWindow().getDecorView(), sb);
        if (toast() != null) sb.append("toast: ").append(toast()).append('\n');
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            sb.append("dialog: ").append(shadowOf(dialog).getTitle()).append(" / ").append(shadowOf(dialog).getMessage()).append('\n');
        }
        return sb.toString();
    }

    private static void describe(View v, StringBuilder sb) {
        // Views with no id, the content frame and hidden views are not listed, but their children
        // are still walked.
        if (v.getId() != View.NO_ID && v.getId() != android.R.id.content && v.getVisibility() == View.VISIBLE) {
            String name;
            // Ids not taken from resources throw here and are left unnamed.
            try { name = v.getResources().getResourceEntryName(v.getId()); } catch (RuntimeException e) { name = null; }
            // Plain layouts are left out, lists are not.
            if (name != null && !(v instanceof ViewGroup && !(v instanceof AdapterView))) {
                sb.append(name).append(": ").append(v.getClass().getSimpleName());
                if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
                sb.append('\n');
            }
            if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
                Adapter adapter = ((AdapterView<?>) v).getAdapter();
                for (int i = 0; i < adapter.getCount(); i++) sb.append("  row ").append(i).append(": ").append(adapter.getItem(i)).append('\n');
                // A list's children are not walked; its rows come from the adapter instead.
                return;
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) describe(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
