/*
 * Shows a menu of technique categories with a banner and interstitial ads. A click goes through
 * itemOnClick, then toSubScreen, which stores a category key in the static MyConfig.txtData before
 * starting CommonDbActivity, or opens TechSearch, or finishes. The static MyConfig.adCount counts
 * clicks across screens, and once it passes MAX_ADS_COUNT the click shows a loading overlay, waits
 * ADS_WAITING_TIME and then tries an AdMob interstitial. If that ad is not yet loaded, a StartApp
 * ad is tried instead.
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

public class Techniques extends Activity {
	private InterstitialAd adInterstitial;
	/**
	 * Fallback full-screen ad used when the AdMob interstitial has not loaded.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);
	/**
	 * Set when a click qualifies for an ad and cleared only once an ad is actually shown, so a
	 * failed attempt is retried on the next toSubScreen.
	 */
	Boolean isShowAds = false;
	MediaPlayer tick;

	RelativeLayout adLoadingLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.techniques);
		// get tick sound
		tick = MediaPlayer.create(this, R.raw.click);
		
		// set font title
		TextView txt_title = (TextView) findViewById(R.id.upper_text);
		Typeface type = Typeface.createFromAsset(getAssets(),
				"fonts/UTM-Flamenco.ttf");
		txt_title.setTypeface(type);

		adLoadingLayout = (RelativeLayout) findViewById(R.id.lot_loading_ad);
		
		// The banner is added only when a network is connected at creation time, while the
		// interstitial below is requested either way.
		if (internetConnected()){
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
		// Listen for interstitial ad closed to reload ad
		adInterstitial.setAdListener(new AdListener() { 
			@Override
			public void onAdClosed() {
				// Requests the next interstitial and hides the overlay that itemOnClick made
				// visible.
				adInterstitial.loadAd(new AdRequest.Builder().build());
				adLoadingLayout.setVisibility(View.INVISIBLE);
			}
		});
	}

	public void itemOnClick(final View v) {
		// The comparison uses the value before the increment, so a count of 1001 becomes 1002 and
		// is then reset to 0, keeping the counter bounded.
		if (MyConfig.adCount++ > 1000)
			MyConfig.adCount = 0;

		// Show interstitial only when adCount > MAX_ADS_COUNT and internet is connected
		if (MyConfig.adCount > MyConfig.MAX_ADS_COUNT && internetConnected()) {
			isShowAds = true;
			adLoadingLayout.setVisibility(View.VISIBLE);
			// Navigation waits ADS_WAITING_TIME behind the visible overlay, and v is final so the
			// delayed task can read its id.
			final Handler handler = new Handler();
	        handler.postDelayed(new Runnable() {
		        @Override
		        public void run() {
		        	toSubScreen(v.getId());
		        }
	        }, MyConfig.ADS_WAITING_TIME);
		} else {
			toSubScreen(v.getId());
		}
	}

	public void toSubScreen(Integer Id) {
		switch (Id) {
		case R.id.ic_back:
			finish();
			break;
		case R.id.tech_main:
			tick.start();
			// The category key is passed through the shared static field rather than the Intent,
			// so it must be set before startActivity.
			MyConfig.txtData = "tech_list_1_main";
			startActivity(new Intent(this, CommonDbActivity.class));
			break;
		case R.id.tech_te:
			tick.start();
			MyConfig.txtData = "tech_list_2_hand_grab";
			startActivity(new Intent(this, CommonDbActivity.class));
			break;
		case R.id.tech_mune:
			tick.start();
			MyConfig.txtData = "tech_list_3_lapel_grab";
			startActivity(new Intent(this, CommonDbActivity.class));
			break;
		case R.id.tech_kata:
			tick.start();
			MyConfig.txtData = "tech_list_4_shoulder_grab";
			startActivity(new Intent(this, CommonDbActivity.class));
			break;
		case R.id.tech_kubishime:
			tick.start();
			MyConfig.txtData = "tech_list_5_neck_choke";
			startActivity(new Intent(this, CommonDbActivity.class));
			break;
		case R.id.tech_tsuki:
			tick.start();
			MyConfig.txtData = "tech_list_6_punch";
			startActivity(new Intent(this, CommonDbActivity.class));
			break;
		case R.id.tech_shomen:
			tick.start();
			MyConfig.txtData = "tech_list_7_hand_blade";
			startActivity(new Intent(this, CommonDbActivity.class));
			break;
		case R.id.tech_geri:
			tick.start();
			MyConfig.txtData = "tech_list_8_kick";
			startActivity(new Intent(this, CommonDbActivity.class));
			break;
		case R.id.tech_weapon:
			tick.start();
			MyConfig.txtData = "tech_list_9_weapon";
			startActivity(new Intent(this, CommonDbActivity.class));
			break;
		case R.id.tech_other:
			tick.start();
			MyConfig.txtData = "tech_list_10_other";
			startActivity(new Intent(this, CommonDbActivity.class));
			break;
		case R.id.tech_search:
			tick.start();
			startActivity(new Intent(this, TechSearch.class));
			break;
		// Unlisted ids do nothing, but a pending ad still runs below.
		default:
			break;
		}
		// show ads after go to subscreen
		if (isShowAds)
			showInterstitial();
	}

	private void showInterstitial() {
		// A loaded interstitial is shown, and the counter and flag are reset.
		if (adInterstitial != null && this.adInterstitial.isLoaded()) {
			adInterstitial.show();
			MyConfig.adCount = 0; // Reset Ads Counter
			isShowAds = false;
		} else {
			// Restart loading ad unless adInterstitial is already loading
			if (!adInterstitial.isLoading()) {
				// The load is restarted only when none is in progress, so requests are not
				// stacked.
				adInterstitial.loadAd(new AdRequest.Builder().build());
			}
			adLoadingLayout.setVisibility(View.INVISIBLE);
			// The counter and flag reset only in adDisplayed, so if StartApp shows nothing,
			// isShowAds stays true for the next click.
			this.startAppAd.showAd(new AdDisplayListener() {

				@Override
				public void adNotDisplayed(Ad ad) {
				}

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
				
			});
		}
	}
	
	/**
	 * Returns true if any network reports CONNECTED, and false when the manager or the network
	 * array is null.
	 */
	private boolean internetConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return false;
	
		NetworkInfo[] info = cm.getAllNetworkInfo();
		if (info == null)
			return false;
	
		for (int i = 0; i < info.length; i++) {
			if (info[i].getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}
		}
	
		return false;
	}
}
