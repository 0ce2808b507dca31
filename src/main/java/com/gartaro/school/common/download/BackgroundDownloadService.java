/*
 * Runs one download per intent on the IntentService worker thread. It streams the file named by
 * the "server.url" extra, appended to MyApplication.URL_FILE, into MyApplication.DOWNLOAD_PATH and
 * updates a custom notification whenever the percentage changes. On an IOException the
 * notification becomes a dismissable warning and nothing is installed. On success the notification
 * is removed and the package installer is opened on the file. Every run writes to the same path
 * and uses the same notification id, so a new download overwrites the previous file.
 */
package com.gartaro.school.common.download;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.gartaro.school.MyApplication;
import com.gartaro.school.R;
import com.gartaro.school.common.utils.Debuger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads the file at extra "server.url" (a path on the file host) to MyApplication.DOWNLOAD_PATH,
 * showing progress in a notification, then offers to install it.
 */
public class BackgroundDownloadService extends IntentService {
    private static final String TAG = "BackgroundDownload";
    private static final String CHANNEL = "download";
    /**
     * Single notification id, so progress, failure and cancel all address the same notification.
     */
    private static final int ID = 1;

    public BackgroundDownloadService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        File file = new File(MyApplication.DOWNLOAD_PATH);
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from Android O; on earlier versions the channel id given to the
        // builder is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL,
                    getString(R.string.download_channel), NotificationManager.IMPORTANCE_LOW));
        }
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.download_notification_layout);
        views.setTextViewText(R.id.file_name, file.getName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_sys_download).setContent(views).setOngoing(true);
        try {
            URLConnection conn = new URL(MyApplication.URL_FILE + intent.getStringExtra("server.url")).openConnection();
            int total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            // A long, so read * 100 cannot overflow once a file passes about 21 MB.
            long read = 0;
            int n, shown = -1;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                read += n;
                // Percent of the announced length: 500,000 of 2,000,000 bytes gives 25. With no
                // length (-1) it stays 0 and the bar is drawn indeterminate.
                int percent = total > 0 ? (int) (read * 100 / total) : 0;
                // Notify only when the percent changes, so a known length gives about one update
                // per percent instead of one per 8 KB block.
                if (percent != shown) {
                    shown = percent;
                    views.setProgressBar(R.id.progress, 100, percent, total <= 0);
                    views.setTextViewText(R.id.rate, getString(R.string.download_rate, percent));
                    nm.notify(ID, builder.build());
                }
            }
            out.close();
            in.close();
        } catch (IOException e) {
            Debuger.log(TAG, "download failed: " + e);
            views.setTextViewText(R.id.rate, getString(R.string.download_failed));
            nm.notify(ID, builder.setOngoing(false).setSmallIcon(android.R.drawable.stat_sys_warning).build());
            return;
        }
        nm.cancel(ID);
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service, not
        // from an activity.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(install);
    }
}
