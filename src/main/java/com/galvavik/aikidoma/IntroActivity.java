/*
 * Shows a random background image as a launch screen for about four seconds, then hands over to
 * MainActivity. Along the way it resets the shared counters in MyConfig, starts both ad SDKs and
 * has DBCopy prepare the database. All of this runs on the main thread inside onCreate, so the
 * four-second delay starts only after those steps return.
 */
package com.galvavik.aikidoma;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageView;

import com.google.android.gms.ads.MobileAds;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class IntroActivity extends Activity {
    ImageView img_main;
    Random myRandom = new Random();
    int i;
    String pic;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        MyConfig.currPhotoNum = 1;

        setContentView(R.layout.intro);
        img_main = (ImageView) findViewById(R.id.img_main);

        // nextInt(22) gives 0..21, so the +1 yields 1..22; for example, i = 5 loads bgr/bgr_5.jpg
        // from assets.
        i = myRandom.nextInt(MyConfig.MAX_INTRO_BGR) + 1;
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

        // Starting the shared counter at zero means no interstitial is offered until several menu
        // clicks have been counted.
        MyConfig.adCount = 0;

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, MyConfig.ADMOB_APP_ID);

        StartAppSDK.init(this, MyConfig.STARTAPP_APP_ID, true);
        StartAppAd.disableSplash();

        final DBCopy myDbHelper = new DBCopy(this);
        try {
            // A failure here is fatal: the IOException becomes an Error, so the app cannot go on
            // without the database.
            myDbHelper.createDataBase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }
        myDbHelper.close();

        Handler h = new Handler();
        h.postDelayed(new Runnable()
        {
            public void run()
            {
                new_intent();
            }
        }, 4000);
    }

    /**
     * Swallowing back keeps the splash from being skipped, so the timed handoff is the only way
     * out.
     */
    @Override
    public void onBackPressed() {
        //Do nothing on backButton click event
    }

    void new_intent()
    {
        final Intent mainIntent = new Intent(IntroActivity.this, MainActivity.class);
        IntroActivity.this.finish();

        startActivity(mainIntent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
