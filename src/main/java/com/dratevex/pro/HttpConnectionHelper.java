/*
 * Opens one HttpURLConnection per call to the address and method fixed at construction, writes the
 * form body, reads the whole response into one string, and disconnects in the finally block
 * whether the exchange worked or threw.
 */
package com.dratevex.pro;

import com.dratevex.base.help.DLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one request to a fixed address and reads the answer as text.
 */
public class HttpConnectionHelper {

    /**
     * Used for both the connect and the read timeout, in milliseconds: 20 * 1000 is twenty
     * seconds.
     */
    private static final int TIMEOUT = 20 * 1000;
    private String url;
    private String method;

    public HttpConnectionHelper(String url, String method) {
        this.url = url;
        this.method = method;
    }

    /**
     * Writes params as an x-www-form-urlencoded body and returns the response body, or null when
     * no answer came.
     */
    public String GetResponseString(String params) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Output has to be enabled before getOutputStream is called, or no body could be
            // written.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(params.getBytes("utf-8"));
            out.close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine strips line breaks and they are not added back, so a body of "a\nb" comes
            // back as "ab".
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            return sb.toString();
        } catch (Exception e) {
            DLog.e("request " + url + " failed: " + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
