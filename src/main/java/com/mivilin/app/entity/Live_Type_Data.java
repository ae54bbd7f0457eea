/*
 * Holds one live category: its name and cover image for Live_Type_Adapter, and its page address,
 * which Live_Type_Fragment passes to Live_Type_Details_Activity on click. Fields are set only by
 * the constructor through private setters.
 */
package com.mivilin.app.entity;

/**
 * 直播分类界面的滚动列表的数据
 */
public class Live_Type_Data {
    private String live_type_name;
    private String live_type_cover;
    /**
     * Page that lists this category's rooms. It is read only when the cell is tapped.
     */
    private String live_type_url;

    public Live_Type_Data(String live_type_name, String live_type_cover, String live_type_url) {
        setLive_type_name(live_type_name);
        setLive_type_cover(live_type_cover);
        setLive_type_url(live_type_url);
    }

    public String getLive_type_name() {
        return live_type_name;
    }

    private void setLive_type_name(String live_type_name) {
        this.live_type_name = live_type_name;
    }

    public String getLive_type_cover() {
        return live_type_cover;
    }

    private void setLive_type_cover(String live_type_cover) {
        this.live_type_cover = live_type_cover;
    }

    public String getLive_type_url() {
        return live_type_url;
    }

    private void setLive_type_url(String live_type_url) {
        this.live_type_url = live_type_url;
    }
}
