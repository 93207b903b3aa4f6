/*
 * Screen of reference links. Each item opens a URL taken from a string resource derived from the
 * item's view id, using the same shared-counter interstitial logic as the main menu. itemOnClick
 * handles back, counts the click in MyConfig.adCount and chooses immediate or delayed navigation.
 * toSubScreen then opens the link and calls showInterstitial when the click was flagged.
 */
package com.galvavik.aikidoma;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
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

public class ReferenceActivity extends Activity {
    /**
     * Identifier of the string resource that toSubScreen resolved most recently.
     */
    int resID;
    MediaPlayer tick;
    private InterstitialAd adInterstitial;
    RelativeLayout adLoadingLayout;
    Boolean isShowAds = false;
    private StartAppAd startAppAd = new StartAppAd(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.reference);
        TextView txt_title = (TextView) findViewById(R.id.upper_text);
        txt_title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/UTM-Flamenco.ttf"));

        adLoadingLayout = (RelativeLayout)findViewById(R.id.lot_loading_ad);
        tick = MediaPlayer.create(this, R.raw.click);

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

    }

    public void itemOnClick(final View view) {
        // Back leaves without touching the counter.
        if( view.getId() == R.id.ic_back ) {
            finish();
        }
        else {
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
                        // Uses the view captured at click time, 800 ms after the overlay went up.
                        toSubScreen(view.getId());
                    }
                }, MyConfig.ADS_WAITING_TIME);
            }
            else {
                toSubScreen(view.getId());
            }
        }
    }

    public void toSubScreen(Integer Id) {
        tick.start();
        // Builds the resource name from the clicked view's id: a view whose entry name is foo
        // needs a string resource foo_link in MyConfig.PACKAGE that holds the URL. Without it,
        // getIdentifier returns 0, which getString cannot resolve.
        resID = getResources().getIdentifier(getResources().getResourceEntryName(Id) + "_link", "string", MyConfig.PACKAGE);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(resID)));
        startActivity(intent);

        // As on the main menu, only flagged clicks try an ad, and only after the browser intent
        // has been started.
        if(isShowAds) {
            showInterstitial();
        }
    }

    private void showInterstitial() {
        if (adInterstitial != null && adInterstitial.isLoaded()) {
            adInterstitial.show();
            MyConfig.adCount = 0;
            isShowAds = false;
        }
        else {
            // Fallback path: reload AdMob if idle, hide the overlay and show a StartApp ad; only
            // adDisplayed clears the counter and flag.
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

    /**
     * Same check as in MainActivity: any CONNECTED network counts.
     */
    private boolean internetConnected()
    {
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
