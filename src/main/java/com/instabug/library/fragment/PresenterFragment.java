/*
 * Hosts a presenter of type P inside a support-library fragment. onCreateView inflates the layout
 * named by getLayoutId into rootView, then passes it to initViews so subclasses can bind their
 * widgets; findView later searches that same stored root. The remaining lifecycle overrides write
 * a debug log line and then delegate to the framework.
 */
package com.instabug.library.fragment;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.instabug.library.util.InstabugSDKLogger;

/**
 * Base fragment that inflates its layout, hands the root view to subclasses
 * and logs its lifecycle callbacks.
 */
public abstract class PresenterFragment<P extends MvpContract.Presenter> extends Fragment implements MvpContract.FragmentHost {
    /**
     * Nothing in this class assigns it, so subclasses must set it themselves.
     */
    protected P presenter;
    protected View rootView;

    @Override
    public Object getFragment() {
        return asFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	InstabugSDKLogger.d(this, "onCreate called");
    	super.onCreate(savedInstanceState);
    }
    
    @CallSuper
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	InstabugSDKLogger.d(this, "onCreateView called");
        // attachToRoot is false because the framework attaches the returned view itself; rootView
        // is set before initViews so that findView works inside it.
        this.rootView = inflater.inflate(getLayoutId(), container, false);
        initViews(rootView, savedInstanceState);
        return rootView;
    }
    
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    	InstabugSDKLogger.d(this, "onViewCreated called");
    	super.onViewCreated(view, savedInstanceState);
    }
    
    @Override
    public void onStart() {
    	InstabugSDKLogger.d(this, "onStart called");
    	super.onStart();
    }
    
    @Override
    public void onStop() {
    	InstabugSDKLogger.d(this, "onStop called");
    	super.onStop();
    }
    
    @Override
    public void onDestroyView() {
    	InstabugSDKLogger.d(this, "onDestroyView called");
    	super.onDestroyView();
    }

    public Fragment asFragment() {
        return this;
    }

    @Override
    public void closeHost() {
        // Finishes the whole hosting activity; getActivity is null once the fragment is detached,
        // which would throw here.
        getActivity().finish();
    }

    protected View findView(@IdRes int resId) {
        // Valid only after onCreateView has run, since rootView is null until then.
        return rootView.findViewById(resId);
    }

    protected abstract void initViews(View rootView, Bundle savedInstanceState);

    @LayoutRes
    protected abstract int getLayoutId();
}
