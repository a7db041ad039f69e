/*
 * Gates the app on licence acceptance. show checks a flag in the SollaVikSettings preferences and
 * only when it is unset builds a dialog that cannot be cancelled, whose text readEula loads from
 * the EULA asset. Accept writes the flag, so later calls return at once. Refuse finishes the
 * calling activity and leaves the flag unset, so the dialog appears again on the next start.
 */
package com.sollavik.droid.tablet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Shows the end-user licence agreement (the EULA asset) until it is accepted. Accepting is
 * remembered in the app's preferences; refusing closes the activity that asked.
 */
public class Eula {

	private static final String PREFERENCE_EULA_ACCEPTED = "eula.accepted";

	// ================================================================
	//
	// show
	//
	// ================================================================
	static void show(final Activity activity) {
		final SharedPreferences preferences = activity.getSharedPreferences("SollaVikSettings", Activity.MODE_PRIVATE);
		// The default is false, so a fresh install or cleared app data always shows the dialog.
		if (preferences.getBoolean(PREFERENCE_EULA_ACCEPTED, false)) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.eula_title);
		// Cannot be cancelled, so the back key or a tap outside cannot close the dialog without a
		// choice.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.eula_accept, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// commit writes synchronously, so the flag is stored before this listener returns.
				preferences.edit().putBoolean(PREFERENCE_EULA_ACCEPTED, true).commit();
			}
		});
		builder.setNegativeButton(R.string.eula_refuse, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		});
		builder.setMessage(readEula(activity));
		builder.create().show();
	}

	private static CharSequence readEula(Activity activity) {
		StringBuilder buffer = new StringBuilder();
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(activity.getAssets().open("EULA"), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				// readLine drops line endings, so each line gets a newline back and the text ends
				// with one.
				buffer.append(line).append('\n');
			}
		} catch (IOException e) {
			// The dialog still asks for a decision when the text cannot be read.
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return buffer;
	}
}
