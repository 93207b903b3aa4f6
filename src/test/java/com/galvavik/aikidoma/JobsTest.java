/*
 * Walks through each feature the way a user reaches it: the splash, the home menu, rating,
 * sharing, exiting with back, the lesson menu and lesson screens, the technique categories and
 * their lists, technique search, references and the more-apps screen. Each test starts the real
 * activity, taps views by id and checks the started intent's component or link together with the
 * MyConfig fields that the tap sets. The ad counter is zeroed before each navigating tap, so ad
 * pacing never holds back the intent being checked.
 */
package com.galvavik.aikidoma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** One test for each job the app offers, started as the app starts it. */
public class JobsTest extends AppTest {
    /** The screens CommonActivity shows: Initial opens the first five, the home menu the last. */
    static final String[] LESSONS = {"history", "tenet", "tie_belt", "greet", "ukemi", "dictionary"};
    /** The lists CommonDbActivity shows, besides basic_exercise, in the order Techniques offers them. */
    static final String[] TECH_LISTS = {"tech_list_1_main", "tech_list_2_hand_grab", "tech_list_3_lapel_grab",
            "tech_list_4_shoulder_grab", "tech_list_5_neck_choke", "tech_list_6_punch",
            "tech_list_7_hand_blade", "tech_list_8_kick", "tech_list_9_weapon", "tech_list_10_other"};

    /**
     * True when img_main holds a decoded bitmap. The cast throws if the drawable is not a
     * BitmapDrawable.
     */
    static boolean showsPicture(Activity activity) {
        ImageView image = activity.findViewById(R.id.img_main);
        return ((BitmapDrawable) image.getDrawable()).getBitmap() != null;
    }

