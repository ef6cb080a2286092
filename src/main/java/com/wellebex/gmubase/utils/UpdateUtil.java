package com.wellebex.gmubase.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * Downloads an update package with the system download manager.
 */
public class UpdateUtil {

    private static final UpdateUtil instance = new UpdateUtil();

    public static UpdateUtil getInstance() {
        return instance;
    }

    /** Returns the download id, or -1 when the download manager is missing. */
    public long download(Activity activity, String url, String fileName) {
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        if (dm == null) {
            return -1;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        return dm.enqueue(request);
    }
}
