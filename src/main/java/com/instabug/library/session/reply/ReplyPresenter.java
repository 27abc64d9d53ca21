/*
 * Drives the reply screen for one survey. It asks the view to render the survey's question by its
 * type, toggles branding by the white-labeling feature state, and stores a text answer.
 */
package com.instabug.library.session.reply;

import com.instabug.library.Feature;
import com.instabug.library.InstabugFeaturesManager;
import com.instabug.library.core.ui.BasePresenter;
import com.instabug.library.internal.storage.cache.SurveysCacheManager;
import com.instabug.library.model.Question;
import com.instabug.library.model.Survey;
import com.instabug.library.settings.SettingsManager;

class ReplyPresenter extends BasePresenter<ReplyContract.View> implements ReplyContract.Presenter {

	private Survey survey;

	ReplyPresenter(ReplyContract.View view, Survey survey) {
		super(view);
		this.survey = survey;
	}

	public void submitResponse() {
		// Question types other than TEXT and MCQ leave the view untouched.
		if (survey.getQuestion().getType() == Question.Type.TEXT) {
			viewRef.get().showTextQuestion(survey.getQuestion().getTitle());
		} else if (survey.getQuestion().getType() == Question.Type.MCQ) {
			// The array is sized to the option count, so toArray fills it in order and does not
			// allocate another.
			String[] choices = new String[survey.getQuestion().getOptions().size()];
			choices = survey.getQuestion().getOptions().toArray(choices);
			viewRef.get().showMcqQuestion(survey.getQuestion().getTitle(), choices);
		}
	}

	public void updateBranding() {
		if (InstabugFeaturesManager.getInstance().getFeatureState(Feature.WHITE_LABELING) == Feature.State.ENABLED) {
			viewRef.get().hideBranding();
		} else {
			viewRef.get().showBranding();
		}
	}

	public void saveTextReply(String textReply) {
		survey.getQuestion().setAnswer(textReply);
		// Marking the survey answered makes SessionManager keep this cached copy over a freshly
		// fetched one on the next fetch.
		survey.setAnswered(true);
		SurveysCacheManager.addSurvey(survey);
		SurveysCacheManager.saveCacheToDisk();

		// update last response time
		long currentTime = System.currentTimeMillis();
		// Records when the user last responded, using the wall-clock time in milliseconds.
		SettingsManager.getInstance().setLastResponseTime(currentTime);
		viewRef.get().showThankYou();
	}
}