    @Test
    public void splashShowsBackgroundCopiesDatabaseThenFadesToMenu() {
        Application app = RuntimeEnvironment.getApplication();
        // The database is deleted first, so the check below proves the splash copied it.
        app.getDatabasePath(DBTechnique.DB_NAME).delete();
        // The manifest's launch intent is used, so the test also proves the splash is the launcher
        // entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
        assertTrue(showsPicture(intro));
        assertTrue(app.getDatabasePath(DBTechnique.DB_NAME).exists());
        // Back during the splash is ignored: nothing has started at 3800 ms, and MainActivity
        // starts with a fade-in at 4000 ms.
        intro.onBackPressed();
        idle(3800);
        assertFalse(intro.isFinishing());
        assertNull(shadowOf(intro).getNextStartedActivity());
        idle(200);
        assertEquals(".MainActivity", shadowOf(intro).getNextStartedActivity().getComponent().getShortClassName());
        assertTrue(intro.isFinishing());
        assertEquals(R.anim.fade_in, shadowOf(intro).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void homeMenuOpensEveryScreen() {
        MainActivity main = start(MainActivity.class);
        assertTrue(showsPicture(main));
        int[] items = {R.id.mnu_initial, R.id.mnu_basic_excercise, R.id.mnu_technique, R.id.mnu_reference,
                R.id.mnu_term, R.id.mnu_photo, R.id.mnu_more};
        String[] screens = {".Initial", ".CommonDbActivity", ".Techniques", ".ReferenceActivity",
                ".CommonActivity", ".Gallery", ".MoreAppActivity"};
        // The counter is zeroed before each item, so no item's navigation waits on the ad overlay.
        for (int i = 0; i < items.length; i++) {
            MyConfig.adCount = 0;
            assertEquals(screens[i], started(main, items[i]));
            // The basic exercise item sets txtData to its list name before it starts
            // CommonDbActivity.
            if (i == 1) assertEquals("basic_exercise", MyConfig.txtData);
        }
        // The terms item set txtData to "dictionary", and the photo and more items after it left
        // the value unchanged.
        assertEquals("dictionary", MyConfig.txtData);
        assertEquals(VIEW + "https://privacy.example/privacy-policy.html", link(tap(main, R.id.mnu_policy)));
    }

    @Test
    public void rateDialogOpensMarketOrCloses() {
        MainActivity main = start(MainActivity.class);
        tap(main, R.id.ic_rate);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("RATE APP", shadowOf(dialog).getTitle().toString());
        // The positive button opens MyConfig.MY_URL.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(VIEW + MyConfig.MY_URL, link(shadowOf(main).getNextStartedActivity()));
        tap(main, R.id.ic_rate);
        // The negative button only dismisses the dialog and starts nothing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void shareOffersTheShareText() {
        MainActivity main = start(MainActivity.class);
        // Sharing starts a chooser, and the intent it wraps is a plain-text send that carries the
        // share strings.
        Intent chooser = tap(main, R.id.ic_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " text/plain", send.getAction() + " " + send.getType());
        assertEquals(main.getString(R.string.share_content), send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
        assertEquals(main.getString(R.string.share_subject), send.getCharSequenceExtra(Intent.EXTRA_SUBJECT).toString());
    }

    @Test
    public void secondBackWithinTwoSecondsExits() {
        MainActivity main = start(MainActivity.class);
        // The two-second window is counted from the latest press: a press 2000 ms later is a new
        // first press, and one 1999 ms after that exits.
        main.onBackPressed();
        assertEquals(main.getString(R.string.msg_exit), ShadowToast.getTextOfLatestToast());
        idle(2000);
        main.onBackPressed();
        assertEquals(main.getString(R.string.msg_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        idle(1999);
        main.onBackPressed();
        assertEquals(main.getString(R.string.thanks), ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    @Test
    public void lessonsMenuOpensEachLesson() {
        Initial initial = start(Initial.class);
        int[] items = {R.id.mnu_history, R.id.mnu_tenet, R.id.mnu_tie_belt, R.id.mnu_greet, R.id.mnu_ukemi};
        // Each lesson item sets txtData to the layout name at the same index of LESSONS before
        // CommonActivity starts.
        for (int i = 0; i < items.length; i++) {
            assertEquals(".CommonActivity", started(initial, items[i]));
            assertEquals(LESSONS[i], MyConfig.txtData);
        }
        // Ukemi is tapped last, so MyConfig.link holds its video.
        assertEquals("https://www.youtube.com/watch?v=D9G1p7p15lg", MyConfig.link);
        tap(initial, R.id.ic_back);
        assertTrue(initial.isFinishing());
    }

    @Test
    public void lessonScreenShowsItsContentAndVideo() {
        String[] titles = {"History", "Tenets", "Tying the belt", "Greeting", "Ukemi", "Terms dictionary"};
        for (int i = 0; i < LESSONS.length; i++) {
            MyConfig.txtData = LESSONS[i];
            CommonActivity lesson = start(CommonActivity.class);
            TextView title = lesson.findViewById(R.id.upper_text);
            assertEquals(titles[i], title.getText().toString());
            assertNotNull(title.getTypeface());
            // Only the tie_belt and ukemi layouts contain a video item.
            assertEquals(LESSONS[i].equals("tie_belt") || LESSONS[i].equals("ukemi"), lesson.findViewById(R.id.video) != null);
        }
        MyConfig.txtData = "tie_belt";
        // The link is set directly, so the video tap is checked against a known value.
        MyConfig.link = "https://www.youtube.com/watch?v=LhpSPALRXkg";
        CommonActivity lesson = start(CommonActivity.class);
        assertEquals(VIEW + MyConfig.link, link(tap(lesson, R.id.video)));
        tap(lesson, R.id.ic_back);
        assertTrue(lesson.isFinishing());
    }

    @Test
    public void techniqueCategoriesOpenTheirLists() {
        Techniques techniques = start(Techniques.class);
        int[] items = {R.id.tech_main, R.id.tech_te, R.id.tech_mune, R.id.tech_kata, R.id.tech_kubishime,
                R.id.tech_tsuki, R.id.tech_shomen, R.id.tech_geri, R.id.tech_weapon, R.id.tech_other};
        for (int i = 0; i < items.length; i++) {
            MyConfig.adCount = 0;
            assertEquals(".CommonDbActivity", started(techniques, items[i]));
            // Each category sets txtData to the list name at the same index of TECH_LISTS.
            assertEquals(TECH_LISTS[i], MyConfig.txtData);
        }
        assertEquals(".TechSearch", started(techniques, R.id.tech_search));
        tap(techniques, R.id.ic_back);
        assertTrue(techniques.isFinishing());
    }

    /** Every item of the list opens a web page, the one of its own row. */
    static void assertItemsOpenLinks(String list) {
        MyConfig.txtData = list;
        // CommonDbActivity inflates the layout named in txtData.
        CommonDbActivity screen = start(CommonDbActivity.class);
        int opened = 0;
        // getTouchables collects every clickable view in the window, so the list's own rows are
        // found without knowing their ids.
        for (View item : screen.getWindow().getDecorView().getTouchables()) {
            if (item.getId() != R.id.ic_back) {
                // The counter is reset so that ad pacing cannot hold back the row's intent.
                MyConfig.adCount = 0;
                assertTrue(link(tap(screen, item.getId())).startsWith(VIEW + "http"));
                opened++;
            }
        }
        // The list name is the failure message, and a list needs at least two rows that open
        // links.
        assertTrue(list, opened >= 2);
    }

    @Test
    public void techniqueListItemsOpenTheirRowLinks() {
        assertItemsOpenLinks("basic_exercise");
        for (String list : TECH_LISTS) {
            assertItemsOpenLinks(list);
        }
        MyConfig.txtData = "tech_list_1_main";
        // kotegaeshi is found by name, and its row opens its own page.
        assertEquals(VIEW + "https://stenudd.com/aikido/kotegaeshi.htm",
                link(tap(start(CommonDbActivity.class), getId("kotegaeshi"))));
    }

    @Test
    public void techniqueSearchListsFiltersClearsAndOpens() {
        TechSearch search = start(TechSearch.class);
        ListView list = search.findViewById(R.id.list);
        // With no filter, all 25 records are listed, numbered from 1.
        assertEquals(25, list.getAdapter().getCount());
        assertEquals("1. Hanmi-handachi Shihonage", ((TechniqueRecord) list.getAdapter().getItem(0)).getNameJP());
        EditText field = search.findViewById(R.id.edt_search);
        field.setText("kote");
        // The keyboard's search action runs the filter, and "kote" matches 4 records.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(4, list.getAdapter().getCount());
        // A tap on the first filtered row opens that record's page.
        list.performItemClick(null, 0, 0);
        assertEquals(VIEW + "https://stenudd.com/aikido/kotegaeshi.htm", link(shadowOf(search).getNextStartedActivity()));
        field.setText("judo");
        // The search icon also runs the filter. A term that matches nothing empties the list and
        // shows the empty label.
        tap(search, R.id.ic_search);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.txtEmtyList).getVisibility());
        tap(search, R.id.ic_clear);
        // The clear icon empties the search field.
        assertEquals("", field.getText().toString());
    }

    @Test
    public void referenceItemsOpenTheirLinks() {
        ReferenceActivity reference = start(ReferenceActivity.class);
        for (String item : new String[] {"ref_wiki", "ref_aikikai", "ref_founder"}) {
            // The page for each reference item is the string resource named after the item with
            // "_link" appended.
            int link = reference.getResources().getIdentifier(item + "_link", "string", MyConfig.PACKAGE);
            assertEquals(VIEW + reference.getString(link), link(tap(reference, getId(item))));
        }
        tap(reference, R.id.ic_back);
        assertTrue(reference.isFinishing());
    }

    @Test
    public void moreAppsOpensThePublisherPage() {
        assertEquals(".MoreAppActivity", started(start(MainActivity.class), R.id.mnu_more));
        MoreAppActivity more = start(MoreAppActivity.class);
        assertEquals(VIEW + MyConfig.MY_APPS, link(tap(more, R.id.mnu_more_apps)));
        tap(more, R.id.ic_back);
        assertTrue(more.isFinishing());
    }
}
