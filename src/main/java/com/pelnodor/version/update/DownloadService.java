/*
 * Downloads a package file from the "url" extra of each intent into the folder given by Directory
 * and tracks it in a notification. IntentService delivers intents on one worker thread, one at a
 * time, so the fields are rebuilt at the start of each download. Progress updates reuse a single
 * notification id. On success that notification becomes a tap-to-install entry and a
 * "version_update_action" broadcast is sent; on failure the partial file is deleted and a failure
 * text is shown.
 */
package com.pelnodor.version.update;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dratevex.base.R;
import com.dratevex.base.help.DLog;
import com.dratevex.base.help.Directory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载Apk文件、更新Notification进度的Service
 */
public class DownloadService extends IntentService {

    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    private int notifyId;
    private static final String TAG = "DownloadService";
    private static final int BUFFER_SIZE = 10 * 1024;


    public DownloadService(){
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        DLog.e("|||onHandleIntent|||");

        mNotifyManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this);
        // Seconds since the epoch; it both identifies the notification and suffixes the file name,
        // keeping files from downloads started in different seconds apart.
        notifyId = (int) (System.currentTimeMillis() / 1000);

        String applicationName = getString(getApplicationInfo().labelRes);
        int icon = getApplicationInfo().icon;

        mBuilder.setContentTitle(applicationName)
                .setSmallIcon(icon);

        String urlStr = intent.getStringExtra("url");
        DLog.debug("urlStr="+urlStr);

        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        File targetFile = null;
        try {
            // A missing or malformed URL throws here, and the catch turns that into the failure
            // notification.
            URL url = new URL(urlStr);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoOutput(false);
            urlConnection.setConnectTimeout(10 * 1000);
            urlConnection.setReadTimeout(10 * 1000);
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            urlConnection.setRequestProperty("Charset", "UTF-8");
            // The package is saved byte for byte, so it must not come compressed.
            urlConnection.setRequestProperty("Accept-Encoding", "identity");
            urlConnection.connect();

            // 下载文件总大小
            final long total = urlConnection.getContentLength();
            long current = 0;
            inputStream = urlConnection.getInputStream();
            File baseFile = new File(Directory.getPath(DownloadService.this));
            // The file name is everything after the last slash, e.g. ".../app.apk" with id 1234 is
            // saved as "app.apk_1234".
            int start = urlStr.lastIndexOf("/") + 1;
            String apkName = urlStr.substring(start, urlStr.length());
            String apkNameOLD = apkName;
            apkName = apkName + "_" + notifyId;
            targetFile = new File(baseFile, apkName);
            outputStream = new FileOutputStream(targetFile);
            byte[] buffer = new byte[BUFFER_SIZE];
            int len = 0;
            int progress = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                current += len;
                outputStream.write(buffer, 0, len);
                // An unknown (-1) or zero length shows no progress.
                int progressTmp = total > 0 ? (int) ((current * 100) / total) : 0;
                // Only changed percentages are posted, e.g. total 200000 and current 10240 give 5,
                // so at most 101 updates reach the notification manager.
                if (progressTmp != progress) {
                    updateProgress(apkName, progressTmp);
                }
                progress = progressTmp;
            }
            mBuilder.setContentText(apkNameOLD+getString(R.string.download_success))
                    // Removes the progress bar
                    .setProgress(0, 0, false);

            Intent intentOpenApk = new Intent(Intent.ACTION_VIEW);

            String binary = "chmod";
            // Sets the saved file to mode 644, readable by other apps such as the installer the
            // intent below opens; the started process is not waited on.
            String[] cmd = new String[]{binary, "644", targetFile.toString()};
            ProcessBuilder processBuilder = new ProcessBuilder(cmd);
            processBuilder.start();

            intentOpenApk.setAction(Intent.ACTION_VIEW);
            intentOpenApk.setData(Uri.fromFile(targetFile));
            // setDataAndType replaces the data set just above and adds the package-archive MIME
            // type the installer handles.
            intentOpenApk.setDataAndType(
                    Uri.fromFile(targetFile),
                    "application/vnd.android.package-archive");
            intentOpenApk.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentOpenApk.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);  // Grant read permission
            intentOpenApk.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION); // Grant write permission
            PendingIntent pendingIntentInstallAPK = PendingIntent.getActivity(this, 0, intentOpenApk,  PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pendingIntentInstallAPK);
            // An ongoing notification cannot be swiped away by the user.
            mBuilder.setOngoing(true);
            Notification noti = mBuilder.build();
            mNotifyManager.notify(notifyId, noti);

            Intent intent2 = new Intent("version_update_action");
            // Receivers registered for this action learn that the download finished.
            sendBroadcast(intent2);
        } catch (Exception e) {
            Log.e(TAG, "download apk file error", e);
            // Null when the failure came before the file was created, e.g. from a bad URL or a
            // failed connection.
            if (targetFile != null) {
                targetFile.delete();
            }
            mBuilder.setContentText(getString(R.string.download_failed))
                    .setProgress(0, 0, false);
            mNotifyManager.notify(notifyId, mBuilder.build());
        } finally {
            // Both streams are closed whether the download succeeded or failed; close errors are
            // only printed.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


    }


    /**
     * Shows the percentage through the download_progress string with a 0 to 100 bar, and sets an
     * empty Intent as the content intent, replacing the previous one.
     */
    private void updateProgress(String apkName,int progress) {
        mBuilder.setContentText(getString(R.string.download_progress,progress))
                .setProgress(100, progress, false);

        PendingIntent pendingIntentInstallAPK = PendingIntent.getActivity(this, 0, new  Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
        mBuilder.setContentIntent(pendingIntentInstallAPK);
        mNotifyManager.notify(notifyId, mBuilder.build());
    }

}
