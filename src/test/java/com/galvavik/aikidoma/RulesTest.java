/*
 * Checks the shared rules behind navigation. Ad pacing uses MyConfig.adCount: a screen navigates
 * at once below its threshold, and at the threshold it shows the overlay and delays. A displayed
 * fallback ad ends the ad path, and taps navigate at once while offline. The last test covers the
 * technique query in DBTechnique, where matches are by substring and each result list is
 * renumbered.
 */
package com.galvavik.aikidoma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules the jobs rest on: ad pacing and the technique list query. */
public class RulesTest extends AppTest {

    /**
     * One click before the count the screen's code names goes straight through; at that count
     * the overlay shows and navigation follows 800 ms later. No ad is shown, so no reset.
     */
    static void assertPaced(Activity screen, int id, int countBeforeClick) {
        View overlay = screen.findViewById(R.id.lot_loading_ad);
        // The counter moves from count - 1 to count on the first tap and to count + 1 on the
        // second, as the final assertion checks.
        MyConfig.adCount = countBeforeClick - 1;
        assertNotNull(tap(screen, id));
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        assertNull(tap(screen, id));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The delayed start fires at exactly 800 ms, not at 799 ms.
        idle(799);
        assertNull(shadowOf(screen).getNextStartedActivity());
        idle(1);
        assertNotNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        assertEquals(countBeforeClick + 1, MyConfig.adCount);
    }

    @Test
    public void eachScreenPacesAdsAtItsOwnCount() {
        // Menu screens begin pacing at 7, and reference and technique-list rows at 8.
        assertPaced(start(MainActivity.class), R.id.mnu_initial, 7);
        assertPaced(start(Initial.class), R.id.mnu_history, 7);
        assertPaced(start(Techniques.class), R.id.tech_main, 7);
        assertPaced(start(ReferenceActivity.class), getId("ref_wiki"), 8);
        MyConfig.txtData = "tech_list_1_main";
        assertPaced(start(CommonDbActivity.class), getId("ikkyo"), 8);
    }

    /** Once a fallback ad is displayed, the next click on a lesson or list opens its link with no ad. */
    @Test
    public void aDisplayedAdEndsTheAdPath() throws Exception {
        MyConfig.txtData = "tech_list_1_main";
        CommonDbActivity screen = start(CommonDbActivity.class);
        // The count sits in a one-element array so that the anonymous subclass can increment it.
        int[] shown = {0};
        // The private startAppAd field is swapped by reflection for an ad whose showAd reports
        // that it was displayed.
        Field fallback = CommonDbActivity.class.getDeclaredField("startAppAd");
        fallback.setAccessible(true);
        fallback.set(screen, new StartAppAd(screen) {
            @Override
            public void showAd(AdDisplayListener listener) {
                shown[0]++;
                listener.adDisplayed(null);
            }
        });
        // At 8 the click takes the ad path, and after ADS_WAITING_TIME the fallback ad is shown
        // once.
        MyConfig.adCount = 8;
        tap(screen, getId("ikkyo"));
        idle(MyConfig.ADS_WAITING_TIME);
        assertEquals(1, shown[0]);
        // The next click navigates at once and shows no further ad.
        assertNotNull(tap(screen, getId("ikkyo")));
        assertEquals(1, shown[0]);
    }

    @Test
    public void offlineClicksNavigateAtOnce() {
        MainActivity main = start(MainActivity.class);
        // With no active network the click skips the overlay, even with the counter past the
        // threshold.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        MyConfig.adCount = 7;
        assertEquals(".Initial", started(main, R.id.mnu_initial));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.lot_loading_ad).getVisibility());
    }

    @Test
    public void techniqueListIsNumberedInJpOrderAndMatchesInsideJp() {
        DBTechnique db = new DBTechnique(RuntimeEnvironment.getApplication());
        // An empty filter returns every record.
        List<TechniqueRecord> all = db.getList("");
        assertEquals(25, all.size());
        assertEquals("1. Hanmi-handachi Shihonage", all.get(0).getNameJP());
        // The eighth record's fields are its numbered Japanese name, its English name and its id.
        assertEquals("8. Mae ukemi Forward rolling fall ukemi_roll",
                all.get(7).getNameJP() + " " + all.get(7).getNameEN() + " " + all.get(7).getID());
        // "nage" matches inside names and finds 7 records, numbered 1 to 7 within that result.
        List<TechniqueRecord> throws_ = db.getList("nage");
        assertEquals(7, throws_.size());
        assertEquals("7. Yokomen-uchi Shihonage", throws_.get(6).getNameJP());
        assertEquals(0, db.getList("judo").size());
    }
}
