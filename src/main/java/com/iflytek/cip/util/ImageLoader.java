/*
 * Loads local image files into ImageViews. A cache hit is shown at once; otherwise a decode task
 * is queued and a pool job is submitted that takes one task from the end chosen by type, so LIFO
 * decodes the most recent requests first. Decoded bitmaps are scaled to the view size, cached,
 * posted to the main thread, and set only if the view's tag still holds that path.
 */
package com.iflytek.cip.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片加载：内存缓存 + 线程池，按 FIFO 或 LIFO 顺序解码图片
 */
public class ImageLoader {

    /**
     * 任务调度方式
     */
    public enum Type {
        FIFO, LIFO
    }

    /**
     * Single shared loader; the thread count and type of the first getInstance call are fixed, and
     * arguments passed later are ignored.
     */
    private static ImageLoader mInstance;

    // 图片缓存
    private LruCache<String, Bitmap> mLruCache;
    // 线程池
    private ExecutorService mThreadPool;
    // 待执行的任务
    private final LinkedList<Runnable> mTasks = new LinkedList<Runnable>();
    /**
     * Decides whether pool jobs take the oldest (FIFO) or newest (LIFO) queued task.
     */
    private Type mType = Type.LIFO;
    // UI线程
    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(int threadCount, Type type) {
        // Capacity is one eighth of the maximum heap, in bytes because sizeOf returns bytes; a 256
        // MB heap gives a 32 MB cache.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mLruCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Pixel memory of the bitmap; 1000 x 750 at 4 bytes per pixel has 4000 row bytes,
                // so 3,000,000.
                return value.getRowBytes() * value.getHeight();
            }
        };
        mThreadPool = Executors.newFixedThreadPool(threadCount);
        mType = type;
    }

    public static ImageLoader getInstance() {
        return getInstance(1, Type.LIFO);
    }

    public static ImageLoader getInstance(int threadCount, Type type) {
        // The second null check inside the lock stops two threads from both creating an instance.
        if (mInstance == null) {
            synchronized (ImageLoader.class) {
                if (mInstance == null) {
                    mInstance = new ImageLoader(threadCount, type);
                }
            }
        }
        return mInstance;
    }

    /**
     * 加载本地图片到ImageView
     */
    public void loadImage(final String path, final ImageView imageView) {
        // Tagging first means a later request for the same view overrides earlier ones still in
        // flight.
        imageView.setTag(path);
        Bitmap bm = mLruCache.get(path);
        if (bm != null) {
            imageView.setImageBitmap(bm);
            return;
        }
        synchronized (mTasks) {
            mTasks.add(new Runnable() {
                @Override
                public void run() {
                    DisplayMetrics dm = imageView.getContext().getResources().getDisplayMetrics();
                    // A view not yet laid out reports 0 width or height; the screen size is used
                    // instead.
                    int width = imageView.getWidth() > 0 ? imageView.getWidth() : dm.widthPixels;
                    int height = imageView.getHeight() > 0 ? imageView.getHeight() : dm.heightPixels;
                    final Bitmap bitmap = decodeSampledBitmap(path, width, height);
                    // If the file cannot be decoded, nothing is cached and the view keeps its
                    // current image.
                    if (bitmap == null) {
                        return;
                    }
                    mLruCache.put(path, bitmap);
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 防止错位：ImageView已用于其他图片时不再设置
                            if (path.equals(imageView.getTag())) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            });
        }
        // One pool job is submitted per queued task, so the counts match, but a job may run a
        // different task than the one just added.
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Runnable task;
                synchronized (mTasks) {
                    // pollFirst or pollLast return null on an empty queue; the null check below
                    // covers that.
                    task = mType == Type.FIFO ? mTasks.pollFirst() : mTasks.pollLast();
                }
                if (task != null) {
                    task.run();
                }
            }
        });
    }

    // 按显示大小压缩解码
    private Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size into options, without loading pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        if (options.outWidth > reqWidth || options.outHeight > reqHeight) {
            // A 4000 x 3000 image for a 1080 x 1920 view gives round(3.70) = 4 and round(1.56) =
            // 2, so the sample size is 4.
            inSampleSize = Math.max(Math.round(options.outWidth * 1.0f / reqWidth),
                    Math.round(options.outHeight * 1.0f / reqHeight));
        }
        // At least 1, so a zero from rounding still decodes at full size.
        options.inSampleSize = Math.max(inSampleSize, 1);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
