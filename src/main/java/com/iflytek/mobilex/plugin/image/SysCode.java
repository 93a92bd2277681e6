/*
 * Holds shared image constants: a folder under the app root path, a JPEG file suffix and a
 * timestamp pattern.
 */
package com.iflytek.mobilex.plugin.image;

import com.iflytek.mobilex.hybrid.constants.CrossConstants;

public class SysCode {

	/**
	 * 默认存放图片的路径
	 */
	public final static String DEFAULT_IMAGE_DIR = CrossConstants.ROOT_PATH
			+ "image/";
	public final static String IMAGE_FORMAT = ".jpg";
	public final static String DEAFULT_FORMAT = "yyyyMMddHHmmss";
}
