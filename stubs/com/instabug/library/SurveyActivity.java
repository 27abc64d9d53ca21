/*
 * Stand-in for the feedback SDK's survey screen (com.instabug.library), written from its callers in
 * this project. It shows the reply screen of the survey it was opened on.
 */
package com.instabug.library;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.instabug.library.model.Survey;
import com.instabug.library.session.reply.ReplyFragment;

public class SurveyActivity extends FragmentActivity {
    private static final String EXTRA_SURVEY = "survey";

    public static Intent getIntent(Context context, Survey survey) {
        return new Intent(context, SurveyActivity.class).putExtra(EXTRA_SURVEY, survey);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.instabug_survey_container);
        setContentView(container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(container.getId(), ReplyFragment.newInstance((Survey) getIntent().getSerializableExtra(EXTRA_SURVEY)))
                    .commit();
        }
    }
}
