/*
 * Bottom-anchored share dialog that shows a chosen set of share buttons and routes each tap to a
 * share path. Before show, callers set content through the setShareMessage overloads and
 * setShareImageUrl. They may also attach a ShareInterface for tap callbacks and a DialogInterface
 * for lifecycle callbacks. onCreate runs during the first show: it inflates the layout, sets
 * button visibility from shareType, registers this as the click listener and builds the
 * QqShareHelper. onClick then dispatches by view id; link sharing through IWXAPI happens in share,
 * with the thumbnail shrunk by bmpToByteArray.
 */
package com.wellebex.winner.share.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Toast;

import com.wellebex.winner.share.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import qq_share.HsShareCallBack;
import qq_share.QqShareHelper;
import wb_share.WbShareUtils;

/**
 * 底部分享弹窗
 */

public class UserShareBottomDialog extends Dialog implements View.OnClickListener {

    /**
     * 当前上下文
     */
    protected Context context;

    /**
     * 分享按钮点击回调
     **/
    protected ShareInterface mShareInterface;

    /** 分享标题 */
    protected String shareTitle;

    /** 分享的描述 */
    protected String shareDescription;

    /** 资源文件的id */
    protected int pictureId;

    /** 分享的链接 */
    protected String shareUrl;

    /** 图片的URL */
    protected String shareImageUrl;

    /** api 用来分享到微信 */
    protected IWXAPI api;

    /** 分享到那个应用 */
    protected String shareType = "1";// 默认是微信分享

    /** 添加QQ APPID */
    protected String qqAppId;
    /** 添加新浪的APPId */
    protected String sinaAPPId;

    /** QQ分享工具类 */
    protected QqShareHelper qqShareUtils;

    /**
     * Optional lifecycle listener. It must be set before the first show for prepared to fire,
     * since that call happens in onCreate.
     */
    protected DialogInterface mDialogInterface;

    protected WbShareUtils wbShareUtils;

    protected View shareContentView;

