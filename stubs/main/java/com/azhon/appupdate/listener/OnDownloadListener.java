/*
 * Stand-in for AppUpdate's (2.x API) OnDownloadListener: the APK download's progress, on the
 * main thread.
 */
package com.azhon.appupdate.listener;

import java.io.File;

public interface OnDownloadListener {
    void start();

    void downloading(int max, int progress);

    void done(File apk);

    void cancel();

    void error(Exception e);
}
