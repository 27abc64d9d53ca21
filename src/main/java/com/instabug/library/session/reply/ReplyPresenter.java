package com.instabug.library.session.reply;

import com.instabug.library.Feature;
import com.instabug.library.InstabugFeaturesManager;
import com.instabug.library.core.ui.BasePresenter;
import com.instabug.library.internal.storage.cache.SurveysCacheManager;
import com.instabug.library.model.Question;
import com.instabug.library.model.Survey;
import com.instabug.library.settings.SettingsManager;

class ReplyPresenter extends BasePresenter<ReplyContract.View> implements ReplyContract.Presenter {

	private Survey response;

	ReplyPresenter(ReplyContract.View view, Survey response) {
		super(view);
		this.response = response;
	}

	public void submitResponse() {
		// Only TEXT and MCQ are handled; any other type shows nothing.
		if (response.getQuestion().getType() == Question.Type.TEXT) {
			viewRef.get().showTextQuestion(response.getQuestion().getTitle());
		} else if (response.getQuestion().getType() == Question.Type.MCQ) {
			// Sized array lets toArray fill it in place, for example three options give a
			// String[3].
			String[] choices = new String[response.getQuestion().getOptions().size()];
			choices = response.getQuestion().getOptions().toArray(choices);
			viewRef.get().showMcqQuestion(response.getQuestion().getTitle(), choices);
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
		response.getQuestion().setAnswer(textReply);
		// Marked answered so a later fetch keeps this cached copy instead of the server's.
		response.setAnswered(true);
		SurveysCacheManager.addSurvey(response);
		// Written to disk right away so the answer survives a process restart.
		SurveysCacheManager.saveCacheToDisk();

		// update last response time
		long currentTime = System.currentTimeMillis();
		// Stored in epoch milliseconds.
		SettingsManager.getInstance().setLastResponseTime(currentTime);
		viewRef.get().showThankYou();
	}
}
