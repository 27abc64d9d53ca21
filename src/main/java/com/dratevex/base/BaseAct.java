/*
 * Base activity that sets up the status bar color, toolbar, title, options menu and home button
 * for its subclasses. In onCreate it tints the status bar from the theme attribute status_color
 * and caches that color in a static field shared by all instances. setContentView inflates the
 * layout, installs a view with id "toolbar" as the support action bar, applies the title given to
 * the constructor, then calls initView, so subclasses override initView rather than work after
 * setContentView. The fragment registered through setCurrentFragment builds the options menu, and
 * the home button runs the setLeftIcon listener or, after requestBack, finishes the activity.
 */
package com.dratevex.base;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dratevex.base.help.DLog;
import com.dratevex.base.help.StatusBarUtils;
import com.google.android.gms.analytics.HitBuilders;

public class BaseAct extends AppCompatActivity {

    /**
     * Zero means not yet resolved. Once a nonzero color is cached, every later activity reuses it,
     * even if its own theme defines a different status_color.
     */
    static int statusColor = 0;
    protected BaseFragment currentFragment;
    protected BaseAct context;
    protected View.OnClickListener onClickListener;
    /**
     * Set by requestBack(). onStart then shows the up arrow, and the home button finishes the
     * activity when no left-icon listener is set.
     */
    boolean requestBack = false;
    /**
     * String resource id for the title. Zero means setContentView leaves the title alone.
     */
    private int actionBarTitleId = 0;
    int barColor;
    int drawableColor;

    public BaseAct() {

    }

    public BaseAct(int title) {
        actionBarTitleId = title;
    }

    public void setBarColor(int barColor, int drawableColor) {
        this.barColor = barColor;
        this.drawableColor = drawableColor;
    }

    public void requestBack() {
        requestBack = true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        DLog.e(getClass().toString() + ",onCreate");
        context = this;
        DLog.e("statusColor() " + statusColor());
        // The tint is applied before super.onCreate. A resolved color of 0 skips the status bar
        // change.
        if (statusColor() != 0) {
            StatusBarUtils.setColor(this, statusColor());
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Resolves status_color in the current theme to a resource id, then turns that id into a
     * color. Because 0 doubles as the "unset" marker, a color that resolves to 0 is looked up
     * again on every call.
     */
    public int statusColor() {
        if (statusColor == 0) {
            TypedValue tv = new TypedValue();
            Resources.Theme theme = getTheme();
            theme.resolveAttribute(R.attr.status_color, tv, true);
            statusColor = ResourcesCompat.getColor(getResources(), tv.resourceId, null);
        }
        return statusColor;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Set the image and onclick listener of left button.
     *
     * @param src
     * @param listener
     */
    public void setLeftIcon(int src, View.OnClickListener listener) {
        // With no action bar, for example when the layout has no toolbar, the listener is not
        // stored either, so home clicks never reach it.
        if (getSupportActionBar() != null) {
            this.onClickListener = listener;
            getSupportActionBar().setHomeAsUpIndicator(src);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }


    public void initToolbar() {
        // The id is looked up by name at runtime. If the layout has no view with that id, no
        // action bar is set, and later title and icon calls do nothing.
        int tid = getResources().getIdentifier("toolbar", "id", getPackageName());
        Toolbar toolbar = (Toolbar) findViewById(tid);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The toolbar must be installed before setMTitle. Otherwise getSupportActionBar is still
        // null and the title is dropped.
        initToolbar();
        if (actionBarTitleId != 0) {
            setMTitle(getString(actionBarTitleId));
        }
        initView();
    }

    public void setCurrentFragment(BaseFragment mcurrentFragment) {
        this.currentFragment = mcurrentFragment;
        // The argument must not be null because getClass is called on it. Invalidating the menu
        // makes onCreateOptionsMenu run again for the new fragment.
        DLog.e("setCurrentFragment=" + mcurrentFragment.getClass());
        invalidateOptionsMenu();
    }

    public void setMTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // With no fragment registered it returns true, so the menu is shown. Otherwise the
        // fragment decides, and BaseFragment's default of false hides the menu.
        return currentFragment != null ? currentFragment.onCreateOptionsMenu(menu) : true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This check runs in onStart, so calling requestBack() anywhere in onCreate still takes
        // effect.
        if (requestBack) {
            if (getSupportActionBar() != null)
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Requires the Application to be a ProApp subclass, because getInstance is only set in
        // ProApp.onCreate.
        if (ProApp.getInstance().isGoogleAnalyticsEnable()) {
            ProApp.getAppTracker().setScreenName(getClass().getSimpleName());
            ProApp.getAppTracker().send(new HitBuilders.ScreenViewBuilder().build());
        }
    }


    public void initView() {
        DLog.debug(getClass().toString() + ",initView");
    }

    public void initData() {
        DLog.debug(getClass().toString() + ",initData");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (onClickListener != null) {
                    // The listener receives a null view, so it must not use its argument.
                    onClickListener.onClick(null);
                } else if (requestBack) {
                    finish();
                }
                break;
            default:
        }
        // Returns true for every item, home or not, so the fragment manager never passes a
        // selection on to fragments' onOptionsItemSelected.
        return true;
    }


}
