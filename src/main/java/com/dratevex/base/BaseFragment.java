/*
 * Base fragment that inflates a layout whose id a subclass records through setContentView, then
 * calls the abstract initView so the subclass can look up views on that root. context holds the
 * host activity, captured in onAttach. setCurrentFragment casts it to BaseAct to set the title and
 * register this fragment as the menu source, so the host must be a BaseAct. Permission requests go
 * through an XPermissionActivity helper, which is created in onCreate only if requestPermission()
 * was called earlier. onStart sends an analytics screen view when ProApp enables it.
 */
package com.dratevex.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dratevex.base.help.DLog;
import com.google.android.gms.analytics.HitBuilders;

public abstract class BaseFragment extends Fragment {

    public FragmentActivity context;
    /**
     * Layout resource id used by onCreateView. It stays 0 until setContentView is called.
     */
    public int id;
    int titleId;
    public View view;

    XPermissionActivity permissionHelper;
    /**
     * Must be set before onCreate, for example in a subclass constructor, because the helper is
     * only created there.
     */
    boolean flagPermission;

    public void requestPermission() {
        flagPermission = true;
    }


    protected BaseFragment(int resId) {
        titleId = resId;
    }

    protected BaseFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        DLog.debug(getClass().toString() + "onCreate");
        super.onCreate(savedInstanceState);
        if (flagPermission) {
            // context is already the host activity here, because onAttach runs before onCreate.
            permissionHelper = new XPermissionActivity(context);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Works only when the helper exists, that is, when requestPermission() ran before
        // onCreate.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void requestPermission(int requestCode, String[] permission, XPermissionActivity.PermissionHandler handler, int cancelText, int denyText, int rationMsg) {
        // Has the same precondition as the result callback: requestPermission() must have been
        // called before onCreate.
        permissionHelper.requestPermission(requestCode, permission, handler, cancelText, denyText, rationMsg);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        DLog.debug(getClass().toString() + " onActivityCreated");
        super.onActivityCreated(savedInstanceState);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DLog.debug(getClass().toString() + "onCreateView");

        // Uses the id recorded by setContentView, so that call must come before the view is
        // created. Inflating with a null parent means the container's layout params are not
        // applied to the root.
        view = LayoutInflater.from(getActivity()).inflate(id, null);

        // initView runs after view is assigned, so calls to this class's findViewById inside it
        // work.
        initView();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setContentView(int layoutID) {
        DLog.debug(getClass().toString() + " setContentView");
        id = layoutID;
    }

    @Override
    @Deprecated
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        DLog.debug(getClass().toString() + " onAttach");
        context = getActivity();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        DLog.debug(getClass().toString() + " onAttach(context...)");
        this.context = getActivity();
    }


    public int getLayoutId() {
        return -1;
    }

    protected void init() {
    }

    protected abstract void initView();

    public View findViewById(int id) {
        // Searches only the inflated root. It is valid from initView onward, because view is null
        // before onCreateView.
        return view.findViewById(id);

    }

    public void setCurrentFragment(String title) {
        // Set current fragment's title and other thing
        DLog.debug("context is " + (context == null));
        // A null title leaves the current title unchanged, but the fragment is always registered.
        // The casts require the host to be a BaseAct.
        if (title != null)
            ((BaseAct) context).setMTitle(title);
        ((BaseAct) context).setCurrentFragment(this);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Uses the same analytics gate as BaseAct.onStart, so a screen with both an activity and
        // fragments reports one view for each.
        if (ProApp.getInstance().isGoogleAnalyticsEnable()) {
            ProApp.getAppTracker().setScreenName(getClass().getSimpleName());
            ProApp.getAppTracker().send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    protected void initData() {
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        //every fragment initial action button && meun item here
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menu) {
        return false;
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


}
