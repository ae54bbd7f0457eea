/*
 * Scrapes one live-room listing page with Jsoup into a list of Live_Data entries, one per room.
 * The caller builds it with the page URL, calls run() directly or on a thread, and then reads
 * getLive_data(). This class fills the list only inside run(). A fetch that throws IOException
 * prints the trace and leaves the list empty.
 */
package com.mivilin.app.util;

import com.mivilin.app.entity.Live_Data;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class GetHuYaList implements Runnable{
    /**
     * Returned as-is by getLive_data() and never cleared, so a second run() appends a second copy
     * of every room.
     */
    private List<Live_Data> live_data = new ArrayList<>();
    private final Object OBJECT = new Object();
    private String live_url;

    public GetHuYaList(String live_url) {
        this.live_url = live_url;
    }

    @Override
    public void run() {
        synchronized (OBJECT) {
            Document doc = null;
            try {
                doc = Jsoup.connect(live_url).get();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (doc == null) {
                return;
            }
            // Each direct li child of the element with id js-live-list is one room, and an empty
            // selection leaves the list empty.
            Elements elements = doc.select("#js-live-list > li");

            for (int i = 0; i < elements.size(); i++) {
                //一个li是一个直播间的信息
                //直播标题
                String live_title = elements.get(i).select("a.title.new-clickstat").text();
                //直播页面链接
                String live_url = elements.get(i).select("a.video-info.new-clickstat").attr("href");
                //直播封面图片
                String live_image_url = "http:" + elements.get(i).select("a.video-info.new-clickstat > img").attr("data-original");

                //主播头像
                String owner_image_url = elements.get(i).select("span > span.avatar.fl > img").attr("data-original");
                //主播昵称
                String owner_name = elements.get(i).select("span > span.avatar.fl > i").text();
                //直播人数
                String live_watcher = elements.get(i).select("span > span.num > i.js-num").text();

                // Jsoup's text() and attr() give empty strings for missing nodes, so a room is
                // still added with blank fields. In that case the cover URL is just the "http:"
                // prefix.
                live_data.add(new Live_Data(live_title, live_image_url, owner_image_url, owner_name, live_watcher, live_url));
            }
        }
    }

    public List<Live_Data> getLive_data() {
        return live_data;
    }
}
