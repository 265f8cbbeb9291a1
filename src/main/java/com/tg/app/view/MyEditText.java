/*
 * An EditText that keeps the cursor pinned at the end of the text. It also drops a touch-down that
 * arrives less than 500 ms after the previous one.
 */
package com.tg.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class MyEditText extends AppCompatEditText {


    /**
     * Time of the last ACTION_DOWN, in milliseconds. It starts at 0, so the first tap always gets
     * through.
     */
    private long lastClickTime = 0;

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        CharSequence text = getText();
        // Any selection change, including a range, collapses to a caret after the last character.
        setSelection(text.length());
    }
    public MyEditText(Context context) {
        super(context);
    }



    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            long nowTime = System.currentTimeMillis();
            // Example: downs at 1000 and 1400 give a gap of 400, so the second is swallowed and
            // the stamp moves to 1400. A third down at 1800 is also swallowed, so a rapid stream
            // keeps being dropped. Move and up events always go to super.
            if(nowTime -lastClickTime < 500) {
                lastClickTime = nowTime;
                return true;
            }
            lastClickTime = nowTime;
        }


        return super.onTouchEvent(event);
    }
}
