/*
 * Runs an in-app APK update: onCreate reads the version details from the launching Intent, binds
 * the views and hands the details to the update library's DownloadManager, which shows the update
 * dialog and downloads the package. The activity registers itself as both the button listener and
 * the download listener. The button choice either reveals the progress bar or closes the screen,
 * and progress callbacks reach the NumberProgressBar through a main-thread Handler. Finishing or
 * cancelling the download closes the activity.
 */
package com.mivilin.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.listener.OnButtonClickListener;
import com.azhon.appupdate.listener.OnDownloadListener;
import com.azhon.appupdate.manager.DownloadManager;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.mivilin.app.R;

import java.io.File;

public class Update_Activity extends AppCompatActivity implements OnButtonClickListener,OnDownloadListener{
    private TextView update_back_notice;
    private ImageView update_download;
    private NumberProgressBar progressBar;
    private String update_name;
    private String update_notice;
    private String update_url;
    private String apk_version_name;
    private int apk_version_code;
    private String apk_size;
    private boolean update_must;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        hideActionBar();
        immerseStatusBar();
        // receiveData must run before update_version because the download setup reads every field
        // it fills, and initView must also come first since the listener callbacks touch the
        // views.
        receiveData();
        initView();
        update_version();
    }
    private void initView() {
        update_back_notice=findViewById(R.id.update_back_notice);
        progressBar=findViewById(R.id.update_number_progress_bar);
        update_download=findViewById(R.id.update_download);
    }

    private void update_version() {
        // Forced upgrade follows the update_must extra, which is false when the extra is absent.
        UpdateConfiguration configuration = new UpdateConfiguration()
                //输出日志
                .setEnableLog(true)
                //下载完成自动跳动安装页面
                .setJumpInstallPage(true)
                //设置按钮的文字颜色
                .setDialogButtonTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                //设置断点续传
                .setBreakpointDownload(true)
                //设置是否显示通知栏进度
                .setShowNotification(true)
                //设置强制更新
                .setForcedUpgrade(update_must)
                //设置按钮的点击事件监听
                .setButtonClickListener(this)
                //设置下载过程的监听
                .setOnDownloadListener(this);
        DownloadManager manager = DownloadManager.getInstance(this);
        // The file name is update_name plus ".apk", so a missing extra gives "null.apk";
        // download() comes last so every setting is applied before it starts.
        manager.setApkName(update_name+".apk")//设置apk名称
                .setApkUrl(update_url)//设置安装包地址
                .setSmallIcon(R.drawable.icon_launch)//设置通知栏图标
                .setShowNewerToast(true)//设置不是最新版本时提示
                .setConfiguration(configuration)
                .setApkVersionCode(apk_version_code)
                .setApkVersionName(apk_version_name)
                .setApkSize(apk_size)
                .setAuthorities(getPackageName())
                .setApkDescription(update_notice)
                .download();
    }

    private void receiveData() {
        Intent intent=getIntent();
        update_name=intent.getStringExtra("update_name");
        update_notice=intent.getStringExtra("update_notice");
        update_url=intent.getStringExtra("update_url");
        apk_version_name=intent.getStringExtra("apk_version_name");
        // apk_version_code arrives as a String extra and is parsed here, e.g. "12" gives 12; a
        // missing or non-integer value makes parseInt throw, and onCreate fails.
        apk_version_code= Integer.parseInt(intent.getStringExtra("apk_version_code"));
        apk_size=intent.getStringExtra("apk_size");
        update_must=intent.getBooleanExtra("update_must",false);
    }

    /**
     * The Handler is created along with the activity on the main thread, so handleMessage runs
     * there and may touch the progress bar; arg1 carries the total and arg2 the amount done.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressBar.setMax(msg.arg1);
            progressBar.setProgress(msg.arg2);
        }
    };
    /**
     * 隐藏ActionBar
     */
    private void hideActionBar() {
        ActionBar actionBar =getSupportActionBar();
        if (actionBar != null){
            actionBar.hide();
        }
    }

    /**
     * 沉浸式状态栏
     */
    private void immerseStatusBar() {
        // Before Lollipop the window cannot set a status bar colour, so the bar is left unchanged;
        // the layout flags let content draw beneath the now transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onButtonClick(int id) {
        Log.e("TAG", String.valueOf(id));
        // An id of 0 swaps the notice text for the progress bar and download image; any other id
        // closes the screen.
        if (id==0){
            update_back_notice.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            update_download.setVisibility(View.VISIBLE);
        }else {
            finish();
        }
    }

    @Override
    public void downloading(int max, int progress) {
        Message message=new Message();
        message.arg1=max;
        message.arg2=progress;
        handler.sendMessage(message);
    }

    @Override
    public void done(File file) {
        finish();
    }

    @Override
    public void error(Exception e) {

    }

    @Override
    public void start() {

    }

    @Override
    public void cancel() {
        finish();
    }
}
