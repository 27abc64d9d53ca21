/*
 * Adds a Google Mobile Ads banner to the current activity: inflateGo finds the view with id
 * R.id.layout, builds a banner-sized AdView, starts loading it and appends it to that container.
 */
package com.dratevex.pro;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.my.R;

public class YoumiAdsUtils 
{
	private static String TAG = "YoumiAdsUtils";	
	
	public static void setupSpotAd(Activity mContext)
	{
	}
	
	private static void checkAdSettings(Activity mContext)
	{
	}
	
	public static void inflate(Activity mContext) 
	{
	}
	
	public static void inflateGo(Activity mContext) 
	{
		View container = mContext.findViewById(R.id.layout);
		// When the activity has no view with this id, no ad view is created or added.
		if (container == null)
		{
		} 
		else
		{
			new AdRequest.Builder().build();
			AdView adView = new AdView(mContext);

			adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/NNNNNNNNNN");
			adView.setAdSize(AdSize.BANNER);

			AdRequest request = new AdRequest.Builder().build();
			adView.loadAd(request);
			// The container must be a LinearLayout, or this cast throws ClassCastException.
			LinearLayout layout = (LinearLayout) mContext.findViewById(R.id.layout);
			layout.addView(adView);
			adView.setAdListener(new AdListener() {

			  @Override
			  public void onAdFailedToLoad(int errorCode) {
				  super.onAdFailedToLoad(errorCode);
			  }

			  @Override
			  public void onAdLoaded() {
				  super.onAdLoaded();
			  }
			});
		}
	}
}
