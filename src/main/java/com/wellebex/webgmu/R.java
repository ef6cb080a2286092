package com.wellebex.webgmu;

public final class R {
	public static final class anim {
		public static final int tip=0x7f050058;
	}
	
    public static final class drawable {
    	public static final int arrow=0x7f020066;
        public static final int circle_loading = 0x7f02014e;
        public static final int share = 0x7f0204f5;
        public static final int xui_exit = 0x7f0205e0;
        public static final int test_logo = 0x7f02058b;
        public static final int dot_normal = 0x7f0201c9;
        public static final int dot_focused = 0x7f0201c8;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f0a0022;
    }

    public static final class id {
        public static final int hlwg_activity_content = 0x7f1105a2;
        public static final int hlwg_activity_scrollview = 0x7f1105a3;
        public static final int lv_dialog = 0x7f110429;
		public static final int tv_title = 0x7f110172;
		//loading
        public static final int hlwg_mp_loading_view = 0x7f110633;
        public static final int iv_logo = 0x7f110634;
        public static final int dots = 0x7f110635;
        public static final int dot1 = 0x7f110636;
        public static final int dot2 = 0x7f110637;
        public static final int dot3 = 0x7f110638;
    }

    public static final class layout {
        public static final int hlwg_activity = 0x7f040139;
        public static final int item_dialog = 0x7f04018a;
        public static final int custom_dialog = 0x7f0400b7;
        //loading
        public static final int hswg_mp_loading_view = 0x7f040160;
    }

    public static final class string {
        public static final int webgmu_app_name = 0x7f0b03ed;
    }
    
    public static final class style {

        public static final int CustomDialog = 0x7f0c010d;


	}

}
