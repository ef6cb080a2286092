/*
 * Runs on the IntentService worker thread, which allows the blocking OkHttp call. Intents are
 * handled one at a time, and each one overwrites the same upgrade.apk. A failure while downloading
 * ends the work without an install.
 */
package com.wellebex.winner.business.upgrade;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.wellebex.winner.business.utils.DateUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the new client APK named by the extra "mDownloadUrl" and starts its installation.
 */
public class AppUpgradeService extends IntentService {

    public AppUpgradeService() {
        super("AppUpgradeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent == null ? null : intent.getStringExtra("mDownloadUrl");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Uses app-specific external storage when it is available and the internal files directory
        // otherwise; getExternalFilesDir returns null when external storage is unavailable.
        File apk = new File(getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir(), "upgrade.apk");
        InputStream in = null;
        OutputStream out = null;
        try {
            Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            // An error status or a missing body closes the response and skips the install.
            if (!response.isSuccessful() || response.body() == null) {
                if (response.body() != null) {
                    response.body().close();
                }
                return;
            }
            in = response.body().byteStream();
            out = new FileOutputStream(apk);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Closed and set to null before installing, so the file is complete on disk and
            // finally does not close it again.
            out.close();
            out = null;
            DateUtils.installApk(apk, this);
        } catch (Exception e) {
            // download failed: the old client stays
        } finally {
            // Closes whatever stream is still open after a failure or an early exit.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                // nothing more to do
            }
        }
    }
}
