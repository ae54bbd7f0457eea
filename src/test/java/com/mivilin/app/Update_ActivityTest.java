/*
 * Drives Update_Activity with the extras MainActivity sends, against a local HTTP server that
 * serves a fixed 300,000-byte file at /app.apk and answers 404 for paths outside that context. The
 * tests cover the dialog's text, upgrading with progress, cancelling, a forced update, and a
 * failed download that is captured by a subclass overriding error.
 */
package com.mivilin.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.mivilin.app.activity.Update_Activity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import static com.mivilin.app.App_Fixture.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Update_ActivityTest {
    /**
     * 300,000 bytes, matching the 0.3MB size the intent announces.
     */
    private static final byte[] APK = new byte[300_000];
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Filling with 7 makes assertArrayEquals fail on a file of the right length but wrong
        // bytes.
        Arrays.fill(APK, (byte) 7);
        // Port 0 lets the system pick a free port on loopback, which open reads back for
        // update_url.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app.apk", exchange -> {
            // Giving the length sends a Content-Length header, which the progress bar's max is
            // expected to match.
            exchange.sendResponseHeaders(200, APK.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(APK);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Update_Activity as MainActivity starts it. */
    private Update_Activity open(String path, boolean must) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Update_Activity.class)
                .putExtra("update_name", "极简直播").putExtra("update_notice", "修复若干问题")
                .putExtra("update_url", "http://127.0.0.1:" + server.getAddress().getPort() + path)
                .putExtra("apk_version_name", "2.0").putExtra("apk_version_code", "2")
                .putExtra("apk_size", "0.3MB").putExtra("update_must", must);
        return Robolectric.buildActivity(Update_Activity.class, intent).setup().get();
    }

    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Button clicks are handled through the main looper, so it is idled before the result is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void upgradeDownloadsTheApkWithProgressAndCloses() throws Exception {
        Update_Activity activity = open("/app.apk", false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getTitle().toString().contains("2.0"));
        assertTrue(shadowOf(dialog).getMessage().toString().contains("0.3MB"));
        assertTrue(shadowOf(dialog).getMessage().toString().contains("修复若干问题"));

        click(DialogInterface.BUTTON_POSITIVE);
        // After upgrading, the back notice is hidden and the download area and progress bar are
        // shown.
        assertEquals(View.GONE, activity.findViewById(R.id.update_back_notice).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.update_download).getVisibility());
        NumberProgressBar bar = activity.findViewById(R.id.update_number_progress_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        idleUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        // The download is saved in the external cache dir as update_name plus .apk.
        assertArrayEquals(APK, Files.readAllBytes(new File(activity.getExternalCacheDir(), "极简直播.apk").toPath()));
        // Max and progress both reach the body's length, so progress counts bytes.
        assertEquals(APK.length, bar.getMax());
        assertEquals(APK.length, bar.getProgress());
    }

    @Test
    public void cancelClosesTheScreen() {
        Update_Activity activity = open("/app.apk", false);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forcedUpdateHasNoCancelButton() {
        open("/app.apk", true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A forced update hides Cancel and cannot be dismissed any other way.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    /** Records what reaches error(). */
    public static class Recording_Update_Activity extends Update_Activity {
        Exception error;

        @Override
        public void error(Exception e) {
            error = e;
        }
    }

    @Test
    public void aServerErrorReachesErrorAndLeavesTheScreenOpen() throws Exception {
        // open is used only for its intent, so the recording subclass starts exactly as
        // MainActivity would start the real screen.
        Intent intent = open("/missing.apk", false).getIntent();
        Recording_Update_Activity activity = Robolectric.buildActivity(Recording_Update_Activity.class, intent).setup().get();
        click(DialogInterface.BUTTON_POSITIVE);
        // A 404 for /missing.apk reaches error, and the screen stays open for another try.
        idleUntil(() -> activity.error != null);
        assertNotNull(activity.error);
        assertFalse(activity.isFinishing());
    }
}
