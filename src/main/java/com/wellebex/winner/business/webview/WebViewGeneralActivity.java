package com.wellebex.winner.business.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.StockInfo;
import com.wellebex.armo.sdk.common.busi.macs.StockInfoQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.bean.UserInfoBean;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.json.JsonUtils;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.HttpResponseCallback;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.network.OkHttpClientHelper;
import com.wellebex.common.network.UrlBuilder;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.ConfigFileUtils;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.winner.business.R;
import com.wellebex.winner.business.base.AbstractBaseActivity;
import com.wellebex.winner.business.deprecatedwebview.GeneralWebClient;
import com.wellebex.winner.business.hswidget.ProgressAnimator;
import com.wellebex.winner.business.hswidget.header.HeaderTypeName;
import com.wellebex.winner.business.pdf.PDFViewActivity;
import com.wellebex.winner.business.utils.DialogUtils;
import com.wellebex.winner.business.utils.ProgressOkHttpUtils;
import com.wellebex.winner.business.utils.UrlUtils;
import com.wellebex.winner.business.xsdwebview.CallBack;
import com.wellebex.winner.business.xsdwebview.ShareShow;
import com.wellebex.winner.share.views.ShareInterface;
import com.wellebex.winner.share.views.UserShareBottomDialog;
import com.wellebex.winner.share.views.UserShareBottomDialogForSx;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 打开网页的Activity
 */
public class WebViewGeneralActivity extends AbstractBaseActivity implements ShareShow {

    /**
     * Local asset page loaded into the web view when the richtext content request fails.
     */
    public static final String WEB_ERROR_URL = "file:///android_asset/web_error/404x.html";
    private WebView mWebView;
    private Button btReload;
    private ProgressBar mProgressBar;
    private TextView mTextView;
    private View errorView;
    /**
     * Non-null only while a PDF download is queued; cleared by downloadFinish and
     * cancleDownloadPdf. The click handler and progress listener test it to tell whether a
     * download is running, and volatile makes writes from callback threads visible to them.
     */
    private volatile Call call;
    private String shareTitle;
    /**
     * Replaced in initData by getUrl(), which may return null; a null address means nothing is
     * loaded.
     */
    String urlStr = "";
    private String titleName;
    private String shareUrlStr;
    /**
     * Set only when the page reports share data with tag "shareData"; the header share button then
     * uses the stored share fields instead of asking the page.
     */
    private boolean isAdvertisementShow;//广告值是否设置
    private boolean isWeiXinShare;
    private String shareDescription;
    private String collectTitle;
    private JsNormFunction mJsNormFunction;
    /**
     * Read from the intent only for broker variant 3, so it stays false elsewhere and the collect
     * button is never added.
     */
    private boolean isShowCollectTitle;  //是否显示收藏功能

