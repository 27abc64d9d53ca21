/*
 * Stand-in for the feedback SDK's survey question (com.instabug.library.model), written from its
 * callers in this project. Setting an answer records when it was given (epoch milliseconds).
 */
package com.instabug.library.model;

import java.io.Serializable;
import java.util.List;

public class Question implements Serializable {
    private final Type type;
    private final String title;
    private final List<String> options;
    private String answer;
    private long respondedAt;

    public enum Type {
        TEXT,
        MCQ
    }

    public Question(Type type, String title, List<String> options) {
        this.type = type;
        this.title = title;
        this.options = options;
    }

    public Type getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getOptions() {
        return options;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
        this.respondedAt = System.currentTimeMillis();
    }

    public long getRespondedAt() {
        return respondedAt;
    }
}
