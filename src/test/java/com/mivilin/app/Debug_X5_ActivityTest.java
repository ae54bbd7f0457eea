/*
 * Builds the X5 debug screen directly and checks its title, the notice dialog it shows on
 * creation, and that the WebView is on the X5 debug address once the dialog is dismissed.
 */
package com.mivilin.app;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.mivilin.app.activity.Debug_X5_Activity;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Debug_X5_ActivityTest {

    @Test
    public void showsTheNoticeAndLoadsTheX5DebugPage() {
        Debug_X5_Activity activity = Robolectric.buildActivity(Debug_X5_Activity.class).setup().get();
        assertEquals("腾讯X5内核调试", activity.getTitle());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title view id comes from appcompat's resources because the dialog is the support
        // AlertDialog.
        assertEquals("用户必读", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText());
        assertEquals("我知道了", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's dismissal is posted to the main looper, so it is idled before isShowing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("http://debugtbs.qq.com", ((WebView) activity.findViewById(R.id.activity_debug_x5_webView)).getUrl());
    }
}
