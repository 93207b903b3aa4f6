/*
 * Prints what a user would see at launch: it starts the activity the manifest's launch intent
 * names, gives the splash four seconds of looper time and starts the activity the splash
 * requested. It then prints the visible text of that screen's view tree. The pictures are served
 * and the media shadow is set up as in AppTest, so the screens load as they do in the tests.
 */
package com.galvavik.aikidoma;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import wallpaper.WallpaperServer;

/**
 * Starts the app as its launcher does: the launch intent from the manifest, the splash, then the
 * activity the splash starts, printed with its visible texts. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        // Serves the pictures in stubs/wallpapers, as GalleryTest does.
        WallpaperServer.start(new File("stubs/wallpapers"));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = launch(launch);
        System.out.println("Started: " + splash.getLocalClassName());
        // Four seconds covers the splash's delayed start, which JobsTest observes at 4000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Null here if the splash started nothing, and launch would then throw.
        Activity screen = launch(shadowOf(splash).getNextStartedActivity());
        System.out.println("On screen: " + screen.getLocalClassName());
        print(screen.getWindow().getDecorView());
    }

    /** Starts the activity an intent names, as the host does. */
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // Resolves the class from the intent's component name, and the cast fails if that class is
        // not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(View view) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextView subclasses such as buttons print their text. Any other view that is not a group
        // prints nothing.
        if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
