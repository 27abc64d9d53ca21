package com.pelnodor.version.update;

import java.io.Serializable;

/**
 * A released version: its dotted name, its release notes and the address of its apk.
 */
public class Version implements Serializable {

    private static final long serialVersionUID = 1L;

    private String version;
    private String content;
    private String url;

    public Version(String version, String content, String url) {
        this.version = version;
        this.content = content;
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
