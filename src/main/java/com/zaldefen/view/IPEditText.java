/*
 * Builds four number boxes separated by dot labels, moves focus forward as boxes fill, and
 * converts between the boxes and a dotted string. Every change in any box notifies the watcher,
 * whether typed or set from code.
 */
package com.zaldefen.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An IPv4 address typed into four boxes; three digits move on to the next box.
 */
public class IPEditText extends LinearLayout {
    public interface IpEditTextWatcher {
        void onIpInputChanged();
    }

    private final EditText[] parts = new EditText[4];
    private IpEditTextWatcher watcher;

    public IPEditText(Context context) {
        this(context, null);
    }

    public IPEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < parts.length; i++) {
            // A dot goes before every box except the first, giving box, dot, box, dot, box, dot,
            // box.
            if (i > 0) {
                TextView dot = new TextView(context);
                dot.setText(".");
                addView(dot, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            EditText part = new EditText(context);
            part.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Allows at most three characters per box.
            part.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
            part.setGravity(Gravity.CENTER);
            part.setSingleLine(true);
            final int index = i;
            part.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only the focused box passes focus on, so text set from code into a box
                    // without focus leaves focus where it is. The last box never passes it on.
                    if (s.length() == 3 && index < parts.length - 1 && parts[index].hasFocus()) {
                        parts[index + 1].requestFocus();
                    }
                    if (watcher != null) {
                        watcher.onIpInputChanged();
                    }
                }
            });
            parts[i] = part;
            // Zero width with weight 1 lets the four boxes share the free width equally, while the
            // dots keep their own width.
            addView(part, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setIpEditTextWatcher(IpEditTextWatcher watcher) {
        this.watcher = watcher;
    }

    /** Whether the boxes can be edited. */
    public void setFocusValid(boolean valid) {
        for (EditText part : parts) {
            part.setEnabled(valid);
            part.setFocusable(valid);
            part.setFocusableInTouchMode(valid);
        }
    }

    /** "a.b.c.d", or "" while a box is empty or above 255. */
    public String getIpText() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            String text = parts[i].getText().toString().trim();
            if (TextUtils.isEmpty(text) || Integer.parseInt(text) > 255) {
                return "";
            }
            sb.append(i > 0 ? "." : "").append(Integer.parseInt(text));
        }
        return sb.toString();
    }

    public void setIpText(String ip) {
        // Missing parts clear their boxes and extra parts are ignored: "10.0" fills the first two
        // boxes and empties the last two, and null empties all four.
        String[] values = ip == null ? new String[0] : ip.trim().split("\\.");
        for (int i = 0; i < parts.length; i++) {
            // Strips everything but digits, so "1a2" becomes "12".
            parts[i].setText(i < values.length ? values[i].replaceAll("[^0-9]", "") : "");
        }
    }
}
