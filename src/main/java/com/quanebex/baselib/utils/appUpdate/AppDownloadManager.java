/*
 * Downloads an APK through the system DownloadManager into the app's external downloads folder
 * under a fixed name, then opens the package installer on the finished file. downloadApk enqueues
 * the request and remembers its id. resume, called from onResume, listens for the completion
 * broadcast and also catches a download that finished while the receiver was off; onPause stops
 * listening. install checks the final status and either starts the installer or shows a failure
 * toast.
 */
package com.quanebex.baselib.utils.appUpdate;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.quanebex.baselib.utils.ToastUtils;

import java.io.File;
import java.lang.ref.WeakReference;

/** Downloads a new APK with the system DownloadManager and opens the installer when it is done. */
public class AppDownloadManager {

    private static final String APK_NAME = "app-update.apk";

    /**
     * Held weakly so a pending download does not keep a finished Activity alive; each call gives
     * up quietly once the Activity is gone.
     */
    private final WeakReference<Activity> activityRef;
    private final DownloadManager downloadManager;
    /**
     * -1 means no download is waiting; install resets it so that one download is installed only
     * once.
     */
    private long downloadId = -1;
    private boolean registered;

    private final BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // The broadcast covers every download on the device, so only the one this object
            // enqueued is handled.
            if (id != -1 && id == downloadId) {
                install(context, id);
            }
        }
    };

    public AppDownloadManager(Activity activity) {
        activityRef = new WeakReference<>(activity);
        downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /** Starts the download of url, shown in the notification with title and description. */
    public void downloadApk(String url, String title, String description) {
        Activity activity = activityRef.get();
        if (activity == null || downloadManager == null) {
            return;
        }
        File old = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), APK_NAME);
        // Removing the previous file leaves the fixed name free for the new download.
        if (old.exists()) {
            old.delete();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDescription(description);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, APK_NAME);
        downloadId = downloadManager.enqueue(request);
        ToastUtils.showShort("正在下载新版本");
        // Starts listening at once; if the receiver is already registered, this returns without
        // changing anything.
        resume();
    }

    /** Listens for the end of the download, and installs one that ended meanwhile; call from onResume. */
    public void resume() {
        Activity activity = activityRef.get();
        if (activity == null || registered) {
            return;
        }
        // A download that finished while paused sent its broadcast with no receiver listening, so
        // its status is checked here instead.
        if (downloadId != -1 && status(downloadId) == DownloadManager.STATUS_SUCCESSFUL) {
            install(activity, downloadId);
        }
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // From API 33 the registration takes an explicit export flag; the completion broadcast
        // comes from the system download service, outside this app, so the receiver is exported.
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(completeReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            activity.registerReceiver(completeReceiver, filter);
        }
        registered = true;
    }

    /** Stops listening; call from onPause. */
    public void onPause() {
        Activity activity = activityRef.get();
        if (activity != null && registered) {
            activity.unregisterReceiver(completeReceiver);
        }
        // Cleared even when the Activity is gone, so a later resume registers again.
        registered = false;
    }

    private int status(long id) {
        try (Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id))) {
            if (cursor == null || !cursor.moveToFirst()) {
                // -1 stands for a download that has no row, for example one that was removed.
                return -1;
            }
            return cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
        }
    }

    private void install(Context context, long id) {
        downloadId = -1;
        // Only a successful download yields a Uri; any other status, or a missing file, ends in
        // the failure toast.
        Uri apk = status(id) == DownloadManager.STATUS_SUCCESSFUL
                ? downloadManager.getUriForDownloadedFile(id) : null;
        if (apk == null) {
            ToastUtils.showShort("新版本下载失败");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apk, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-Activity context start the installer, and the read grant lets the
        // installer open the content Uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
