/*
 * Walks the permission gate through each answer the system can give, with Robolectric playing the
 * permission screen. The controller is built once per test but set up only inside each test, so a
 * test can grant permissions first. tapAndAnswer taps the image and feeds the five results back in
 * FIVE's order. The asserts then read what the gate started, whether it finished, and any dialog
 * it showed. The last test checks that MainActivity builds and that Print logs under its tag.
 */
package com.lanbevex.hml;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.nuplay.shina.google.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * The order matters: every request is compared to this array with assertArrayEquals, and
     * answers are given position by position, so index 1 is CAMERA.
     */
    private static final String[] FIVE =
            {READ_PHONE_STATE, CAMERA, RECORD_AUDIO, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();
    private final ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class);

    /** Taps the image and answers the request as the system's permission screen would. */
    private PermissionsRequest tapAndAnswer(int... results) {
        StartActivity gate = controller.get();
        gate.findViewById(R.id.start_permisson).performClick();
        PermissionsRequest request = shadowOf(gate).getLastRequestedPermission();
        assertArrayEquals(FIVE, request.requestedPermissions);
        // getNextStartedActivity takes the permission screen's intent off the queue, so a later
        // call sees the gate's own next screen; receiveResult hands the names and results back as
        // the system would.
        shadowOf(gate).receiveResult(shadowOf(gate).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", FIVE)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        return request;
    }

    private void assertOpensTheGame() {
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void withAllFiveHeldResumeOpensTheGame() {
        // Granted before setup, so the check on resume finds all five held and no tap is needed.
        shadowOf(app).grantPermissions(FIVE);
        controller.setup();
        assertOpensTheGame();
    }

    @Test
    public void withoutThemTheImageShowsAndAGrantOfAllFiveOpensTheGame() {
        controller.setup();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.start_permisson).getVisibility());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        tapAndAnswer(PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED);
        assertOpensTheGame();
    }

    @Test
    public void deniedWithRationaleAsksAgainAtOnce() {
        controller.setup();
        // Only CAMERA, the one denied below, reports a rationale, so the combined answer carries
        // shouldShowRequestPermissionRationale and the gate asks again instead of showing the
        // dialog.
        shadowOf(controller.get().getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        PermissionsRequest first = tapAndAnswer(
                PERMISSION_GRANTED, PERMISSION_DENIED, PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED);

        PermissionsRequest again = shadowOf(controller.get()).getLastRequestedPermission();
        // assertNotSame proves a second request was made, rather than the first one being read
        // again.
        assertNotSame(first, again);
        assertArrayEquals(FIVE, again.requestedPermissions);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void deniedForGoodTheDialogOpensTheAppsSettingsPageOrQuits() {
        controller.setup();
        // With no rationale set, the same denial counts as permanent and brings up the dialog.
        tapAndAnswer(PERMISSION_GRANTED, PERMISSION_DENIED, PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.gamesetting).performClick();
        Intent settings = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.nuplay.shina.google"), settings.getData());
        // Opening settings leaves the gate open; only the other button finishes it.
        assertFalse(controller.get().isFinishing());

        dialog.findViewById(R.id.gamefinsh).performClick();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void theGameOpensAndPrintWritesTheLog() {
        Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity.Print("进入游戏");
        // get(0) relies on Print's line being the first logged under this tag in the test;
        // building MainActivity logs nothing under it.
        assertEquals("进入游戏", ShadowLog.getLogsForTag("lylx").get(0).msg);
    }
}
