package com.talvemex.omtech;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (mvn -q test -Dtest=AppStart), not part of the suite: Robolectric is the
 * device. It starts the web service stand-in, launches the app as the launcher does, follows the
 * activities it starts and prints each one's name and the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        AppServer server = TestSupport.start();
        Context app = RuntimeEnvironment.getApplication();
        // This resolves the activity the launcher would open, so the walk starts where a user
        // starts.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The walk stops when an activity starts nothing, or starts an intent without a component,
        // such as an implicit view intent.
        while (intent != null && intent.getComponent() != null) {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // The intent is passed through, so its extras reach each activity the way a real start
            // delivers them.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // This waits for background work, such as a sync, so the printed texts show its
            // result.
            TestSupport.settle();
            System.out.println("== " + type.getSimpleName());
            for (String text : TestSupport.texts(activity)) {
                System.out.println("   " + text);
            }
            intent = shadowOf(activity).getNextStartedActivity();
        }
        server.stop();
    }
}
