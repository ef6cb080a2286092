/*
 * Activity that shows a PDF chosen by intent extras: "url" downloads it behind a loading view;
 * otherwise it uses "file_path", or, with "byte_data_type", the bytes that setData left in the
 * static data field before launch. The loading view is hidden through the HsPDFView listener,
 * which fires only for URL loads. The static bytes are handed out once and cleared when used,
 * after any non-URL load, and in onDestroy.
 */
package com.wellebex.winner.business.pdf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.wellebex.winner.business.R;
import com.wellebex.winner.business.base.AbstractBaseActivity;
import com.wellebex.winner.business.hswidget.LoadingView;

/**
 * PDF显示 Activity
 *
 */
public class PDFViewActivity extends AbstractBaseActivity {

    //PDF数据Data形式
    private static byte[] data;

    private HsPDFView mPDFView;

    //LoadingView
    private LoadingView loadingView;

    private Intent mIntent;


    @Override
    protected void onWellebexInitPage() {
        initView();
        // initView must run first, because initData uses mPDFView and loadingView.
        initData();
    }


    @Override
    protected void onSetContentView(Context context, ViewGroup container) {
        View.inflate(context, R.layout.pdf_view_layout, getMainLayout());
    }


    protected void initView() {
        FrameLayout pdfLayout = (FrameLayout) findViewById(R.id.pdf_layout);
        mPDFView = (HsPDFView) findViewById(R.id.pdfView);
        mPDFView.setPdfViewInterface(new HsPDFView.HsPDFViewInterface() {
            @Override
            public void onSuccess(Bundle data) {
                // Both outcomes just hide the loading view.
                hideLoadingView();
            }

            @Override
            public void onFail(Bundle data) {
                hideLoadingView();
            }
        });

        //加载动画
        loadingView = new LoadingView(this);
        loadingView.setVisibility(View.GONE);
        pdfLayout.addView(loadingView);
    }

    protected void initData() {

        mIntent = getIntent();
        // Extra precedence: "url" wins over "file_path", which wins over "byte_data_type"; with
        // none of them, nothing is shown.
        if(mIntent.hasExtra("url")){
            String url = mIntent.getStringExtra("url");
            //使用Loading
            loadingView.setVisibility(View.VISIBLE);
            mPDFView.showUrlPdf(url);
        }else{

            //其他传过来的DATA 需要子线程运行
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // The new thread only posts back to the UI thread, so the load itself runs
                    // there after initData has returned.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            if (mIntent.hasExtra("file_path")) {
                                String filePath = mIntent.getStringExtra("file_path");
                                mPDFView.showPathPdf(filePath);
                            }else if(mIntent.hasExtra("byte_data_type")){
                                // The static field is read and cleared before showing, so a later
                                // instance cannot reuse the same bytes.
                                if (null != data) {
                                    //传递后变为NULL
                                    byte[] copyData = data;
                                    data = null; //变成null
                                    mPDFView.showDataPdf(copyData);
                                }
                            }

                            //无论什么情况最终都设置位NULL
                            data = null;
                        }

                    });

                }
            }).start();

        }


    }

    @Override
    protected CharSequence getCustomeTitle() {
        // Falls back to the base title when there is no "title" extra.
        return mIntent.hasExtra("title") ? mIntent.getStringExtra("title") : super.getCustomeTitle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static bytes so they are not held after the screen closes, then releases the
        // PDF view.
        data = null;
        mPDFView.recycle();
    }

    /**
     * 设置PDF Data形式变量
     * @param data
     */
    public static void setData(byte[] data) {
        // Must be called before launching with "byte_data_type"; one static field serves all
        // instances, so the latest call wins.
        PDFViewActivity.data = data;
    }


    private void hideLoadingView(){

        // Posted to the UI thread because the download listener may call this from a non-UI
        // thread.
        PDFViewActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingView.hideLoadingView();
                loadingView.setVisibility(View.GONE);
            }
        });

    }


}
