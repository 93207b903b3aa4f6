/*
 * Shows one lesson screen. onCreate inflates the layout whose resource name is in
 * MyConfig.txtData, so the caller must set that field before starting the activity, and it gives
 * the title the bundled font. itemOnClick handles the layout's taps: it closes the screen, or it
 * opens MyConfig.link in a viewing activity.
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
 * Lesson screen whose layout is chosen at runtime from MyConfig.txtData; the video item of a
 * lesson opens MyConfig.link.
 */
public class CommonActivity extends Activity {
	TextView upper_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView, because requesting one after
		// the content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// getIdentifier returns 0 when no layout has this name, so txtData must hold an existing
		// layout name in this package.
		setContentView(getResources().getIdentifier(MyConfig.txtData, "layout", MyConfig.PACKAGE));
		upper_title = (TextView) findViewById(R.id.upper_text);
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/UTM-Flamenco.ttf");
		upper_title.setTypeface(tf);
	}

	public void itemOnClick(View v) {
		switch (v.getId()) {
		case R.id.ic_back:
			finish();
			break;
		case R.id.video:
			// The link is read at tap time, so it is whatever value MyConfig.link holds when the
			// video item is pressed.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MyConfig.link)));
			break;
		default:
			break;
		}
	}
}
