/*
 * PDFView subclass that shows a PDF from a file path, a byte array or a network URL. For URLs it
 * keeps a cache keyed by file name in a winner folder under the activity's cache dir. A missing
 * file is created empty and filled by a download through OkHttpClientHelper, which renders the
 * bytes on the UI thread and reports success or failure through the optional HsPDFViewInterface.
 * Each entry point ends in one of the two private showPdf overloads, which turn on annotation
 * rendering and a DefaultScrollHandle.
 */
package com.wellebex.winner.business.pdf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.webkit.URLUtil;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.wellebex.common.network.HttpResponseCallback;
import com.wellebex.common.network.OkHttpClientHelper;
import com.wellebex.common.utils.ConfigFileUtils;
import com.wellebex.common.utils.CommonUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Path 路径显示 自带实现
 *
 * DATA 数据显示 自己适配DATA
 *
 */
public class HsPDFView extends PDFView {

    /**
     * Optional listener; every use checks it for null, and it is called only for URL loads.
     */
    private HsPDFViewInterface mPdfViewInterface;

    public void setPdfViewInterface(HsPDFViewInterface listener){
        mPdfViewInterface = listener;
    }

    private Activity mActivity;

    /**
     * The context must be an Activity: it is cast here and later used for the cache dir,
     * runOnUiThread and the scroll handle.
     */
    public HsPDFView(Context context, AttributeSet set){
        super(context, set);
        mActivity = (Activity) context;
    }

    public void showPathPdf(String path){
        showPdf(path);
    }

    public void showDataPdf(byte[] data) {
        showPdf(data);
    }

    public void showUrlPdf(String url){
        // Non-network URLs are ignored, with no callback.
        if(URLUtil.isNetworkUrl(url)){
            String cachePath = mActivity.getCacheDir().getAbsolutePath();
            File winnerFileDir = new File(cachePath + "/winner");
            if (!winnerFileDir.exists()) {
                winnerFileDir.mkdirs();
            }

            // The cache file name is the text after the last "/": "x/a.pdf" gives "a.pdf", so URLs
            // that share that last segment share one file; "x/" gives an empty name and falls back
            // to the URL's hashCode.
            String fileName = url.contains("/") ? url.substring(url.lastIndexOf("/")+1) : url;
            if (fileName.isEmpty()) {
                fileName = String.valueOf(url.hashCode());
            }
            File winnerFile = new File(cachePath + "/winner/" + fileName);
            // An existing non-empty file is treated as a finished download and shown directly, with no
            // onSuccess call. A new empty file is created first and then deleted on any failure,
            // so a later call retries. An empty file means a download is still in progress.
            if (!winnerFile.exists()) {
                try {
                    winnerFile.createNewFile();
                    // If createNewFile or starting the download throws, the empty file is removed
                    // and onFail is sent.
                    downloadPDF(url,winnerFile); //下载PDF文件
                }catch (Exception e){
                    //pdf 文件没有下载成功
                    if (winnerFile.exists()) {
                        winnerFile.delete();
                    }
                    if(null!= mPdfViewInterface){
                        mPdfViewInterface.onFail(null);
                    }
                }
            }else if (winnerFile.length() > 0){
                showPathPdf(winnerFile.getPath());
            }

        }
    }

    /**
     *  下载Pdf 网络请求资源
     * @param url
     * @param file
     */
    private void downloadPDF(String url,final File file){
        OkHttpClientHelper.get(url, new HttpResponseCallback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // The empty placeholder is deleted on every failure path, so the next showUrlPdf
                // call downloads again instead of finding an empty file and doing nothing.
                if (file.exists()) {
                    file.delete(); //下载失败 删除本地文件
                }

                if(null!= mPdfViewInterface){
                    mPdfViewInterface.onFail(null);
                }

                CommonUtils.showToast("下载PDF失败");
                super.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful()){
                    // The whole body is read into memory and written to the cache file before
                    // rendering.
                    final byte[] bytes = response.body().bytes();
                    if(ConfigFileUtils.saveBytesToFile(bytes, file)){

                        // Rendering is posted to the UI thread, while onSuccess below runs on the
                        // callback's own thread and may fire before the render starts.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showPdf(bytes);
                            }
                        });

                        if(null!= mPdfViewInterface){
                            mPdfViewInterface.onSuccess(null);
                        }

                    }else{

                        if (file.exists()) {
                            file.delete(); //保存失败 删除本地文件
                        }

                        if(null!= mPdfViewInterface){
                            mPdfViewInterface.onFail(null);
                        }
                    }
                }else{
                    if (file.exists()) {
                        file.delete(); //下载失败 删除本地文件
                    }

                    if(null!= mPdfViewInterface){
                        mPdfViewInterface.onFail(null);
                    }
                }

                // The superclass response handler is called on every outcome, after the listener.
                super.onResponse(call, response);
            }
        });
    }

    /**
     * Both overloads apply the same configuration, one to bytes and one to a file, and start
     * loading.
     */
    private void showPdf(byte[] data){
        fromBytes(data)
                .enableAnnotationRendering(true)
                .scrollHandle(new DefaultScrollHandle(mActivity))
                 .load();

    }


    private void showPdf(String path){
        File file = new File(path);
        fromFile(file)
                .enableAnnotationRendering(true)
                .scrollHandle(new DefaultScrollHandle(mActivity))
                .load();
    }






    public interface HsPDFViewInterface{
        void onFail(Bundle data);
        void onSuccess(Bundle data);
    }

}
