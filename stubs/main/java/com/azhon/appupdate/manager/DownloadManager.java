/*
 * Stand-in for AppUpdate's (2.x API) DownloadManager, which no registry serves. download() asks
 * in a dialog, downloads the APK into the external cache dir (resuming a partial file when
 * breakpoint download is set), shows its progress in a notification, and opens the install page.
 */
package com.azhon.appupdate.manager;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.listener.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadManager {
    private static final String CHANNEL = "appUpdate";
    private static final int NOTIFICATION_ID = 1011;

    private final Context context;
    private String apkName;
    private String apkUrl;
    private int smallIcon;
    private boolean showNewerToast;
    private UpdateConfiguration configuration = new UpdateConfiguration();
    private int apkVersionCode = Integer.MIN_VALUE;
    private String apkVersionName = "";
    private String apkSize = "";
    private String authorities;
    private String apkDescription = "";

    private DownloadManager(Context context) {
        this.context = context;
    }

    /**
     * This stub builds a new manager on each call, while the library's getInstance keeps and
     * returns one shared manager.
     */
    public static DownloadManager getInstance(Context context) {
        return new DownloadManager(context);
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public DownloadManager setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public DownloadManager setShowNewerToast(boolean showNewerToast) {
        this.showNewerToast = showNewerToast;
        return this;
    }

    public DownloadManager setConfiguration(UpdateConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public DownloadManager setApkVersionCode(int apkVersionCode) {
        this.apkVersionCode = apkVersionCode;
        return this;
    }

    public DownloadManager setApkVersionName(String apkVersionName) {
        this.apkVersionName = apkVersionName;
        return this;
    }

    public DownloadManager setApkSize(String apkSize) {
        this.apkSize = apkSize;
        return this;
    }

    public DownloadManager setAuthorities(String authorities) {
        this.authorities = authorities;
        return this;
    }

    public DownloadManager setApkDescription(String apkDescription) {
        this.apkDescription = apkDescription;
        return this;
    }

    public void download() {
        // This stub shows the dialog whenever the toast case does not apply. That includes when no
        // version code was set, or when no newer version exists and showNewerToast is off. In
        // those cases the library instead downloads without a dialog or does nothing.
        if (showNewerToast && apkVersionCode <= appVersionCode()) {
            Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
            return;
        }
        final boolean forced = configuration.isForcedUpgrade();
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("发现新版本：" + apkVersionName)
                .setMessage("新版本大小：" + apkSize + "\n\n" + apkDescription)
                .setCancelable(!forced)
                .setPositiveButton("升级", (dialog, which) -> {
                    // This stub calls the button listener without a null check, so one must be
                    // set, unlike the library, which skips a listener that is not set.
                    configuration.getButtonClickListener().onButtonClick(0);
                    // The APK is fetched on a plain thread in this stub, where the library runs
                    // the download in its own service.
                    new Thread(this::downloadApk).start();
                });
        if (!forced) {
            builder.setNegativeButton("取消", (dialog, which) -> configuration.getButtonClickListener().onButtonClick(1))
                    .setOnCancelListener(dialog -> configuration.getOnDownloadListener().cancel());
        }
        AlertDialog dialog = builder.show();
        if (configuration.getDialogButtonTextColor() != -1) {
            int color = configuration.getDialogButtonTextColor();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
        }
    }

    private int appVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private void downloadApk() {
        final OnDownloadListener listener = configuration.getOnDownloadListener();
        final File apk = new File(context.getExternalCacheDir(), apkName);
        Handler main = new Handler(Looper.getMainLooper());
        main.post(listener::start);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notifications.createNotificationChannel(new NotificationChannel(CHANNEL, "应用更新", NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(smallIcon).setContentTitle(apkName).setOngoing(true);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(apkUrl).openConnection();
            long have = configuration.isBreakpointDownload() && apk.exists() ? apk.length() : 0;
            if (have > 0) {
                connection.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code + " for " + apkUrl);
            }
            boolean resumed = code == HttpURLConnection.HTTP_PARTIAL;
            long done = resumed ? have : 0;
            final int max = (int) (done + connection.getContentLengthLong());
            log("downloading " + apkUrl + (resumed ? " from byte " + have : "") + " to " + apk);
            int percent = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apk, resumed)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    final int progress = (int) done;
                    if (max > 0 && progress * 100L / max != percent) {
                        percent = (int) (progress * 100L / max);
                        main.post(() -> listener.downloading(max, progress));
                        if (configuration.isShowNotification()) {
                            notifications.notify(NOTIFICATION_ID, notification.setProgress(max, progress, false).build());
                        }
                    }
                }
            }
            if (configuration.isShowNotification()) {
                notifications.notify(NOTIFICATION_ID, notification.setOngoing(false).setProgress(0, 0, false).setContentText("下载完成").build());
            }
            main.post(() -> {
                if (configuration.isJumpInstallPage()) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW)
                            .setDataAndType(FileProvider.getUriForFile(context, authorities, apk), "application/vnd.android.package-archive")
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                listener.done(apk);
            });
        } catch (final IOException e) {
            log("download failed: " + e);
            notifications.cancel(NOTIFICATION_ID);
            main.post(() -> listener.error(e));
        }
    }

    private void log(String message) {
        if (configuration.isEnableLog()) {
            Log.d("AppUpdate", message);
        }
    }
}
