package com.wellebex.winner.share;

public final class R {
    public static final class anim {
	public static final int dialog_enter = 0x7f050019;
	public static final int dialog_exit = 0x7f05001a;
    }
    
    public static final class drawable {
	public static final int icon_40_share_friends = 0x7f02029d;
	public static final int icon_40_share_qq = 0x7f02029e;
	public static final int icon_40_share_qzone = 0x7f02029f;
	public static final int icon_40_share_wechat = 0x7f0202a0;
	public static final int icon_40_share_weibo = 0x7f0202a1;
	public static final int pop_wx = 0x7f020436;
	public static final int pop_wx_pyq = 0x7f020437;
	public static final int qq = 0x7f020456;
	public static final int qzone = 0x7f020465;
	public static final int retry_btn_default = 0x7f02047b;
	public static final int retry_btn_press = 0x7f02047c;
	public static final int retry_btn_selector = 0x7f02047d;
	public static final int share_icon = 0x7f0204f8;
        public static final int sina = 0x7f020502;
	public static final int weibosdk_common_shadow_top = 0x7f0205d2;
	public static final int weibosdk_empty_failed = 0x7f0205d3;
        public static final int weixin = 0x7f0205d4;
	public static final int wx_friend = 0x7f0205da;
    }
    
    public static final class id {
	public static final int share_wechat = 0x7f110c41;
	public static final int share_icon = 0x7f110c3c;
	public static final int share_qq = 0x7f110c3b;
	public static final int share_icon2 = 0x7f110c3e;
	public static final int share_qqzone= 0x7f110c3d;
	public static final int share_icon4 = 0x7f110c40;
	public static final int share_wb = 0x7f110c3f;
	public static final int share_icon5 = 0x7f110c42;
	public static final int share_friends = 0x7f110c43;
	public static final int share_icon6 = 0x7f110c44;
        public static final int share_cancel = 0x7f110c45;
        public static final int share2 = 0x7f110fe4;
        public static final int share3 = 0x7f110fe5;
        public static final int share4 = 0x7f110fe6;
	public static final int share5 = 0x7f110fe7;
    }
    
    public static final class layout {
        public static final int share_menu = 0x7f040302;
	public static final int user_share_bottom_dialog = 0x7f04041b;
    }
    
    public static final class string {
	public static final int app_name = 0x7f0b0096;
    }
    
    public static final class style {
	public static final int WinnerDialog = 0x7f0c0253;
	public static final int showdialog = 0x7f0c02c4;
    }
}
