/*
 * Stand-in for the feedback SDK's contract presenter role (com.instabug.library.core.ui.contract),
 * written from its callers in this project; it is the presenter role of the SDK's MVP contract.
 */
package com.instabug.library.core.ui.contract;

import com.instabug.library.fragment.MvpContract;

public interface BaseContractPresenter extends MvpContract.Presenter {
}
