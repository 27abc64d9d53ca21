/*
 * Stand-in for the feedback SDK's invocation events (com.instabug.library.invocation), written from
 * its callers in this project.
 */
package com.instabug.library.invocation;

public enum InstabugInvocationEvent {
    SHAKE
}
