/*
 * Scrapes a category page with Jsoup into Live_Type_Data entries holding a name, an image and a
 * link. The caller constructs it with the page URL, calls run(), then reads getLive_type_data(). A
 * failed fetch prints the exception and leaves the list empty.
 */
package com.mivilin.app.util;

import com.mivilin.app.entity.Live_Type_Data;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class GetHuYaType implements Runnable{
    private final Object OBJECT = new Object();
    /**
     * Filled only in run() and never cleared, so running twice appends duplicates.
     */
    private List<Live_Type_Data> live_type_data = new ArrayList<>();
    private String live_type_url;

    public GetHuYaType(String live_url) {
        this.live_type_url = live_url;
    }

    public List<Live_Type_Data> getLive_type_data() {
        return live_type_data;
    }

    @Override
    public void run() {
        synchronized (OBJECT) {
            Document document = null;
            try {
                document = Jsoup.connect(live_type_url).get();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (document == null) {
                return;
            }

            // Each li under the element with id js-game-list is one category.
            // select("a").attr("href") takes the value from the first anchor that has the
            // attribute.
            Elements select = document.select("#js-game-list > li");
            for (Element one_type : select){
                String type_name = one_type.select("a > h3").text();
                String type_image = one_type.select("a > img").attr("data-original");
                String type_url = one_type.select("a").attr("href");
                live_type_data.add(new Live_Type_Data(type_name, type_image, type_url));
            }
        }
    }
}
