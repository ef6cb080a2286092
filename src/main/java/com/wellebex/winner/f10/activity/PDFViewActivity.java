/*
 * Displays a PDF described by the InfoServiceData in the "info" intent extra. If external storage
 * is mounted, it opens a copy cached in a "winner" folder on that storage, or else downloads the
 * file through HttpClientHolder, saves it there and then opens it. Without external storage, the
 * downloaded bytes are opened from memory. Each open goes through keepCore, which shares the
 * activity lock with onDestroy, so a download that finishes after destruction closes its new
 * MuPDFCore. The reader view is built on the UI thread, and each page change shows a toast with
 * the page number.
 */
package com.wellebex.winner.f10.activity;

import com.wellebex.common.utils.CommonUtils;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.artifex.mupdfdemo.Hit;
import com.artifex.mupdfdemo.MuPDFCore;
import com.artifex.mupdfdemo.MuPDFPageAdapter;
import com.artifex.mupdfdemo.MuPDFReaderView;
import com.wellebex.common.network.HttpResponseCallback;
import com.wellebex.winner.f10.R;
import com.wellebex.winner.f10.data.F10CodeInfo;
import com.wellebex.winner.f10.data.InfoServiceData;
import com.wellebex.winner.f10.network.HttpClientHolder;
import com.wellebex.winner.f10.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

/**
 * PDF 查看器
 * */
public class PDFViewActivity extends BaseActivity {

    /**
     * STARTED is posted before a download is enqueued, and PENDING is posted once it fails or its
     * body is handled.
     */
    private static enum PDF_DL_STATUS {
        PENDING, STARTED, FINISHED
    }

    private String title;
    private String downLoadUrl;
    private String fullstockcode;
    private String saveName;

    private RelativeLayout mLayout;

    private MuPDFReaderView mDocView;

    private MuPDFPageAdapter mPageAdapter;

    private MuPDFCore core;

    /**
     * Set by onDestroy under the same lock that keepCore takes.
     */
    private boolean destroyed;

    /**
     * If the activity is destroyed, it closes the new core and returns false so the caller stops.
     * Otherwise it replaces core, even with null, and returns true.
     */
    private synchronized boolean keepCore(MuPDFCore opened) {
        if (destroyed) {
            if (opened != null)
                opened.onDestroy();
            return false;
        }
        core = opened;
        return true;
    }

    /**
     * Any exception from the MuPDFCore constructor is printed to stderr and turned into null.
     */
    private MuPDFCore openFile(String path) {
        MuPDFCore core;
        try {
            core = new MuPDFCore(this, path);
        } catch (Exception e) {
            System.err.println(e);
            return null;
        }
        return core;
    }

    /**
     * Same as openFile but for bytes held in memory, and the exception is not printed.
     */
    private MuPDFCore openBuffer(byte[] buffer) {
        MuPDFCore core;
        try {
            core = new MuPDFCore(this, buffer, null);
        } catch (Exception e) {
            return null;
        }
        return core;
    }

    @Override
    protected void onWellebexCreate(final Bundle savedInstanceState) {

        mLayout = new RelativeLayout(this);
        mLayout.setBackgroundResource(R.color._ffffff);
        setContentView(mLayout);

        // Without the "info" extra nothing is loaded and the page stays a blank white layout.
        if (getIntent().getSerializableExtra("info") != null) {
            InfoServiceData infodata = (InfoServiceData) getIntent()
                    .getSerializableExtra("info");
            downLoadUrl = infodata.getFilePath();
            if (getIntent().getSerializableExtra("codeinfo") != null) {
                F10CodeInfo codeinfo = (F10CodeInfo) getIntent()
                        .getSerializableExtra("codeinfo");
                // For example, code "A" with code type 1 gives "A_1".
                this.fullstockcode = codeinfo.getCode() + "_"
                        + codeinfo.getCodeType();

            }
            title = infodata.getTitle();
            if (!TextUtils.isEmpty(downLoadUrl)) {
                // The last path segment becomes the file name: "a/b/report" gives "report".
                // String.split drops trailing empty strings, so "a/b/" gives "b".
                String[] filenames = downLoadUrl.split("/");
                String filename = filenames[filenames.length - 1];
                saveName = filename;
                doViewPdf();
            } else {
                CommonUtils.showToast("pdf文件不存在");
            }
        }

    }

    private void doViewPdf() {
        boolean mExternalStorageAvailable = CommonUtils
                .isExternalStorageMounted();
        String stockCode = fullstockcode;
        // With fullstockcode "A_1" and saveName "report" this gives "hswinner_A_1_report.pdf". If
        // there was no codeinfo extra, string concatenation inserts "null" for the code.
        String fname = "hswinner_" + stockCode + "_" + saveName;
        if (!fname.endsWith(".pdf")) {
            fname += ".pdf";
        }
        if (mExternalStorageAvailable) {
            // The cache path is the external storage root, then "winner", then fname.
            String sdCard = Environment.getExternalStorageDirectory() + File.separator ;
            String folder = "winner";
            String folderpath = sdCard + folder;
            File f = new File(folderpath + File.separator
                    + fname);
            if (f.exists()) {
                // 判断文件已存在
                showPdf(f);
            } else {
                startDownload(f);
            }
        } else {
            // 外存不可用

            startDownload(null);

        }
    }

