/*
 * Sets the layout from initLayout as the content view before myOnCreate runs, so subclasses can
 * find their views there.
 */
package com.mivilin.app.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * 抽象化的Activity：先设置布局，再交给子类初始化
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initLayout());
        myOnCreate();
    }

    public abstract int initLayout();
    protected abstract void myOnCreate();
}
