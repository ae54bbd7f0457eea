/*
 * Holds one live room as the live list reads it: the texts and images Live_Adapter shows, and the
 * room page address that Live_Fragment turns into a stream on click. Every field is set once by
 * the constructor through private setters, so an instance never changes afterward.
 */
package com.mivilin.app.entity;

/**
 * 直播界面的滚动列表的数据
 */
public class Live_Data {
    private String live_name;
    private String live_image_url;
    private String live_anchor_avatar;
    private String live_anchor_name;
    /**
     * Kept as text, not a number, and shown as is after the 观众： prefix.
     */
    private String live_audience;
    /**
     * Room page address, passed to GetHuYaM3U8 to find the playable stream.
     */
    private String live_url;

    /**
     * Arguments are stored without checks, so a null is kept and later passed on as is.
     */
    public Live_Data(String live_name, String live_image_url, String live_anchor_avatar, String live_anchor_name, String live_audience, String live_url) {
        setLive_name(live_name);
        setLive_image_url(live_image_url);
        setLive_anchor_avatar(live_anchor_avatar);
        setLive_anchor_name(live_anchor_name);
        setLive_audience(live_audience);
        setLive_url(live_url);
    }

    public String getLive_name() {
        return live_name;
    }

    private void setLive_name(String live_name) {
        this.live_name = live_name;
    }

    public String getLive_image_url() {
        return live_image_url;
    }

    private void setLive_image_url(String live_image_url) {
        this.live_image_url = live_image_url;
    }

    public String getLive_anchor_avatar() {
        return live_anchor_avatar;
    }

    private void setLive_anchor_avatar(String live_anchor_avatar) {
        this.live_anchor_avatar = live_anchor_avatar;
    }

    public String getLive_anchor_name() {
        return live_anchor_name;
    }

    private void setLive_anchor_name(String live_anchor_name) {
        this.live_anchor_name = live_anchor_name;
    }

    public String getLive_audience() {
        return live_audience;
    }

    private void setLive_audience(String live_audience) {
        this.live_audience = live_audience;
    }

    public String getLive_url() {
        return live_url;
    }

    private void setLive_url(String live_url) {
        this.live_url = live_url;
    }
}
