/*
 * Fetches one live room page and pulls an HLS playlist address out of an inline script. run()
 * finds the script that mentions performanceInfo and cuts the stream list out of it with string
 * splits. It then picks one stream block, and get_url_m3u8 builds the address and stores it
 * through setLive_M3U8. Callers read it with getLive_M3U8() after run() returns. A fetch error or
 * a page outside the expected layout sets no address.
 */
package com.mivilin.app.util;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class GetHuYaM3U8 implements Runnable{
    private final Object OBJECT = new Object();
    private String live_M3U8;
    private String live_one_url;

    public GetHuYaM3U8(String live){
        this.live_one_url = live;
    }

    @Override
    public void run() {
        synchronized (OBJECT){
            Document document = null;
            try {
                document = Jsoup.connect(live_one_url).get();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (document == null) {
                return;
            }
            //查找包含performanceInfo的script，从中获取sStreamName和sHlsUrl
            Elements elements = document.getElementsByTag("script");
            int size = elements.size();
            // Starting empty means a page with no script tags splits into a single element, and
            // the index-2 read below throws the caught exception.
            String script_text = "";
            for (int i = 0; i < size; i++){
                // Breaks on the first script containing performanceInfo; if none does, script_text
                // keeps the last script's text and the parsing below finds no address.
                script_text = elements.eq(i).html();
                // Script tags with no inline text give an empty string and are skipped before the
                // contains check.
                if (!"".equals(script_text)){
                    if (script_text.contains("performanceInfo")){
                        break;
                    }
                }
            }

            try {
                // 通过sHlsUrl和sStreamName拼接出最终的m3u8播放源
                //先用split将涉及直播源的部分带出来
                String[] script_parts = script_text.split("\\[\\{");
                // Index 2 assumes at least two "[{" openings before the stream list; with fewer,
                // no address is set.
                String stream_part = script_parts[2];
                // Text before the first "}]" is the body of the stream array. Splitting it on "{"
                // yields stream_blocks, and element 0 starts at the first object's fields.
                String[] stream_list_parts = stream_part.split("\\}\\]");
                String stream_list = stream_list_parts[0];
                stream_list = stream_list.replace("\\},", "");
                String[] stream_blocks = stream_list.split("\\{");

                //需要判断是第几个部分，一般为第三个
                String sCdnType = stream_blocks[0].split("\"")[1];
                //首个字段不是sCdnType时，改用第四个部分
                if (!("sCdnType".equals(sCdnType))){
                    // The fourth segment is used without checking its first key again. If it is
                    // not a stream list either, the parsing below throws and is caught.
                    stream_part = script_parts[3];
                    stream_list_parts = stream_part.split("\\}\\]");
                    stream_list = stream_list_parts[0];
                    stream_list = stream_list.replace("\\},", "");
                    stream_blocks = stream_list.split("\\{");
                }

                //优先取iPCPriorityRate非0的直播源，否则取最后一个
                for (int i = 0; i < stream_blocks.length; i++){
                    // Every block must contain iPCPriorityRate followed by iWebPriorityRate, or no
                    // address is set.
                    String iPCPriorityRate = stream_blocks[i].split("\"iPCPriorityRate\":")[1].split(",\"iWebPriorityRate\"")[0];
                    // The rate is the raw text between the two keys, so only exactly "0" counts as
                    // zero; "-1" or " 0" is taken as non-zero. The first such block wins.
                    if (!("0".equals(iPCPriorityRate))){
                        System.out.println("一般非0直播");
                        get_url_m3u8(stream_blocks[i]);
                        break;
                    }else {
                        // Only when every block's rate is "0" does the last block supply the
                        // address.
                        if (i == stream_blocks.length - 1){
                            System.out.println("比赛0直播");
                            get_url_m3u8(stream_blocks[i]);
                        }
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                // The page does not hold the stream list in the expected form: no address.
                e.printStackTrace();
            }
        }
    }

    /**
     * Null until a run() reaches setLive_M3U8.
     */
    public String getLive_M3U8() {
        return live_M3U8;
    }

    private void setLive_M3U8(String live_M3U8) {
        this.live_M3U8 = live_M3U8;
    }

    private void get_url_m3u8(String stream_block){
        //直播源链接(HLS)
        String HLS = stream_block.split("\"sHlsUrl\":\"")[1].split("\",")[0];
        HLS = HLS.replace("\\","");

        //直播源stream名称
        String StreamName = stream_block.split("\"sStreamName\":\"")[1].split("\",")[0];

        String M3U8;
        if ("ws".equals(HLS.substring(7,9))){
            M3U8 = HLS + "/" + StreamName + "/playlist.m3u8";
        }else {
            M3U8 = HLS + "/" + StreamName + ".m3u8";
        }
        setLive_M3U8(M3U8);
    }
}
