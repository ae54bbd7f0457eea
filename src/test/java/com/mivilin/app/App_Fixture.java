package com.mivilin.app;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the HuYa pages and Bmob rows they feed the stand-ins, and waiting for the
 * app's threads. JSON here is written with ' for ".
 */
class App_Fixture {
    /** Rooms 1 and 2 (一起看), 3 and 4 (英雄联盟), 5 with no streams; 全部直播's page is missing, so it fails. */
    static final String HUYA = ("{'rooms':{"
            + "'1':{'title':'T1','anchor':'A1','audience':'100','streams':[{'cdn':'AL','pc':100,'web':100,'hls':'http://al.hls.huya.com/src','name':'s1'}]},"
            + "'2':{'title':'T2','anchor':'A2','audience':'200','streams':[{'cdn':'WS','pc':100,'web':100,'hls':'http://ws.hls.huya.com/src','name':'s2'}]},"
            + "'3':{'title':'T3','anchor':'A3','audience':'300','tags':['x'],'streams':[{'cdn':'AL','pc':0,'web':0,'hls':'http://al.hls.huya.com/src','name':'s3a'},"
            + "{'cdn':'TX','pc':50,'web':50,'hls':'http://tx.hls.huya.com/src','name':'s3b'},{'cdn':'HW','pc':0,'web':0,'hls':'http://hw.hls.huya.com/src','name':'s3c'}]},"
            + "'4':{'title':'T4','anchor':'A4','audience':'400','streams':[{'cdn':'AL','pc':0,'web':0,'hls':'http://al.hls.huya.com/src','name':'s4a'},"
            + "{'cdn':'TX','pc':0,'web':0,'hls':'http://tx.hls.huya.com/src','name':'s4b'}]},"
            + "'5':{'title':'T5','anchor':'A5','audience':'0','streams':[]}},"
            + "'lists':{'/g/seeTogether':['1','2'],'/g/lol':['3','4']},"
            + "'games':{'/g':[{'name':'英雄联盟','game':'lol'}]}}").replace('\'', '"');

    /**
     * The store is the first folder under files/bmob, named after the app id. If Bmob was never
     * initialized, listFiles gives null and this throws.
     */
    static File table(String name) {
        File store = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bmob").listFiles()[0];
        return new File(store, name + ".json");
    }

    static void seed(String table, String rows) throws IOException {
        // This replaces the whole table. Because ' is swapped for ", seeded values can't contain a
        // quote.
        Files.write(table(table).toPath(), rows.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    /** The table's rows as stored. */
    static String stored(String table) {
        try {
            return new String(Files.readAllBytes(table(table).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the main looper until the condition holds, for five seconds at most. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked first, so one already true returns without idling. The sleep
        // lets the app's threads move on, and idleFor runs what they posted to the main looper. On
        // time-out this returns quietly, so callers assert the condition afterwards.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** X5 reports its start-up once in a JVM, as in one run of the app. */
    private static boolean x5Reported;

    /** Waits for X5's start-up report, which opens Debug_X5_Activity, and forgets what was opened. */
    static void settle() throws InterruptedException {
        // Later tests in the same JVM would otherwise wait through every round for a toast that is
        // not shown again.
        if (!x5Reported) {
            idleUntil(() -> ShadowToast.showedToast("遗憾，腾讯X5内核加载失败！"));
            x5Reported = true;
        }
        // Object.class matches no activity, so this only drains the list of started activities.
        started(Object.class);
    }

    /** The last started activity of that class, among those started since the last call. */
    static Intent started(Class<?> activity) {
        Intent found = null;
        // getNextStartedActivity consumes each intent, so a later call sees only activities
        // started after this one.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(activity.getName())) {
                found = next;
            }
        }
        return found;
    }

    /** Like started, but waits for it up to five seconds. */
    static Intent startedSoon(Class<?> activity) throws InterruptedException {
        Intent[] found = new Intent[1];
        // started drains as it looks, so the array keeps the first match for the return.
        idleUntil(() -> (found[0] = started(activity)) != null);
        return found[0];
    }

    /** Each room of the list as "title|anchor|audience", as its adapter binds it. */
    static List<String> rows(RecyclerView list) {
        return rows(list, R.id.live_name, R.id.live_anchor_name, R.id.live_audience);
    }

    /** Each item of the list as the texts of these views, joined by "|", as its adapter binds it. */
    static List<String> rows(RecyclerView list, int... ids) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A fresh holder per item binds every row, not only those laid out on screen. View
            // type 0 is used for all of them.
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(row, i);
            StringJoiner texts = new StringJoiner("|");
            for (int id : ids) {
                texts.add(((TextView) row.itemView.findViewById(id)).getText());
            }
            rows.add(texts.toString());
        }
        return rows;
    }
}
