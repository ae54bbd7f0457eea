/*
 * Counts app opens per calendar day in a Bmob table of Usage_Counter rows. run() reads today's
 * date and queries the newest row by createdAt. In the query callback it compares that row's
 * stored [year, month, day] with today: on a match it updates the row with the count raised by
 * one, and otherwise it saves a new row with a count of 1. Query and write results arrive through
 * Bmob listeners and are only logged, so nothing is returned to the caller.
 */
package com.mivilin.app.util;

import android.util.Log;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.mivilin.app.entity.Usage_Counter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class Usage_Statistics implements Runnable {
    private final Object OBJECT = new Object();

    @Override
    public void run() {
        synchronized (OBJECT) {
            //获取当前时间
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so adding one gives 1 to 12, matching the stored
            // month; March gives 2 + 1 = 3.
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            //查询使用次数计数器数据
            BmobQuery<Usage_Counter> query = new BmobQuery<Usage_Counter>();
            //按照倒序排列
            query.order("-createdAt");
            //查询最新的数据
            query.setLimit(1);
            // The callback gets at most one row, the newest, and compares it with the year, month
            // and day captured above.
            query.findObjects(new FindListener<Usage_Counter>() {
                @Override
                public void done(List<Usage_Counter> object, BmobException e) {
                    if(e==null){
                        // With no row yet, a zero date leads to the new-row branch below.
                        String objectId = object.isEmpty() ? null : object.get(0).getObjectId();
                        ArrayList<Integer> today = object.isEmpty() ? new ArrayList<>(Arrays.asList(0, 0, 0)) : object.get(0).getToday();
                        int time = object.isEmpty() ? 0 : object.get(0).getTime();
                        //判断读取到的日期数据是不是当日的数据
                        if (today.get(0) == year && today.get(1) == month && today.get(2) == day) {
                            // 等于当日日期，则将+1写入数据库
                            Usage_Counter usage_counter = new Usage_Counter();
                            // The stored date list is written back unchanged and only the count
                            // rises; a stored time of 4 becomes 5.
                            usage_counter.setToday(today);
                            usage_counter.setTime(time + 1);
                            // This branch is reached only when a row was found, because an empty
                            // result's 0,0,0 date cannot match today, so objectId is non-null
                            // here.
                            usage_counter.update(objectId, new UpdateListener() {
                                @Override
                                public void done(BmobException e) {
                                    if(e==null){
                                        Log.e("系统报告","恭喜，打开次数添加成功！");
                                    }else{
                                        Log.e("系统报告","遗憾，打开次数添加失败！");
                                    }
                                }
                            });
                        } else {
                            // 不等于当日日期，则向数据库新增一行数据
                            Log.e("系统报告","F日期是"+today.get(0)+today.get(1)+today.get(2)+"B日期是"+year+month+day);
                            // The date is stored in the same [year, month, day] order that the
                            // comparison reads back. The first open of a day saves time 1, and the
                            // next open that day updates it to 2.
                            ArrayList<Integer> today_info = new ArrayList<>();
                            today_info.add(year);
                            today_info.add(month);
                            today_info.add(day);


                            Usage_Counter usage_counter = new Usage_Counter();
                            usage_counter.setToday(today_info);
                            usage_counter.setTime(1);
                            usage_counter.save(new SaveListener<String>() {
                                @Override
                                public void done(String objectId, BmobException e) {
                                    if(e == null){
                                        Log.e("系统报告","恭喜，新的一天的数据添加成功！");
                                    }else{
                                        Log.e("系统报告","遗憾，新的一天的数据添加失败！");
                                    }
                                }
                            });
                        }
                    } else {
                        // A failed query writes nothing, so that open is not counted.
                        Log.e("系统报告","数据查询失败！"+ e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
