/*
 * Stand-in for the feedback SDK's network request (com.instabug.library.network), written from its
 * callers in this project: an address and the parameters given to it.
 */
package com.instabug.library.network;

import java.util.LinkedHashMap;
import java.util.Map;

public class Request {
    private final String url;
    private final Map<String, Object> parameters = new LinkedHashMap<>();

    public interface Callbacks {
        void onSucceeded(Object response);

        void onFailed(Object error);
    }

    public Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void addParameter(String key, Object value) {
        parameters.put(key, value);
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }
}
