/*
 * Shows the more-apps screen with its title in the bundled font. itemOnClick either closes the
 * screen or opens MyConfig.MY_APPS in a viewing activity.
 */
package com.galvavik.aikidoma;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * Points to the publisher's other apps in the store.
 */
public class MoreAppActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_app);
		TextView txt_title = (TextView) findViewById(R.id.upper_text);
		txt_title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/UTM-Flamenco.ttf"));
	}

	public void itemOnClick(View v) {
		switch (v.getId()) {
		case R.id.ic_back:
			finish();
			break;
		case R.id.mnu_more_apps:
			// Opens the publisher's listing through whatever app handles MY_APPS, usually the
			// store.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MyConfig.MY_APPS)));
			break;
		default:
			break;
		}
	}
}
