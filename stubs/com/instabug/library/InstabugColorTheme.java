/*
 * Stand-in for the feedback SDK's colour theme (com.instabug.library), written from its callers in
 * this project.
 */
package com.instabug.library;

public enum InstabugColorTheme {
    InstabugColorThemeLight,
    InstabugColorThemeDark
}
