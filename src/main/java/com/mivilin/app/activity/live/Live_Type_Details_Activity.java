/*
 * Lists live streams for one category and plays a chosen one. The category name and URL come from
 * the Intent. getData fetches the list on a worker thread with GetHuYaList and posts the results
 * to the UI thread, where they are appended to the list the adapter shows. Tapping an item
 * resolves its stream address on another worker thread with GetHuYaM3U8, then plays it in the TBS
 * video player or, if that player is unusable, opens Debug_X5_Activity.
 */
package com.mivilin.app.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.smtt.sdk.TbsVideo;
import com.mivilin.app.R;
import com.mivilin.app.activity.BaseActivity;
import com.mivilin.app.activity.Debug_X5_Activity;
import com.mivilin.app.adapter.Live_Adapter;
import com.mivilin.app.entity.Live_Data;
import com.mivilin.app.util.GetHuYaList;
import com.mivilin.app.util.GetHuYaM3U8;

import java.util.ArrayList;
import java.util.List;

public class Live_Type_Details_Activity extends BaseActivity {
    String live_type_name;
    private String live_name;
    private String live_type_url;
    private RecyclerView activity_live_type_details_recyclerView;
    Live_Adapter live_adapter;
    private List<Live_Data> live_data=new ArrayList<>();
    private String live_m3u8;

    @Override
    protected void myOnCreate() {
        receiveData();
        initView();
        initData();
    }

    private void initData() {
        // getData starts its thread before the adapter exists; this works because its
        // runOnUiThread callback is queued on the main thread and cannot run until this creation
        // pass, including initViewAgain, has finished.
        getData();
        initViewAgain();
    }

    private void initViewAgain() {
        activity_live_type_details_recyclerView.setLayoutManager(new LinearLayoutManager(this));
        live_adapter=new Live_Adapter(R.layout.list_item_live,live_data);
        activity_live_type_details_recyclerView.setAdapter(live_adapter);
        live_adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        live_adapter.setNotDoAnimationCount(-1);
        live_adapter.isFirstOnly(false);
        live_adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // live_name is stored in a field at tap time and read later on the UI thread for
                // the player title.
                live_name=live_data.get(position).getLive_name();
                GetHuYaM3U8 getHuYaM3U8=new GetHuYaM3U8(live_data.get(position).getLive_url());
                Thread thread=new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The blocking lookup runs on this worker thread, and only its result is
                        // handed to the UI thread.
                        getHuYaM3U8.run();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                live_m3u8=getHuYaM3U8.getLive_M3U8();
                                // If the TBS player can be used, the stream opens with the item's
                                // name in the title; otherwise the user is sent to the X5 debug
                                // screen to install the kernel.
                                if (TbsVideo.canUseTbsPlayer(Live_Type_Details_Activity.this)){
                                    Bundle bundle=new Bundle();
                                    bundle.putInt("screenMode",103);
                                    bundle.putString("title","极简直播-"+live_name); //标题
                                    TbsVideo.openVideo(Live_Type_Details_Activity.this,live_m3u8,bundle);
                                }else {
                                    startActivity(new Intent(Live_Type_Details_Activity.this,Debug_X5_Activity.class));
                                }
                            }
                        });
                    }
                });
                thread.start();
            }
        });
        // live_data is still empty here; the rows appear when getData's callback appends to it and
        // calls notifyDataSetChanged.
        live_adapter.notifyDataSetChanged();
    }


    private void getData() {
        GetHuYaList getHuYaList = new GetHuYaList(live_type_url);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                getHuYaList.run();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fetched items are copied into live_data, the list the adapter holds,
                        // before the helper's list is cleared.
                        live_data.addAll(getHuYaList.getLive_data());
                        getHuYaList.getLive_data().clear();
                        live_adapter.notifyDataSetChanged();
                    }
                });
            }
        });
        thread.start();
    }


    private void receiveData() {
        Intent intent=getIntent();
        live_type_name = intent.getStringExtra("live_type_name");
        live_type_url = intent.getStringExtra("live_type_url");
        setTitle(live_type_name);
    }

    private void initView() {
        activity_live_type_details_recyclerView=findViewById(R.id.activity_live_type_details_recyclerView);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_live_type_details;
    }
}
