/*
 * Stand-in for the feedback SDK's invocation modes (com.instabug.library.invocation), written from
 * its callers in this project.
 */
package com.instabug.library.invocation;

public enum InstabugInvocationMode {
    NEW_FEEDBACK,
    NEW_CHAT,
    CHATS_LIST
}
