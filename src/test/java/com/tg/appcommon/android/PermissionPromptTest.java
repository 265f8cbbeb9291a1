/*
 * Tests the permission prompt under Robolectric. setUp denies the microphone permission, starts
 * PermissionUtil's check with two callbacks and confirms that the system permission-request intent
 * was started. Each test then uses answer to hand the pending request fragment a result, and
 * checks which callback ran or where the settings guide leads. The ran array is shared between the
 * callbacks and the assertions, so answer relies on setUp having left a request pending.
 */
package com.tg.appcommon.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.module.appcommon.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The permission prompt: PermissionUtil asks the Activity for a permission that is not granted;
 * granted, the action runs; refused, the settings guide opens the app's settings page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PermissionPromptTest {
    private AppCompatActivity activity;
    /**
     * Slot 0 is set by the first callback given to checkPermissionFirst and slot 1 by the second;
     * both start false in every test because JUnit builds a new instance per test.
     */
    private final boolean[] ran = new boolean[2];

    @Before
    public void setUp() {
        AppGlobals.setApplication(org.robolectric.RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Denied up front so the check cannot run the action at once and has to ask, which the
        // asserts below confirm.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        new PermissionUtil(activity).checkPermissionFirst(Manifest.permission.RECORD_AUDIO,
                () -> ran[0] = true, () -> ran[1] = true, true, "Microphone", "Talking needs the microphone");
        // Runs the work queued on the main looper so the request intent has been started before it
        // is read.
        ShadowLooper.idleMainLooper();
        // The system's permission screen was asked for, on behalf of the request's fragment.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
        assertEquals(Manifest.permission.RECORD_AUDIO,
                asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
    }

    private void answer(int result) {
        // assertNotNull fails here if setUp left no request fragment under this tag.
        Fragment request = activity.getFragmentManager().findFragmentByTag("com.hjq.permissions.request");
        assertNotNull(request);
        // Only a grant changes the shadow application's permission state; a denial leaves the
        // denial from setUp in place.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        }
        // Delivers the result to the fragment's callback as the system would, for one permission
        // with one result, then idles so callbacks posted from it run.
        request.onRequestPermissionsResult(1025, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{result});
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void grantedRunsTheAction() {
        answer(PackageManager.PERMISSION_GRANTED);
        assertTrue(ran[0]);
        // On a grant only the first callback may run.
        assertFalse(ran[1]);
    }

    @Test
    public void refusedShowsTheGuideToTheAppSettings() {
        answer(PackageManager.PERMISSION_DENIED);
        assertFalse(ran[0]);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The guide dialog's title is the name passed to checkPermissionFirst in setUp.
        assertEquals("Microphone", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        // The positive button must start the application-details settings screen with a package:
        // URI naming this app.
        dialog.findViewById(R.id.btn_pos).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        assertEquals("package:" + activity.getPackageName(), next.getDataString());
    }
}
