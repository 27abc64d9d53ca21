/*
 * Abstract base screen that wraps each subclass layout in a shared container, keeps one database
 * helper and the latest created activity in static fields, and schedules an ad setup after
 * creation. onCreate inflates main_container, sets it as content, inflates getLayout() into it,
 * then sets up the toolbar, schedules the ad step and makes sure db exists; onResume repeats the
 * db check.
 */
package com.dratevex.book.slide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dratevex.base.BaseAct;
import com.dratevex.pro.DBHelper;
import com.dratevex.pro.YoumiAdsUtils;
import com.my.R;

@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public abstract class MBaseActivity extends BaseAct {
	/**
	 * Static, so it refers to the most recently created instance until another onCreate replaces
	 * it.
	 */
	public static Context context=null;
	/**
	 * Shared by every subclass; prepareContext hands back its single helper, so repeated
	 * assignment yields the same object.
	 */
	public static DBHelper db;
	private static final String TAG= "CommonActivity";

	LinearLayout adLayout;

 	ViewGroup view;

	public int pre = 0;
	public int next = 0;
	private String flag = null;

    public void onPause() {
        super.onPause();
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view=(ViewGroup) LayoutInflater.from(this).inflate(R.layout.main_container, null);
		setContentView(view);
		// Inflated with view as root, so the subclass layout is attached as a child of the
		// container.
		LayoutInflater.from(this).inflate(getLayout(), view);
		// setContentView looked for the toolbar before the subclass layout was in.
		initToolbar();
		inflate();
		if(db==null)
			db= DBHelper.prepareContext(this);
		context=this;
	}
	
	protected void onBack(){
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}
	@Override
	protected void onStop() {
		super.onStop();


	}
	/**
	 * Does nothing while adLayout is null.
	 */
	public void adView(boolean show){
		if(adLayout!=null){
			adLayout.setVisibility(show?View.VISIBLE:View.GONE);
		}
	}

	/**
	 * Resource id of the subclass layout; it is read during onCreate, before the toolbar setup.
	 */
	public abstract int getLayout();
	public void inflate(){
		// The Handler binds to the calling thread's looper, so the ad setup runs on the main
		// thread 200 ms after onCreate.
		new Handler().postDelayed(new Runnable(){
			public void run() {
				YoumiAdsUtils.inflateGo( MBaseActivity.this);
			}
		}, 200);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Reports every menu item as handled, whatever the superclass returned.
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Recreates the shared helper if the static field is null when the screen returns.
		if(db==null)
			db= DBHelper.prepareContext(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
