/*
 * Copies the app's generated resource ids into nested classes named string, drawable, layout and
 * id, so SDK code can refer to BwR instead of R. For example, ChannelSdkManager.init reads
 * BwR.string.gc_string_loading to set the loading message in AppConfig. Each field simply holds
 * the R value of the same name.
 */
package com.bw.gamecomb.activity;

import com.bw.gamecomb.R;

/**
 * The SDK's resource ids, under the names its classes use.
 */
public final class BwR {
	/**
	 * Text ids; gc_string_loading becomes AppConfig's loading message at init.
	 */
	public static final class string {
		public static final int gc_string_wait = R.string.gc_string_wait;
		public static final int gc_string_notify = R.string.gc_string_notify;
		public static final int gc_string_loading = R.string.gc_string_loading;
		public static final int gc_string_servererror = R.string.gc_string_servererror;
	}

	/**
	 * Image ids, kept under the same names as in R.
	 */
	public static final class drawable {
		public static final int bw_btn_gcmain = R.drawable.bw_btn_gcmain;
		public static final int bw_btn_gcmain_tm = R.drawable.bw_btn_gcmain_tm;
	}

	/**
	 * Layout ids, kept under the same names as in R.
	 */
	public static final class layout {
		public static final int bw_float_window_userinfo = R.layout.bw_float_window_userinfo;
		public static final int bw_float_window_big = R.layout.bw_float_window_big;
	}

	/**
	 * View ids inside those layouts, kept under the same names as in R.
	 */
	public static final class id {
		public static final int userinfo_window_layout = R.id.userinfo_window_layout;
		public static final int usermain = R.id.usermain;
		public static final int big_window_layout = R.id.big_window_layout;
		public static final int image_zhuanpan_left = R.id.image_zhuanpan_left;
		public static final int image_zhuanpan_right = R.id.image_zhuanpan_right;
		public static final int image_zhuanpan_top = R.id.image_zhuanpan_top;
		public static final int image_zhuanpan_bottom = R.id.image_zhuanpan_bottom;
		public static final int button_luntan = R.id.button_luntan;
		public static final int button_gengduoyouxi = R.id.button_gengduoyouxi;
		public static final int button_yonghuzhongxin = R.id.button_yonghuzhongxin;
		public static final int button_chongzhi = R.id.button_chongzhi;
	}
}
