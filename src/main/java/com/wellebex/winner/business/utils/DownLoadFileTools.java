/*
 * Fetches a URL on a background thread with a new OkHttp client and streams the body into the file
 * given by setFile. On the main thread it then either hands the file to the APK installer or opens
 * it with a viewer chosen by its extension. The tag is read in doInBackground and used afterwards
 * in onPostExecute, so the two steps share it through a field. Any failure produces a null result,
 * which shows the download-failed toast.
 */
package com.wellebex.winner.business.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file into the file set by setFile, then opens it: execute(url, folder, file name,
 * tag); the tag "general_apk_file_tag" installs the APK, any other tag views the file.
 */
public class DownLoadFileTools extends AsyncTask<String, Integer, File> {
    public static final String TAG_APK = "general_apk_file_tag";
    private final Context context;
    private File file;
    private String tag;

    public DownLoadFileTools(Context context) {
        this.context = context;
    }

    public void setFile(File file) {
        this.file = file;
    }

    @Override
    protected File doInBackground(String... params) {
        String url = params[0];
        // The tag is the fourth argument; with fewer arguments it is empty, so the file is viewed,
        // not installed.
        tag = params.length > 3 ? params[3] : "";
        InputStream in = null;
        OutputStream out = null;
        try {
            Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            // A non-2xx status or a missing body counts as failure: the null result makes
            // onPostExecute show the failure toast.
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            // If setFile was not called, file is null and this line throws; the catch below turns
            // that into a null result too.
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            in = response.body().byteStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read returns -1 at the end of the body.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return file;
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on success and on failure, so the streams opened above are closed either way;
            // an error while closing is dropped and leaves the returned value as it was.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                // closing failed: nothing more to do
            }
        }
    }

    @Override
    protected void onPostExecute(File result) {
        if (result == null) {
            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TAG_APK.equals(tag)) {
            DateUtils.installApk(result, context);
            return;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(result.getName());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(result), type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "文件已保存到" + result.getPath(), Toast.LENGTH_SHORT).show();
        }
    }
}
