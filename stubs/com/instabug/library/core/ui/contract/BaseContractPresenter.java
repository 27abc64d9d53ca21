/*
 * Stand-in for the feedback SDK's contract presenter role (com.instabug.library.core.ui.contract),
 * written from its callers in this project.
 */
package com.instabug.library.core.ui.contract;

public interface BaseContractPresenter {
}
