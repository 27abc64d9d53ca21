/*
 * Decides from a server Version whether the installed app is older and, if so, offers the update
 * by dialog or by notification. Both paths lead to DownloadService with the version's URL: the
 * dialog starts it on confirm, and the default notification starts it when tapped.
 * isNetworkAvailable and getIntent are standalone helpers.
 */
package com.pelnodor.version.update;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dratevex.base.R;
import com.dratevex.base.help.UI;

/**
 * 检查更新工具类
 */


public class UpdateChecker {
    private static final String NOTICE_TYPE_KEY = "type";

    private static final int NOTICE_DIALOG = 1;//显示对话框
    private static final int NOTICE_NOTIFICATION = 2; //显示通知栏
    private static final String TAG = "UpdateChecker";




    /**
     * 检查更新，显示对话框
     */
    public static boolean checkForDialog(Context mContext, Version version){

        // The version's content and URL are only used when an update is needed.
        boolean isNeedUpdate = isNeedUpdate(mContext, version.getVersion());


        if (isNeedUpdate) {

            showDialog(mContext, version.getContent(), version.getUrl());

        }

        // True exactly when the dialog was shown.
        return isNeedUpdate;
    }

    /**
     * 检查更新，显示通知栏
     */
    public static void checkForNotification(Context mContext,Version version,PendingIntent pendingIntent){

        if (isNeedUpdate(mContext, version.getVersion())) {

            showNotification(mContext, version,pendingIntent);
        }

    }


    /**
     * 是否需要更新版本
     */
    private static boolean isNeedUpdate(Context mContext, String serverVersionName) {

        boolean isneedUpdate = false;
        try {
            String currentVersionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            Log.e(TAG, "curretnVersionName="+ currentVersionName +",server mVersionName="+serverVersionName);
            // Compares dot-separated parts as integers from the left, treating missing installed
            // parts as 0. For installed 1.2 and server 1.2.1 the third step compares 1 with 0 and
            // returns true; for installed 1.3 and server 1.2.9 the second step finds 2 < 3 and
            // stops with false; extra installed parts, as in 1.2.1 against 1.2, are never checked,
            // giving false.
            String[] currentParts = currentVersionName.split("\\.");
            String[] serverParts = serverVersionName.split("\\.");
            int i,length = serverParts.length;
            Log.e(TAG, "strs = "+ currentVersionName +",server mVersionName="+serverVersionName);
            for (i = 0; i < length; i++) {
                int serverPart = Integer.parseInt(serverParts[i]);
                int currentPart = i < currentParts.length ? Integer.parseInt(currentParts[i]) : 0;
                if (serverPart > currentPart) {
                    isneedUpdate = true;
                    break;
                }
                // 高位已经比服务器版本新，不需要再比较低位
                if (serverPart < currentPart) {
                    break;
                }
            }
        } catch (Exception e) {
            // A non-numeric part or a null version name throws before any true is set, so the
            // result stays false and no update is offered.
            Log.d(TAG, "ignored", e);
        }

        return isneedUpdate;
    }


    /**
     * 启动service进行下载更新
     */
    private static void goToDownload(Activity mContext,String urlStr) {
        // The application context keeps the service intent independent of the activity.
        Intent intent = new Intent(mContext.getApplicationContext(), DownloadService.class);
        intent.putExtra("url", urlStr);
        mContext.startService(intent);
    }


    private static void showDialog(final Context mContext, String message , final String apkUrl) {
        UI.showMessageDialogWithListener(mContext,message, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The cast requires the Context passed to checkForDialog to be an Activity;
                // otherwise the click throws ClassCastException.
                goToDownload((Activity) mContext, apkUrl);
            }
        },true);
    }


    /**
     * 显示通知栏,更新apk
     */
    private static void showNotification(Context mContext,Version version, PendingIntent pendingIntent){

        // Without a caller-supplied intent, tapping starts DownloadService with the version URL;
        // FLAG_UPDATE_CURRENT refreshes the extra of an existing matching pending intent.
        if (pendingIntent == null) {
            Intent mIntent = new Intent(mContext, DownloadService.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.putExtra("url", version.getUrl());
            pendingIntent = PendingIntent.getService(mContext, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        int icon = mContext.getApplicationInfo().icon;
        Notification noti = new NotificationCompat.Builder(mContext)
                .setTicker(mContext.getString(R.string.newUpdateAvailable))
                .setContentTitle(mContext.getString(R.string.newUpdateAvailable))
                .setContentText(version.getContent())
                .setSmallIcon(icon)
                .setContentIntent(pendingIntent)
                .build();
        // Plain assignment replaces whatever defaults and flags the builder set: the alert plays
        // only the default sound and the notification disappears once tapped.
        noti.defaults = Notification.DEFAULT_SOUND;
        noti.flags = Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is fixed at 0, so a newer update notice replaces an older one.
        notificationManager.notify(0, noti);

    }

    /**
     * Check whether the network connection status is connected and can be used
     * after checking
     *
     * @return Whether the network connection status is connected and can be
     *         used
     */
    public static boolean isNetworkAvailable(Context context) {
        // Stays false when there is no connectivity service, no active network, or the active
        // network is not connected.
        boolean isAvailable = false;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                isAvailable = info.isConnected();
            }
        }
        return isAvailable;
    }


    /**
     * Builds an intent to clas carrying the Version under the "version_update_action" key and
     * action; CLEAR_TOP with SINGLE_TOP reuses a running instance in its task, clearing activities
     * above it, instead of starting another.
     */
    public static Intent getIntent(Context context,Version version,Class clas){
        Intent mIntent = new Intent(context, clas);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mIntent.putExtra("version_update_action", version);
        mIntent.setAction("version_update_action");
        return mIntent;
    }
}
