/*
 * Runs an in-app update as a Cordova plugin: the "update" action starts DownloadService with the
 * given URL, shows a custom progress notification and listens for progress broadcasts. Those
 * broadcasts use the same "update" action and carry a "finished" percentage. The receiver redraws
 * notification 1 and, at 100, opens the package installer on the downloaded APK. The static
 * DownloadService.isUpdating flag is shared with the service. Whether mRemoteViews is null also
 * records whether the receiver has been registered.
 */
package com.cylalor.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.cylalor.qhkt.app.R;
import com.cylalor.update.entities.FileInfo;
import com.cylalor.update.services.DownloadService;

import java.io.File;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class UpdatePlugin extends CordovaPlugin {

    private final String ACTION_FLAG = "update";
    private RemoteViews mRemoteViews = null;
    private Notification mNoti = null;
    private NotificationManager mNotiManager = null;
    private Notification.Builder mNotiBuilder = null;
    private Context mContext = null;


    /**
     * Each broadcast redraws the progress bar and text, so finished=42 shows the bar at 42 of 100
     * and "已完成：42%". Only a value of exactly 100 launches install().
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_FLAG.equals(intent.getAction())) {
                // A broadcast without the extra counts as 0 percent.
                int progress = intent.getIntExtra("finished", 0);
                mRemoteViews.setProgressBar(R.id.progress, 100, progress, false);
                mRemoteViews.setTextViewText(R.id.progress_text, "已完成：" + progress + "%");
                mNotiBuilder.setContent(mRemoteViews);
                mNotiManager.notify(1, mNotiBuilder.build());
                if (progress == 100) {
                    install();
                    mNotiManager.cancel(1);
                }
            }
        }
    };

    /**
     * The builder and views are kept in fields so the receiver can reuse them on every progress
     * update under the same notification id 1.
     */
    private void sendNotification() {
        mNotiManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotiBuilder = new Notification.Builder(cordova.getActivity());
        mNotiBuilder.setTicker("版本更新").setAutoCancel(true).setSmallIcon(R.drawable.icon);
        mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.progress);
        mNotiBuilder.setContent(mRemoteViews);
        mNotiManager.notify(1, mNotiBuilder.build());
    }

    private void registerProgressReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_FLAG);
        mContext.registerReceiver(mReceiver, filter);
    }

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        boolean flag = false;
        mContext = this.cordova.getActivity();
        
        // The static flag is shared with DownloadService, so a second call while it is set only
        // shows a toast and reports false.
        if (DownloadService.isUpdating) {
            Toast.makeText(mContext, "正在更新中...", Toast.LENGTH_SHORT).show();
            return flag;
        } else {
            DownloadService.isUpdating = true;
            if (ACTION_FLAG.equals(action)) {
                // mRemoteViews is only set by sendNotification, so the receiver is registered on
                // the first update in this plugin instance. onDestroy uses the same test to
                // unregister.
                if (mRemoteViews == null) {
                    registerProgressReceiver();
                }
                // The first argument is the download URL. getString throws JSONException if it is
                // absent.
                startDownLoad(args.getString(0));
                sendNotification();
                Toast.makeText(mContext, "开始下载", Toast.LENGTH_LONG).show();
                callbackContext.success();
                flag = true;
            }
        }
        return flag;
    }

    @Override
    public void onDestroy() {
        if (mRemoteViews != null) {
            mContext.unregisterReceiver(mReceiver);
        }
    }


    private void startDownLoad(String address) {
        // The file name "qhkt.apk" must match the name install() reads from
        // DownloadService.DOWNLOAD_PATH.
        FileInfo fileInfo = new FileInfo(0, "qhkt.apk", address, 0, 0);
        Intent intent = new Intent(mContext, DownloadService.class);
        intent.setAction("start");
        intent.putExtra("file_info", fileInfo);
        mContext.startService(intent);
    }

    /**
     * 安装app
     */
    private void install() {
        Uri uri = Uri.fromFile(new File(DownloadService.DOWNLOAD_PATH + "/qhkt.apk"));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

}
