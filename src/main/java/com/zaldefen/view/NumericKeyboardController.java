/*
 * Drives a 12-key numeric grid inside a VirtualKeyboardView. It builds the key labels, turns grid
 * taps into edits of one input buffer and, after each tap, reports the whole buffer with the
 * current target id to a listener. bind must come before showKeyboard, hideKeyboard and
 * bindBackButton, because they use the bound view. showKeyboard picks which target later input is
 * reported for. The buffer is shared across targets, so setInputText seeds or clears it when the
 * field changes, and suppressSoftInput keeps the system keyboard from opening on an EditText.
 */
package com.zaldefen.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import androidx.annotation.NonNull;

import com.base.KeyboardAdapter;
import com.tg.appcommon.android.AppLogger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NumericKeyboardController {
    private VirtualKeyboardView keyboardView;
    private ArrayList<Map<String, String>> keyItems;
    private int targetId;
    private String inputText = "";
    /**
     * Positions 0–8 hold digits 1–9, position 9 is blank, 10 is "0" and 11 is backspace. Digits
     * are appended only while the buffer is shorter than 8, so it caps at 8 characters: with
     * "1234567", tapping position 10 gives "12345670" and further digits are ignored. A tap on
     * position 9 changes nothing.
     */
    private void onKeyItemClick(KeyInputListener keyInputListener,AdapterView<?> parent, final View view, int position, long id) {
        AppLogger.log("position = " + position);
        String val = keyItems.get(position).get("name");
        AppLogger.log("val = " + val);
        if (position < 11 && position != 9) { // 点击0~9按钮
            if (inputText.length() < 8) {
                inputText = inputText + val;
            }
        } else {
            // Backspace on an empty buffer leaves it empty.
            if (position == 11) { // 点击退格键
                if (inputText.length() > 0) {
                    inputText = inputText.substring(0, inputText.length() - 1);
                }
            }
        }
        // The listener fires on every tap, including the blank key, and always receives the full
        // text rather than the single key.
        if (keyInputListener != null){
            keyInputListener.onKeyInput(targetId,inputText);
        }
    }

    public void bindBackButton(){
        if (keyboardView != null){
            keyboardView.getLayoutBack().setVisibility(View.VISIBLE);
            keyboardView.getLayoutBack().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This only hides the view and leaves its focusable flags as they are, unlike
                    // hideKeyboard.
                    keyboardView.setVisibility(View.GONE);
                }
            });
        }
    }

    public void hideKeyboard(){
        keyboardView.setFocusable(false);
        keyboardView.setFocusableInTouchMode(false);
        keyboardView.setVisibility(View.GONE);
    }

    /**
     * The null guard in initKeyItems makes the call in bind a no-op after this one, so every bind
     * reuses the same list.
     */
    public NumericKeyboardController(){
        initKeyItems();
    }

    public void bind(Context context,VirtualKeyboardView keyboardView,KeyInputListener keyInputListener){
        this.keyboardView = keyboardView;
        GridView gridView = keyboardView.getGridView();
        initKeyItems();
        KeyboardAdapter keyboardAdapter = new KeyboardAdapter(context,keyItems);
        gridView.setAdapter(keyboardAdapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> onKeyItemClick(keyInputListener,parent, view, position, id));
    }
    private void initKeyItems() {
        if (keyItems == null) {
            keyItems = new ArrayList<Map<String, String>>();
            // i runs from 1 to 12 and lands at list index i−1, which places "0" at index 10 and
            // backspace at 11, matching the positions handled in onKeyItemClick.
            for (int i = 1; i < 13; i++) {
                Map<String, String> map = new HashMap<String, String>();
                if (i < 10) {
                    map.put("name", String.valueOf(i));
                } else if (i == 10) {
                    map.put("name", "");
                } else if (i == 11) { // 显示0的位置
                    map.put("name", String.valueOf(0));
                } else if (i == 12) { // 显示退格键的位置
                    map.put("name", "");
                }
                keyItems.add(map);
            }
        }
    }
    public void showKeyboard(int targetId) {
        this.targetId = targetId;
        keyboardView.setFocusable(true);
        keyboardView.setFocusableInTouchMode(true);
        keyboardView.setVisibility(View.VISIBLE);
    }
    public void suppressSoftInput(@NonNull Activity activity, @NonNull EditText editText) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            // The method is looked up by reflection. If that fails, the exception is printed and
            // only the window's soft input mode stays applied.
            Method method = EditText.class.getMethod("setShowSoftInputOnFocus",
                    boolean.class);
            method.setAccessible(true);
            method.invoke(editText, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void setInputText(String inputText){
        this.inputText = inputText;
    }
    public interface KeyInputListener{
        void onKeyInput(int targetId,String text);
    }
}
