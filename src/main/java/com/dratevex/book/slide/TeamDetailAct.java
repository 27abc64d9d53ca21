/*
 * Screen that displays the bundled privacy.html asset in a WebView, with JavaScript on and
 * built-in zoom controls off, and shows load progress through the window progress bar and title.
 */
package com.dratevex.book.slide;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dratevex.base.BaseAct;
import com.my.R;

public class TeamDetailAct extends BaseAct{

	public TeamDetailAct() {
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestBack();
		// Window features must be requested before content is set, so this precedes super.onCreate
		// and setContentView.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_detail_list);
		initView();
	}

	@Override
	public void initView() {
		WebView introduction_view=(WebView) findViewById(R.id.team_detail_webview);
		introduction_view.getSettings().setPluginState(WebSettings.PluginState.ON);
		/*
         * 设置为true才能接受js命令(Android中WebView默认关闭了接受js函数与JS交互)
		 */
		
		introduction_view.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		introduction_view.getSettings().setJavaScriptEnabled(true);
		introduction_view.getSettings().setLightTouchEnabled(true); 
		introduction_view.setHapticFeedbackEnabled(false);
		introduction_view.loadUrl("file:///android_asset/privacy.html");
		
		//讲宽度设置为合适的高度，达到最小缩放的效果
		introduction_view.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		introduction_view.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		introduction_view.getSettings().setBuiltInZoomControls(false);

		introduction_view.setWebChromeClient(new WebChromeClient() {

		       @Override
		       public void onProgressChanged(WebView view, int progress) {
		       	// Each progress callback resets the title, so it reads Loading... until the load
		       	// completes.
		       	TeamDetailAct.this.setTitle("Loading...");
		           // The window progress bar spans 0 to 10000 while WebView reports 0 to 100, so
		           // the value is scaled by 100; 45 becomes 4500.
		           TeamDetailAct.this.setProgress(progress * 100);

		           // Only at 100 does the title return to the app name.
		           if(progress == 100) {

		               TeamDetailAct.this.setTitle(R.string.app_name);

		           }

		       }

		   });
	}

}
