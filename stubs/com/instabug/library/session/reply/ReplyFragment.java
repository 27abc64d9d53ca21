/*
 * Stand-in for the feedback SDK's survey reply screen (com.instabug.library.session.reply), written
 * from its callers in this project. It is the ReplyContract.View that ReplyPresenter drives, on the
 * SDK's PresenterFragment; its layout (stubs/res) holds the question title, a text box with a send
 * button (text questions) or one button per choice (multiple choice), a thank-you text with a close
 * button and the branding line.
 */
package com.instabug.library.session.reply;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.instabug.library.R;
import com.instabug.library.fragment.PresenterFragment;
import com.instabug.library.model.Survey;

public class ReplyFragment extends PresenterFragment<ReplyPresenter> implements ReplyContract.View {
	private static final String ARG_SURVEY = "survey";

	private TextView titleView;
	private EditText answerView;
	private Button sendButton;
	private LinearLayout choicesView;
	private TextView thankYouView;
	private Button closeButton;
	private TextView brandingView;

	public static ReplyFragment newInstance(Survey survey) {
		Bundle args = new Bundle();
		args.putSerializable(ARG_SURVEY, survey);
		ReplyFragment fragment = new ReplyFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.instabug_survey_reply;
	}

	@Override
	protected void initViews(View rootView, Bundle savedInstanceState) {
		titleView = (TextView) findView(R.id.instabug_survey_title);
		answerView = (EditText) findView(R.id.instabug_survey_answer);
		sendButton = (Button) findView(R.id.instabug_survey_send);
		choicesView = (LinearLayout) findView(R.id.instabug_survey_choices);
		thankYouView = (TextView) findView(R.id.instabug_survey_thank_you);
		closeButton = (Button) findView(R.id.instabug_survey_close);
		brandingView = (TextView) findView(R.id.instabug_survey_branding);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.saveTextReply(answerView.getText().toString());
			}
		});
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeHost();
			}
		});

		presenter = new ReplyPresenter(this, (Survey) getArguments().getSerializable(ARG_SURVEY));
		presenter.submitResponse();
		presenter.updateBranding();
	}

	@Override
	public void showTextQuestion(String question) {
		titleView.setText(question);
		titleView.setVisibility(View.VISIBLE);
		answerView.setVisibility(View.VISIBLE);
		sendButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void showMcqQuestion(String question, String[] choices) {
		titleView.setText(question);
		titleView.setVisibility(View.VISIBLE);
		for (final String choice : choices) {
			Button choiceButton = new Button(getContext());
			choiceButton.setText(choice);
			choiceButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					presenter.saveTextReply(choice);
				}
			});
			choicesView.addView(choiceButton);
		}
		choicesView.setVisibility(View.VISIBLE);
	}

	@Override
	public void showThankYou() {
		titleView.setVisibility(View.GONE);
		answerView.setVisibility(View.GONE);
		sendButton.setVisibility(View.GONE);
		choicesView.setVisibility(View.GONE);
		thankYouView.setVisibility(View.VISIBLE);
		closeButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideBranding() {
		brandingView.setVisibility(View.GONE);
	}

	@Override
	public void showBranding() {
		brandingView.setVisibility(View.VISIBLE);
	}
}
