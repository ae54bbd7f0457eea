/*
 * Checks what starting the application does on its own under Robolectric: a Bmob store folder
 * exists for the configured app id, X5 reports its load failure by toast, and the X5 debug screen
 * is started.
 */
package com.mivilin.app;

import com.mivilin.app.activity.Debug_X5_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    @Test
    public void startSetsUpBmobAndReportsX5Failure() throws Exception {
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "bmob/YOUR_BMOB_APPLICATION_ID").isDirectory());
        // The X5 report arrives later, so the main looper is run until the toast shows, for up to
        // five seconds.
        App_Fixture.idleUntil(() -> ShadowToast.showedToast("遗憾，腾讯X5内核加载失败！"));
        assertTrue(ShadowToast.showedToast("遗憾，腾讯X5内核加载失败！"));
        assertNotNull(App_Fixture.started(Debug_X5_Activity.class));
    }
}
