/*
 * Declares the presenter and fragment-based view pair for replying to a survey: the view renders a
 * text or multiple-choice question and a thank-you screen, and shows or hides branding.
 */
package com.instabug.library.session.reply;

import android.support.v4.app.Fragment;

import com.instabug.library.core.ui.contract.BaseContractPresenter;
import com.instabug.library.core.ui.contract.BaseContractView;

class ReplyContract {

	interface Presenter extends BaseContractPresenter {

	}

	interface View extends BaseContractView<Fragment> {
		void showTextQuestion(String question);

		void showMcqQuestion(String question, String[] choices);

		void showThankYou();

		void hideBranding();

		void showBranding();
	}

}
