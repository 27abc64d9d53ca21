/*
 * Stand-in for the feedback SDK's read-queue entry (com.instabug.library.messaging.model), written
 * from its callers in this project: the message of a chat that was read, and when.
 */
package com.instabug.library.messaging.model;

import java.io.Serializable;

public class ReadQueueItem implements Serializable {
    private final long chatNumber;
    private final long messageId;
    private final long readAt;

    public ReadQueueItem(long chatNumber, long messageId, long readAt) {
        this.chatNumber = chatNumber;
        this.messageId = messageId;
        this.readAt = readAt;
    }

    public long getChatNumber() {
        return chatNumber;
    }

    public long getMessageId() {
        return messageId;
    }

    public long getReadAt() {
        return readAt;
    }

    @Override
    public String toString() {
        return "ReadQueueItem{chatNumber=" + chatNumber + ", messageId=" + messageId + ", readAt=" + readAt + "}";
    }
}
