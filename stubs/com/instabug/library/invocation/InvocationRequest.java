/*
 * Stand-in for the feedback SDK's invocation request (com.instabug.library.invocation), written
 * from its callers in this project. A request asks for the initial screenshot and the view
 * hierarchy; InvocationPreparer decides, by mode, whether they are captured.
 */
package com.instabug.library.invocation;

public class InvocationRequest {
    private final InstabugInvocationMode mode;
    private final PreparationOptions preparationOptions = new PreparationOptions(true, true);
    private final ScreenshotSettings screenshotSettings = new ScreenshotSettings(true);
    private String initialScreenshotUri;
    private String viewHierarchy;

    public InvocationRequest(InstabugInvocationMode mode) {
        this.mode = mode;
    }

    public InstabugInvocationMode getMode() {
        return mode;
    }

    public PreparationOptions getPreparationOptions() {
        return preparationOptions;
    }

    public ScreenshotSettings getScreenshotSettings() {
        return screenshotSettings;
    }

    public String getInitialScreenshotUri() {
        return initialScreenshotUri;
    }

    public void setInitialScreenshotUri(String initialScreenshotUri) {
        this.initialScreenshotUri = initialScreenshotUri;
    }

    /**
     * True while the view hierarchy is required and not inspected yet.
     */
    public boolean shouldInspectViewHierarchy() {
        return preparationOptions.isViewHierarchyRequired() && viewHierarchy == null;
    }

    public String getViewHierarchy() {
        return viewHierarchy;
    }

    public void setViewHierarchy(String viewHierarchy) {
        this.viewHierarchy = viewHierarchy;
    }

    @Override
    public String toString() {
        return "InvocationRequest{mode=" + mode + ", initialScreenshotUri=" + initialScreenshotUri
                + ", viewHierarchy=" + viewHierarchy + "}";
    }

    public static class PreparationOptions {
        private final boolean screenshotRequired;
        private final boolean viewHierarchyRequired;

        private PreparationOptions(boolean screenshotRequired, boolean viewHierarchyRequired) {
            this.screenshotRequired = screenshotRequired;
            this.viewHierarchyRequired = viewHierarchyRequired;
        }

        public boolean isScreenshotRequired() {
            return screenshotRequired;
        }

        public boolean isViewHierarchyRequired() {
            return viewHierarchyRequired;
        }
    }

    public static class ScreenshotSettings {
        private final boolean initialScreenshotEnabled;

        private ScreenshotSettings(boolean initialScreenshotEnabled) {
            this.initialScreenshotEnabled = initialScreenshotEnabled;
        }

        public boolean isInitialScreenshotEnabled() {
            return initialScreenshotEnabled;
        }
    }
}
