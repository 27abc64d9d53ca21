/*
 * Gathers the data an invocation needs before it goes ahead: an initial screenshot, a JSON view
 * hierarchy, or both. The prepare method picks the first step to run. Screenshot capture then
 * moves on to view-hierarchy inspection when the request asks for it, so a request needing both
 * always runs the screenshot first. Each result is written onto the InvocationRequest itself
 * before Callback.onSuccess receives that same object. A failure in either step goes straight to
 * onError, and no later step runs.
 */
package com.instabug.library.capturing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;

import com.instabug.library.Instabug;
import com.instabug.library.InstabugColorTheme;
import com.instabug.library.R;
import com.instabug.library.capturing.viewhierarchy.ViewHierarchyInspector;
import com.instabug.library.invocation.InstabugInvocationMode;
import com.instabug.library.invocation.InvocationRequest;
import com.instabug.library.util.InstabugSDKLogger;

import org.json.JSONObject;

public class InvocationPreparer {

    /**
     * Gets back the InvocationRequest passed to prepare, with any captured screenshot URI or view
     * hierarchy already set on it.
     */
    public interface Callback {
        void onSuccess(InvocationRequest invocation);

        void onError(Throwable error);
    }

    /**
     * Prepare invocation data according to Invocation config (e.g capture initial screenshot, inspect view hierarchy)
     */
    public static synchronized void prepare(final Activity activity, final InvocationRequest invocation,
                                            final Callback callback) {
        // Chat modes and requests that need neither a screenshot nor a hierarchy succeed at once
        // with nothing captured. For example, NEW_CHAT skips capture even when a screenshot is
        // required. A null mode falls through to the options check.
        if ((invocation.getMode() != null && (invocation.getMode() == InstabugInvocationMode.NEW_CHAT || invocation.getMode() == InstabugInvocationMode.CHATS_LIST)) || // in case on new chat, no need to capture any initial data
                (!invocation.getPreparationOptions().isScreenshotRequired() && !invocation.getPreparationOptions().isViewHierarchyRequired() /*if neither screenshot nor accessibility (view hierarchy) is required, directly invoke SDK*/)) {
            callback.onSuccess(invocation);

        } else if (invocation.getScreenshotSettings().isInitialScreenshotEnabled() && invocation.getInitialScreenshotUri() == null) {
            // Capture happens only when the setting is enabled and no screenshot URI is set yet,
            // so an existing URI is kept and flow moves on to the hierarchy check instead.
            captureInitialScreenshot(activity, invocation, callback);

        } else if (invocation.shouldInspectViewHierarchy()) {
            inspectViewHierarchy(activity, invocation, callback);

        } else {
            // Reached when options require something but neither step applies, such as a
            // screenshot being required while disabled in settings, with no inspection wanted.
            callback.onSuccess(invocation);
        }
    }

    /**
     * capture initial screenshot
     */
    private static void captureInitialScreenshot(final Activity activity,
                                                 final InvocationRequest invocation,
                                                 final Callback callback) {
        ScreenshotCaptor.captureScreenshot(activity, new ScreenshotCaptor.Callback() {
            @Override
            public void onScreenshotCaptured(Uri screenshotUri) {
                InstabugSDKLogger.v(InvocationPreparer.class, "capture initial screenshot done successfully, screenshotUri :" + screenshotUri.getPath() + ", time in MS: " + System.currentTimeMillis());

                // Storing the URI before inspection means the request passed to onSuccess after
                // inspection carries both results.
                invocation.setInitialScreenshotUri(screenshotUri.toString());
                // Checked again here because the else-if chain in prepare runs only one branch.
                if (invocation.shouldInspectViewHierarchy()) {
                    inspectViewHierarchy(activity, invocation, callback);
                } else {
                    callback.onSuccess(invocation);
                }
            }

            @Override
            public void onError(Throwable error) {
                InstabugSDKLogger.e(InvocationPreparer.class, "initial screenshot capturing got error: " + error.getMessage() + ", time in MS: " + System.currentTimeMillis(), error);

                // Inspection is skipped after a capture failure, even if it was wanted.
                callback.onError(error);
            }
        });

    }

    /**
     * for inspect view hierarchy, first need to show a dialog with loading progressbar and then dismiss when inspecting done or failed
     * so it has to run on Ui thread
     */
    private static void inspectViewHierarchy(final Activity activity,
                                             final InvocationRequest invocation,
                                             final Callback callback) {
        // The progress dialog has to be created and shown on the UI thread. This method returns
        // without waiting for inspection to finish.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the dark Instabug theme selects the holo dark style; every other theme gets
                // holo light.
                final ProgressDialog dialog = new ProgressDialog(activity, Instabug.getTheme() == InstabugColorTheme.InstabugColorThemeDark ? ProgressDialog.THEME_HOLO_DARK : ProgressDialog.THEME_HOLO_LIGHT);
                // Non-cancelable, so the user cannot dismiss it while inspection is still running.
                dialog.setCancelable(false);
                dialog.setMessage(activity.getResources().getString(R.string.instabug_str_dialog_message_preparing));
                dialog.show();
                ViewHierarchyInspector.inspect(activity, new ViewHierarchyInspector.Callback() {
                    @Override
                    public void onInspected(JSONObject currentActivityViewHierarchyJsonObject) {
                        InstabugSDKLogger.v(InvocationPreparer.class, "current activity view hierarchy inspected successfully, activityViewHierarchyJsonObject :" + currentActivityViewHierarchyJsonObject.toString() + ", time in MS: " + System.currentTimeMillis());

                        invocation.setViewHierarchy(currentActivityViewHierarchyJsonObject.toString());
                        // The caller is notified before the dialog is dismissed. The isShowing
                        // guard avoids dismissing a dialog that is no longer shown.
                        callback.onSuccess(invocation);
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        InstabugSDKLogger.e(InvocationPreparer.class, "inspect current activity got error" + error.getMessage() + ", time in MS: " + System.currentTimeMillis(), error);

                        callback.onError(error);
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
    }

}
