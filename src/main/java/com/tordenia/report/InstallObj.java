/*
 * Declares a single create hook that implementing classes fill in.
 */
package com.tordenia.report;

public interface InstallObj {
    void create();
}
