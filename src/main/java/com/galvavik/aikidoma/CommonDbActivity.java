/*
 * Shows a content screen whose layout is chosen at runtime from MyConfig.txtData, and turns each
 * tapped item into an external link read from the local technique database. A tap looks up the row
 * keyed by the tapped view's resource entry name and takes its link; toSubScreen then opens that
 * link with ACTION_VIEW. The static MyConfig.adCount is shared with the other screens and counts
 * taps. Once it passes MyConfig.MAX_ADS_COUNT while a network is up, isShowAds makes toSubScreen
 * follow the link with an interstitial, from the Google ad library when one is loaded and from
 * StartApp otherwise.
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

public class CommonDbActivity extends Activity {
	TextView upper_title;
	DBTechnique mydb = new DBTechnique(this);
	Cursor cs;
	String link;
	MediaPlayer tick;
	RelativeLayout adLoadingLayout;
	private InterstitialAd adInterstitial;
	private StartAppAd startAppAd = new StartAppAd( this );
	/**
	 * Set only on the delayed path in itemOnClick and cleared only when an ad is displayed;
	 * toSubScreen reads it after opening the link.
	 */
	Boolean isShowAds = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        // MyConfig.txtData must name an existing layout resource in MyConfig.PACKAGE, since
        // getIdentifier returns 0 when no such resource exists.
        setContentView(getResources().getIdentifier(MyConfig.txtData, "layout", MyConfig.PACKAGE));
        upper_title = (TextView)findViewById(R.id.upper_text);
        Typeface tf=Typeface.createFromAsset(getAssets(), "fonts/UTM-Flamenco.ttf"); 
        upper_title.setTypeface(tf);
        adLoadingLayout = (RelativeLayout) findViewById(R.id.lot_loading_ad);
        
        tick = MediaPlayer.create(this, R.raw.click);
        
        // The banner is added only when a network is connected, but the interstitial below is
        // requested either way.
        if (internetConnected()) {
        	AdView adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(getString(R.string.admob_banner));
            LinearLayout layout = (LinearLayout) this.findViewById(R.id.ad_view);
            layout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        
        adInterstitial = new InterstitialAd(this);
        adInterstitial.setAdUnitId(getString(R.string.admob_interstitial));
        adInterstitial.loadAd(new AdRequest.Builder().build());
        
        // After an interstitial closes, a new one is requested so the next threshold finds one
        // ready, and the overlay raised in itemOnClick is hidden.
        adInterstitial.setAdListener(new AdListener(){
        	@Override
        	public void onAdClosed() {
        		adInterstitial.loadAd(new AdRequest.Builder().build());
        		adLoadingLayout.setVisibility(View.INVISIBLE);
        	}
		});
	}
	@Override
	protected void onDestroy() {
		tick.release();
		super.onDestroy();
	}
	public void itemOnClick(View v) {
		switch (v.getId()) {
		case R.id.ic_back:
			finish();
			break;
		default:
			tick.start();
			// The view's resource entry name is the row id, and column 3 of the select * row holds
			// the link. The cursor is closed before any navigation or delay.
			cs = mydb.getData(getResources().getResourceEntryName(v.getId()));
			cs.moveToFirst();
			link = cs.getString(3);
			cs.close();
			// Post-increment compares the count from before this tap. After a reset to 0, tap k
			// tests k-1, so with a limit of 3 the fifth tap is the first to take the ad path.
			if (MyConfig.adCount++ > MyConfig.MAX_ADS_COUNT) {
				if (internetConnected()) {
					isShowAds = true;
					adLoadingLayout.setVisibility(View.VISIBLE);
					// The overlay stays up for MyConfig.ADS_WAITING_TIME ms before the link opens.
					// When offline, the link opens at once, isShowAds stays false and no ad is
					// tried.
					new Handler().postDelayed(new Runnable() {					
						@Override
						public void run() {
							toSubScreen();	
						}
					}, MyConfig.ADS_WAITING_TIME);					
				} else {
					toSubScreen();
				}
			} else {
				toSubScreen();
			}
			break;
		}
	}
	/**
	 * The link is opened first and the interstitial shown after, so the ad appears over the
	 * returning screen. isShowAds is cleared once an ad is shown, as on the other screens.
	 */
	public void toSubScreen() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		if (isShowAds) {
			showInterstitial();
		}
	}
	/**
	 * When the interstitial is ready it is shown and the state is reset, and onAdClosed later
	 * hides the overlay. Otherwise a load starts unless one is already in flight, the overlay is
	 * hidden here and a StartApp ad is tried. The counter and flag reset only in adDisplayed, so
	 * if neither ad appears the next tap tries again.
	 */
	private void showInterstitial() {
    	if (adInterstitial != null && adInterstitial.isLoaded()) {
    		adInterstitial.show();
    		MyConfig.adCount= 0;
    		isShowAds = false;
  		
    	} else {    		
    		if (!adInterstitial.isLoading()) {
    			adInterstitial.loadAd(new AdRequest.Builder().build());
    		}
    		adLoadingLayout.setVisibility(View.INVISIBLE);
    		startAppAd.showAd(new AdDisplayListener() {
				@Override
				public void adNotDisplayed(Ad ad) {
				}
				@Override
				public void adHidden(Ad ad) {
				}
				@Override
				public void adDisplayed(Ad ad) {
					MyConfig.adCount= 0;
					isShowAds = false;
				}
				@Override
				public void adClicked(Ad ad) {
				}
			});
    	}
    }

	/**
	 * True as soon as any network reports CONNECTED; a missing service or a null list counts as
	 * offline.
	 */
	private boolean internetConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
            for (int i = 0; i < info.length; i++) 
                if(info[i].getState()== NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }        
        return false;
    }
}
