/*
 * Stand-in for the feedback SDK's contract view role (com.instabug.library.core.ui.contract),
 * written from its callers in this project; T is the kind of UI that implements the view.
 */
package com.instabug.library.core.ui.contract;

public interface BaseContractView<T> {
}
