/*
 * Stand-in for the feedback SDK's attachment model (com.instabug.library.model), written from its
 * callers in this project.
 */
package com.instabug.library.model;

import java.io.Serializable;

public class Attachment implements Serializable {
    private final Type type;
    private final String url;
    private final String name;
    private final String filePath;

    public enum Type {
        IMAGE,
        AUDIO,
        VIDEO
    }

    public Attachment(Type type, String url, String name, String filePath) {
        this.type = type;
        this.url = url;
        this.name = name;
        this.filePath = filePath;
    }

    public Type getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getFilePath() {
        return filePath;
    }
}
