/*
 * Finds a LinearLayout by id inside an Activity or a View and appends a Google Mobile Ads banner
 * to it, logging when the ad loads or fails. Both inflateGo overloads first store the ad unit id
 * in the shared static key, and inflate then reads that field.
 */
package com.pelnodor.ads;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.dratevex.base.help.DLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class YoumiAdsUtils {

	private static String TAG = "YoumiAdsUtils";
	/**
	 * Shared by all calls; each inflateGo overwrites it just before calling inflate.
	 */
	private static String key;


	public static void inflateGo(final int id, final Activity mContext,
			String _key) {
		key = _key;

		// A missing id gives null and the banner is skipped; a view of another type would fail the
		// cast below.
		if (mContext.findViewById(id) != null) {
			LinearLayout adLayout = (LinearLayout) mContext.findViewById(id);
			inflate(adLayout, key);
		}
	}

	public static void inflateGo(final int id, final View mContext, String _key) {
		key = _key;

		if (mContext.findViewById(id) != null) {
			LinearLayout adLayout = (LinearLayout) mContext.findViewById(id);
			inflate(adLayout, key);
		}
	}

	private static void inflate(LinearLayout adLayout, String _key) {
		AdView adView = new AdView(adLayout.getContext());
		// Reads the static key, which the calling inflateGo has just set to the same value it
		// passes as _key.
		adView.setAdUnitId(key);
		// AdSize.BANNER is the library's fixed standard banner size.
		adView.setAdSize(AdSize.BANNER);

		adLayout.addView(adView);

		adView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				DLog.debug("adview failed load");
				super.onAdFailedToLoad(errorCode);
			}

			@Override
			public void onAdLoaded() {
				 DLog.debug( "adview  loaded");
				super.onAdLoaded();
			}
		});
	}

}
