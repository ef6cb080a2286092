/*
 * Answers WebView file-upload requests with an image picker. Each entry point stores the WebView's
 * callback and calls take(). take() reserves a timestamped JPEG path under Pictures/winner and
 * starts a chooser offering a gallery pick and each camera app, each camera told to write to that
 * path. The hosting activity must pass its results to onActivityResult. That method hands the
 * picked URI, or else the camera file if it exists, to the pending callback and clears it.
 */
package com.wellebex.winner.business.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.wellebex.common.utils.LogUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WinnerWebChromeClient extends WebChromeClient {
    /**
     * Callback from the openFileChooser entry points, which takes a single Uri.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Callback from onShowFileChooser, which takes a Uri array; when both callbacks are set, this
     * one is answered.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Request code that matches chooser results in onActivityResult.
     */
    private static final int FILECHOOSER_RESULTCODE = 90000;
    private Activity activity;
    /**
     * Target file for a camera capture, set by take() and checked when the result comes back.
     */
    private Uri imageUri;

    public WinnerWebChromeClient(Activity activity) {
        this.activity = activity;
    }
    @Override
    public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, final FileChooserParams fileChooserParams) {
        mUploadCallbackAboveL = filePathCallback;
        take();
        // Returning true tells the WebView the request is handled and the callback will be
        // answered later.
        return true;
    }

    /**
     * Each openFileChooser overload stores the single-Uri callback and starts the same chooser.
     */
    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        mUploadMessage = valueCallback;
        take();
    }


    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        mUploadMessage = valueCallback;
        take();
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        mUploadMessage = valueCallback;
        take();
    }

    public boolean onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Results with any other request code, or with no pending callback, are skipped but still
        // reported as handled.
        if (requestCode == FILECHOOSER_RESULTCODE
                && (mUploadMessage != null || mUploadCallbackAboveL != null)) {
            Uri uri = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                uri = data.getData();
            }
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode,resultCode,data);
            } else if (mUploadMessage != null) {
                LogUtils2.debug("result",""+uri);
                // With no returned URI, the reserved camera file is sent if it exists, and null is
                // sent otherwise.
                if (uri == null){
                    if(new File(imageUri.getPath()).exists()){
                        mUploadMessage.onReceiveValue(imageUri);
                    }else{
                        mUploadMessage.onReceiveValue(null);
                    }
                    mUploadMessage = null;
                    return true;
                }
                mUploadMessage.onReceiveValue(uri);
                mUploadMessage = null;
            }
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode,
                                        Intent intent) {
        if (requestCode != FILECHOOSER_RESULTCODE
                || mUploadCallbackAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    // Multi-select results get one entry per ClipData item, but a non-null data
                    // string then replaces them with a single URI.
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            } else {
                // A successful result with no intent is treated as a camera capture written to
                // imageUri.
                if(new File(imageUri.getPath()).exists()){
                    results = new Uri[]{imageUri};
                }
            }
        }
        if (results != null) {
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        } else {
            // A cancelled or empty result still falls back to the camera file if it exists;
            // otherwise null is delivered and the request ends.
            if(new File(imageUri.getPath()).exists()){
                results = new Uri[]{imageUri};
            }
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        }
        return;
    }


    private void take() {
        File imageStorageDir = new File(
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES)
                , "winner");
        // mkdirs creates any missing parent folders so the camera can write into this directory.
        if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs();
        }
        // The name uses the current milliseconds, as in IMG_<millis>.jpg, so each request gets a
        // fresh path.
        File file = new File(imageStorageDir + File.separator + "IMG_"
                + String.valueOf(System.currentTimeMillis())
                + ".jpg");
        this.imageUri = Uri.fromFile(file);

        final List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = activity.getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        // Builds one explicit intent per camera activity, each with EXTRA_OUTPUT set to imageUri
        // so the photo is written to the reserved file.
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            cameraIntents.add(intent);
        }
        final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("image/*");

        final Intent chooserIntent = Intent.createChooser(galleryIntent, "Image Chooser");
        // The camera intents are listed beside the gallery picker in the same chooser.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
        activity.startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
    }

}
