/*
 * Drives the launcher screen under Robolectric on a simulated clock. The first test finds the
 * launcher from the manifest's launch intent, reads the overlay the splash adds to the window
 * manager, and advances the main looper two seconds per image. The second presses back and
 * destroys the activity before any time passes. Together they check that the three images run in
 * order, that the overlay is removed both at the end and on back, and that only a splash that runs
 * its course starts StartActivity.
 */
package com.lanbevex.hml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherShowsEachSplashImageForTwoSecondsThenOpensTheGate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolving the class from the launch intent, instead of naming SplashActivity, makes the
        // test fail if the manifest's launcher entry points elsewhere.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        ShadowWindowManagerImpl windows = Shadow.extract(splash.getWindowManager());
        // The overlay is the first view the splash adds to the window manager, not part of the
        // content view; its first child is the image that each two-second step swaps.
        RelativeLayout overlay = (RelativeLayout) windows.getViews().get(0);
        ImageView image = (ImageView) overlay.getChildAt(0);

        // splash1, splash2 and splash3 are red, blue and yellow.
        for (int color : new int[] {0xffc62828, 0xff1565c0, 0xfff9a825}) {
            assertEquals(color, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));
            assertFalse(splash.isFinishing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }

        assertFalse(windows.getViews().contains(overlay));
        assertEquals(StartActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backDuringTheSplashRemovesTheOverlayAndOpensNothing() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowWindowManagerImpl windows = Shadow.extract(controller.get().getWindowManager());
        RelativeLayout overlay = (RelativeLayout) windows.getViews().get(0);

        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        assertFalse(windows.getViews().contains(overlay));

        // Six seconds covers all three two-second images, so any timer still pending after back
        // and destroy would have fired and started StartActivity by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
