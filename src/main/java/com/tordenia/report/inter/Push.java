/*
 * Declares start, stop and message handling for a push service.
 */
package com.tordenia.report.inter;

public interface Push {
    void receive(String message);

    void start();

    void stop();
}
