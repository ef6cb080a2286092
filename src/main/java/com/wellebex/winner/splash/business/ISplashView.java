package com.wellebex.winner.splash.business;

/**
 * 启动页面的视图接口，由SplashActivity实现，SplashActivity2（启动流程）回调
 */
public interface ISplashView {

    /** 有版本更新：force为true时只能升级 */
    void showUpdate(String content, boolean force);

    /** 证书校验失败，用户确认后继续 */
    void showCertVerify(String content);

    /** 网络不可用 */
    void netWorkUnavailable(String content);

    /** 连接服务器失败，可重连或退出 */
    void connectionFaile(String content);

    /** 无权限读取设备号 */
    void noPermissionForImei(String content);

    /** 启动流程结束：展示广告后进入主页 */
    void enterIntoAD();
}
