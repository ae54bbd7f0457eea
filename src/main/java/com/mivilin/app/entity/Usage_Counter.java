/*
 * Maps a row of the Bmob usage statistics table. It holds a list of integer counts named today and
 * an integer named time, each with a public getter and setter.
 */
package com.mivilin.app.entity;

import cn.bmob.v3.BmobObject;

import java.util.ArrayList;

/**
 * 使用情况统计表
 */
public class Usage_Counter extends BmobObject {
    private ArrayList<Integer> today;
    private int time;

    public ArrayList<Integer> getToday() {
        return today;
    }

    public void setToday(ArrayList<Integer> today) {
        this.today = today;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
