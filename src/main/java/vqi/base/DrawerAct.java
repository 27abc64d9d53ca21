/*
 * Base activity that shows a left navigation drawer beside a content fragment supplied by the
 * subclass. onCreate sets the drawer layout. BaseAct's initToolbar and initView hooks then find
 * the toolbar, link the drawer toggle, put the content fragment into the app-bar container and
 * fill the navigation menu and header. The back button and menu taps close an open drawer first.
 */
package vqi.base;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.dratevex.base.BaseAct;
import com.dratevex.base.help.DLog;

public abstract class DrawerAct extends BaseAct implements NavigationView.OnNavigationItemSelectedListener {
    protected DrawerLayout drawer;
    /**
     * Stays null if the layout has no toolbar view; initToolbar sets it and initView reads it.
     */
    Toolbar toolbar;

    public abstract Fragment getContentFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view id looked up below comes from this layout, so it must be set before initView
        // or initToolbar runs.
        setContentView(R.layout.drawer_layout);
    }

    @Override
    public void initView() {
        super.initView();
        // app_bar_main is both the view handed to createContentView and the container its fragment
        // replaces.
        View view = findViewById(R.id.app_bar_main);
        this.drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        DLog.e("drawer is " + this.drawer);
        // The toggle reads the toolbar field, so initToolbar must already have run for the menu
        // icon to appear on the toolbar.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, this.drawer, this.toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Registering the toggle as listener lets its icon follow drawer slides.
        this.drawer.setDrawerListener(toggle);
        // syncState matches the icon to the drawer's current open or closed state.
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        createContentView(view);
        createSlideView(navigationView);
    }

    @Override
    public void initToolbar() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (this.toolbar != null) {
            setSupportActionBar(this.toolbar);
        }
        DLog.debug("requestContentView  is " + this.toolbar);
    }

    public void createContentView(View view) {
        // Each call asks getContentFragment for a fragment and replaces whatever the container
        // holds, under the tag "fragment".
        getSupportFragmentManager().beginTransaction().replace(R.id.app_bar_main, getContentFragment(), "fragment").commit();
    }

    public void toggle(View view) {
        // GravityCompat.START keeps the left drawer correct in right-to-left layouts.
        if (this.drawer.isDrawerOpen(GravityCompat.START)) {
            this.drawer.closeDrawer(GravityCompat.START);
        } else {
            this.drawer.openDrawer(GravityCompat.START);
        }
    }

    public abstract int getSlideMenuRes();

    public void createSlideView(NavigationView navigationView) {
        navigationView.inflateMenu(getSlideMenuRes());
        // A subclass can return 0 from getHeadLayoutRes to skip the header; otherwise the inflated
        // header view goes to createHeader.
        if (getHeadLayoutRes() != 0) {
            createHeader(navigationView.inflateHeaderView(getHeadLayoutRes()));
        }
    }

    /**
     * Empty hook that subclasses override to fill the header views.
     */
    public void createHeader(View headerView) {
    }

    public int getHeadLayoutRes() {
        return R.layout.inflate_slide_header_layout;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only a second press reaches the normal back handling.
        if (this.drawer.isDrawerOpen(GravityCompat.START)) {
            this.drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning true lets NavigationView mark the tapped item as selected; subclasses override
        // this to act on the item.
        this.drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
