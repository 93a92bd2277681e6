/*
 * Adapts the image picker's loader interface to Universal Image Loader. Network images are shown
 * by URL, and any other path is shown as a local file URI. A single library loader is configured
 * on first display and kept in a static field, so every later call reuses it. The configuration
 * puts a disk cache in the app's own cache folder and an in-memory cache sized from the app's
 * memory class. Its default options cache in both places and decode as RGB_565.
 */
package com.iflytek.mobilex.plugin.image.loader;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.iflytek.mobilex.utils.StorageUtils;
import com.lzy.imagepicker.loader.ImageLoader;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

public class UILImageLoader implements ImageLoader {

	/** ImageLoader object */
	private static com.nostra13.universalimageloader.core.ImageLoader sInstance = null;

	// =============================================================================
	// Public Interface
	// =============================================================================

	public static com.nostra13.universalimageloader.core.ImageLoader getImageLoaderInstance(
			Context context) {
		// 判断配置文件是否已经加载
		if (sInstance == null) {
			// If configuration threw, getImageLoader returns null and sInstance stays null, so the
			// next call runs the whole configuration again.
			sInstance = getImageLoader(context);
		}
		return sInstance;

	}

	/**
	 * 加载图片配置文件
	 *
	 * @param context
	 *            上下文
	 */
	@SuppressWarnings("deprecation")
	private static com.nostra13.universalimageloader.core.ImageLoader getImageLoader(
			Context context) {
		// Remains null if any step below throws, because the catch block swallows the exception,
		// so callers can receive null.
		com.nostra13.universalimageloader.core.ImageLoader imageLoader = null;
		try {
			// 图片缓存路径
			File cacheDir = StorageUtils.getOwnCacheDirectory(context);

			// 图片显示缓存
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
					.cacheOnDisk(true)
					.cacheInMemory(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.considerExifParams(true).build();

			ActivityManager mActivityManager = (ActivityManager) context
					.getApplicationContext().getSystemService(
					Context.ACTIVITY_SERVICE);
			// The memory class is the per-app heap limit in megabytes, and the memory cache below
			// gets a quarter of it: 64 gives 64 / 4 * 1024 * 1024 = 16777216 bytes. Integer
			// division happens first, so 130 gives 32 MB, not 32.5.
			int memClass = mActivityManager.getMemoryClass();
			// 先设置配置，这里可以设置图片显示算法，内存大小等等
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					context)
					.threadPriority(Thread.NORM_PRIORITY - 2) // 设置线程的优先级
					.denyCacheImageMultipleSizesInMemory()
					.threadPoolSize(5) // 图片加载线程数
					.defaultDisplayImageOptions(defaultOptions)
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.diskCache(new UnlimitedDiskCache(cacheDir))
					.memoryCache(
							new UsingFreqLimitedMemoryCache(
									memClass / 4 * 1024 * 1024)).build();

			// 初始化ImageLoader
			imageLoader = com.nostra13.universalimageloader.core.ImageLoader
					.getInstance();
			imageLoader.init(config);
		} catch (Exception e) {

		}
		return imageLoader;
	}

	/**
	 * 支持HTTP与HTTPS
	 */
	// 传统的HTTP图片
	private static final String SCHEME_HTTP = "http";
	// 加密过的HTTPS图片
	private static final String SCHEME_HTTPS = "https";

	/**
	 * Width and height become the target decode size. Only the exact lowercase schemes http and
	 * https are passed to the library unchanged. Any other path, including one with no scheme,
	 * where getScheme returns null, goes to the file branch.
	 */
	@Override
	public void displayImage(Activity activity, String path, ImageView imageView,
							 int width, int height) {
		ImageSize imageSize = new ImageSize(width, height);
		Uri uri = Uri.parse(path);
		String originScheme = uri.getScheme();
		if (SCHEME_HTTP.equals(originScheme)
				|| SCHEME_HTTPS.equals(originScheme)) {
			getImageLoaderInstance(activity).displayImage(uri.toString(),
					imageView, imageSize);
		} else {
			Uri fileUri = Uri.fromFile(new File(path));
			getImageLoaderInstance(activity).displayImage(
					fileUri.toString(), imageView, imageSize);
		}
	}

	@Override
	public void clearMemoryCache() {
	}
}
