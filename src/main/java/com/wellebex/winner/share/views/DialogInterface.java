package com.wellebex.winner.share.views;

/**
 * @description 分享弹窗的状态
 */
public interface DialogInterface {

    /**
     * 分享弹窗初始化完成
     */
    void prepared();

    /**
     * 分享弹窗开始展示
     */
    void startShow();

    /**
     * 分享弹窗开始消失
     */
    void startDismiss();
}
