/*
 * Stand-in for the feedback SDK's MVP contract (com.instabug.library.fragment), written from its
 * callers in this project.
 */
package com.instabug.library.fragment;

public class MvpContract {

    public interface Presenter {
    }

    public interface FragmentHost {
        Object getFragment();

        void closeHost();
    }
}