    /**
     * @param context
     * @param appId 　微信分享
     * @param qqAppId QQ分享
     * @param shareType 分享类型
     */
    public UserShareBottomDialog(Context context, String appId, String qqAppId, String shareType) {
        // context must be an Activity, because onCreate and onClick cast it to one for
        // QqShareHelper.
        super(context, R.style.WinnerDialog);
        this.context = context;
        this.qqAppId = qqAppId;
        this.shareType = shareType;
        api = WXAPIFactory.createWXAPI(context, appId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareContentView = LayoutInflater.from(context).inflate(R.layout.user_share_bottom_dialog, null);
        setContentView(shareContentView);
        // Only the listed shareType values change visibility; any other value, such as "1", leaves
        // every button as the layout declares it. For example, "1,3" makes share_wb visible and
        // touches nothing else, while "2,3" hides share_wechat and share_friends and shows the
        // other three.
        if (shareType.equals("1,2")) {
            findViewById(R.id.share_qq).setVisibility(View.VISIBLE);
            findViewById(R.id.share_qqzone).setVisibility(View.VISIBLE);
        } else if (shareType.equals("1,3")) {
            findViewById(R.id.share_wb).setVisibility(View.VISIBLE);
        } else if (shareType.equals("1,2,3")) {
            findViewById(R.id.share_qq).setVisibility(View.VISIBLE);
            findViewById(R.id.share_qqzone).setVisibility(View.VISIBLE);
            findViewById(R.id.share_wb).setVisibility(View.VISIBLE);
        } else if (shareType.equals("2,3")) {
            findViewById(R.id.share_wechat).setVisibility(View.GONE);
            findViewById(R.id.share_friends).setVisibility(View.GONE);
            findViewById(R.id.share_qq).setVisibility(View.VISIBLE);
            findViewById(R.id.share_qqzone).setVisibility(View.VISIBLE);
            findViewById(R.id.share_wb).setVisibility(View.VISIBLE);
        } else if (shareType.equals("2")) {
            //QQ相关的分享
            findViewById(R.id.share_wechat).setVisibility(View.GONE);
            findViewById(R.id.share_friends).setVisibility(View.GONE);
            findViewById(R.id.share_wb).setVisibility(View.GONE);

            findViewById(R.id.share_qq).setVisibility(View.VISIBLE);
            findViewById(R.id.share_qqzone).setVisibility(View.VISIBLE);
        } else if (shareType.equals("3")) {
            //新浪微博分享的类型
            findViewById(R.id.share_wechat).setVisibility(View.GONE);
            findViewById(R.id.share_friends).setVisibility(View.GONE);
            findViewById(R.id.share_wb).setVisibility(View.VISIBLE);

            findViewById(R.id.share_qq).setVisibility(View.GONE);
            findViewById(R.id.share_qqzone).setVisibility(View.GONE);
        }
        // Listeners go on all six buttons regardless of visibility; hidden ones simply cannot be
        // tapped.
        findViewById(R.id.share_wechat).setOnClickListener(this);
        findViewById(R.id.share_friends).setOnClickListener(this);
        findViewById(R.id.share_wb).setOnClickListener(this);
        findViewById(R.id.share_qq).setOnClickListener(this);
        findViewById(R.id.share_qqzone).setOnClickListener(this);

        findViewById(R.id.share_cancel).setOnClickListener(this);

        // Fires after the layout and listeners are in place, so shareContentView is already set
        // when prepared runs.
        if (mDialogInterface != null) {
            mDialogInterface.prepared();
        }

        // Every outcome from QqShareHelper is reported only as a short toast; mShareInterface is
        // not told.
        HsShareCallBack callBack = new HsShareCallBack() {
            @Override
            public void onShareSuccess(String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onShareFail(String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onShareCancel() {
                Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
            }
        };
        // Built here rather than in the constructor, so qqShareUtils stays null until the dialog
        // has been shown once.
        qqShareUtils = new QqShareHelper((Activity)context,callBack,qqAppId);

    }

    /**
     * Sets all four fields that share needs; the shorter overloads below change only some of them.
     * share gives up while title, description or url is null, or while pictureId is 0.
     */
    public void setShareMessage(String title, String description, String url, int pictureId) {
        this.shareTitle = title;
        this.shareDescription = description;
        this.shareUrl = url;
        this.pictureId = pictureId;
    }

    /** 只设置分享标题 */
    public void setShareMessage(String title) {
        this.shareTitle = title;
    }

    /** 设置分享标题和描述 */
    public void setShareMessage(String title, String description) {
        this.shareDescription = description;
        this.shareTitle = title;
    }

    /** 设置分享缩略图的资源id */
    public void setShareMessage(int pictureId) {
        this.pictureId = pictureId;
    }

    /** QQ分享设置图片连接 */
    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    public View getShareContentView() {
        return shareContentView;
    }

    @Override
    public void show() {
        if (mDialogInterface != null) {
            mDialogInterface.startShow();
        }
        // The window layout is applied after super.show, by which time onCreate has installed the
        // content; it makes the dialog full width and pins it to the bottom.
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public void onClick(View v) {
        // The share_friends and share_wechat branches call share first and notify mShareInterface
        // whether or not share actually sent anything, then dismiss.
        if (v.getId() == R.id.share_friends) {
            share("2");
            if (mShareInterface != null) {
                mShareInterface.shareFriends();
            }
            dismiss();
        } else if (v.getId() == R.id.share_wechat) {
            share("1");// 分享到微信好友
            if (mShareInterface != null) {
                mShareInterface.shareWechat();
            }
            dismiss();

        } else if (v.getId() == R.id.share_qq) {
            qqShareUtils.shareToQq((Activity) context,shareTitle,shareDescription,shareUrl,shareImageUrl);
            dismiss();
        } else if (v.getId() == R.id.share_qqzone) {
            // shareImageUrl goes in as the only path, and it is null when setShareImageUrl was
            // never called.
            ArrayList<String> paths = new ArrayList<>();
            paths.add(shareImageUrl);
            qqShareUtils.shareToQzone((Activity) context,shareTitle,shareDescription,shareUrl,paths);
            dismiss();
        } else if (v.getId() == R.id.share_wb) {
            // This button only shows a long toast and closes; no share is sent and mShareInterface
            // is not called.
            Toast.makeText(context, "去申请相应的微博APP KEY 在相应的界面添加上 即可", Toast.LENGTH_LONG).show();
            dismiss();
        } else if (v.getId() == R.id.share_cancel) {
            if (mShareInterface != null) {
                mShareInterface.cancelShare();
            }
            dismiss();
        }

    }

    private void share(String flag) {// 分享到微信
        // Checks run in order: a missing client gives a toast, and a missing title, description or
        // url returns silently. A pictureId of 0 gives a toast after the message object is already
        // built.
        if (!api.isWXAppInstalled()) {// 判断是否有微信（客户端）
            Toast.makeText(context, "请安装微信APP", Toast.LENGTH_SHORT).show();
        } else if (shareTitle == null || shareDescription == null || shareUrl == null) {// 判断分享的标题、内容、连接文件地址
            return;
        } else {
            // 初始化一个WXWebpageObject，填写url
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareUrl;
            // 用WXWebpageObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = shareTitle;
            msg.description = shareDescription;
            if (pictureId == 0) {// 未设置分享图片
                Toast.makeText(context, "请传入分享的图片资源", Toast.LENGTH_SHORT).show();
                return;
            }
            Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), pictureId);
            // 设置缩略图
            msg.thumbData = bmpToByteArray(thumb, 32);

            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // Flag "1" targets WXSceneSession and "2" targets WXSceneTimeline; any other flag
            // leaves scene at the Req default.
            if ("1".equals(flag)) {
                req.scene = SendMessageToWX.Req.WXSceneSession;// 分享到好友
            } else if ("2".equals(flag)) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;// 分享到朋友圈
            }
            // 调用api接口发送数据到微信
            api.sendReq(req);
        }
    }

    /**
     * Shrinks a bitmap toward maxsize bytes, first with lossless PNG, then with JPEG from quality
     * 100 down in steps of 10. With maxsize 32 and a bitmap that never fits, the qualities tried
     * are 100, 90, ..., 20. After 20, options becomes 10 and the loop stops, returning the
     * quality-20 bytes even if they exceed maxsize.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, int maxsize) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        int options = 100;
        while (output.toByteArray().length > maxsize) {
            if (options == 10) {
                break;
            }
            // reset is needed because compress appends to the stream; without it each attempt
            // would add to the previous bytes.
            output.reset(); // 清空输出流
            bmp.compress(Bitmap.CompressFormat.JPEG, options, output);
            options -= 10;// 每次都减少10
        }
        return output.toByteArray();
    }

    @Override
    public void dismiss() {
        // Notified before super.dismiss, including the dismiss that follows every button tap.
        if (mDialogInterface != null) {
            mDialogInterface.startDismiss();
        }
        super.dismiss();
    }

    private String buildTransaction(final String type) {
        // Yields type followed by the current epoch milliseconds, so each request's transaction is
        // distinct unless two are built in the same millisecond.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public void setShareInterface(ShareInterface shareInterface) {
        this.mShareInterface = shareInterface;
    }

    public void setDialogInterface(DialogInterface dialogInterface) {
        this.mDialogInterface = dialogInterface;
    }
}
