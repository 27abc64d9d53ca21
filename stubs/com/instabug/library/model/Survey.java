/*
 * Stand-in for the feedback SDK's survey model (com.instabug.library.model), written from its
 * callers in this project. A survey is an id and one question.
 */
package com.instabug.library.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Survey implements Serializable {
    private final long id;
    private final Question question;
    private boolean answered;

    public Survey(long id, Question question) {
        this.id = id;
        this.question = question;
    }

    /**
     * Reads surveys of the form
     * [{"id": 1, "question": {"type": "text" or "mcq", "title": "...", "options": ["...", ...]}}, ...];
     * "options" may be left out of a text question.
     */
    public static List<Survey> fromJson(JSONArray surveysJson) throws JSONException {
        List<Survey> surveys = new ArrayList<>();
        for (int i = 0; i < surveysJson.length(); i++) {
            JSONObject surveyJson = surveysJson.getJSONObject(i);
            JSONObject questionJson = surveyJson.getJSONObject("question");
            List<String> options = new ArrayList<>();
            JSONArray optionsJson = questionJson.optJSONArray("options");
            for (int j = 0; optionsJson != null && j < optionsJson.length(); j++) {
                options.add(optionsJson.getString(j));
            }
            Question.Type type = Question.Type.valueOf(questionJson.getString("type").toUpperCase(Locale.US));
            surveys.add(new Survey(surveyJson.getLong("id"), new Question(type, questionJson.getString("title"), options)));
        }
        return surveys;
    }

    public long getId() {
        return id;
    }

    public Question getQuestion() {
        return question;
    }

    public boolean isAnswered() {
        return answered;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }
}
