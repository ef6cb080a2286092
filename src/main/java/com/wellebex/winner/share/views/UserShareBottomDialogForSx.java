/*
 * Bottom-sheet share dialog that sends a title, description, link and image to WeChat, QQ, Qzone
 * or Weibo, depending on which button is tapped. Callers fill the share fields through the
 * setShareMessage and setShareImageUrl overloads before a tap. onCreate builds the QQ and Weibo
 * helpers around one callback that toasts each result, so those helpers exist only once the dialog
 * has been created. onClick routes each button to its platform, notifies the optional
 * ShareInterface for the WeChat and cancel buttons, and then dismisses the dialog.
 */
package com.wellebex.winner.share.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.wellebex.winner.share.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import qq_share.HsShareCallBack;
import qq_share.QqShareHelper;
import wb_share.WbShareUtils;

public class UserShareBottomDialogForSx extends UserShareBottomDialog implements View.OnClickListener {

    /**
     * Only the QQ app id goes to the parent constructor; the Sina id is kept in a field for the
     * Weibo helper built in onCreate.
     */
    public UserShareBottomDialogForSx(Context context, String shareTitle, String shareContext, String sinaAPPId, String qqAPPId) {
        super(context, shareTitle, shareContext, qqAPPId);
        this.sinaAPPId = sinaAPPId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A single callback serves both QQ and Weibo, so results from either platform show the
        // same toasts.
        HsShareCallBack mShareCallBack = new HsShareCallBack() {
            @Override
            public void onShareSuccess(String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onShareFail(String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onShareCancel() {
                Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
            }
        };
        // The context is cast to Activity, so the dialog must be constructed with an Activity
        // context or creation throws ClassCastException.
        qqShareUtils = new QqShareHelper((Activity) context, mShareCallBack, qqAppId);
        wbShareUtils = new WbShareUtils((Activity) context, mShareCallBack, sinaAPPId);
    }

    /**
     * Each overload overwrites only the fields it names; the other share fields keep their earlier
     * values.
     */
    @Override
    public void setShareMessage(String title, String content, String url, int pictureId) {
        shareTitle = title;
        shareDescription = content;
        shareUrl = url;
        this.pictureId = pictureId;
    }

    @Override
    public void setShareMessage(String title) {
        shareTitle = title;
    }

    @Override
    public void setShareMessage(String title, String shareDescription) {
        this.shareDescription = shareDescription;
        shareTitle = title;
    }

    @Override
    public void setShareMessage(int pictureId) {
        this.pictureId = pictureId;
    }

    @Override
    public void setShareImageUrl(String imgUrl) {
        shareImageUrl = imgUrl;
    }

    @Override
    public View getShareContentView() {
        return shareContentView;
    }

    @Override
    public void show() {
        super.show();

        // This runs on every show: the window fills the screen width, wraps its content height and
        // sits at the bottom edge.
        Window win = getWindow();
        if (win != null) {
            win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            win.setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public void onClick(View v) {
        // The two WeChat buttons pass a source code to share: "2" for share_friends and "1" for
        // share_wechat. Only these two buttons and cancel notify mShareInterface.
        if (v.getId() == R.id.share_friends) {
            share("2");
            if (mShareInterface != null) {
                mShareInterface.shareFriends();
            }
            dismiss();
        } else if (v.getId() == R.id.share_wechat) {
            share("1");
            if (mShareInterface != null) {
                mShareInterface.shareWechat();
            }
            dismiss();
        } else if (v.getId() == R.id.share_qq) {
            qqShareUtils.shareToQq((Activity) context, shareTitle, shareDescription, shareUrl, shareImageUrl);
            dismiss();
        } else if (v.getId() == R.id.share_qqzone) {
            // Qzone takes a list of images, so the single shareImageUrl is wrapped in a
            // one-element list. That list holds null if no image URL was set.
            ArrayList<String> qzoneImage = new ArrayList<>();
            qzoneImage.add(shareImageUrl);
            qqShareUtils.shareToQzone((Activity) context, shareTitle, shareDescription, shareUrl, qzoneImage);
            dismiss();
        } else if (v.getId() == R.id.share_wb) {
            wbShareUtils.shareToWeibo(shareDescription, shareUrl, true, R.id.share_wb);
            dismiss();
        } else if (v.getId() == R.id.share_cancel) {
            if (mShareInterface != null) {
                mShareInterface.cancelShare();
            }
            dismiss();
        }
    }

    /**
     * Builds and sends a WeChat webpage message. It returns silently when the title or url is
     * unset, and it toasts without sending when WeChat is not installed or pictureId is 0.
     */
    private void share(String source) {
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "请安装微信APP", Toast.LENGTH_SHORT).show();
        } else {
            if (shareTitle == null || shareUrl == null) {
                return;
            }

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            // For source "2" the description is also used as the title, so that message shows the
            // description in both places.
            msg.title = "2".equals(source) ? shareDescription : shareTitle;
            msg.description = shareDescription;
            if (pictureId == 0) {
                Toast.makeText(context, "请传入分享的图片资源", Toast.LENGTH_SHORT).show();
            } else {
                Bitmap decodeResource = BitmapFactory.decodeResource(context.getResources(), pictureId);
                msg.thumbData = bmpToByteArray(decodeResource, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                // Source "1" selects scene 0 and "2" selects scene 1; any other source leaves
                // scene at its default.
                if ("1".equals(source)) {
                    req.scene = 0;
                } else if ("2".equals(source)) {
                    req.scene = 1;
                }
                api.sendReq(req);
            }
        }
    }

    /**
     * Encodes the bitmap as PNG, a lossless format that ignores the quality value of 100. When
     * asked, it recycles the bitmap after compressing, so the caller must not use the bitmap
     * again.
     */
    private static byte[] bmpToByteArray(final Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private String buildTransaction(final String type) {
        // Produces a request id made of "webpage" followed by the current milliseconds; a null
        // type yields the milliseconds alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void setShareInterface(ShareInterface iShare) {
        mShareInterface = iShare;
    }

    /**
     * Returns null until onCreate has run, since the helper is created there.
     */
    public WbShareUtils getWbShareUtils() {
        return wbShareUtils;
    }
}
