/*
 * Drives MainActivity under Robolectric through the storage-permission flow behind its create-art
 * button, and through its back press, by calling its handlers directly and reading what the shadow
 * activity recorded. Each test builds a fresh activity. Permissions start out not granted unless a
 * test grants them on the shadow application. Request code 101 links the request test, the
 * rationale test and the refused-result test.
 */
package com.dravalix.nameart;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Its shadow grants permissions, and its package manager's shadow sets rationale flags, ahead
     * of the activity's own checks.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps the action of the snackbar on the home screen. */
    private static void tapSnackbarAction(MainActivity activity) {
        // The snackbar joins the view tree through a message on the main looper, so the looper is
        // idled first. Without this, findViewById could return null and performClick would throw.
        shadowOf(Looper.getMainLooper()).idle();
        View action = activity.findViewById(android.support.design.R.id.snackbar_action);
        action.performClick();
    }

    @Test
    public void createArtWithBothPermissionsOpensCanvas() {
        // Both permissions are granted before setup, so onClickCreateArt can skip any request and
        // go straight to the canvas screen.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.onClickCreateArt(null);
        // getNextStartedActivity returns the oldest intent not yet taken, and here that is the
        // only one.
        assertEquals(CreateArtActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void createArtWithoutPermissionsAsksForBoth() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.onClickCreateArt(null);
        // With nothing granted and no rationale set, the activity asks for read and write together
        // in one request.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(101, request.requestCode);
        assertEquals(2, request.requestedPermissions.length);
    }

    @Test
    public void rationaleSnackbarAsksAgain() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The rationale flag is set on write only, so the activity shows a snackbar instead of
        // requesting, and nothing is recorded until its action is tapped.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        activity.onClickCreateArt(null);
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
        tapSnackbarAction(activity);
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void refusedWriteShowsSnackbarThatOpensAppSettings() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // This feeds a system reply directly, with no earlier request: read granted, write denied,
        // which leads to the settings snackbar.
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        tapSnackbarAction(activity);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.dravalix.nameart", settings.getDataString());
    }

    @Test
    public void backFinishesWhenNoExitAdIsReady() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The AdManager stub always reports no exit ad, so back must finish at once.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
