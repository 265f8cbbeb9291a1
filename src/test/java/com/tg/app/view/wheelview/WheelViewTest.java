/*
 * Inflates the time dialog's hour wheel, fills it with 00 to 23 starting at index 5, and lays it
 * out 600 pixels wide at the height it chooses itself. It then drags two rows upward with
 * synthetic touch events, and the wheel must report and hold item 7. A row is taken as one fifth
 * of the measured height.
 */
package com.tg.app.view.wheelview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.tg.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The settings screens' time wheel reports the item a drag settles on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WheelViewTest {

    @Test
    public void draggingTwoRowsUpSelectsTheHourTwoBelow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View dialog = LayoutInflater.from(activity).inflate(R.layout.dialog_whee_time, null);
        WheelView hours = dialog.findViewById(R.id.dialog_week_time_hour);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            items.add(String.format("%02d", i));
        }
        // Index 5 is the starting selection, so moving two rows down the list gives 5 + 2 = 7,
        // "07".
        hours.setItems(items, 5);
        // The width is fixed at 600 and the height is left unspecified, so the wheel measures its
        // own height, from which the row size is derived.
        hours.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        hours.layout(0, 0, 600, hours.getMeasuredHeight());
        float row = hours.getMeasuredHeight() / 5f;
        List<Object> picked = new ArrayList<>();
        hours.setOnItemSelectedListener((index, item) -> picked.addAll(Arrays.asList(index, item)));

        float y = hours.getHeight() / 2f;
        // The drag starts at the vertical centre and moves up by one row and then two before
        // lifting. All touches are at x 300, the middle of the width.
        touch(hours, MotionEvent.ACTION_DOWN, y);
        touch(hours, MotionEvent.ACTION_MOVE, y - row);
        touch(hours, MotionEvent.ACTION_MOVE, y - 2 * row);
        touch(hours, MotionEvent.ACTION_UP, y - 2 * row);

        assertEquals(Arrays.asList(7, "07"), picked);
        assertEquals("07", hours.getSelectedItem());
    }

    /**
     * Down time and event time are both the current uptime. The event is recycled once dispatched.
     */
    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 300, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
