/*
 * Stand-in for the feedback SDK's chat message (com.instabug.library.messaging.model), written
 * from its callers in this project.
 */
package com.instabug.library.messaging.model;

import com.instabug.library.model.Attachment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Message implements Serializable {
    private final String chatId;
    private final long chatNumber;
    private final long createdAt;
    private final State state;
    private final List<Attachment> attachments = new ArrayList<>();

    public enum State {
        SENT,
        READY_TO_BE_SENT,
        READY_TO_BE_SYNCED,
        SYNCED
    }

    public Message(String chatId, long chatNumber, long createdAt, State state) {
        this.chatId = chatId;
        this.chatNumber = chatNumber;
        this.createdAt = createdAt;
        this.state = state;
    }

    public String getChatId() {
        return chatId;
    }

    public long getChatNumber() {
        return chatNumber;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public State getState() {
        return state;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    @Override
    public String toString() {
        return "Message{chatId=" + chatId + ", chatNumber=" + chatNumber + ", createdAt=" + createdAt
                + ", state=" + state + ", attachments=" + attachments.size() + "}";
    }

    /**
     * Orders messages oldest first.
     */
    public static class TimeComparator implements Comparator<Message> {
        @Override
        public int compare(Message first, Message second) {
            return Long.compare(first.getCreatedAt(), second.getCreatedAt());
        }
    }
}
