package com.iflytek.mobilex.plugin.image;

public final class R {

	public static final class string {

		/** 处理中 */
		public static final int in_processing = 2131230968;

		/** 全部图片 */
		public static final int all_images = 2131230904;
		/** 图片裁剪 */
		public static final int photo_crop = 2131230984;

		/** 选择完成 */
		public static final int select_complete = 2131231007;
		/** 超出数量限制 */
		public static final int select_limit = 2131231008;
		/** 文件夹中的图片数量 */
		public static final int folder_image_count = 2131230928;
		public static final int preview_count = 2131230988;
		public static final int preview_image_count = 2131230989;
		/** 原图 */
		public static final int origin = 2131230982;
		/** 原图大小 */
		public static final int origin_size = 2131230983;
		/** 完成 */
		public static final int complete = 2131230923;
		/** 应用名称 */
		public static final int app_name = 2131230908;
	}

	public static final class id {
		/** 模式:圆形 */
		public static final int circle = 2131689555;
		/** 模式:矩形 */
		public static final int rectangle = 2131689556;
		/** 外部间距 */
		public static final int margin = 2131689522;
		public static final int masker = 2131690204;
		/** 裁剪的视图 */
		public static final int cv_crop_image = 2131689798;
		/** 内容边框 */
		public static final int content = 2131689799;
		/** 顶部菜单 */
		public static final int top_bar = 2131689800;
		/** 底部菜单 */
		public static final int footer_bar = 2131689801;
		/** 目录按钮 */
		public static final int btn_dir = 2131689802;
		/** 预览按钮 */
		public static final int btn_preview = 2131689803;
		/** 底部菜单2 */
		public static final int bottom_bar = 2131689805;
		/** 原图选择 */
		public static final int cb_origin = 2131689806;
		/** 图片选择 */
		public static final int cb_check = 2131689807;
		/** 内容区域 */
		public static final int gridview = 2131689482;
		/** 拍照 */
		public static final int camera = 2131690066;
		/** 目录文件夹内容封面图像 */
		public static final int iv_cover = 2131690068;
		/** 选择目录 */
		public static final int iv_folder_check = 2131690071;
		/** 文件夹名称 */
		public static final int tv_folder_name = 2131690069;
		/** 文件中的图片数量 */
		public static final int tv_image_count = 2131690070;
		/** 图片缩略图 */
		public static final int iv_thumb = 2131690073;
		/** 选择标志 */
		public static final int mask = 2131690074;
		/** 目录列表 */
		public static final int listView = 2131690205;
		/** 图片预览描述 */
		public static final int tv_des = 2131690153;
		/** 返回上一次页面 */
		public static final int btn_back = 2131690152;
		/** 删除按钮 */
		public static final int btn_del = 2131690154;
		public static final int viewpager = 2131689804;
		public static final int btn_ok = 2131689893;
	}

	public static final class layout {
		/** 主布局 */
		public static final int activity_image_grid = 2130968635;
		/** 预览页面布局 */
		public static final int activity_image_preview = 2130968636;
		/** 截图布局 */
		public static final int activity_image_crop = 2130968634;
		/** 文件夹列表外框 */
		public static final int pop_folder = 2130968756;
		/** 图片列表Item */
		public static final int adapter_image_list_item = 2130968680;
		/** 拍照按钮布局 */
		public static final int adapter_camera_item = 2130968676;
		/** 目录列表布局 */
		public static final int adapter_folder_list_item = 2130968678;
		/** 顶部布局 */
		public static final int include_top_bar = 2130968726;
	}

	public static final class mipmap {
		/** 返回上一层 */
		public static final int ic_back = 2130903044;
		/** 选中的 */
		public static final int checkbox_checked = 2130903040;
		/** 未选中的 */
		public static final int checkbox_normal = 2130903041;
		/** 删除 */
		public static final int ic_del = 2130903045;
		public static final int text_indicator = 2130903048;
		/** 默认图片背景 */
		public static final int default_image = 2130903042;
		public static final int grid_camera = 2130903043;
		/** 目录选中的图片 */
		public static final int list_selected = 2130903047;
	}

	public static final class drawable {

		public static final int bg_btn_dis = 2130837591;

		public static final int bg_btn_nor = 2130837592;

		public static final int bg_btn_pre = 2130837593;

		// 返回上一层的点击背景
		public static final int selector_back_press = 2130837859;
		// 选中的蒙层效果
		public static final int selector_item_checked = 2130837861;
		// 确定按钮的背景
		public static final int selector_top_ok = 2130837862;
		// 拍照图片的点击背景
		public static final int selector_grid_camera_bg = 2130837860;

	}

	public static final class color {

		public static final int black = 2131623959;

		// 状态栏颜色
		public static final int status_bar = 2131624228;
		// 导航和返回的字体颜色
		public static final int top_bar = 2131624245;
		// 透明色
		public static final int transparent = 2131624246;

		public static final int theme_body = 2131624240;
	}

	public static final class attr {
		public static final int cropMaskColor = 2130772147;
		/**
		 * 剪裁边框的颜色
		 */
		public static final int cropBorderColor = 2130772148;
		/**
		 * 剪裁边框的宽度
		 */
		public static final int cropBorderWidth = 2130772149;
		/**
		 * 剪裁区域的宽度
		 */
		public static final int cropFocusWidth = 2130772150;
		/**
		 * 剪裁区域的高度
		 */
		public static final int cropFocusHeight = 2130772151;
		/**
		 * 剪裁的样式
		 */
		public static final int cropStyle = 2130772152;
	}

	public static final class anim {

		public static final int bottom_in = 0x7f05000a;
		public static final int bottom_out = 0x7f05000b;
		public static final int fade_in = 0x7f050010;
		public static final int fade_out = 0x7f050011;
		public static final int hide_to_bottom = 0x7f050012;
		public static final int left_in = 0x7f050013;
		public static final int left_out = 0x7f050014;
		public static final int right_in = 0x7f050018;
		public static final int right_out = 0x7f050019;
		public static final int scale_in = 0x7f05001a;
		public static final int scale_out = 0x7f05001b;
		public static final int show_from_bottom = 0x7f05001c;
		public static final int top_in = 0x7f050021;
		public static final int top_out = 0x7f050022;
	}

	public static final class style {
		public static final int popupwindow_anim_style = 2131427691;

		public static final int SuperCheckboxTheme = 2131427524;
	}

	public static final class styleable {
		public static final int[] CropImageView = {
				R.attr.cropMaskColor,
				R.attr.cropBorderColor,
				R.attr.cropBorderWidth,
				R.attr.cropFocusWidth,
				R.attr.cropFocusHeight,
				R.attr.cropStyle};

		public static final int CropImageView_cropMaskColor = 0;

		public static final int CropImageView_cropBorderColor = 1;

		public static final int CropImageView_cropBorderWidth = 2;

		public static final int CropImageView_cropFocusWidth = 3;

		public static final int CropImageView_cropFocusHeight = 4;

		public static final int CropImageView_cropStyle = 5;

	}
}
