/*
 * Stand-in for the feedback SDK's attachment store (com.instabug.library.internal.storage.cache),
 * written from its callers in this project. An attachment's file lives in the app's files folder
 * under the last path segment of its url; saved attachments are kept by name in a disk cache.
 */
package com.instabug.library.internal.storage.cache;

import android.content.Context;
import android.net.Uri;

import com.instabug.library.model.Attachment;

import java.io.File;

public class AttachmentManager {
    static final String ATTACHMENTS_DISK_CACHE = "attachments_disk_cache";

    public static Attachment createAttachment(Context context, String url, Attachment.Type type) {
        String name = Uri.parse(url).getLastPathSegment();
        return new Attachment(type, url, name, new File(context.getFilesDir(), name).getPath());
    }

    @SuppressWarnings("unchecked")
    public static void saveAttachment(Attachment attachment) {
        CacheManager.getInstance().getCache(ATTACHMENTS_DISK_CACHE).put(attachment.getName(), attachment);
    }
}
