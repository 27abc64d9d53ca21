package com.pelnodor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelnodor.version.update.UpdateChecker;

public class ResUtils {

	/**
	 * Starts the activity to, with the extras when there are some, and finishes from when asked.
	 */
	public static void skipToAct(Activity from, Class to, boolean finish, Bundle extras) {
		Intent intent = new Intent(from, to);
		if (extras != null) {
			intent.putExtras(extras);
		}
		from.startActivity(intent);
		if (finish) {
			from.finish();
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		return UpdateChecker.isNetworkAvailable(context);
	}
}
