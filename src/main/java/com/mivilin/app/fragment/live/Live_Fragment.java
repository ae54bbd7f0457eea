/*
 * Shows the live rooms of one chosen section and plays a room when it is tapped. The section title
 * in newInstance's arguments picks a page address. A background thread fetches and parses that
 * page through GetHuYaList, and the main thread copies the rooms into live_data, the list the
 * adapter displays. A tap resolves that room's stream address through GetHuYaM3U8 on another
 * thread and opens it in the X5 full-screen player, or opens Debug_X5_Activity when the player is
 * unavailable.
 */
package com.mivilin.app.fragment.live;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.smtt.sdk.TbsVideo;
import com.mivilin.app.R;
import com.mivilin.app.activity.Debug_X5_Activity;
import com.mivilin.app.adapter.Live_Adapter;
import com.mivilin.app.entity.Live_Data;
import com.mivilin.app.fragment.BaseFragment;
import com.mivilin.app.util.GetHuYaList;
import com.mivilin.app.util.GetHuYaM3U8;

import java.util.ArrayList;
import java.util.List;

public class Live_Fragment extends BaseFragment {
    private View myView;
    private RecyclerView fragment_live_recyclerView;
    private String live_name;
    private String live_url;
    private String live_m3u8;
    String live_type;
    Live_Adapter live_adapter;

    /**
     * Created once per fragment and handed to the adapter, which shows this same list, so changes
     * to it appear after notifyDataSetChanged.
     */
    private List<Live_Data> live_data = new ArrayList<>();

    /**
     * The title is stored under the key args and read back in receiveData, which only recognises
     * the titles in its switch.
     */
    public static Live_Fragment newInstance(String data) {
        Bundle args = new Bundle();
        args.putString("args", data);
        Live_Fragment fragment = new Live_Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void myOnCreateView(View view, Bundle savedInstanceState) {
        // Kept so later steps and click handlers can reach views and a Context. receiveData must
        // run before initData because getData reads live_url.
        myView = view;
        receiveData();
        initView();
        initData();
    }

    private void initData() {
        // Starts fetching the list, then builds the adapter, which shows the rooms once they come.
        getData();
        initViewAgain();
    }

    private void initViewAgain() {
        fragment_live_recyclerView.setLayoutManager(new LinearLayoutManager(myView.getContext()));
        live_adapter = new Live_Adapter(R.layout.list_item_live, live_data);
        fragment_live_recyclerView.setAdapter(live_adapter);
        // Rows scale in as they appear. With isFirstOnly(false) the animation runs each time a row
        // scrolls into view, not only the first time.
        live_adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        live_adapter.setNotDoAnimationCount(-1);
        live_adapter.isFirstOnly(false);
        live_adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes live_data directly, which matches the rows because the adapter
                // shows that same list.
                live_name = live_data.get(position).getLive_name();
                // Resolves the stream address on a worker thread and hands it back to the UI
                // thread through the view, so a slow network leaves the screen responsive.
                GetHuYaM3U8 getHuYaM3U8 = new GetHuYaM3U8(live_data.get(position).getLive_url());
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getHuYaM3U8.run();
                        // Posting through the view runs the player code on the UI thread.
                        myView.post(new Runnable() {
                            @Override
                            public void run() {
                                // If the worker failed, this is null and is still handed to the
                                // player.
                                live_m3u8 = getHuYaM3U8.getLive_M3U8();
                                if (TbsVideo.canUseTbsPlayer(myView.getContext())) {
                                    Bundle videoBundle = new Bundle();
                                    // The player reads its options from this Bundle. The title
                                    // gets the prefix 极简直播-, so a room named abc shows as
                                    // 极简直播-abc.
                                    videoBundle.putInt("screenMode", 103);
                                    videoBundle.putString("title","极简直播-" + live_name);
                                    // 启动X5全屏播放器
                                    TbsVideo.openVideo(myView.getContext(), live_m3u8, videoBundle);
                                }else {
                                    // Without the X5 player no stream is opened, and the user is
                                    // sent to the X5 debug screen.
                                    startActivity(new Intent(myView.getContext(), Debug_X5_Activity.class));
                                }
                            }
                        });
                    }
                });
                thread.start();
            }
        });
        live_adapter.notifyDataSetChanged();
    }

    private void getData() {
        // live_url was set by receiveData and stays the same for this fragment.
        GetHuYaList getHuYaList = new GetHuYaList(live_url);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                getHuYaList.run();
                // The page is fetched and parsed off the UI thread, which then takes the results.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Replaces what an earlier view of this fragment showed, then empties the
                        // helper's list, so the data is held only by live_data.
                        live_data.clear();
                        live_data.addAll(getHuYaList.getLive_data());
                        getHuYaList.getLive_data().clear();
                        // live_adapter is already set here even though getData runs before
                        // initViewAgain. This runnable waits on the main looper, which stays busy
                        // with myOnCreateView until initViewAgain has returned.
                        live_adapter.notifyDataSetChanged();
                    }
                });
            }
        });
        thread.start();
    }

    private void receiveData() {
        Bundle args = getArguments();
        live_type = args.getString("args");
        // Maps the section title to its page. A title not listed here leaves live_url unset.
        switch (live_type) {
            case "全部直播":
                live_url = "https://www.huya.com/l";
                break;
            case "赛事直播":
                live_url = "https://www.huya.com/m";
                break;
            case "一起看":
                live_url = "https://www.huya.com/g/seeTogether";
                break;
            case "英雄联盟":
                live_url = "https://www.huya.com/g/lol";
                break;
            case "绝地求生":
                live_url = "https://www.huya.com/g/2793";
                break;
            case "王者荣耀":
                live_url = "https://www.huya.com/g/wzry";
                break;
            case "和平精英":
                live_url = "https://www.huya.com/g/3203";
                break;
        }
    }

    private void initView() {
        fragment_live_recyclerView = myView.findViewById(R.id.fragment_live_recyclerView);
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_live;
    }
}
