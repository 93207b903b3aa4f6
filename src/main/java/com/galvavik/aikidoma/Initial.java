/*
 * Main menu: each tap goes through the shared MyConfig.adCount and is then routed by toSubScreen.
 * toSubScreen either finishes this activity or sets MyConfig.txtData, plus MyConfig.link for two
 * items, and starts CommonActivity. Once the count passes MyConfig.MAX_ADS_COUNT while a network
 * is up, routing waits behind a loading overlay and is followed by an interstitial, from the
 * Google ad library if loaded and from StartApp otherwise.
 */
package com.galvavik.aikidoma;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

public class Initial extends Activity {
	
	MediaPlayer tick;
	RelativeLayout adLoadingLayout;
	private InterstitialAd adInterstitial;
	private StartAppAd startAppAd = new StartAppAd( this );
	/**
	 * Set on the delayed path in itemOnClick; toSubScreen reads it after routing.
	 */
	Boolean isShowAds = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.initial);
		
		tick = MediaPlayer.create(this, R.raw.click);
		
		TextView txt_title = (TextView)findViewById(R.id.upper_text);
		Typeface type =Typeface.createFromAsset(getAssets(), "fonts/UTM-Flamenco.ttf");		
		txt_title.setTypeface(type);
		
		adLoadingLayout = (RelativeLayout) findViewById(R.id.lot_loading_ad);
        
        // The banner is added only when connected, but the interstitial is requested regardless.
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
        
        adInterstitial.setAdListener(new AdListener(){
        	@Override
        	public void onAdClosed() {
        		adInterstitial.loadAd(new AdRequest.Builder().build());
        		adLoadingLayout.setVisibility(View.INVISIBLE);
        	}
		});
	}
	public void itemOnClick(final View v) {
		// Unlike the other screens, the test uses the value after incrementing: after a reset, tap
		// k sees k, so with a limit of 3 the fourth tap takes the ad path. If the old value
		// exceeds 1000, the count restarts at 0 before the test.
		if (MyConfig.adCount++ > 1000) {
			MyConfig.adCount = 0; 
		}
		if (MyConfig.adCount > MyConfig.MAX_ADS_COUNT) {
			if (internetConnected()) {
				isShowAds = true;
				adLoadingLayout.setVisibility(View.VISIBLE);
				// v is final so the delayed runnable can read its id after ADS_WAITING_TIME ms.
				// When offline, routing happens at once and no ad is tried.
				new Handler().postDelayed(new Runnable() {					
					@Override
					public void run() {
						toSubScreen(v.getId());	
					}
				}, MyConfig.ADS_WAITING_TIME);					
			} else {
				toSubScreen(v.getId());
			}
		} else {
			toSubScreen(v.getId());
		}		
	}
	/**
	 * The next screen's content is chosen only through these shared statics, so they are set
	 * before startActivity. Items that do not set MyConfig.link leave whatever value was last
	 * stored. Unknown ids do nothing, and Back plays no click sound.
	 */
	public void toSubScreen(Integer Id) {
		switch (Id) {
		case R.id.ic_back:
			finish();
			break;
		case R.id.mnu_history:
			tick.start();
			MyConfig.txtData = "history";
			startActivity(new Intent(this, CommonActivity.class));
			break;
		case R.id.mnu_tenet:
			tick.start();
			MyConfig.txtData = "tenet";
			startActivity(new Intent(this, CommonActivity.class));
			break;
		case R.id.mnu_tie_belt:
			tick.start();
			MyConfig.txtData = "tie_belt";
			MyConfig.link = "https://www.youtube.com/watch?v=LhpSPALRXkg";
			startActivity(new Intent(this, CommonActivity.class));
			break;
		case R.id.mnu_greet:
			tick.start();
			MyConfig.txtData = "greet";
			startActivity(new Intent(this, CommonActivity.class));
			break;
		case R.id.mnu_ukemi:
			tick.start();
			MyConfig.txtData = "ukemi";
			MyConfig.link = "https://www.youtube.com/watch?v=D9G1p7p15lg";
			startActivity(new Intent(this, CommonActivity.class));
			break;
		default:
			break;
		}
		// As in CommonDbActivity, isShowAds is cleared once an ad is displayed, so later clicks
		// wait for the counter again.
		if (isShowAds) {
			showInterstitial();
		}
	}
	/**
	 * A loaded interstitial is shown and the state reset at once. Otherwise a reload starts unless
	 * one is in flight, the overlay is hidden and a StartApp ad is tried. That path resets only in
	 * adDisplayed, so a failed attempt repeats on the next tap.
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
	 * Any network in CONNECTED state counts; a missing service or a null list means offline.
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
