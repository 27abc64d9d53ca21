/*
 * Stand-in for the feedback SDK's chat (com.instabug.library.messaging.model), written from its
 * callers in this project. A new chat has a random id, no messages and is READY_TO_BE_SENT.
 */
package com.instabug.library.messaging.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Chat implements Serializable {
    private final String id;
    private final List<Message> messages = new ArrayList<>();
    private State state = State.READY_TO_BE_SENT;

    public enum State {
        READY_TO_BE_SENT,
        LOGS_READY_TO_BE_UPLOADED,
        SENT
    }

    private Chat(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public int getMessageCount() {
        return messages.size();
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public static class Builder {
        /**
         * The stand-in needs nothing from the context to make a chat.
         */
        public Chat build(Context context) {
            return new Chat(UUID.randomUUID().toString());
        }
    }
}
