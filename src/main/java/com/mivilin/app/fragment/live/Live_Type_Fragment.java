/*
 * Shows the live categories of one chosen group in a two-column grid and opens a category's room
 * list when it is tapped. The group title in newInstance's arguments picks a page address. A
 * background thread reads the categories through GetHuYaType, and the main thread copies them into
 * live_type_data, the list the adapter displays. A tap starts Live_Type_Details_Activity with that
 * category's name and address as extras.
 */
package com.mivilin.app.fragment.live;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mivilin.app.R;
import com.mivilin.app.activity.live.Live_Type_Details_Activity;
import com.mivilin.app.adapter.Live_Type_Adapter;
import com.mivilin.app.entity.Live_Type_Data;
import com.mivilin.app.fragment.BaseFragment;
import com.mivilin.app.util.GetHuYaType;

import java.util.ArrayList;
import java.util.List;

public class Live_Type_Fragment extends BaseFragment {

    private View myView;
    private RecyclerView fragment_live_type_recyclerView;
    private String live_type_url;
    String live_type_type;
    Live_Type_Adapter live_type_adapter;

    /**
     * Created once per fragment and shared with the adapter, so refilling it and calling
     * notifyDataSetChanged updates the grid.
     */
    private List<Live_Type_Data> live_type_data = new ArrayList<>();

    public static Live_Type_Fragment newInstance(String data) {
        Bundle args = new Bundle();
        args.putString("args", data);
        Live_Type_Fragment fragment = new Live_Type_Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void myOnCreateView(View view, Bundle savedInstanceState) {
        // Logs at error level to mark start-up progress. initData logs the same way before and
        // after setup.
        Log.e("系统报告", "Live_Type_Fragment启动了");
        myView = view;
        receiveData();
        initView();
        initData();
    }

    private void initData() {
        Log.e("系统报告", "Live_Type_Fragment启动了2");
        // Starts fetching, then builds the adapter, which shows the categories once they come.
        getData();
        initViewAgain();
        Log.e("系统报告", "Live_Type_Fragment启动了3");
    }

    private void initViewAgain() {
        // Two columns, so five categories fill three rows, with one cell in the last row.
        fragment_live_type_recyclerView.setLayoutManager(new GridLayoutManager(myView.getContext(), 2));
        live_type_adapter = new Live_Type_Adapter(R.layout.list_item_live_type, live_type_data);
        fragment_live_type_recyclerView.setAdapter(live_type_adapter);
        live_type_adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        live_type_adapter.setNotDoAnimationCount(-1);
        // With isFirstOnly(false), the scale-in animation runs each time a cell scrolls into view,
        // not only the first time.
        live_type_adapter.isFirstOnly(false);
        live_type_adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes live_type_data, the same list the adapter shows. The details
                // screen receives the category under the keys live_type_name and live_type_url.
                Intent intent = new Intent(myView.getContext(), Live_Type_Details_Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("live_type_name", live_type_data.get(position).getLive_type_name());
                bundle.putString("live_type_url", live_type_data.get(position).getLive_type_url());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        live_type_adapter.notifyDataSetChanged();
    }

    private void getData() {
        // live_type_url was set by receiveData, which myOnCreateView runs first.
        GetHuYaType getHuYaType = new GetHuYaType(live_type_url);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                getHuYaType.run();
                // The category page is fetched off the UI thread, which then takes the results.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Replaces what an earlier view of this fragment showed. Unlike
                        // Live_Fragment, the helper's list is not cleared after copying.
                        live_type_data.clear();
                        live_type_data.addAll(getHuYaType.getLive_type_data());
                        // live_type_adapter is already set here. This runnable waits on the main
                        // looper, which finishes myOnCreateView, including initViewAgain, before
                        // running it.
                        live_type_adapter.notifyDataSetChanged();
                    }
                });
            }
        });
        thread.start();
    }

    private void initView() {
        fragment_live_type_recyclerView = myView.findViewById(R.id.fragment_live_type_recyclerView);
    }

    private void receiveData() {
        Bundle args = getArguments();
        live_type_type = args.getString("args");
        // Maps the group title to its page. A title not listed here leaves live_type_url unset.
        switch (live_type_type) {
            case "全部分类":
                live_type_url = "https://www.huya.com/g";
                break;
            case "网游竞技":
                live_type_url = "https://www.huya.com/g_ol";
                break;
            case "单机热游":
                live_type_url = "https://www.huya.com/g_pc";
                break;
            case "娱乐天地":
                live_type_url = "https://www.huya.com/g_yl";
                break;
            case "手游休闲":
                live_type_url = "https://www.huya.com/g_sy";
                break;
        }
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_live_type;
    }
}
