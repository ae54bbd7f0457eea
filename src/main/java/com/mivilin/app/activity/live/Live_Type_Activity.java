/*
 * Shows five live categories as swipeable tabs. One Live_Type_Fragment is built per title, and the
 * same fragment list and titles feed both the ViewPager adapter and the SlidingTabLayout, so tab i
 * and page i always match.
 */
package com.mivilin.app.activity.live;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.mivilin.app.R;
import com.mivilin.app.activity.BaseActivity;
import com.mivilin.app.adapter.ViewPagerAdapter;
import com.mivilin.app.fragment.live.Live_Type_Fragment;

import java.util.ArrayList;

public class Live_Type_Activity extends BaseActivity {

    private SlidingTabLayout activity_live_type_slidingTabLayout;
    private ViewPager activity_live_type_viewPager;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * The order here fixes the tab order, and each title is also the argument its fragment is
     * created with.
     */
    private String[] mTitles = {"全部分类","网游竞技","单机热游","娱乐天地","手游休闲"};


    @Override
    protected void myOnCreate() {
        setTitle("全部分类");
        initView();
        initData();
    }

    private void initData() {
        for (String tab_name : mTitles) {
            mFragments.add(Live_Type_Fragment.newInstance(tab_name));
        }
        activity_live_type_viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(),mFragments,mTitles));
        activity_live_type_slidingTabLayout.setViewPager(activity_live_type_viewPager,mTitles, this,mFragments);
        // Opens on the page for the first title.
        activity_live_type_viewPager.setCurrentItem(0);
    }

    private void initView() {
        activity_live_type_slidingTabLayout=findViewById(R.id.activity_live_type_slidingTabLayout);
        activity_live_type_viewPager=findViewById(R.id.activity_live_type_viewPager);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_live_type;
    }
}
