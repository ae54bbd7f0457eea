/*
 * Sets up services for the whole process when the app starts. Bmob is initialized first, then
 * QbSdk prepares the Tencent X5 web engine in the background, with a callback that reports the
 * result.
 */
package com.mivilin.app.application;

import android.content.Intent;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.widget.Toast;

import cn.bmob.v3.Bmob;

import com.tencent.smtt.sdk.QbSdk;
import com.mivilin.app.activity.Debug_X5_Activity;

public class BaseApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        //初始化Bmob
        Bmob.initialize(this, "YOUR_BMOB_APPLICATION_ID");
        //初始化X5内核
        initX5();
    }

    /**
     * 初始化X5内核
     */
    private void initX5() {
        // 设置在非Wifi环境可以下载X5内核
        QbSdk.setDownloadWithoutWifi(true);
        // The callback may run after onCreate has returned. If X5 is not used for the WebView, the
        // user sees a Toast and is taken to Debug_X5_Activity.
        final QbSdk.PreInitCallback preInitCallback = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                // X5內核初始化完成的回调，参数表示是否使用X5的内核加载webview
                if (isX5Core) {
                    Log.e("系统报告", "恭喜，腾讯X5内核已成功加载！");
                }else {
                    Log.e("系统报告", "遗憾，腾讯X5内核加载失败！");
                    //内核加载失败时，弹出Toast说明，并进入调试界面
                    Toast.makeText(BaseApplication.this, "遗憾，腾讯X5内核加载失败！", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(BaseApplication.this, Debug_X5_Activity.class));
                }
            }

            // Nothing happens here, so only onViewInitFinished reacts to the outcome.
            @Override
            public void onCoreInitFinished() {
            }
        };
        // x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), preInitCallback);
    }
}
