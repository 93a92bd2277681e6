/*
 * Static helpers for click throttling, download paths, opening a browser, and bookkeeping on
 * ServiceBean lists. The list methods mark recommended services, merge user additions and
 * deletions into the shown list, and find the services left out, all by matching ids through
 * indexOf. They change the beans or lists passed in, except getNoShowList, which builds a new
 * list.
 */
package com.iflytek.cip.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.iflytek.cip.domain.ServiceBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 工具类
 */
public class Util {

    /**
     * Shared across the whole process, so a tap checked anywhere moves the time that the next
     * check compares against.
     */
    private static long lastClickTime;

    /**
     * 文件提供者（同步）的authority
     */
    public static String getFileProviderName(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    /**
     * 是否快速重复点击（800毫秒内）
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // The first call compares against 0 and returns false, and only calls that return false
        // update lastClickTime. Taps at 1000, 1500 and 1900 ms return false, true, false, because
        // 1900 is measured from 1000. A negative gap, from a clock set back, counts as a new
        // click.
        if (0 < timeD && timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 下载文件在SD卡上的路径：<SD卡>/iFlytek_CIP/fileName
     */
    public static String downloadSDCardDir(String fileName) {
        File dir = new File(Environment.getExternalStorageDirectory(), "iFlytek_CIP");
        if (!dir.exists()) {
            // The path is returned whether or not the directory could be created.
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator + fileName;
    }

    /**
     * 用浏览器打开
     */
    public static void goToBrowser(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Throws ActivityNotFoundException if no installed app handles the URI.
        activity.startActivity(intent);
    }

    /**
     * 推荐服务全部标记为推荐
     */
    public static void getrecommendList(List<ServiceBean> recommendList) {
        if (recommendList == null) {
            return;
        }
        for (ServiceBean bean : recommendList) {
            bean.setIsRecommend("1");
        }
    }

    /**
     * 所有服务中标记出推荐服务
     */
    public static void getAllList(List<ServiceBean> allList, List<ServiceBean> recommendList) {
        if (allList == null) {
            return;
        }
        for (ServiceBean bean : allList) {
            // With a null recommendList every bean is set to "0".
            bean.setIsRecommend(indexOf(recommendList, bean.getId()) >= 0 ? "1" : "0");
        }
    }

    /**
     * 首页展示的服务：加上用户新增的，去掉用户删除的（按服务id）
     */
    public static void getOwnList(List<ServiceBean> showList, List<String> addList, List<String> deleteList,
                                  List<ServiceBean> allList) {
        if (addList != null) {
            for (String id : addList) {
                int index = indexOf(allList, id);
                if (index >= 0 && indexOf(showList, id) < 0) {
                    // New services are appended in addList order, and ids missing from allList or
                    // already shown are skipped. showList must be non-null whenever an addition
                    // happens.
                    showList.add(allList.get(index));
                }
            }
        }
        if (deleteList != null) {
            // Deletions run after additions, so an id in both lists ends up removed; each id
            // removes only the first bean that has it.
            for (String id : deleteList) {
                int index = indexOf(showList, id);
                if (index >= 0) {
                    showList.remove(index);
                }
            }
        }
    }

    /**
     * 未在首页展示的服务
     */
    public static List<ServiceBean> getNoShowList(List<ServiceBean> allList, List<ServiceBean> showList) {
        List<ServiceBean> noShowList = new ArrayList<ServiceBean>();
        if (allList == null) {
            return noShowList;
        }
        for (ServiceBean bean : allList) {
            if (indexOf(showList, bean.getId()) < 0) {
                noShowList.add(bean);
            }
        }
        return noShowList;
    }

    /**
     * Linear scan for the first bean whose id equals id. A null list or null id gives -1, and
     * beans with a null id never match.
     */
    private static int indexOf(List<ServiceBean> list, String id) {
        if (list == null || id == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (id.equals(list.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }
}
