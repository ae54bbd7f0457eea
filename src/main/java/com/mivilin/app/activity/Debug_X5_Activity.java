/*
 * Shows a notice dialog telling the user the X5 browser kernel is not installed and how to install
 * it, then loads a fixed debug page into an X5 WebView. BaseActivity supplies the layout through
 * initLayout and calls myOnCreate, which binds the view before initData uses it.
 */
package com.mivilin.app.activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.mivilin.app.R;

public class Debug_X5_Activity extends BaseActivity {
    private WebView activity_debug_x5_webView;

    @Override
    protected void myOnCreate() {
        setTitle("腾讯X5内核调试");
        initView();
        initData();
    }
    private void initData() {
        showMyDialog();
        activity_debug_x5_webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
            }
        });
        activity_debug_x5_webView.loadUrl("http://debugtbs.qq.com");
    }

    /**
     * The dialog only informs; its single button dismisses it and the page underneath stays
     * loaded.
     */
    private void showMyDialog() {
        AlertDialog.Builder dialog=new AlertDialog.Builder(this);
        dialog.setTitle("用户必读");
        dialog.setMessage("检测到您的手机未安装腾讯X5浏览内核，请点击右上角的“安装线上内核”，并按提示操作！");
        dialog.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    private void initView() {
        activity_debug_x5_webView=findViewById(R.id.activity_debug_x5_webView);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_debug_x5;
    }
}
