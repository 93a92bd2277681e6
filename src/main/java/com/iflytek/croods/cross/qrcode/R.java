package com.iflytek.croods.cross.qrcode;

public final class R {

	public static final class string {
		/** app name. */
		public static final int app_name = 0x7f0800bc;
		public static final int qrcode_scan = 0x7f08010e;
		/** cancel. */
        public static final int cancel = 0x7f0800c1;
        public static final int scan_text1 = 0x7f08011c;
        public static final int scan_text2 = 0x7f08011d;
        public static final int scan_text_top = 0x7f08011e;
    }

	public static final class raw {
		public static final int beep = 0x7f070000;
	}

	public static final class layout {
        public static final int ac_zbar_finder = 0x7f040019;
	}

	public static final class id {
		public static final int container = 0x7f0f009b;
		public static final int surface_view = 0X7f0f009c;
    	public static final int finder_view = 0X7f0f009d;
    	public static final int titleView = 0x7f0f0098;
        public static final int textView = 0x7f0f009a;
        public static final int back = 0x7f0f0099;
	}

	public static final class drawable {
		/** icon for launcher */
        public static final int ic_launcher = 0x7f0200b2;
        public static final int qr_code_bg = 0X7f02014a;
        public static final int shadow = 0x7f02016d;
        public static final int common_qrcode_scan_line = 0x7f020085;
        public static final int common_titlebar_left = 0x7f020086;
    }

	public static final class color {
        public static final int common_bg = 0x7f0e003b;
        public static final int colorPrimary = 0x7f0e002a;
        public static final int colorPrimaryDark = 0x7f0e002b;
        public static final int colorAccent = 0x7f0e0029;
        public static final int possible_result_points = 0x7f0e00e6;
        public static final int result_view = 0x7f0e00fb;
        public static final int viewfinder_mask = 0x7f0e013f;
        public static final int status_bg = 0x7f0e0126;
	}
    
    public static final class style {
		/** theme for the application. */
		public static final int AppBaseTheme = 0x7f0b008d;
		/** theme for the application. */
		public static final int AppTheme = 0x7f0b008e;
	}
}
