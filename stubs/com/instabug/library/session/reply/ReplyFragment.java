/*
 * Stand-in for the feedback SDK's survey reply screen (com.instabug.library.session.reply), written
 * from its callers in this project. It is the ReplyContract.View that ReplyPresenter drives; its
 * views are made in code: the question title, a text box with a send button (text questions) or
 * one button per choice (multiple choice), a thank-you text and the branding line.
 */
package com.instabug.library.session.reply;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.instabug.library.model.Survey;

public class ReplyFragment extends Fragment implements ReplyContract.View {
	private static final String ARG_SURVEY = "survey";

	private ReplyPresenter presenter;
	private TextView titleView;
	private EditText answerView;
	private Button sendButton;
	private LinearLayout choicesView;
	private TextView thankYouView;
	private TextView brandingView;

	public static ReplyFragment newInstance(Survey survey) {
		Bundle args = new Bundle();
		args.putSerializable(ARG_SURVEY, survey);
		ReplyFragment fragment = new ReplyFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getContext());
		root.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(getContext());
		answerView = new EditText(getContext());
		sendButton = new Button(getContext());
		sendButton.setText("Send");
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.saveTextReply(answerView.getText().toString());
			}
		});
		choicesView = new LinearLayout(getContext());
		choicesView.setOrientation(LinearLayout.VERTICAL);
		thankYouView = new TextView(getContext());
		thankYouView.setText("Thank you for your answer!");
		brandingView = new TextView(getContext());
		brandingView.setText("Powered by the feedback SDK");
		for (View view : new View[]{titleView, answerView, sendButton, choicesView, thankYouView, brandingView}) {
			view.setVisibility(View.GONE);
			root.addView(view);
		}

		presenter = new ReplyPresenter(this, (Survey) getArguments().getSerializable(ARG_SURVEY));
		presenter.submitResponse();
		presenter.updateBranding();
		return root;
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
