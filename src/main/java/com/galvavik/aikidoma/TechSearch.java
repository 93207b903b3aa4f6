/*
 * Searchable list of techniques backed by DBTechnique. onCreate fills the list from getList(""),
 * and searchNow reruns getList with the typed text, replacing both techniqueList and the adapter.
 * Tapping a row looks up that record's link through getData, then opens it in a browser either at
 * once or after the ad overlay delay, using the same shared click counter and interstitial
 * fallback as the other screens. The row handler stores the link in a field that toSubScreen reads
 * when it runs.
 */
package com.galvavik.aikidoma;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.util.List;

public class TechSearch extends Activity {
    EditText edt_search;
    /**
     * Created with the activity as its context when the field is initialized, and used both for
     * the list and for the per-row lookup.
     */
    DBTechnique mydb = new DBTechnique(this);
    Cursor cs;
    ListView listView;
    TechniqueListAdapter adapter;
    List<TechniqueRecord> techniqueList;
    /**
     * s holds the last query or record id, and link holds the URL that toSubScreen will open; each
     * click or search overwrites them.
     */
    String s, link;
    MediaPlayer tick, ding;
    private InterstitialAd adInterstitial;
    RelativeLayout adLoadingLayout;
    Boolean isShowAds = false;
    private StartAppAd startAppAd = new StartAppAd(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.tech_search);
        TextView txt_title = (TextView) findViewById(R.id.upper_text);
        txt_title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/UTM-Flamenco.ttf"));

        // Keeps the keyboard closed when the screen opens, until the search box is touched.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        edt_search = (EditText) findViewById(R.id.edt_search);
        adLoadingLayout = (RelativeLayout)findViewById(R.id.lot_loading_ad);

        tick = MediaPlayer.create(this, R.raw.click);
        ding = MediaPlayer.create(this, R.raw.ding);

        // Start admob Ads
        if(internetConnected()) {
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);

            adView.setAdUnitId(getString(R.string.admob_banner));

            LinearLayout layout = (LinearLayout) findViewById(R.id.ad_view);
            layout.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        adInterstitial = new InterstitialAd(this);
        adInterstitial.setAdUnitId(getString(R.string.admob_interstitial));

        adInterstitial.loadAd(new AdRequest.Builder().build());

        adInterstitial.setAdListener(new AdListener() {
            public void onAdClosed() {
                adInterstitial.loadAd(new AdRequest.Builder().build());
                adLoadingLayout.setVisibility(View.INVISIBLE);
            }
        });
        // End admob Ads

        // Start init List
        techniqueList = mydb.getList("");
        listView = (ListView) findViewById(R.id.list);
        // The adapter and techniqueList must hold the same list, because onItemClick indexes
        // techniqueList by the clicked position.
        adapter = new TechniqueListAdapter(this, techniqueList);
        listView.setAdapter(adapter);
        TextView txtEmtyList = (TextView) findViewById(R.id.txtEmtyList);
        // Shown in place of the list whenever the adapter has no rows, for example after a search
        // that matches nothing.
        listView.setEmptyView(txtEmtyList);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                tick.start();

                // position indexes the current techniqueList; the record's id is looked up again
                // and column 3 of the first row is taken as the link. getData must return at least
                // one row, and the cursor is closed at once, so only the string survives.
                s = techniqueList.get(position).getID();
                cs = mydb.getData(s);
                cs.moveToFirst();
                link = cs.getString(3);
                cs.close();

                MyConfig.adCount++;
                // The count is checked as it was before this click
                if(MyConfig.adCount > MyConfig.MAX_ADS_COUNT + 1 && internetConnected()) {
                    isShowAds = true;
                    adLoadingLayout.setVisibility(View.VISIBLE);

                    Handler h = new Handler();
                    h.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            // Reads link when it fires, so it opens whatever the most recent row
                            // tap stored.
                            toSubScreen();
                        }
                    }, MyConfig.ADS_WAITING_TIME);
                }
                else {
                    toSubScreen();
                }

            }
        });
        // End init List

        edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action is consumed; returning false for any other
                // action leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchNow();
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases both sound players created in onCreate before the activity goes away.
        tick.release();
        ding.release();
        super.onDestroy();
    }

    public void toSubScreen() {
        // link comes from the database row; if no app can view the resulting URI, startActivity
        // throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        startActivity(intent);

        if(isShowAds) {
            showInterstitial();
        }
    }

    public void searchNow() {
        s = edt_search.getText().toString();
        // Replaces the list instead of filtering the old adapter, so row positions from now on
        // refer to the new results.
        techniqueList = mydb.getList(s);
        adapter = null;
        adapter = new TechniqueListAdapter(this, techniqueList);
        listView.setAdapter(adapter);

        InputMethodManager in = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard after a search, whether it was started from the key or from the
        // search icon.
        in.hideSoftInputFromWindow(edt_search.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
    }

    public void itemOnClick(final View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                finish();
                break;

            case R.id.ic_search:
                tick.start();
                searchNow();
                break;

            case R.id.ic_clear:
                tick.start();
                // Clearing only empties the box; the list keeps the last results until the next
                // search.
                edt_search.setText("");
                break;

            default:
                break;
        }
    }

    private void showInterstitial() {
        // Same interstitial logic as the other screens: AdMob when loaded, otherwise reload if
        // idle and fall back to StartApp, with the counter and flag cleared only when an ad is
        // shown.
        if (adInterstitial != null && adInterstitial.isLoaded()) {
            adInterstitial.show();
            MyConfig.adCount = 0;
            isShowAds = false;
        }
        else {
            if(!adInterstitial.isLoading()) {
                adInterstitial.loadAd(new AdRequest.Builder().build());
            }
            adLoadingLayout.setVisibility(View.INVISIBLE);
            startAppAd.showAd(new AdDisplayListener() {
                @Override
                public void adHidden(Ad ad) {
                }
                @Override
                public void adDisplayed(Ad ad) {
                    MyConfig.adCount = 0;
                    isShowAds = false;
                }
                @Override
                public void adClicked(Ad ad) {
                }
                @Override
                public void adNotDisplayed(Ad ad) {
                }

            });

        }
    }

    private boolean internetConnected()
    {
        // Returns true once any reported network is CONNECTED.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] ni = cm.getAllNetworkInfo();
            if (ni != null) {
                for (int i = 0; i < ni.length; i++) {
                    if (ni[i].getState() == NetworkInfo.State.CONNECTED)
                        return true;
                }
            }
        }
        return false;
    }
}
