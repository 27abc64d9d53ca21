/*
 * Stand-in for the feedback SDK's base presenter (com.instabug.library.core.ui), written from its
 * callers in this project. The view is held weakly.
 */
package com.instabug.library.core.ui;

import java.lang.ref.WeakReference;

public class BasePresenter<V> {
    protected WeakReference<V> viewRef;

    public BasePresenter(V view) {
        viewRef = new WeakReference<>(view);
    }
}
