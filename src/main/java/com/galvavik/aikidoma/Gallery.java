/*
 * Shows remote wallpaper pictures one at a time and lets the user step through them, set the
 * current one as wallpaper, or save it to public Pictures. The position lives in the static
 * MyConfig.currPhotoNum. changePic moves it within 1..MAX_NUM and calls setPicture, which builds
 * the file name, starts an ImageDownloaderTask and may schedule an interstitial on the shared
 * MyConfig.adCount. keyLock is set by setPicture and cleared only in onPostExecute, so clicks,
 * page changes and Back are ignored while a download runs. A failed download raises a dialog whose
 * only button closes the screen.
 */
package com.galvavik.aikidoma;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class Gallery extends Activity {
	/**
	 * Dialog ids passed to showDialog and handled in onCreateDialog.
	 */
	static final int SAVE_FILE_DLG = 0;
	static final int SET_WALLPAPER_DLG = 1;
	static final int DB_SERVER_DATA_FAIL = 2;
	
	/**
	 * Step codes understood by changePic.
	 */
	static final int BACKWARD = 0;
	static final int FORWARD = 1;
	static final int BACKWARD_10 = 2;
	static final int FORWARD_10 = 3;
	static final int LAST = 4;
	static final int FIRST = 5;
	
	/**
	 * Pictures are numbered 1 to MAX_NUM. changePic keeps currPhotoNum in that range, and the
	 * counter shows it as "n of 170".
	 */
	static final int MAX_NUM = 170;
	static final String SAVED_DIR = "Aikido MA";
	/**
	 * Base URL; setPicture supplies the file name appended to it.
	 */
	static final String IMAGE_DIR = "http://images.example/ma_wall_1/akd/";
	
	ImageView imgMain;
	TextView txtNumber;
	/**
	 * The last picture that downloaded successfully; a failed download leaves the previous one in
	 * place.
	 */
	Bitmap mainBitmap;
	RelativeLayout waitingLayout;
	/**
	 * s holds the zero-padded number suffix, and picName the file name built from it.
	 */
	String s, picName;
	/**
	 * A Boolean object that stays unset until onCreate calls setPicture; itemOnClick unboxes it,
	 * so setPicture must run before any click is handled.
	 */
	Boolean keyLock;
	RelativeLayout adLoadingLayout;
	MediaPlayer tick;
	
	private InterstitialAd adInterstitial;
	private StartAppAd startAppAd = new StartAppAd( this );
	private AdView mAdView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gallery);
		
		imgMain = (ImageView) findViewById(R.id.img_main);
		txtNumber = (TextView) findViewById(R.id.txt_number);
		waitingLayout = (RelativeLayout) findViewById(R.id.lot_loading_pic);
		adLoadingLayout = (RelativeLayout) findViewById(R.id.lot_loading_ad);
		TextView txt_title = (TextView)findViewById(R.id.txt_title);
		Typeface tf=Typeface.createFromAsset(getAssets(), "fonts/UTM-Flamenco.ttf"); 
        txt_title.setTypeface(tf);
        
        tick = MediaPlayer.create(this, R.raw.click);
        
        // setPicture runs before the ad fields are assigned. Its interstitial call is posted
        // through a Handler and so runs only after onCreate returns, by which time adInterstitial
        // exists.
        setPicture();
        
        // Unlike the other screens, the banner here is a view from the layout and is requested
        // without a connectivity check.
        mAdView = (AdView) findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        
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
	@Override
	protected void onDestroy() {
		tick.release();
		super.onDestroy();
	}
	public void itemOnClick(View view) {
		// While a download runs, keyLock is true and the tap is dropped, including its click
		// sound.
		if (!keyLock) {
			tick.start();
			switch (view.getId()) {
			case R.id.ic_back:
				finish();
				break;
			case R.id.img_left_arrow:
				changePic(BACKWARD);
				break;
			case R.id.img_right_arrow:
				changePic(FORWARD);
				break;
			case R.id.img_like:
				// Wallpaper and save use mainBitmap, the last picture that downloaded; the success
				// dialog shows only if the call succeeded.
				if (setWallpaper()) showDialog(SET_WALLPAPER_DLG);
				break;
			case R.id.img_save:
				if (saveFile()) showDialog(SAVE_FILE_DLG);
				break;
			case R.id.img_more_app:
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExampleStudio")));
				break;
			case R.id.img_forward:
				changePic(FORWARD_10);
				break;
			case R.id.img_back:
				changePic(BACKWARD_10);
				break;
			case R.id.img_last:
				changePic(LAST);
				break;
			case R.id.img_first:
				changePic(FIRST);
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Returns false only when setBitmap throws IOException.
	 */
	boolean setWallpaper() {
		WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
	    try {
			myWallpaperManager.setBitmap(mainBitmap);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * At 1, BACKWARD wraps to 170, and at 170 FORWARD wraps to 1. FORWARD_10 from 165 gives 175,
	 * which is clamped to 170, while from 170 it returns early. The jump and end steps never wrap,
	 * and when already at the limit they return before setPicture, so no download starts and no ad
	 * is counted.
	 */
	void changePic(int chg) {
		if (!keyLock) {
			switch (chg) {
			case BACKWARD:
				if (MyConfig.currPhotoNum == 1) {
					MyConfig.currPhotoNum = MAX_NUM;
				} else {
					MyConfig.currPhotoNum = MyConfig.currPhotoNum - 1;
				}
				break;
			case FORWARD:
				if (MyConfig.currPhotoNum == MAX_NUM) {
					MyConfig.currPhotoNum = 1;				
				} else {
					MyConfig.currPhotoNum = MyConfig.currPhotoNum + 1;
				}		
				break;
			case BACKWARD_10:
				if (MyConfig.currPhotoNum != 1) {
					MyConfig.currPhotoNum -= 10;
					if (MyConfig.currPhotoNum < 1) MyConfig.currPhotoNum = 1;
				} else {
					return;
				}
				break;
			case FORWARD_10:
				if (MyConfig.currPhotoNum != MAX_NUM) {
					MyConfig.currPhotoNum += 10;
					if (MyConfig.currPhotoNum > MAX_NUM) MyConfig.currPhotoNum = MAX_NUM;
				} else {
					return;
				}
				break;
			case LAST:
				if (MyConfig.currPhotoNum != MAX_NUM) {
					MyConfig.currPhotoNum = MAX_NUM;
				} else {
					return;
				}
				break;
			case FIRST:
				if (MyConfig.currPhotoNum != 1) {
					MyConfig.currPhotoNum = 1;
				} else {
					return;
				}
				break;
			default:
				break;
			}
			setPicture();
		}
	}
	/**
	 * Writes a full-quality JPEG named by the current time to the second under the SAVED_DIR
	 * album, then has the media scanner index it. Any exception returns false, so itemOnClick
	 * skips the success dialog.
	 */
	boolean saveFile() {
		File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + SAVED_DIR + "/");
		if (!storageDir.exists()) {
			storageDir.mkdirs();
		}
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(System.currentTimeMillis()) + ".jpg";
		
		File file = new File(storageDir.getAbsolutePath() + "/" + timeStamp);
		try {
			file.createNewFile();
			FileOutputStream ostream = new FileOutputStream(file);
			mainBitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
			ostream.close();
			MediaScannerConnection.scanFile(getBaseContext(),
					new String[] { file.getAbsolutePath() }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {
						}
					});
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	@Override
	public void onBackPressed() {
		// Back follows the same lock as clicks and is ignored while a picture loads.
		if (!keyLock) {
			finish();
		}
	}
	/**
	 * The Activity keeps each dialog it creates and reuses it on later showDialog calls with the
	 * same id, so each case here builds its dialog once.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    switch (id) {
	    case SAVE_FILE_DLG:
	    	builder.setMessage("\nThis photo was saved in " + SAVED_DIR + " album.\n")
	    	       .setTitle("Success");
	    	builder.setIcon(R.drawable.ico_success);
	    	builder.setCancelable(false);
	    	builder.setPositiveButton("Back", new DialogInterface.OnClickListener() {
	    	           public void onClick(DialogInterface dialog, int id) {
	    	        	   dialog.cancel();
	    	           }
	    	       });
	    	
	    	dialog = builder.create();
	    	break;
	    case SET_WALLPAPER_DLG:
	    	builder.setMessage("\nHome screen background was set.\n")
	    	       .setTitle("Success");
	    	builder.setIcon(R.drawable.ico_success);
	    	builder.setCancelable(false);
	    	builder.setPositiveButton("Back", new DialogInterface.OnClickListener() {
	    	           public void onClick(DialogInterface dialog, int id) {
	    	        	   dialog.cancel();
	    	           }
	    	       });
	    	dialog = builder.create();
	    	break;
	    // This dialog cannot be cancelled and its one button finishes the activity, so a failed
	    // download always leaves this screen.
	    case DB_SERVER_DATA_FAIL:
	    	builder.setMessage("\nCannot connect to server.\nPlease check Internet connection and try again.\n")
	    	       .setTitle("Connection error")
	    	       .setCancelable(false);
	    	builder.setIcon(R.drawable.ico_error);
	    	builder.setNegativeButton("Back", new DialogInterface.OnClickListener() {
	    	           public void onClick(DialogInterface dialog, int id) {
	    	        	   finish();
	    	           }
	    	       });
	    	dialog = builder.create();
	    	break;
	    default:
	    	dialog = super.onCreateDialog(id);
	    	break;
	    }
	    return dialog;
	}
    /**
     * Input stays locked from here until ImageDownloaderTask.onPostExecute.
     */
    void setPicture() {
    	keyLock = true;
    	
    	txtNumber.setText(MyConfig.currPhotoNum + " of " +  MAX_NUM);
    	waitingLayout.setVisibility(View.VISIBLE);

    	// Pads the number to three digits: 7 gives "_007", 42 gives "_042" and 170 gives "_170",
    	// so picName becomes for example "akd_042.jpg".
    	if (MyConfig.currPhotoNum < 10) {
    		s = "_00" + MyConfig.currPhotoNum;
    	} else if (MyConfig.currPhotoNum < 100) {
    		s = "_0" + MyConfig.currPhotoNum;
    	} else {
    		s = "_" + MyConfig.currPhotoNum;
    	}
    	picName = "akd" + s + ".jpg";
    	new ImageDownloaderTask().execute();
    	
    	// The same post-increment rule as CommonDbActivity compares the count from before this
    	// call. The ad is scheduled after the download starts, so the overlay and delay run while
    	// the picture loads.
    	if (MyConfig.adCount++ > MyConfig.MAX_ADS_COUNT) {
    		adLoadingLayout.setVisibility(View.VISIBLE);
    		new Handler().postDelayed(new Runnable() {					
				@Override
				public void run() {
					showInterstitial();	
				}
			}, MyConfig.ADS_WAITING_TIME);
    	}
    }
    /**
     * The counter resets when either ad is displayed, and there is no flag to clear. If neither ad
     * appears, the next picture change counts past the limit again and schedules another attempt.
     */
    private void showInterstitial() {
    	if (adInterstitial != null && adInterstitial.isLoaded()) {
    		adInterstitial.show();
    		MyConfig.adCount= 0;
  		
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
				}
				@Override
				public void adClicked(Ad ad) {
				}
			});
    	}
    }
    /**
     * Runs downloadBitmap off the main thread and applies its result on the main thread. The file
     * name comes from picName, which is set just before execute.
     */
    class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            return downloadBitmap();

        }
        
        @Override
        protected void onPostExecute(Bitmap bitmap) {
        	// The spinner is hidden and input unlocked whether or not the download worked.
        	waitingLayout.setVisibility(View.INVISIBLE);
        	if (bitmap != null) {
        		mainBitmap = bitmap;
        		imgMain.setImageBitmap(bitmap);
        	} else {
        		showDialog(DB_SERVER_DATA_FAIL);
        	}
        	keyLock = false;
        }
        /**
         * Returns null on a non-200 status, a missing body, undecodable data (decodeStream returns
         * null) or any exception, which also aborts the request. The finally block closes the
         * client on every path.
         */
        Bitmap downloadBitmap() {
            final AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
            final HttpGet getRequest = new HttpGet(IMAGE_DIR + picName);

            try {
                HttpResponse response = client.execute(getRequest);
                final int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode != HttpStatus.SC_OK) { 
                    return null;
                }

                final HttpEntity entity = response.getEntity();
                if (entity != null) {
                    InputStream inputStream = null;
                    try {
                        inputStream = entity.getContent();                        
                        final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        return bitmap;
                    } finally {
                        if (inputStream != null) {
                            inputStream.close();  
                        }
                        // Consumes any body left after the stream is closed, so the connection is
                        // released before the client closes.
                        entity.consumeContent();
                    }
                }

            } catch (Exception e) {
                getRequest.abort();
                return null;
            } finally {
                if (client != null) {
                    client.close();
                }
            }
			return null;
        }

    }	
}
