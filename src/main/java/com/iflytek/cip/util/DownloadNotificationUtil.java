/*
 * Shows, updates and removes one ongoing status-bar notification for an app version-upgrade
 * download, titled with the app name and version name from VersionUtil. Both constructors store
 * the Context and set up the NotificationManager and one shared builder. showProgressNotify posts
 * the first notice, updateNotification re-posts it under the same id as progress changes, and
 * cancleProgressNotify or a progress of 100 or more removes it.
 */
package com.iflytek.cip.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.iflytek.cip.R;

public class DownloadNotificationUtil {
    
    int                     progress;
    String                  urlPath;                                                        //apk下载地址
    NotificationManager     mNotificationManager;                                           //通知  
    Context                 context;
    NotificationCompat.Builder mBuilder;
    /**
     * The one id used by every notify and cancel call, so each new post replaces the previous
     * notice instead of adding a second one.
     */
    final int               NOTIFYCATIONID  = 1001;
    /**
     * Last progress value posted. It starts at 0, so an update call with 0 before any other value
     * is skipped.
     */
    int                     oldProgress     = 0;
    
    public DownloadNotificationUtil(Context context) {
        this.context = context;
        
        initNotifycation();
    }
    
    public DownloadNotificationUtil(String urlPath, Context context) {
        this.urlPath = urlPath;
        this.context = context;
        initNotifycation();
        
    }
    
    private void initNotifycation() {
        //创建状态栏通知
        mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        //创建通知构建器
        mBuilder = new NotificationCompat.Builder(context);
        // The builder is created once and reused by every later post, so this timestamp stays the
        // time the helper was built.
        mBuilder.setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.app_logo);
        
    }
    
    //显示通知
    public void showProgressNotify() {
        mBuilder.setContentTitle(
                VersionUtil.getApplicationName(context)
                        + VersionUtil.getVersionName(context) + "版本升级")
                .setContentText("等待下载")
                .setTicker("开始下载");
        
        // Build here so the ongoing flag can be set on this instance. The assignment below
        // replaces all other flags rather than adding to them.
        Notification mNotification = mBuilder.build();
        //常驻通知，不可清除
        mNotification.flags = Notification.FLAG_ONGOING_EVENT;
        
        //进度条
        mBuilder.setProgress(100, progress, false);
        mNotificationManager.notify(NOTIFYCATIONID, mNotification);
    }
    
    public void cancleProgressNotify() {
        mBuilder.build();
        // Removes this download notice; the cancelAll below then also removes every other
        // notification this app has posted.
        mNotificationManager.cancel(NOTIFYCATIONID);
        //取消所有显示的通知。  
        mNotificationManager.cancelAll();
        
    }
    
    //更新进度条
    public void updateNotification(int progress) {
        // Repeated values post nothing. For example, calls with 5, 5, 6 post the notice only
        // twice, which keeps the notification manager from being flooded.
        if (oldProgress != progress) {
            oldProgress = progress;
            mBuilder.setProgress(100, progress, false);
            mBuilder.setContentText("已更新: " + progress + "%")
                    .setContentTitle(
                            VersionUtil.getApplicationName(context)
                                    + VersionUtil.getVersionName(context) + "版本升级");
            Notification mNotification = mBuilder.build();
            //常驻通知，不可清除
            mNotification.flags = Notification.FLAG_ONGOING_EVENT;
            
            // At 100 or more the notice is removed instead of re-posted. The cancelAll also clears
            // the app's other notifications.
            if (progress >= 100) {
                mNotificationManager.cancel(NOTIFYCATIONID);
                //取消所有显示的通知。  
                mNotificationManager.cancelAll();
                
            } else {
                mNotificationManager.notify(NOTIFYCATIONID, mNotification);
            }
        }
    }
    
}
