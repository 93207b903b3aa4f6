/*
 * Tests the Gallery screen against WallpaperServer, which serves the pictures in stubs/wallpapers
 * over HTTP for each test. AsyncTask work runs inline when a task is executed, so idling the main
 * looper only delivers the results. Through the helpers, the tests check the shown number and
 * pixels after each control. They cover wrap-around and clamping of moves, the load count kept in
 * MyConfig.adCount, taps during a load, the ad overlay and the error dialog for a picture that is
 * not served.
 */
package com.galvavik.aikidoma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import wallpaper.WallpaperServer;

/** The gallery against the wallpaper server stand-in; downloads run as soon as they are started. */
public class GalleryTest extends AppTest {
    HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = WallpaperServer.start(new File("stubs/wallpapers"));
        // Runs each AsyncTask's background work on the calling thread as soon as it is executed,
        // so a download completes within the tap.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    static Gallery open() {
        Gallery gallery = start(Gallery.class);
        // Delivers the first picture's result, which is posted to the main looper, before the
        // caller asserts.
        idle(0);
        return gallery;
    }

    static String number(Gallery gallery) {
        return ((TextView) gallery.findViewById(R.id.txt_number)).getText().toString();
    }

    /** Taps a control, lets the download finish and returns the number shown. */
    static String step(Gallery gallery, int id) {
        tap(gallery, id);
        idle(0);
        return number(gallery);
    }

    static void assertShows(Gallery gallery, String file) {
        Bitmap shown = ((BitmapDrawable) ((ImageView) gallery.findViewById(R.id.img_main)).getDrawable()).getBitmap();
        Bitmap served = BitmapFactory.decodeFile("stubs/wallpapers/" + file);
        // A single pixel from each bitmap is enough to tell which served file is on screen.
        assertEquals(served.getPixel(5, 5), shown.getPixel(5, 5));
    }

    @Test
    public void galleryShowsSetsSavesAndLinks() {
        Gallery gallery = open();
        // The gallery opens at MyConfig.currPhotoNum, which prepareApp resets to 1.
        assertEquals("1 of 170", number(gallery));
        assertShows(gallery, "akd_001.jpg");
        tap(gallery, R.id.img_like);
        // The like control sets the picture as the system wallpaper and confirms this in a dialog.
        assertEquals("\nHome screen background was set.\n", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        tap(gallery, R.id.img_save);
        assertEquals("\nThis photo was saved in Aikido MA album.\n", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Aikido MA");
        // The save control writes exactly one file into the album under the public pictures
        // folder.
        assertEquals(1, album.list().length);
        assertEquals(VIEW + "market://search?q=pub:ExampleStudio", link(tap(gallery, R.id.img_more_app)));
    }

    @Test
    public void singleStepsWrapAndNamesArePadded() {
        Gallery gallery = open();
        // Left from picture 1 wraps to the last picture, 170, and right from 170 wraps back to 1.
        assertEquals("170 of 170", step(gallery, R.id.img_left_arrow));
        assertShows(gallery, "akd_170.jpg");
        assertEquals("1 of 170", step(gallery, R.id.img_right_arrow));
        assertEquals("2 of 170", step(gallery, R.id.img_right_arrow));
        assertShows(gallery, "akd_002.jpg");
    }

    @Test
    public void tenStepsClampAndLimitsDoNothing() {
        Gallery gallery = open();
        // Forward moves ten pictures, from 1 to 11, and back from 11 returns to 1.
        assertEquals("11 of 170", step(gallery, R.id.img_forward));
        assertShows(gallery, "akd_011.jpg");
        assertEquals("1 of 170", step(gallery, R.id.img_back));
        int loads = MyConfig.adCount;
        // At picture 1, back and first are no-ops, so no load is counted.
        step(gallery, R.id.img_back);
        step(gallery, R.id.img_first);
        assertEquals(loads, MyConfig.adCount);
        assertEquals("170 of 170", step(gallery, R.id.img_last));
        step(gallery, R.id.img_forward);
        step(gallery, R.id.img_last);
        // Moving to 170 counted one load, and forward and last at 170 added none.
        assertEquals(loads + 1, MyConfig.adCount);
        MyConfig.currPhotoNum = 165;
        // From 165, ten forward would give 175, which is clamped to 170.
        assertEquals("170 of 170", step(open(), R.id.img_forward));
        MyConfig.currPhotoNum = 4;
        // From 4, ten back would give -6, which is clamped to 1.
        assertEquals("1 of 170", step(open(), R.id.img_back));
    }

    @Test
    public void tapsAreIgnoredWhileAPictureLoads() {
        Gallery gallery = open();
        // A second tap that arrives while the first download is pending is ignored, and so is
        // back, so the number only advances to 2.
        tap(gallery, R.id.img_right_arrow);
        tap(gallery, R.id.img_right_arrow);
        gallery.onBackPressed();
        assertFalse(gallery.isFinishing());
        idle(0);
        assertEquals("2 of 170", number(gallery));
        assertEquals("3 of 170", step(gallery, R.id.img_right_arrow));
    }

    @Test
    public void pastTheCountALoadShowsTheOverlayThenTriesAnAd() {
        // Starting from 7, the load passes the ad count. The overlay stays up for ADS_WAITING_TIME
        // and the count ends at 9.
        MyConfig.adCount = 7;
        Gallery gallery = open();
        View overlay = gallery.findViewById(R.id.lot_loading_ad);
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        tap(gallery, R.id.img_right_arrow);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        idle(MyConfig.ADS_WAITING_TIME);
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        assertEquals(9, MyConfig.adCount);
    }

    @Test
    public void missingPictureShowsConnectionErrorWhoseBackCloses() {
        // Picture 171 lies past the 170 that are served, so the first load fails and the error
        // dialog opens.
        MyConfig.currPhotoNum = 171;
        Gallery gallery = open();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Connection error", shadowOf(dialog).getTitle().toString());
        // The negative button of the error dialog finishes the gallery.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(gallery.isFinishing());
    }
}
