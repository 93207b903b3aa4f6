/*
 * Base class for the Robolectric tests. Before each test it resets the static state the screens
 * share and installs the database. Its helpers start activities, tap views, read the intent a tap
 * started and move the main looper's clock.
 */
package com.galvavik.aikidoma;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Shared set-up: sounds known to the media shadow, the splash's database copy, fresh counters. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Prefix for strings built by link(): the view action followed by a space, so that
     * expectations read as "action data".
     */
    static final String VIEW = Intent.ACTION_VIEW + " ";

    @Before
    public void prepareApp() throws IOException {
        // Gives every media source empty media info, so the media player shadow accepts the sounds
        // the screens play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // createDataBase keeps an existing file, so only the first test in a process copies the
        // asset.
        new DBCopy(RuntimeEnvironment.getApplication()).createDataBase();
        // MyConfig fields are static and survive from test to test, so the ad counter and the
        // photo number are reset here.
        MyConfig.adCount = 0;
        MyConfig.currPhotoNum = 1;
    }

    static <T extends Activity> T start(Class<T> type) {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out before any tap.
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Taps the view and returns the intent it started, if any. */
    static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Returns null when the click started nothing, and the ad-pacing checks rely on that null.
        return shadowOf(activity).getNextStartedActivity();
    }

    static String started(Activity activity, int id) {
        // Throws NullPointerException when the tap started nothing, so use it only where a start
        // is expected.
        return tap(activity, id).getComponent().getShortClassName();
    }

    static int getId(String name) {
        // Finds ids that are looked up by name, for views the tests do not refer to through R.id.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", MyConfig.PACKAGE);
    }

    static String link(Intent intent) {
        // For example, a view intent for a web page gives VIEW followed by its address.
        return intent.getAction() + " " + intent.getDataString();
    }

    static void idle(long millis) {
        // Runs everything due on the main looper within the given number of milliseconds, which is
        // how tests release delayed navigation and ad waits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