    private void startDownload(File targetFile) {
        onPdfDownloadStatus(PDF_DL_STATUS.STARTED);
        downloadPdf(downLoadUrl, targetFile);
    }

    private void showPdf(File f) {
        if (f == null || !f.exists()) {
            return;
        }

        // The core is opened with the plain file path.
        if (!keepCore(openFile(f.getPath()))) {
            return;
        }

        // Cleared so inflatePdfView builds a fresh adapter for the newly opened core.
        mPageAdapter = null;

        // A core that failed to open, or whose countPages() returns 0, leaves the layout unchanged.
        if (core != null && core.countPages() != 0) {
            inflatePdfView(this);
        }
    }

    private void showPdf(byte[] buffer) {
        if (buffer == null || buffer.length <= 0) {
            return;
        }

        if (!keepCore(openBuffer(buffer))) {
            return;
        }
        mPageAdapter = null;

        if (core != null && core.countPages() != 0) {
            inflatePdfView(this);
        }
    }

    /**
     * This must run on the UI thread because showPdf is reached from the OkHttp callback thread
     * after a download. core is checked again inside because onDestroy may clear it before the
     * runnable runs.
     */
    private void inflatePdfView(final Activity activity) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (core == null) {
                    return;
                }
                mPageAdapter = new MuPDFPageAdapter(activity, core);

                if (mDocView == null) {
                    // The reader view is created and added to mLayout only once, and later opens
                    // just swap its adapter. Taps, motion and hits are ignored, and page moves
                    // update the tip only while a core is open.
                    mDocView = new MuPDFReaderView(activity) {

                        @Override
                        protected void onTapMainDocArea() {
                        }

                        @Override
                        protected void onDocMotion() {
                        }

                        @Override
                        protected void onHit(Hit item) {
                        }

                        @Override
                        protected void onMoveToChild(int i) {
                            if (core != null) {
                                updatePageTip(i);
                                super.onMoveToChild(i);
                            }
                        }

                    };
                    // Pages scroll vertically.
                    mDocView.setHorizontal_scrolling(false);
                    // Shows the tip for the page displayed first.
                    updatePageTip(mDocView.getDisplayedViewIndex());

                    mLayout.addView(mDocView);
                }

                mDocView.setAdapter(mPageAdapter);
                mPageAdapter.notifyDataSetChanged();
            }

        });
    }

    /**
     * The index is zero-based: index 0 with countPages() = 12 shows "第1页，共 12页".
     */
    private void updatePageTip(final int pageIndex) {
        if (core != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String txt = String.format(Locale.getDefault(),
                            "第%d页，共 %d页", pageIndex + 1, core.countPages());
                    Toast.makeText(PDFViewActivity.this, txt,
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void downloadPdf(String url, final File targetFile) {
        // Both callbacks run off the UI thread, so status changes are posted back through
        // onPdfDownloadStatus.
        HttpClientHolder.fetch(url, new HttpResponseCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onPdfDownloadStatus(PDF_DL_STATUS.PENDING);
                super.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                // A non-successful response skips all handling here and goes straight to
                // super.onResponse.
                if (response.isSuccessful()) {
                    byte[] bytes = null;
                    if (response.body() != null) {
                        bytes = response.body().bytes();
                    }

                    if (bytes != null) {
                        if (targetFile != null) {
                            // 文件下载成功，进行存储
                            boolean saved = FileUtils.saveFile(bytes,
                                    targetFile.getParentFile().getName(),
                                    targetFile.getName());

                            onPdfDownloadStatus(PDF_DL_STATUS.PENDING);
                            if (saved) {
                                // 文件保存成功
                                showPdf(targetFile);
                            }
                        } else {
                            // 文件下载成功，放内存中
                            onPdfDownloadStatus(PDF_DL_STATUS.PENDING);
                            showPdf(bytes);
                        }
                    } else {
                        // 下载失败
                        onPdfDownloadStatus(PDF_DL_STATUS.PENDING);
                    }
                }

                super.onResponse(call, response);
            }
        });
    }

    /**
     * Posted to the UI thread because it is called from network callbacks.
     */
    private void onPdfDownloadStatus(final PDF_DL_STATUS status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateUI(status);
            }
        });
    }

    private void updateUI(PDF_DL_STATUS status) {
        switch (status) {
            case PENDING:
                break;
            case STARTED:
                break;
            case FINISHED:
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Cleared after core.onDestroy() so later callbacks see null and skip the core.
        synchronized (this) {
            destroyed = true;
            if (core != null)
                core.onDestroy();
            core = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        // On the first start core is still null, so alerts only resume when the activity returns
        // with a document open.
        if (core != null)
            core.startAlerts();
        super.onStart();
    }

    @Override
    protected String getTitleStr() {
        // title comes from the InfoServiceData and is read in onWellebexCreate, before
        // BaseActivity builds the title bar.
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        return super.getTitleStr();
    }

}
