/*
 * Stand-in for the feedback SDK's feature list (com.instabug.library), written from its callers in
 * this project.
 */
package com.instabug.library;

public enum Feature {
    WHITE_LABELING;

    public enum State {
        ENABLED,
        DISABLED
    }
}
