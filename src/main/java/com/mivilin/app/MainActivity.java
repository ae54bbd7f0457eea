/*
 * Hosts the app's main screen. It builds a tabbed pager with one live-stream fragment per title
 * and opens the live-type list when the type label is tapped. It also queries one remote version
 * record and opens the update screen when that record is newer, starts usage statistics on a
 * background thread, and deletes a video cache directory when the activity is destroyed. initView
 * must run before initData, because initData uses the views that initView looks up.
 */
package com.mivilin.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;

import com.flyco.tablayout.SlidingTabLayout;
import com.mivilin.app.activity.Update_Activity;
import com.mivilin.app.activity.live.Live_Type_Activity;
import com.mivilin.app.adapter.ViewPagerAdapter;
import com.mivilin.app.entity.Update_Version;
import com.mivilin.app.fragment.live.Live_Fragment;
import com.mivilin.app.util.DeleteFileUtil;
import com.mivilin.app.util.Usage_Statistics;

import java.util.ArrayList;
import java.util.Objects;

public class MainActivity extends AppCompatActivity {

    // 导航标题
    private String[] mTitles = {"全部直播", "一起看", "赛事直播", "英雄联盟", "绝地求生", "王者荣耀", "和平精英"};

    // 直播fragment列表
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    // 控件变量
    private SlidingTabLayout activity_main_slidingTabLayout;
    private ViewPager activity_main_viewPager;
    private TextView activity_main_type;

    // App版本号
    int version_number = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // 初始化
        initView();

        // 隐藏 TitleBar
        hideActionBar();

        // Relies on initView having assigned the three view fields; called before it, each setter
        // here would hit a null view.
        initData();

        checkUpdate();

        upLoad_Usage_Counter();

    }

    /**
     * Runs Usage_Statistics on a new thread that is started and never joined, so onCreate returns
     * without waiting for the upload.
     */
    private void upLoad_Usage_Counter(){
        Usage_Statistics usageStatistics = new Usage_Statistics();
        Thread thread = new Thread(usageStatistics);
        thread.start();
    }

    private void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    private void initView() {
        activity_main_slidingTabLayout = findViewById(R.id.activity_main_slidingTabLayout);
        activity_main_viewPager = findViewById(R.id.activity_main_viewPager);
        activity_main_type = findViewById(R.id.activity_main_type);
    }

    private void initData() {
        // 跳转相关直播列表界面
        activity_main_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, Live_Type_Activity.class);
                startActivity(intent);
            }
        });

        // 生成对应的fragment
        for (String mTitle : mTitles) {
            // Fragments are added in title order, so mFragments index i always pairs with
            // mTitles[i], which the adapter and tab layout both receive.
            mFragments.add(Live_Fragment.newInstance(mTitle));
        }

        // viewPager 设置 adapter
        activity_main_viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), mFragments, mTitles));

        // 绑定标题和viewPager
        activity_main_slidingTabLayout.setViewPager(activity_main_viewPager, mTitles, this, mFragments);

        // 默认选中第二个标题（一起看）
        activity_main_viewPager.setCurrentItem(1);
    }

    /**
     * @Description 检查更新
     */
    private void checkUpdate() {
        //查询数据库中版本信息
        BmobQuery<Update_Version> query = new BmobQuery<>();
        // The query is asynchronous: onCreate finishes and the tabs appear before done() runs with
        // either the fetched record or an exception.
        query.getObject("MlfW666K", new QueryListener<Update_Version>() {
            @Override
            public void done(Update_Version version, BmobException e) {
                if (e == null) {
                    // The update screen opens only when the remote number is strictly greater than
                    // the local version_number; with local 1, a remote 2 opens it, while a remote
                    // 1 leaves the main screen as is.
                    if (version.getVersion_number() > version_number) {
                        // Both branches pass the same extras to Update_Activity, including the
                        // update_must flag itself; they differ only in whether this activity is
                        // then finished.
                        if (!version.isUpdate_must()) {
                            Intent intent = new Intent(MainActivity.this, Update_Activity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("update_name", version.getUpdate_name());
                            bundle.putString("update_notice", version.getUpdate_notice());
                            bundle.putString("update_url", version.getUpdate_url());
                            bundle.putString("apk_version_name", version.getApk_version_name());
                            bundle.putString("apk_version_code", version.getApk_version_code());
                            bundle.putString("apk_size", version.getApk_size());
                            bundle.putBoolean("update_must", version.isUpdate_must());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(MainActivity.this, Update_Activity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("update_name", version.getUpdate_name());
                            bundle.putString("update_notice", version.getUpdate_notice());
                            bundle.putString("update_url", version.getUpdate_url());
                            bundle.putString("apk_version_name", version.getApk_version_name());
                            bundle.putString("apk_version_code", version.getApk_version_code());
                            bundle.putString("apk_size", version.getApk_size());
                            bundle.putBoolean("update_must", version.isUpdate_must());
                            intent.putExtras(bundle);
                            startActivity(intent);
                            // For a mandatory update the main screen is closed, so going back from
                            // the update screen does not return here.
                            finish();
                        }
                    }
                } else {
                    // On a query failure only a short toast is shown, and the main screen stays
                    // usable.
                    Toast.makeText(MainActivity.this, "检查更新失败，请及时反馈", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Cleanup runs on every destroy, including the finish() after a mandatory update.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 判断SD卡是否正常
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {

            // Runs when external storage is mounted or is not removable. String.replace swaps
            // every occurrence of "cache" in the path, so a cache dir ending in "/cache" becomes a
            // sibling ending in "/files/VideoCache/main"; requireNonNull throws if no external
            // cache directory is available.
            String fileDirectory = Objects.requireNonNull(this.getExternalCacheDir()).getPath().replace("cache", "files/VideoCache/main");
            boolean deleteDirectory = DeleteFileUtil.deleteDirectory(fileDirectory);
            // A toast appears whether or not deleteDirectory reports success; only the message
            // text differs.
            if (deleteDirectory) {
                Toast.makeText(this, "视频缓存垃圾已自动清理咯", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "视频缓存垃圾已自动清理啦", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
