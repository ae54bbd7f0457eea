/*
 * The start: does the host's part that a phone would do. Under Robolectric it starts the
 * manifest's BaseApplication, feeds the Bmob stand-in and the HuYa stand-in from
 * stubs/start_data.json, opens MainActivity, prints what the main screen shows and saves it as
 * target/main_screen.png. Run it with `mvn -B -q test-compile exec:exec@start` (README).
 */
package com.mivilin.app.stub;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivilin.app.MainActivity;
import com.mivilin.app.R;
import com.mivilin.app.adapter.ViewPagerAdapter;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class App_Start {

    public static void main(String[] args) {
        int failures = 0;
        for (Failure failure : JUnitCore.runClasses(App_Start.class).getFailures()) {
            System.out.println(failure.getTrace());
            failures++;
        }
        System.exit(failures == 0 ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/start_data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        File bmob = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bmob").listFiles()[0];
        for (Map.Entry<String, JsonElement> table : data.getAsJsonObject("bmob").entrySet()) {
            Files.write(new File(bmob, table.getKey() + ".json").toPath(), table.getValue().toString().getBytes(StandardCharsets.UTF_8));
        }
        try (HuYa_Server ignored = HuYa_Server.start(data.get("huya").toString())) {
            Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // let X5's start-up report, Bmob's answers and Glide's images arrive
            for (int i = 0; i < 30; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }

            ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.activity_main_slidingTabLayout)).getChildAt(0);
            StringBuilder titles = new StringBuilder("tabs:");
            for (int i = 0; i < tabs.getChildCount(); i++) {
                TextView tab = (TextView) tabs.getChildAt(i);
                titles.append(tab.isSelected() ? " [" + tab.getText() + "]" : " " + tab.getText());
            }
            System.out.println(titles);
            ViewPager pager = main.findViewById(R.id.activity_main_viewPager);
            View page = ((ViewPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
            RecyclerView list = page.findViewById(R.id.fragment_live_recyclerView);
            RecyclerView.Adapter adapter = list.getAdapter();
            System.out.println("rooms of " + pager.getAdapter().getPageTitle(pager.getCurrentItem()) + ": " + adapter.getItemCount());
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
                adapter.bindViewHolder(row, i);
                System.out.println("  " + text(row.itemView, R.id.live_name) + " | " + text(row.itemView, R.id.live_anchor_name) + " | " + text(row.itemView, R.id.live_audience));
            }
            for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
                System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(toast), "text"));
            }
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                System.out.println("asked to open: " + next.getComponent().getClassName());
            }
            View screen = main.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (OutputStream png = new FileOutputStream("target/main_screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            System.out.println("screen saved: target/main_screen.png");
        }
    }

    private static CharSequence text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText();
    }
}
