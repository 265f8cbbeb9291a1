/*
 * Opens the common dialogs on a live AppCompatActivity. The first test shows the PermissionGuide
 * dialog with no cancel text, clicks its confirm button, and checks that only the confirm listener
 * ran and the dialog closed. The second test builds a bottom alert with a title, message, positive
 * button and show-again toggle. It reads the inflated views, flips the toggle, clicks the positive
 * button, and dismisses the dialog.
 */
package com.tg.appcommon.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdevex.icam.core.widget.dialog.AlertBottomDialog;
import com.module.appcommon.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The common dialogs as the screens open them: the two-button dialog of PermissionGuide (its
 * real layout, inflated by CommonDialogBuilder) and the bottom alert of the core widgets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommonDialogsTest {
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // AppGlobals must hold the application before any dialog is built.
        AppGlobals.setApplication(org.robolectric.RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void confirmDialogShowsItsTextsAndRunsTheChosenButton() {
        // One counter per button, so the test can see which listener ran.
        final int[] clicks = new int[2];
        CommonDialogBuilder dialog = PermissionGuide.showDialog(activity, R.string.permission_guide_wifi_title,
                R.string.permission_guide_wifi_message, R.string.confirm, 0, v -> clicks[0]++, v -> clicks[1]++);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.permission_guide_wifi_message), dialog.getMessageView().getText().toString());
        // No cancel text was given, so only the confirm button shows.
        View positive = dialog.getPositiveButton();
        assertEquals(View.VISIBLE, positive.getVisibility());
        positive.performClick();
        assertEquals(1, clicks[0]);
        assertEquals(0, clicks[1]);
        // Clicking the positive button also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void bottomAlertPassesItselfToTheListenerAndReportsTheToggle() {
        final AlertBottomDialog[] clicked = new AlertBottomDialog[1];
        // Starts as true, so a false afterwards proves the toggle's listener was called with
        // false.
        final boolean[] checked = new boolean[]{true};
        AlertBottomDialog dialog = new AlertBottomDialog.Builder()
                .setTitle("Work mode")
                .setMessage("Saves power")
                .setPositiveButton("OK", d -> clicked[0] = d)
                .setShowAgainButton(true, value -> checked[0] = value)
                .build();
        dialog.show(activity);
        // Work that show posts to the main looper runs before the dialog is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());
        View root = dialog.getView();
        assertNotNull(root);
        assertEquals("Work mode", ((TextView) root.findViewById(com.ixdevex.icam.core.widget.R.id.title)).getText().toString());
        // No negative button was configured, so it is hidden.
        assertEquals(View.GONE, root.findViewById(com.ixdevex.icam.core.widget.R.id.negativeButton).getVisibility());
        root.findViewById(com.ixdevex.icam.core.widget.R.id.showAgain).performClick();
        assertFalse(checked[0]);
        root.findViewById(com.ixdevex.icam.core.widget.R.id.positiveButton).performClick();
        // The positive listener receives the dialog object itself.
        assertEquals(dialog, clicked[0]);
        dialog.tryDismiss();
        // The dismissal is only seen after the main looper is idled.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }
}
