/*
 * Counts app launches in SharedPreferences and shows a three-button rating dialog once both the
 * launch threshold and the day threshold are met. app_launched is the only entry point: it raises
 * the count, records the first launch time once, commits, and then checks both thresholds. The
 * dialog's buttons write back to the same preferences. Rate and don't-show set the stop flag that
 * makes app_launched return at once, while "no" removes the count and the first-launch time so
 * both thresholds start over.
 */
package com.galmelix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

/**
 * Asks for a rating in the store once the app has been launched LAUNCHES_UNTIL_PROMPT times and
 * DAYS_UNTIL_PROMPT days have passed since the first of those launches.
 */
public class AppRater {
	private final static int DAYS_UNTIL_PROMPT = 3;
	private final static int LAUNCHES_UNTIL_PROMPT = 7;
	
	private final static String PREFS_NAME = "apprater";
	private final static String DONT_SHOW_AGAIN = "dontshowagain";
	private final static String LAUNCH_COUNT = "launch_count";
	private final static String DATE_FIRST_LAUNCH = "date_firstlaunch";
	
	public static void app_launched(Context mContext) {
		SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Once the flag is set, nothing is counted or written again.
		if (prefs.getBoolean(DONT_SHOW_AGAIN, false)) return;
		
		SharedPreferences.Editor editor = prefs.edit();
		
		long launchCount = prefs.getLong(LAUNCH_COUNT, 0) + 1;
		editor.putLong(LAUNCH_COUNT, launchCount);
		
		long dateFirstLaunch = prefs.getLong(DATE_FIRST_LAUNCH, 0);
		// 0 means unset; after rateNo removes the key it reads 0 again, so the next launch
		// restarts the clock.
		if (dateFirstLaunch == 0) {
			dateFirstLaunch = System.currentTimeMillis();
			editor.putLong(DATE_FIRST_LAUNCH, dateFirstLaunch);
		}
		// commit writes synchronously, so the count and start time are stored even if the dialog
		// is never answered.
		editor.commit();
		
		if (launchCount >= LAUNCHES_UNTIL_PROMPT) {
			// 24L makes the product a long; e.g. a first launch at t ms allows the prompt from t +
			// 259,200,000 onwards.
			if (System.currentTimeMillis() >= dateFirstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
				showRateDialog(mContext, prefs);
			}
		}
	}
	
	private static void showRateDialog(final Context mContext, final SharedPreferences prefs) {
		final Dialog dialog = new Dialog(mContext);
		dialog.setTitle(R.string.rateMessage);
		dialog.setContentView(R.layout.rate_popup);
		
		Button rateYes = (Button) dialog.findViewById(R.id.rateYes);
		rateYes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Stored before the store intent is started, so the flag holds whatever that
				// intent does.
				prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).commit();
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName())));
				dialog.dismiss();
			}
		});
		
		// Starts counting launches and days again from the next launch.
		Button rateNo = (Button) dialog.findViewById(R.id.rateNo);
		rateNo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				prefs.edit().remove(LAUNCH_COUNT).remove(DATE_FIRST_LAUNCH).commit();
				dialog.dismiss();
			}
		});
		
		Button rateDontShow = (Button) dialog.findViewById(R.id.rateDontShow);
		rateDontShow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).commit();
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
}
