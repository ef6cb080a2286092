package com.wellebex.winner.business.center.dialog.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import com.wellebex.common.json.JsonUtils;
import com.wellebex.common.network.OkHttpClientHelper;
import com.wellebex.common.network.UrlBuilder;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.R;
import com.wellebex.winner.business.center.dialog.base.CenterControlDialog;
import com.wellebex.winner.business.center.dialog.data.CenterControlPopupAboutModel;
import com.wellebex.winner.business.upgrade.AppUpgradeService;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class PopupSystemUpdate extends CenterControlDialog {

    private Activity activity;
    private TextView contentTv;
    private String contentUrl;

    public PopupSystemUpdate(Context context, CenterControlPopupAboutModel.ActivityBean.ActivityListBean activityListBean, CenterControlDialog.Callback callback) {
        super(context, activityListBean, callback);
        // The cast requires the context to be an Activity, so any other Context fails here with a
        // ClassCastException.
        activity = (Activity) context;
    }

    @Override
    public void init() {
        setContentView(R.layout.center_control_popup_system_update);

        contentTv = (TextView) findViewById(R.id.content_tv);
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());

        ImageView closeBtn = (ImageView) findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        Button btnUpdate = (Button) findViewById(R.id.btn_update);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startUpdate();
                // The dialog closes right after the service starts, or after the error toast when
                // the URL is rejected.
                dismiss();
            }
        });

        String forcedFlag = model.getForced_flag();
        // Only exactly 1 forces the update. A blank flag or any other value keeps the close button
        // visible.
        if (CommonUtils.isBlank(forcedFlag) == false && forcedFlag.equals("1")) {
            closeBtn.setVisibility(View.GONE);
            // The dialog is not cancelable, so a back press or an outside tap does not close it.
            this.setCancelable(false);
        } else {
            closeBtn.setVisibility(View.VISIBLE);
        }

        initData();
    }

    private void startUpdate() {
        // The URL starts empty, so a missing jump address falls through to the URL check and gets
        // the toast.
        String mDownloadUrl = "";
        if (model != null && model.getJump_address_android() != null) {
            mDownloadUrl = model.getJump_address_android().getClient_jump_url();
        }
        if (!URLUtil.isNetworkUrl(mDownloadUrl)) {
            CommonUtils.showToast("升级链接错误");
            return;
        }
        // The query is dropped before download, so a URL ending in app.apk?v=2 becomes one ending
        // in app.apk.
        if (mDownloadUrl.contains("?")) {
            mDownloadUrl = mDownloadUrl.split("\\?")[0];
        }
        Intent intent = new Intent(getContext(), AppUpgradeService.class);
        intent.putExtra("mDownloadUrl", mDownloadUrl);
        getContext().startService(intent);
    }

    private void initData() {
        contentUrl = model.getContent_form().getContent();
        if (contentUrl.startsWith("richtext://")) {

            String url = String.format("%s?content_id=%s",
                    UrlBuilder.buildUcUrl("/info/content/get"),
                    contentUrl.substring(11).replace("?", "&"));

            OkHttpClientHelper.get(url, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    updateContent();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    JSONObject jsonObject = JsonUtils.parse(response.body().string());
                    // The fetched content field replaces the stored value and is shown as plain
                    // text.
                    contentUrl = JsonUtils.getString(jsonObject, "content");
                    updateContent();
                }
            });

        } else {
            updateContent();
        }
    }

    private void updateContent() {

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                contentTv.setText(contentUrl);
            }
        });

    }
}
