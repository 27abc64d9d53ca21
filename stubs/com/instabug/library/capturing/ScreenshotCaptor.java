/*
 * Stand-in for the feedback SDK's screenshot capture (com.instabug.library.capturing), written from
 * its callers in this project. The activity's window is drawn into a PNG file in the app's cache
 * folder; the callback gets the file's uri, or the error (for example a window not laid out yet).
 */
package com.instabug.library.capturing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ScreenshotCaptor {

    public interface Callback {
        void onScreenshotCaptured(Uri screenshotUri);

        void onError(Throwable error);
    }

    public static void captureScreenshot(Activity activity, Callback callback) {
        File file = new File(activity.getCacheDir(), "screenshot_" + System.currentTimeMillis() + ".png");
        try {
            View decorView = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
            decorView.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(file)) {
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    throw new IOException("the screenshot could not be written as PNG");
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            callback.onError(e);
            return;
        }
        callback.onScreenshotCaptured(Uri.fromFile(file));
    }
}
