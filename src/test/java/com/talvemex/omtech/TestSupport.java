package com.talvemex.omtech;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvemex.omtech.model.Config;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import server.AppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the web service stand-in (a fresh one for each test of a subclass), the
 * device, waiting for AsyncTasks, screen texts.
 */
public abstract class TestSupport {
    static final AtomicInteger pending = new AtomicInteger();
    protected AppServer server;
    protected Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws IOException {
        server = start();
    }

    @After
    public void stopServer() {
        // The design library's SnackbarManager outlives the test; a snackbar still shown would
        // hold back the next test's until it times out, so let it time out here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        server.stop();
    }

    /** Starts a fresh stand-in, points the JVM's HTTP proxy at it and supplies the device. */
    public static AppServer start() throws IOException {
        AppServer server = new AppServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
        // AsyncTasks still run on real background threads; this only counts them so tests can wait.
        ShadowPausedAsyncTask.overrideExecutor(r -> {
            pending.incrementAndGet();
            new Thread(() -> {
                try {
                    r.run();
                } finally {
                    pending.decrementAndGet();
                }
            }).start();
        });
        return server;
    }

    /** Waits for every AsyncTask started so far, and any they start, running the main looper. */
    public static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while ((pending.get() > 0 || !shadowOf(Looper.getMainLooper()).isIdle()) && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves a verified session as sign-in does, for the stand-in's user. */
    public static void session(String userid, String clientId, String mobileno, String isMain) {
        Context context = RuntimeEnvironment.getApplication();
        Config.saveSharedPreferences(context, "userid", userid);
        Config.saveSharedPreferences(context, "client_id", clientId);
        Config.saveSharedPreferences(context, "mobileno", mobileno);
        Config.saveSharedPreferences(context, "isverified", "Y");
        Config.saveSharedPreferences(context, "is_main", isMain);
    }

    /** The texts (or, where empty, the hints) of the shown TextViews under root, in order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (root instanceof TextView) {
            TextView view = (TextView) root;
            CharSequence text = view.getText().length() > 0 ? view.getText() : view.getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The text of the snackbar the activity shows. */
    public static String snackbar(Activity activity) {
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