    @Override
    protected void onSetContentView(Context context, ViewGroup viewGroup) {
        // Inflates the page layout into the base activity's main container rather than replacing
        // the whole content view.
        View.inflate(context, R.layout.web_general_layout, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {

        // Order matters: initData and initEvent use the views that initView looks up, and
        // initEvent's listeners read the reload button and progress bar.
        initView();
        initData();
        initEvent();
    }

    protected void initView() {
        mWebView = (WebView) findViewById(R.id.wv_general);
        errorView = findViewById(R.id.FL_network_error);
        btReload = (Button) findViewById(R.id.BT_reload);
        mProgressBar = (ProgressBar) findViewById(R.id.PB_download);
        mTextView = (TextView) findViewById(R.id.TV_download);
    }

    @Override
    protected void createTitleView() {
        super.createTitleView();
        // The collect button is added only when the intent asked for it, then hidden unless
        // showCollectTitle accepts the current address.
        if (isShowCollectTitle) {
            HeaderTypeName typeName = new HeaderTypeName("head_collect", null);
            mHeaderView.setButtons(1, typeName);
        }
        if (!showCollectTitle(urlStr)) {
            mHeaderView.setButtonVisibility("head_collect", View.GONE);
        }
        // Broker variant 6 always gets a visible share button, whatever the address.
        if (CommonUtils.isBrokerVariant6()) {
            HeaderTypeName typeName = new HeaderTypeName("head_share", null);
            mHeaderView.setButtons(1, typeName);
            mHeaderView.setButtonVisibility("head_share", View.VISIBLE);
        }
    }

    protected void injectJS() {
        // Keeps the bridge object in mJsNormFunction and exposes it to page scripts under the name
        // "winner".
        mJsNormFunction = new JsNormFunction(this, mWebView);
        mWebView.addJavascriptInterface(mJsNormFunction, "winner");
    }

    private void initData() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSavePassword(false);
        // Fixes text zoom at 100 percent, so the system font size setting does not rescale page
        // text.
        webSettings.setTextZoom(100);
        // Every load goes to the network; nothing is served from the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Mixed-content modes exist only from API 21. Compatibility mode lets a secure page load
        // some insecure sub-resources, as older WebViews did.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        String appType = AppConfigManager.getInstance().getAppType();
        // Appends ";/" plus the app type to the stock user agent so the server-side page can tell
        // which app build is calling.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + ";/" + appType);
        // Removes objects that some older system WebViews inject into every page under these
        // names, so page scripts see only the bridges added here.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");

        mWebView.addJavascriptInterface(
                new HtmlObject(new CallBack() {

                    @Override
                    public void OnHeightChange(int height) {

                    }

                    @Override
                    public void forwardByCode(String code, String codeType) {
                        // forwardByCode asks for stock info for the given code with type 0 and
                        // count 20. The reply arrives in handler, which opens the stock page.
                        StockInfoQuery infoQuery = new StockInfoQuery();
                        infoQuery.setType(0L);
                        infoQuery.setCode(code);
                        infoQuery.setCount(20);
                        MacsNetManager.sendPacket(infoQuery, handler);
                    }
                }), "egos"); // the key used to get the object in Javascript
        // HelpClient records load errors, toggles errorView and dismisses the progress dialog when
        // a page finishes.
        mWebView.setWebViewClient(new HelpClient(this, errorView));
        // The animated top bar spans the full display width; its progress is driven by
        // wvcc.onProgressChanged.
        mSlowlyProgressBar = new ProgressAnimator(findViewById(R.id.slowly_progress_bar), getWindowManager().getDefaultDisplay().getWidth()).setInterval(3);
        mWebView.setWebChromeClient(wvcc);
        Intent intent = getIntent();
        // Defaults to true. While true, onReceivedTitle may replace the header with the document
        // title; when false, the intent's title_name is used instead.
        featureNoTitle = intent.getBooleanExtra("no_title", true);
        isWeiXinShare = intent.getBooleanExtra("is_weixin_share", false);
        // Applied in onResume, which hides the header each time the activity comes back to the
        // front.
        remove_head = intent.getBooleanExtra("remove_head", false);

        urlStr = getUrl();

        if (CommonUtils.isBrokerVariant3()) {
            isShowCollectTitle = getIntent().getBooleanExtra("isShowCollectionTitle", false);

        }

        // Extra bridges depend on js_action and apply only to broker variant 5. Both known values
        // add "action"; the second also appends "TZYJ" to the user agent.
        if (!CommonUtils.isEmptyText(intent.getStringExtra("js_action"))) {
            String jsAction = intent.getStringExtra("js_action");
            if (jsAction.equals("select_stock_url") && CommonUtils.isBrokerVariant5()) {
                mWebView.addJavascriptInterface(new ActionJsInterface(), "action");
            }else if (jsAction.equals("ht_select_data_stock_url") && CommonUtils.isBrokerVariant5()) {
                mWebView.addJavascriptInterface(new ActionJsInterface(), "action");
                webSettings.setUserAgentString(webSettings.getUserAgentString()+"TZYJ");
            }
        }

        if (!featureNoTitle) {
            titleName = intent.getStringExtra("title_name");
        }

        if (urlStr != null) {
            // Variant 3 loads without the blocking dialog; for the others,
            // HelpClient.onPageFinished dismisses it.
            if (!CommonUtils.isBrokerVariant3()) {
                showProgressDialog();
            }

            if (urlStr.startsWith("richtext://")) {
                // The WebView must be touched on the UI thread, so both callback paths hop there
                // with runOnUiThread before loading anything.
                okhttp3.Callback callback = new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mWebView.loadUrl(WEB_ERROR_URL);
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Wraps the "content" string of the JSON reply in a minimal HTML document;
                        // with a null base URL, relative links in it have no base to resolve
                        // against.
                        final String contentHtml = String.format("<html><body>%s</body></html>", JsonUtils.getString(JsonUtils.parse(response.body().string()), "content"));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mWebView.loadDataWithBaseURL(null, contentHtml, "text/html", "utf-8", null);
                            }
                        });
                    }
                };
                String url = String.format("%s?content_id=%s", UrlBuilder.buildUcUrl("/info/content/get"),
                        urlStr.substring(11).replace("?", "&"));
                OkHttpClientHelper.get(url, callback);
            } else {
                mWebView.loadUrl(urlStr);
            }
        }

        // The JS bridge goes in before the advertisement title lookup, whose early return (no
        // "advertisement" param) would otherwise leave the page without it.
        injectJS();

        //针对广告页面重视特殊处理

        if (CommonUtils.isBrokerVariant5()) {
            //从参数配置的advertisement项中解析内容，确定与当前页面地址对应的标题名称
            String value = AppConfigManager.getInstance().getParamConfig().getString("advertisement");
            // An empty advertisement setting ends initData here and leaves titleName as the intent
            // set it.
            if (CommonUtils.isBlank(value)) {            //判空
                return;
            }

            if (value.startsWith("0")) {
                String[] values = value.split(",");
                for (int i = 1; i < values.length; i++) {
                    String[] str = values[i].split("\\|");
                    String url = str[2];
                    String title = str[3];
                    if (urlStr.equals(url)) {
                        titleName = title;
                    }
                }

            }
        }
    }

    private boolean showCollectTitle(String url) {
        // Null-safe: a null address gives false. Otherwise the address must contain one of four
        // markers, and the intent must also have enabled collection.
        boolean isGet = (null != url) && (url.contains("news_pages") || url.contains("gonggao_pages") || url.contains("yanbao_pages") || url.contains("detail"));
        return isShowCollectTitle && isGet;
    }

    protected String getUrl() {
        // "key_url" takes priority; "url" is read only when key_url is null or empty, and the
        // result may still be null.
        String url = getIntent().getStringExtra("key_url");
        if (TextUtils.isEmpty(url)) {
            url = getIntent().getStringExtra("url");
        }
        return url;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the header on every resume when the intent asked for it.
        if (remove_head) {
            mHeaderView.setVisibility(View.GONE);
        }
    }

    WebChromeClient wvcc = new WebChromeClient() {
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            // The document title replaces the header only when featureNoTitle is set and no custom
            // title exists. It must also not start with "http" and not appear inside urlStr, which
            // filters titles that are just the address.
            if (title != null && !title.startsWith("http")
                    && featureNoTitle && CommonUtils.isBlank(titleName)) {// 如果没有使用自定义标题那么就强制改变标题
                if (urlStr != null && !urlStr.contains(title)) {
                    mHeaderView.setTitle(title);
                }
            }
            // For variant 3, a "sharetitle" parameter in the page address becomes the share
            // description. Every title is kept as collectTitle for showMoreView and
            // doSetCollection.
            if (CommonUtils.isBrokerVariant3()) {
                if (view.getUrl().contains("sharetitle")) {
                    shareDescription = UrlUtils.getUrlParam(view.getUrl(), "sharetitle");
                }
                collectTitle = title;
            }


        }

        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The animator is null after onDestroy releases it, so late progress events are
            // ignored.
            if (mSlowlyProgressBar != null) {
                mSlowlyProgressBar.setProgress(newProgress);
            }
        }

    };

    Handler handler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            // Only network events are handled. A reply with function id 200 is decoded as a
            // StockInfoQuery, and its first record, if any, opens stock page "1-6"; empty replies
            // and other ids do nothing.
            if (msg.obj != null && msg.obj instanceof INetworkEvent) {
                INetworkEvent event = (INetworkEvent) msg.obj;
                switch (event.getFunctionId()) {
                    case 200: {
                        StockInfoQuery stockQuery = new StockInfoQuery(event.getMessageBody());
                        if (stockQuery.moveToNext()) {
                            // Builds a Stock from the returned code, type and trimmed name and
                            // passes it under "stock_key", the same key ActionJsInterface.forward
                            // uses.
                            StockInfo stockInfo = new StockInfo(stockQuery.getStockCode(), (short) stockQuery.getStockType());
                            stockInfo.setStockName(CommonUtils.safeString(stockQuery.getStockName()).trim());
                            Stock stock = new Stock();
                            stock.setCodeInfo(stockInfo);
                            Intent intent = new Intent();
                            intent.putExtra("stock_key", stock);
                            PageNavigator.forward(WebViewGeneralActivity.this, "1-6", intent);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }

        @Override
        public void errorResult() {
        }
    };

    private ProgressAnimator mSlowlyProgressBar;
    private boolean remove_head;

    /**
     * Reads the whole body into memory. The bytes go straight to the viewer only if the download
     * screen is still shown, then a copy is saved to the "pdf" directory so the next tap opens it
     * locally.
     */
    private void donwLoadPdf(String uri, final String fileName) {
        call = ProgressOkHttpUtils.enqueue(uri, new HttpResponseCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                downloadFinish();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    final byte[] data = response.body().bytes();
                    // If the user has left the download screen, handleLeftHomeButton has hidden
                    // the bar, so the viewer is not opened.
                    if (!isFinishing() && mProgressBar.getVisibility() == View.VISIBLE) {
                        Intent pdfIntent = new Intent(WebViewGeneralActivity.this, PDFViewActivity.class);
                        pdfIntent.putExtra("byte_data_type", true);
                        // The bytes go to the viewer through a static setter, and the boolean
                        // extra tells it to read them from there instead of a file path.
                        PDFViewActivity.setData(data);
                        startActivity(pdfIntent);
                    }

                    if (CommonUtils.isExternalStorageMounted()) {
                        try {
                            String dir = ConfigFileUtils.getDirPath("pdf");
                            String path = dir + File.separator + fileName;
                            // The inner finally closes the stream even when the write fails. Any
                            // failure in saving is swallowed and leaves the tag unchanged, so the
                            // file stays offered for download.
                            FileOutputStream fos = new FileOutputStream(path);
                            try {
                                fos.write(data, 0, data.length);
                                fos.flush();
                            } finally {
                                fos.close();
                            }

                            // The tag switches to the local path only after the write succeeds, so
                            // exists is true only for a saved file.
                            DownloadTag downloadTag = (DownloadTag) mProgressBar.getTag();
                            downloadTag.exists = true;
                            downloadTag.uri = dir + File.separator + fileName;
                        } catch (Exception e) {
                        }
                    }
                }
                // Runs for unsuccessful responses too, so the label always returns to its idle
                // state.
                downloadFinish();

                super.onResponse(call, response);
            }
        }, new ProgressOkHttpUtils.ProgressListener() {
            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                // Scales to the bar's maximum: with max 100, 512 of 2048 bytes gives 25. Updates
                // are dropped while call is null, and the bar only moves forward.
                int progress = (int) (mProgressBar.getMax() * bytesRead / contentLength);
                if (call != null && mProgressBar.getProgress() < progress) {
                    mProgressBar.setProgress(progress);
                }
            }
        });
    }

    private void downloadFinish() {
        // Clearing call first makes later progress updates and cancel taps no-ops.
        call = null;
        // The label is reset only while the download screen is shown. It offers "open" for a saved
        // file, otherwise the download text with the size again.
        if (!isFinishing() && mProgressBar.getVisibility() == View.VISIBLE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DownloadTag downloadTag = (DownloadTag) mProgressBar.getTag();
                    downloadTag.status = PDF_DL_STATUS.FINISHED;
                    if (downloadTag.exists) {
                        mTextView.setText(getString(R.string.open_file));
                        mTextView.setTextColor(getResources().getColor(R.color.white_color));
                    } else {
                        mTextView.setText(getString(R.string.download_pdf) + downloadTag.fileSize);
                        mTextView.setTextColor(getResources().getColor(R.color.white_color));
                    }
                }
            });
        }
    }


    private Boolean featureNoTitle;
    /**
     * Set by HelpClient.onError and consumed at the next onPageFinished, which shows errorView
     * once.
     */
    private boolean error;


    protected void initEvent() {
        btReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload stays disabled until onPageFinished makes it clickable again, so repeated
                // taps do not stack reloads.
                btReload.setClickable(false);
                mWebView.reload();
            }
        });

        mProgressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar acts as a button driven by its tag. A saved file opens from its local
                // path; an idle tag (FINISHED, also the initial state) starts a download from
                // zero; a running one is cancelled.
                DownloadTag downloadTag = (DownloadTag) v.getTag();
                if (downloadTag.exists) {
                    Intent intent = new Intent(WebViewGeneralActivity.this, PDFViewActivity.class);
                    intent.putExtra("file_path", downloadTag.uri);
                    startActivity(intent);
                } else if (downloadTag.status == PDF_DL_STATUS.FINISHED) {
                    downloadTag.status = PDF_DL_STATUS.STARTED;
                    mTextView.setText(getString(R.string.cancel_btn_text));
                    mTextView.setTextColor(getResources().getColor(R.color.black));
                    mProgressBar.setProgress(0);
                    donwLoadPdf(downloadTag.uri, downloadTag.fileName);
                } else if (downloadTag.status == PDF_DL_STATUS.STARTED && call != null) {
                    cancleDownloadPdf();
                }
            }
        });

        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String uri, String userAgent, String
                    contentDisposition, String mimetype, long contentLength) {
                // Every download the page starts is treated as a PDF. The file name is the text
                // after the last '/', and a URI without one is ignored.
                int lastIndexOf = uri.lastIndexOf(File.separator);
                if (lastIndexOf != -1) {
                    DownloadTag downloadTag = new DownloadTag();

                    String fileName = uri.substring(lastIndexOf + 1);
                    File file = ConfigFileUtils.getFile("pdf", fileName);

                    String text;
                    // A saved file counts only if its length equals contentLength. A partial file
                    // or a changed size is offered for download again, and an unknown length (-1)
                    // never matches.
                    if (file != null && file.length() == contentLength) {
                        text = getString(R.string.open_file);
                        downloadTag.exists = true;
                        downloadTag.uri = file.getAbsolutePath();
                    } else {
                        downloadTag.fileSize = "(" + DialogUtils.formatFileSize(contentLength) + ")";
                        downloadTag.exists = false;
                        downloadTag.uri = uri;
                        downloadTag.fileName = fileName;
                        text = getString(R.string.download_pdf) + downloadTag.fileSize;
                    }
                    mProgressBar.setTag(downloadTag);
                    final String finalText = text;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTextView.setVisibility(View.VISIBLE);
                            mProgressBar.setVisibility(View.VISIBLE);
                            // Hides the web view so the progress bar and label fill the page until
                            // handleLeftHomeButton restores it.
                            mWebView.setVisibility(View.GONE);

                            mTextView.setText(finalText);
                            mTextView.setTextColor(getResources().getColor(R.color.white_color));
                        }
                    });
                }
            }
        });
    }

    private void cancleDownloadPdf() {
        DownloadTag downloadTag = (DownloadTag) mProgressBar.getTag();
        // Acts only on a running download. It fills the bar, restores the download label and sets
        // the status back to FINISHED, so the next tap starts over.
        if (downloadTag.status == PDF_DL_STATUS.STARTED && call != null) {
            call.cancel();
            call = null;
            mProgressBar.setProgress(mProgressBar.getMax());
            mTextView.setText(getString(R.string.download_pdf) + downloadTag.fileSize);
            mTextView.setTextColor(getResources().getColor(R.color.white_color));
            downloadTag.status = PDF_DL_STATUS.FINISHED;
        }
    }

    /**
     * WEB分享
     *
     * @param tag
     */
    @Override
    public void onShareShow(String tag, String shareTitle, String shareDescription, String shareUrlStr) {
        // "share" opens a dialog at once with the given values. "shareData" only stores them for
        // the header share button and posts message 678 to mHandler.
        if ("share".equals(tag)) {
            diaLog = new UserShareBottomDialog(this, "", "", "1");
            diaLog.setShareMessage(shareTitle, shareDescription, shareUrlStr, 0);
            diaLog.show();
        } else if ("shareData".equals(tag)) {
            isAdvertisementShow = true;
            isWeiXinShare = false;
            this.shareTitle = shareTitle;
            this.shareUrlStr = shareUrlStr;
            this.shareDescription = shareDescription;
            mHandler.sendEmptyMessage(678);
        }

    }

    /**
     * 刷新分享内容
     *
     * @param shareUrlStr
     * @param shareTitle
     * @param shareDescription
     */
    @Override
    public void onDataRefresh(String shareUrlStr, String shareTitle, String shareDescription) {
        // Blank values keep the previous ones, so the page can refresh any subset of the three
        // share fields.
        if (!CommonUtils.isBlank(shareTitle)) {
            this.shareTitle = shareTitle;
        }
        if (!CommonUtils.isBlank(shareUrlStr)) {
            this.shareUrlStr = shareUrlStr;
        }
        if (!CommonUtils.isBlank(shareDescription)) {
            this.shareDescription = shareDescription;
        }
    }

    @Override
    protected CharSequence getCustomeTitle() {
        // Null becomes an empty title rather than null.
        if (titleName != null) {
            return titleName;
        } else {
            return "";
        }
    }


    /**
     * Gson target for JSON like {"code":"600000","codeType":"4353"}; codeType stays a string and
     * is parsed to an int in forward.
     */
    class CodeInfoBean {
        String code;
        String codeType;
    }

    /**
     * 页面跳转类
     */
    public class ActionJsInterface {
        @Override
        @JavascriptInterface
        public String toString() {
            // Also marked as a bridge method, so a page script calling action.toString() gets
            // "action".
            return "action";
        }

        @JavascriptInterface
        public void forward(String stockInfo) {

            // Builds a CodeInfo from the parsed code and integer type and opens page "1-6".
            // Malformed JSON, a missing field or a non-numeric codeType is caught and only
            // printed.
            if (!CommonUtils.isBlank(stockInfo)) {
                Stock stock;
                Gson gson = new Gson();
                CodeInfoBean codeBeanTemp = null;
                try {
                    codeBeanTemp = gson.fromJson(stockInfo, CodeInfoBean.class);
                    stock = new Stock();
                    CodeInfo codeInfo = new CodeInfo(codeBeanTemp.code, Integer
                            .valueOf(codeBeanTemp.codeType));
                    stock.setCodeInfo(codeInfo);
                    Intent intent = new Intent();
                    intent.putExtra("stock_key", stock);

                    PageNavigator.forward(WebViewGeneralActivity.this, "1-6", intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }


    @Override
    public void onHeaderClick(String buttonId) {
        super.onHeaderClick(buttonId);
        // For variant 3, the collect button opens the bottom sheet, whose collection entry posts
        // the page; other builds post at once.
        if ("head_collect".equals(buttonId)) {
            if (CommonUtils.isBrokerVariant3()) {
                showMoreView();
            } else {
                doSetCollection(WebViewGeneralActivity.this);
            }
        } else if ("head_share".equals(buttonId)) {//分享按钮
            diaLog = new UserShareBottomDialog(this, "", "", "1");
            // Shares registered through "shareData" use the stored fields. Otherwise, unless the
            // activity id is blank or "1-19", the page's getShareContent() script is run and the
            // dialog shown.
            if (isAdvertisementShow) {                   //如果是广告页面的分享就使用另外一套分享参数
                diaLog.setShareMessage(shareTitle, this.shareDescription, shareUrlStr, 0);
                diaLog.show();
            } else {
                if (!CommonUtils.isBlank(getActivityId()) && !getActivityId().equals("1-19")) {
                    mWebView.loadUrl("javascript:getShareContent()");
                    diaLog.show();
                }
                //取intent中传入的分享内容
                String shareStr = getIntent().getStringExtra("fenxiang");
                if (!CommonUtils.isBlank(shareStr)) {
                    // The "fenxiang" extra must hold "title|description|url"; its three
                    // '|'-separated parts fill the dialog.
                    String[] temp = shareStr.split("\\|");
                    diaLog.setShareMessage(temp[0], temp[1], temp[2], 0);
                    diaLog.show();
                }

            }

        }
    }

    /**
     * Shared by the share paths and showMoreView; a non-null value makes showMoreView reuse it
     * instead of building a new sheet.
     */
    private UserShareBottomDialog diaLog;


    private void showMoreView() {
        // 更多页面初始化
        if (diaLog == null) {
            ShareInterface shareInterfaces = new ShareInterface() {

                @Override
                public void shareWechat() {

                }

                @Override
                public void shareFriends() {

                }

                @Override
                public void collection() {
                    doSetCollection(WebViewGeneralActivity.this);
                }

                @Override
                public void cancelShare() {
                    diaLog.dismiss();
                }
            };

            diaLog = new UserShareBottomDialogForSx(WebViewGeneralActivity.this, "", "", "", "1");
            diaLog.setShareMessage(collectTitle, shareDescription, shareUrlStr, CommonUtils.isBrokerVariant3() ? R.drawable.share_icon : R.drawable.app_icon);
            diaLog.setShareInterface(shareInterfaces);
        }
        diaLog.setCanceledOnTouchOutside(true);
        diaLog.show();// 显示更多
    }

    public void doSetCollection(Context context) {
        // When the config says login is needed, nothing is posted: the user is sent to page
        // "1-875" if user_active_mode is 1, otherwise "1-3".
        if (AppConfigManager.getInstance().getDataConfig().isUserLoginRequired()) {
            Intent intent = new Intent();
            int user_active_mode = AppConfigManager.getInstance().getParamConfig().getInt("user_active_mode");
            if (user_active_mode == 1) {
                PageNavigator.forward(context, "1-875", intent);
            } else {
                PageNavigator.forward(context, "1-3", intent);
            }
        } else {
            Map<String, String> requestParams = new HashMap<>();
            String url = mWebView.getUrl();
            String title = null;
            if (url != null) {
                // Title priority: the address's "sharetitle" parameter, then titleName, then
                // collectTitle; it may still be null. A null current address posts nothing.
                if (url.contains("sharetitle")) {
                    title = UrlUtils.getUrlParam(url, "sharetitle");
                } else {
                    if (titleName != null) {
                        title = titleName;
                    } else if (collectTitle != null) {
                        title = collectTitle;
                    }
                }
                requestParams.put("client_id", AppConfigManager.getInstance().getDataConfig().getValue("client_id"));
                requestParams.put("collect_group_id", "1");
                requestParams.put("title", title);
                requestParams.put("collect_url", url);
                OkHttpClientHelper.post(UrlBuilder.buildUcUrl("/client/collect/set"), requestParams, new HttpResponseCallback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            String json = response.body().string();
                            Gson gson = new Gson();
                            UserInfoBean.Result userCollection = gson.fromJson(json, UserInfoBean.Result.class);
                            // A parsed result of "0" counts as success; anything else, including
                            // an empty parse, shows the failure toast. Failed HTTP codes show no
                            // toast.
                            if (null != userCollection && "0".equals(userCollection.result)) {
                                CommonUtils.showToast("收藏成功");
                            } else {
                                CommonUtils.showToast("收藏失败");
                            }
                        }
                        // Reset after every response, successful or not, before handing off to the
                        // base callback.
                        AppConfigManager.getInstance().getDataConfig().setValue("user_info_web_reload", "0");
                        super.onResponse(call, response);
                    }
                });
            }
        }
    }

    private final class HelpClient extends GeneralWebClient {

        public HelpClient(Context context, View errorView) {
            super(context, errorView);
        }

        @Override
        public void onPageFinished(WebView view, String url) {


            if (CommonUtils.isBrokerVariant3()) {
                // For variant 3, the share address follows the last finished page, including pages
                // reached by navigation.
                shareUrlStr = url;
            }

            btReload.setClickable(true);
            dismissProgressDialog();
            // When show_collection_btn is "1", the collect button is re-evaluated for each
            // finished page, since navigation can change the address.
            if ("1".equals(AppConfigManager.getInstance().getParamConfig().getString("show_collection_btn"))) {
                if (showCollectTitle(url)) {
                    mHeaderView.setButtonVisibility("head_collect", View.VISIBLE);
                } else {
                    mHeaderView.setButtonVisibility("head_collect", View.GONE);
                }
            }

            // The flag is cleared here, so a later successful load of the same page hides
            // errorView again.
            if (error) {
                error = false;
                errorView.setVisibility(View.VISIBLE);
            } else {
                errorView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onError(WebView view, int errorCode, String description, String failingUrl) {
            error = true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.equals("http://hs.app.backlocation.com/")) {
                finish();
                return true;
            } else if (url.startsWith("android://")) {

                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }


    /**
     * STARTED while a download runs; FINISHED both before the first download and after one ends or
     * is cancelled.
     */
    private enum PDF_DL_STATUS {
        PENDING, STARTED, FINISHED;
    }

    /**
     * Lives as the progress bar's tag. uri holds the remote address until the file is saved, then
     * the local path that the click handler opens.
     */
    class DownloadTag {
        public PDF_DL_STATUS status = PDF_DL_STATUS.FINISHED;
        public String fileSize;
        public boolean exists;
        public String uri;
        public String fileName;

    }


    @Override
    protected void exit() {
        handleLeftHomeButton();
    }

    public void handleLeftHomeButton() {
        // Back walks the web history first and finishes only when there is none. A visible
        // download screen is also cancelled and swapped back for the web view.
        if (mWebView.canGoBack()) {
            mWebView.getUrl();
            mWebView.goBack();
        } else {
            finish();
        }
        if (mProgressBar.getVisibility() == View.VISIBLE) {
            cancleDownloadPdf();
            mWebView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mTextView.setVisibility(View.GONE);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the animator and nulls it so wvcc stops driving it.
        if (mSlowlyProgressBar != null) {
            mSlowlyProgressBar.release();
            mSlowlyProgressBar = null;
        }
    }

    @Override
    public void finish() {
        // runOnUiThread runs the settings change at once when already on the UI thread; otherwise
        // it is queued there before the base finish runs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.getSettings().setDisplayZoomControls(false);
            }
        });
        super.finish();
    }

}
