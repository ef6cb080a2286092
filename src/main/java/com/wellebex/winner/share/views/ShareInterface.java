package com.wellebex.winner.share.views;

/**
 * 分享各按钮点击接口
 */
public interface ShareInterface {

    /**
     * 当点击分享到微信朋友圈
     */
    void shareFriends();

    /**
     * 当点击分享到微信好友
     */
    void shareWechat();

    /**
     * 当点击收藏的时候
     */
    void collection();

    /**
     * 点击取消分享
     */
    void cancelShare();
}
