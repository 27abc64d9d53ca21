package com.dratevex.base.help;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Directory {

    /**
     * Folder for downloaded files: the app's external downloads folder, or its files folder when
     * there is no external storage. Made when missing.
     */
    public static String getPath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
