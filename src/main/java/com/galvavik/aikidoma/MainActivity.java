/*
 * Main menu screen. Each menu click goes through itemOnClick, which counts it in the shared
 * MyConfig.adCount and either opens the chosen screen at once or, past the threshold and online,
 * shows a loading overlay, waits ADS_WAITING_TIME and then opens it. toSubScreen maps the view id
 * to a screen, link, rating dialog or share chooser, then calls showInterstitial if the click was
 * flagged for an ad. showInterstitial prefers the preloaded AdMob interstitial and falls back to a
 * StartApp ad, and either success clears the counter and the flag. onResume swaps in a random
 * background, and back needs two presses within two seconds to exit.
 */
package com.galvavik.aikidoma;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class MainActivity extends Activity {
    /**
     * Created once in onCreate and restarted for the menu entries, but not for rate, share or
     * unknown ids.
     */
    MediaPlayer tick;
    private InterstitialAd adInterstitial;
    RelativeLayout adLoadingLayout;
    /**
     * isBackPress arms the two-press exit; isShowAds marks that the pending navigation should be
     * followed by an ad, and it stays true until an ad is actually shown.
     */
    Boolean isBackPress = false, isShowAds = false;
    ImageView img_main;
    private StartAppAd startAppAd = new StartAppAd(this);
    Random myRandom = new Random();
    int i;
    String pic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.main);
        tick = MediaPlayer.create(this, R.raw.click);

        adLoadingLayout = (RelativeLayout)findViewById(R.id.lot_loading_ad);
        img_main = (ImageView) findViewById(R.id.img_main);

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

        // After an interstitial closes, a fresh one is requested so the next trigger can show it,
        // and the overlay raised in itemOnClick is hidden.
        adInterstitial.setAdListener(new AdListener() {
            public void onAdClosed() {
                adInterstitial.loadAd(new AdRequest.Builder().build());
                adLoadingLayout.setVisibility(View.INVISIBLE);
            }
        });
        // End admob Ads

    }

    public void itemOnClick(final View v) {
        MyConfig.adCount++;
        // Wraps the shared counter back to zero once it reaches 1002.
        if(MyConfig.adCount > 1001) {
            MyConfig.adCount = 0;
        }

        // adCount is incremented first, so starting from 0 the eighth click gives 8 >
        // MAX_ADS_COUNT (7) and takes the ad path. The view is captured as final so the delayed
        // runnable can still read its id 800 ms later.
        if(MyConfig.adCount > MyConfig.MAX_ADS_COUNT && internetConnected()) {
            isShowAds = true;
            adLoadingLayout.setVisibility(View.VISIBLE);

            Handler h = new Handler();
            h.postDelayed(new Runnable()
            {
                public void run()
                {
                    toSubScreen(v.getId());
                }
            }, MyConfig.ADS_WAITING_TIME);
        }
        else {
            toSubScreen(v.getId());
        }
    }

    /**
     * Id is the clicked view's id; ids not listed fall to default and open nothing, yet they still
     * reach the ad check below.
     */
    public void toSubScreen(Integer Id) {
        switch (Id) {
            case R.id.mnu_initial:
                tick.start();
                startActivity(new Intent(this, Initial.class));
                break;

            case R.id.mnu_basic_excercise:
                tick.start();
                // txtData is a static hand-off that the opened activity can read, so it has to be
                // set before startActivity, as here.
                MyConfig.txtData = "basic_exercise";
                startActivity(new Intent(this, CommonDbActivity.class));
                break;

            case R.id.mnu_technique:
                tick.start();
                startActivity(new Intent(this, Techniques.class));
                break;

            case R.id.mnu_reference:
                tick.start();
                startActivity(new Intent(this, ReferenceActivity.class));
                break;

            case R.id.mnu_term:
                tick.start();
                MyConfig.txtData = "dictionary";
                startActivity(new Intent(this, CommonActivity.class));
                break;

            case R.id.mnu_photo:
                tick.start();
                startActivity(new Intent(this, Gallery.class));
                break;

            case R.id.mnu_more:
                tick.start();
                startActivity(new Intent(this, MoreAppActivity.class));
                break;

            case R.id.mnu_policy:
                tick.start();
                //Open link
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/privacy-policy.html"));
                startActivity(intent);
                break;

            case R.id.ic_rate:
                // Shows the dialog that onCreateDialog builds for id 1111.
                showDialog(1111);
                break;

            case R.id.ic_share:
                Intent myIntent = new Intent();
                myIntent.setAction(Intent.ACTION_SEND);
                myIntent.setType("text/plain");
                myIntent.putExtra(Intent.EXTRA_TEXT, getResources().getText(R.string.share_content));
                myIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getText(R.string.share_subject));
                startActivity(Intent.createChooser(myIntent, "Share"));
                break;

            default:
                break;
        }

        // Runs after the navigation has been requested, for every branch including default.
        if(isShowAds) {
            showInterstitial();
        }
    }

    @Override
    public void onBackPressed() {
        // Second press inside the two-second window: StartApp handles back, the user is thanked
        // and the activity finishes.
        if (isBackPress) {
            StartAppAd.onBackPressed(this);
            Toast.makeText(getApplicationContext(), getString(R.string.thanks), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.msg_exit), Toast.LENGTH_SHORT).show();
            isBackPress = true;

            // One tick and onFinish both fall at 2000 ms; only onFinish matters, clearing the flag
            // so a later press starts over.
            new CountDownTimer(2000, 2000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    isBackPress = false;
                }
            }.start();
        }
    }

    public void onResume()
    {
        super.onResume();

        // A new image is chosen on every resume, so returning from a sub-screen changes the
        // background; the range is 1..14, so i = 14 loads bgr/bgr_14.jpg. A failed open is only
        // logged, and the previous image stays.
        i = myRandom.nextInt(MyConfig.MAX_MAIN_BGR) + 1;
        pic = "bgr/bgr_" + String.valueOf(i) + ".jpg";

        AssetManager am = getAssets();
        InputStream is;
        try {
            is = am.open(pic);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            img_main.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void showInterstitial() {

        // When the AdMob interstitial is loaded, it is shown and the counter and flag are reset at
        // once.
        if (adInterstitial != null && adInterstitial.isLoaded()) {
            adInterstitial.show();
            MyConfig.adCount = 0;
            isShowAds = false;
        }
        else {
            // When it is not ready, another load is requested unless one is in flight, the overlay
            // is dropped and a StartApp ad is tried instead. The counter and flag reset only if
            // that ad reports it was displayed, so otherwise the next menu click takes the ad path
            // again.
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
     * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED; a missing
     * service or array gives false.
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

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        Dialog d;
        switch (id) {
            // The positive button opens MyConfig.MY_URL, and cancel just dismisses the dialog.
            case 1111:
                alertDialogBuilder.setMessage("\nPlease take a minute to rate this app.\nThank you.\n");
                alertDialogBuilder.setTitle("RATE APP");

                alertDialogBuilder.setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The market: scheme targets an app store handler.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MyConfig.MY_URL));
                        startActivity(intent);
                    }
                });

                alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                d = alertDialogBuilder.create();
                break;

            default:
                // Other ids are left to the default Activity handling.
                d = super.onCreateDialog(id);
                break;
        }

        return d;
    }

}
