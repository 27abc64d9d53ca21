package com.pelnodor.version.update;

import java.io.Serializable;

/**
 * A released version: its dotted name, its release notes and the address of its apk.
 */
public class Version implements Serializable {

    private static final long serialVersionUID = 1L;

    private String version;
    private String conent;
    private String url;

    public Version(String version, String conent, String url) {
        this.version = version;
        this.conent = conent;
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public String getConent() {
        return conent;
    }

    public String getUrl() {
        return url;
    }
}
