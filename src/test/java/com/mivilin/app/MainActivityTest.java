/*
 * Runs the main screen, the category screens and stream lookup against a local HuYa_Server fed
 * App_Fixture.HUYA, and the update check and exit clean-up against seeded Bmob tables. A latch
 * from hold lets a test see a screen before and after its network data arrives. Robolectric
 * records started activities without launching them, so the tests read the fired intent and build
 * the next screen from it. Lists are read by binding their adapters through App_Fixture.rows.
 */
package com.mivilin.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivilin.app.activity.Debug_X5_Activity;
import com.mivilin.app.activity.Update_Activity;
import com.mivilin.app.activity.live.Live_Type_Activity;
import com.mivilin.app.activity.live.Live_Type_Details_Activity;
import com.mivilin.app.adapter.ViewPagerAdapter;
import com.mivilin.app.stub.HuYa_Server;
import com.mivilin.app.util.GetHuYaM3U8;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static com.mivilin.app.App_Fixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private HuYa_Server huya;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server, so a page changed by one test never reaches another.
        huya = HuYa_Server.start(HUYA);
    }

    @After
    public void tearDown() throws Exception {
        huya.close();
    }

    private static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup runs create, start and resume; idling then runs what start-up posted, such as the
        // Bmob callbacks that the Bmob stub posts to this looper.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * getItem returns the fragment from the adapter's own list, so its view is the one the pager
     * shows; getView is null once that page's view has been destroyed.
     */
    private static RecyclerView page(Activity activity, int pager, int item, int list) {
        ViewPagerAdapter adapter = (ViewPagerAdapter) ((ViewPager) activity.findViewById(pager)).getAdapter();
        return adapter.getItem(item).getView().findViewById(list);
    }

    @Test
    public void eachTabListsTheRoomsOfItsPage() throws Exception {
        // on a slow network the screen comes up at once and the rooms follow
        CountDownLatch slow = huya.hold();
        // The latch is taken before the activity is built, so the first page requests wait on it
        // until countDown.
        MainActivity main = main();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.activity_main_slidingTabLayout)).getChildAt(0);
        // The tab strip is the first child of the sliding tab layout: seven tabs, the second of
        // which, 一起看, is selected at start.
        assertEquals(7, tabs.getChildCount());
        assertEquals("一起看", ((TextView) tabs.getChildAt(1)).getText());
        assertTrue(tabs.getChildAt(1).isSelected());
        RecyclerView together = page(main, R.id.activity_main_viewPager, 1, R.id.fragment_live_recyclerView);
        assertEquals(Collections.emptyList(), rows(together));
        slow.countDown();
        idleUntil(() -> rows(together).size() == 2);
        // Rooms 1 and 2 are those HUYA lists under /g/seeTogether; each audience gets the 观众：
        // prefix.
        assertEquals(Arrays.asList("T1|A1|观众：100", "T2|A2|观众：200"), rows(together));
        // 全部直播's page fails: its list stays empty
        assertEquals(Collections.emptyList(), rows(page(main, R.id.activity_main_viewPager, 0, R.id.fragment_live_recyclerView)));

        // Clicking the fourth tab moves the pager to page 3 and the selection with it; that page
        // lists /g/lol, rooms 3 and 4.
        tabs.getChildAt(3).performClick();
        ViewPager pager = main.findViewById(R.id.activity_main_viewPager);
        assertEquals(3, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(3).isSelected());
        assertFalse(tabs.getChildAt(1).isSelected());
        idleUntil(() -> rows(page(main, R.id.activity_main_viewPager, 3, R.id.fragment_live_recyclerView)).size() == 2);
        assertEquals(Arrays.asList("T3|A3|观众：300", "T4|A4|观众：400"), rows(page(main, R.id.activity_main_viewPager, 3, R.id.fragment_live_recyclerView)));

        // 一起看's view goes and comes back, as its page now stands: its rooms are shown once
        huya.close();
        // Once HUYA's single quotes have become double quotes, the list ["1","2"] becomes ["2"],
        // so a reload shows room 2 alone; tearDown closes this new server.
        huya = HuYa_Server.start(HUYA.replace("[\"1\",\"2\"]", "[\"2\"]"));
        // Going out to page 4 and back to 2 makes page 1's list load again; expecting exactly one
        // row shows that the reload replaces the earlier rows rather than adding to them.
        pager.setCurrentItem(4, false);
        pager.setCurrentItem(2);
        assertTrue(tabs.getChildAt(2).isSelected());
        idleUntil(() -> rows(page(main, R.id.activity_main_viewPager, 1, R.id.fragment_live_recyclerView)).equals(Collections.singletonList("T2|A2|观众：200")));
        assertEquals(Collections.singletonList("T2|A2|观众：200"), rows(page(main, R.id.activity_main_viewPager, 1, R.id.fragment_live_recyclerView)));
    }

    @Test
    public void tappingARoomOpensX5DebugScreenWhenThePlayerCannotBeUsed() throws Exception {
        MainActivity main = main();
        // Clears the X5 start-up report and every start so far, so only the tap's start is checked
        // below.
        settle();
        RecyclerView together = page(main, R.id.activity_main_viewPager, 1, R.id.fragment_live_recyclerView);
        idleUntil(() -> together.findViewHolderForAdapterPosition(0) != null);
        // the screen stays responsive while the room's page is on its way
        CountDownLatch slow = huya.hold();
        together.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Nothing is started while the room's page is held, yet the click returned, so the lookup
        // runs off the main thread.
        assertNull(started(Debug_X5_Activity.class));
        slow.countDown();
        assertNotNull(startedSoon(Debug_X5_Activity.class));
    }

    @Test
    public void resolvesTheStreamAddressOfEachPageShape() {
        // AL and TX blocks expect hls plus /name.m3u8; the WS block of room 2 expects hls plus
        // /name/playlist.m3u8.
        assertEquals("http://al.hls.huya.com/src/s1.m3u8", m3u8("1"));
        assertEquals("http://ws.hls.huya.com/src/s2/playlist.m3u8", m3u8("2"));
        // the stream list is the fourth part; the first block whose rate is not 0
        assertEquals("http://tx.hls.huya.com/src/s3b.m3u8", m3u8("3"));
        // every rate 0: the last block
        assertEquals("http://tx.hls.huya.com/src/s4b.m3u8", m3u8("4"));
        // no stream list at all: no address, and no crash
        assertNull(m3u8("5"));
    }

    private static String m3u8(String room) {
        // run is called on the test thread, so the address can be read as soon as it returns.
        GetHuYaM3U8 getHuYaM3U8 = new GetHuYaM3U8("https://www.huya.com/" + room);
        getHuYaM3U8.run();
        return getHuYaM3U8.getLive_M3U8();
    }

    @Test
    public void typeOpensTheCategories() throws Exception {
        MainActivity main = main();
        // The type button only fires an intent; the categories screen is built from it below.
        main.findViewById(R.id.activity_main_type).performClick();
        // The latch comes after the click and before Live_Type_Activity is built, so only that
        // screen's requests wait.
        CountDownLatch slow = huya.hold();
        Live_Type_Activity types = Robolectric.buildActivity(Live_Type_Activity.class, started(Live_Type_Activity.class)).setup().get();
        assertEquals("全部分类", types.getTitle());
        ViewGroup tabs = (ViewGroup) ((ViewGroup) types.findViewById(R.id.activity_live_type_slidingTabLayout)).getChildAt(0);
        assertEquals(5, tabs.getChildCount());
        assertEquals("手游休闲", ((TextView) tabs.getChildAt(4)).getText());
        RecyclerView grid = page(types, R.id.activity_live_type_viewPager, 0, R.id.fragment_live_type_recyclerView);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(Collections.emptyList(), categories(types));
        slow.countDown();
        idleUntil(() -> !categories(types).isEmpty());
        assertEquals(Collections.singletonList("英雄联盟"), categories(types));

        // the first tab's view goes and comes back, as its page now stands: its categories are shown once
        huya.close();
        // The renamed game is served by a new server, so a reload shows 王者荣耀 while a kept view
        // would still show 英雄联盟.
        huya = HuYa_Server.start(HUYA.replace("英雄联盟", "王者荣耀"));
        ViewPager pager = types.findViewById(R.id.activity_live_type_viewPager);
        // As with 一起看, leaving for page 2 and coming back makes page 0 load again; one name proves
        // the grid was replaced.
        pager.setCurrentItem(2, false);
        pager.setCurrentItem(0);
        idleUntil(() -> categories(types).equals(Collections.singletonList("王者荣耀")));
        assertEquals(Collections.singletonList("王者荣耀"), categories(types));
    }

    /** The names in the first tab's grid, as its adapter binds them. */
    private static List<String> categories(Live_Type_Activity types) {
        return rows(page(types, R.id.activity_live_type_viewPager, 0, R.id.fragment_live_type_recyclerView), R.id.live_type_name);
    }

    @Test
    public void aCategoryListsItsRoomsAndATapOpensX5DebugScreen() throws Exception {
        Live_Type_Activity types = Robolectric.buildActivity(Live_Type_Activity.class).setup().get();
        RecyclerView grid = page(types, R.id.activity_live_type_viewPager, 0, R.id.fragment_live_type_recyclerView);
        idleUntil(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // on a slow network the screen comes up at once and the rooms follow
        CountDownLatch slow = huya.hold();
        Live_Type_Details_Activity details = Robolectric.buildActivity(Live_Type_Details_Activity.class, started(Live_Type_Details_Activity.class)).setup().get();
        assertEquals("英雄联盟", details.getTitle());
        RecyclerView list = details.findViewById(R.id.activity_live_type_details_recyclerView);
        assertEquals(Collections.emptyList(), rows(list));
        slow.countDown();
        idleUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(Arrays.asList("T3|A3|观众：300", "T4|A4|观众：400"), rows(list));

        // Clears earlier starts, including the X5 report when it comes first in this JVM, before
        // the room is tapped.
        settle();
        slow = huya.hold();
        // Room 4's streams all have rate 0, so its address comes from the last block, as the
        // stream-address test expects.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertNull(started(Debug_X5_Activity.class));
        slow.countDown();
        assertNotNull(startedSoon(Debug_X5_Activity.class));
    }

    @Test
    public void forcedNewerVersionOpensUpdateScreenAndClosesMain() throws Exception {
        // A newer version with update_must true; every field of the row is expected back as an
        // extra of the update intent.
        seed("Update_Version", "[{'objectId':'MlfW666K','version_number':2,'update_name':'极简直播','update_notice':'修复','update_url':'http://x/a.apk',"
                + "'update_must':true,'apk_size':'5MB','apk_version_name':'2.0','apk_version_code':'2'}]");
        MainActivity main = main();
        Intent update = started(Update_Activity.class);
        assertEquals("极简直播", update.getStringExtra("update_name"));
        assertEquals("修复", update.getStringExtra("update_notice"));
        assertEquals("http://x/a.apk", update.getStringExtra("update_url"));
        assertEquals("2.0", update.getStringExtra("apk_version_name"));
        assertEquals("2", update.getStringExtra("apk_version_code"));
        assertEquals("5MB", update.getStringExtra("apk_size"));
        assertTrue(update.getBooleanExtra("update_must", false));
        assertTrue(main.isFinishing());
    }

    @Test
    public void updateCheckBranches() throws Exception {
        // Only version_number changes: 1 starts no update screen, 2 starts one, and without
        // update_must MainActivity stays open.
        String row = "[{'objectId':'MlfW666K','version_number':%d,'update_must':false,'apk_version_code':'2'}]";
        seed("Update_Version", String.format(row, 1));
        main();
        assertNull(started(Update_Activity.class));

        seed("Update_Version", String.format(row, 2));
        MainActivity main = main();
        assertNotNull(started(Update_Activity.class));
        assertFalse(main.isFinishing());

        // Checked false first so the toast is known to come from the empty table and not from an
        // earlier step.
        assertFalse(ShadowToast.showedToast("检查更新失败，请及时反馈"));
        seed("Update_Version", "[]");
        main();
        assertTrue(ShadowToast.showedToast("检查更新失败，请及时反馈"));
    }

    @Test
    public void exitDeletesTheVideoCache() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // on a phone …/<pkg>/cache gives …/<pkg>/files/VideoCache/main; Robolectric's external cache
        // dir has "cache" twice in its name, so the folder is found by the app's own rule
        File cache = new File(controller.get().getExternalCacheDir().getPath().replace("cache", "files/VideoCache/main"));
        // A nested folder makes deletion recursive, since DeleteFileUtil deletes children before
        // their folder and File.delete fails on a non-empty one.
        assertTrue(new File(cache, "part").mkdirs());
        controller.destroy();
        assertFalse(cache.exists());
        assertTrue(ShadowToast.showedToast("视频缓存垃圾已自动清理咯"));

        // The second exit finds no folder, for which deleteDirectory returns false, and its toast
        // ends in 啦 instead of 咯.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        assertTrue(ShadowToast.showedToast("视频缓存垃圾已自动清理啦"));
    }
}
