/*
 * Builds and shows a modal alert with an optional title, message and up to two buttons, inflated
 * from a layout resource. A layout must be created first through createDialog, setLayout or
 * withCustomLayout, because that inflates the views and the Dialog that most later setters write
 * into directly. The setters record which parts were supplied in the has* flags and fill in text
 * and click handlers. showWithColor then calls updateVisibility to reveal exactly those parts, or
 * fall back to defaults, before showing. Each button, and the message or title when given an
 * action, closes the dialog through cancelDialog.
 */
package com.tg.appcommon.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;

import com.module.appcommon.R;

public class CommonDialogBuilder {
    private Context context;
    /**
     * Created by createDialog and null before that. While it is null, dismiss, isShowing,
     * setOnDismissListener and setCanceledOnTouchOutside do nothing, while setCancelable and
     * blockBackKey need it set.
     */
    private Dialog dialog;
    /**
     * Default display of the device, read once here and used by createDialog to size the dialog as
     * a fraction of the screen width.
     */
    private Display display;
    private TextView titleView;
    private TextView messageView;
    private TextView positiveButton;
    private TextView negativeButton;
    /**
     * These flags are set by the setters and read only by updateVisibility at show time. They are
     * not reset when createDialog runs again.
     */
    private boolean hasTitle = false;
    private boolean hasMessage = false;
    private boolean hasPositive = false;
    private boolean hasNegative = false;
    private boolean wide = false;

    public CommonDialogBuilder(Context context) {
        this.context = context;
        // The display comes from the application context's window manager, so the lookup works for
        // any Context, not only an Activity.
        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Called from showWithColor. It turns the recorded flags into visibility, since createDialog
     * starts every part GONE, and any part never set stays hidden.
     */
    private void updateVisibility() {
        // With neither title nor message, the title gets a default text but remains hidden, so the
        // dialog shows only its buttons.
        if (!hasTitle && !hasMessage) {
            titleView.setText("提示");
            titleView.setVisibility(View.GONE);
        }
        if (hasTitle) {
            titleView.setVisibility(View.VISIBLE);
        }
        if (hasMessage) {
            messageView.setVisibility(View.VISIBLE);
        }
        // With no button configured, the positive button is shown with a default label and a
        // handler that only closes the dialog, so there is still a way to close it.
        if (!hasPositive && !hasNegative) {
            positiveButton.setText("确定");
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDialog();
                }
            });
        }
        // Each of the three remaining cases shows exactly the buttons that were set.
        if (hasPositive && hasNegative) {
            positiveButton.setVisibility(View.VISIBLE);
            negativeButton.setVisibility(View.VISIBLE);
        }
        if (hasPositive && !hasNegative) {
            positiveButton.setVisibility(View.VISIBLE);
        }
        if (!hasPositive && hasNegative) {
            negativeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the lamp dialog from its fixed layout and strings, wires the positive button to
     * listener, and shows it at once with the bottom sheet text color as title color. Tapping the
     * message only closes the dialog, because its action is null. Returns null for a null context.
     */
    public static CommonDialogBuilder createLampDialog(Context context, OnClickListener listener) {
        if (context != null) {
            CommonDialogBuilder dialogBuilder = new CommonDialogBuilder(context)
                    .setLayout(R.layout.dialog_custom_lamp)
                    .setTitle(R.string.dialog_lamp_device_bottom_desc)
                    .setMessageAction(R.string.dialog_lamp_device_mid_desc, null)
                    .setPositiveButton(listener);
            dialogBuilder.showWithColor(ResourceUtils.getResources().getColor(R.color.bottom_sheet_text_color));
            return dialogBuilder;
        }
        return null;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
    }

    /**
     * Marks the title as present even when title is null or empty; in that case the view keeps
     * whatever text the layout gave it. The null check on titleView lets this run before a layout
     * exists, but then only the flag is set.
     */
    public CommonDialogBuilder setTitle(String title) {
        hasTitle = true;
        if (!TextUtils.isEmpty(title) && titleView != null) {
            titleView.setText(title);
        }
        return this;
    }

    public void setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        }
    }

    /**
     * A null message clears the flag and hides the view, and an empty one gets a placeholder text.
     * The empty check uses String equality, so only a String equal to the empty string matches; an
     * empty SpannableString, for example, is passed to setText unchanged.
     */
    public CommonDialogBuilder setMessage(CharSequence msg) {
        hasMessage = true;
        if (msg == null) {
            hasMessage = false;
            messageView.setVisibility(View.GONE);
        } else {
            if ("".equals(msg)) {
                messageView.setText("内容");
            } else {
                messageView.setText(msg);
            }
        }
        return this;
    }

    /**
     * Closes only a dialog that is currently showing, and skips it while the owning Activity is
     * finishing. The context is cast to Activity here, so this path expects the builder to have
     * been made with one.
     */
    public void cancelDialog() {
        if (dialog != null && dialog.isShowing()) {
            if (((Activity) context).isFinishing()) return;
            dialog.cancel();
        }
    }

    /**
     * Visibility is settled before the title color is applied and the dialog shown. The dialog
     * appears only for an Activity context that is neither finishing nor destroyed; otherwise the
     * views are updated but nothing is shown.
     */
    public void showWithColor(@ColorInt int colorInt) {
        this.updateVisibility();
        titleView.setTextColor(colorInt);
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) return;
            if (((Activity) context).isDestroyed()) return;
            dialog.show();
        }
    }

    public void showWithBlackTitle() {
        this.showWithColor(ResourceUtils.getResources().getColor(R.color.black));
    }

    /**
     * Keeps the label from the layout and only installs the handler. The dialog is cancelled
     * before listener runs, and a null listener leaves a button that just closes the dialog.
     */
    public CommonDialogBuilder setPositiveButton(OnClickListener listener) {
        hasPositive = true;
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }


    /**
     * An empty text is replaced by a default label, while a null text reaches setText as is. As
     * with the other overload, the dialog closes before listener runs.
     */
    public CommonDialogBuilder setPositiveButton(String text, OnClickListener listener) {
        hasPositive = true;
        if ("".equals(text)) {
            positiveButton.setText("确定");
        } else {
            positiveButton.setText(text);
        }
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    /**
     * Unlike the positive button, listener runs first and the dialog is cancelled afterwards, so
     * the listener still sees the dialog showing.
     */
    public CommonDialogBuilder setNegativeButton(String text, OnClickListener listener) {
        hasNegative = true;
        if ("".equals(text)) {
            negativeButton.setText("取消");
        } else {
            negativeButton.setText(text);
        }
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                cancelDialog();
            }
        });
        return this;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Makes the title tappable. With a null listener, tapping does nothing, not even closing the
     * dialog; with a listener set, the dialog is cancelled and then the listener runs.
     */
    public CommonDialogBuilder setTitleAction(String title, final OnClickListener clickListener) {
        hasTitle = true;
        if (!TextUtils.isEmpty(title) && titleView != null) {
            titleView.setText(title);
        }
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    cancelDialog();
                    clickListener.onClick(v);
                }
            }
        });
        return this;
    }

    /**
     * String overload with the same rules as the CharSequence one: null hides the message, and
     * empty gets a placeholder.
     */
    public CommonDialogBuilder setMessage(String msg) {
        hasMessage = true;
        if (msg == null) {
            hasMessage = false;
            messageView.setVisibility(View.GONE);
        } else {
            if ("".equals(msg)) {
                messageView.setText("内容");
            } else {
                messageView.setText(msg);
            }
        }
        return this;
    }

    /**
     * Inflates resId, which must contain lLayout_bg, txt_title, txt_msg, btn_neg and btn_pos, and
     * hides all four text parts until updateVisibility shows them. Calling it again replaces the
     * views and the dialog but keeps the has* flags.
     */
    public CommonDialogBuilder createDialog(@LayoutRes int resId, boolean wide) {
        View view = LayoutInflater.from(context).inflate(resId, null);
        LinearLayout lLayout_bg = view
                .findViewById(R.id.lLayout_bg);
        titleView = view.findViewById(R.id.txt_title);
        titleView.setVisibility(View.GONE);
        messageView = view.findViewById(R.id.txt_msg);
        messageView.setVisibility(View.GONE);
        negativeButton = view.findViewById(R.id.btn_neg);
        negativeButton.setVisibility(View.GONE);
        positiveButton = view.findViewById(R.id.btn_pos);
        positiveButton.setVisibility(View.GONE);
        // Fraction of the screen width given to the dialog background: 0.8 normally and 0.95 for
        // the wide BottomDialog. On a display 1080 pixels wide, that is 864 or 1026 pixels.
        float spacing = 0.8f;
        this.wide = wide;
        if (wide) {
            spacing = 0.95f;
            dialog = new BottomDialog(context, R.style.alert_dialog);
        } else {
            dialog = new Dialog(context, R.style.alert_dialog);
        }
        dialog.setContentView(view);
        // Touching outside does not close the dialog by default; setCanceledOnTouchOutside can
        // change that after creation.
        dialog.setCanceledOnTouchOutside(false);
        // Lets a message taller than the view scroll inside the TextView.
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());

        // 调整dialog背景大小
        int width = (int) (display.getWidth() * spacing);
        LayoutParams params = new LayoutParams(width,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lLayout_bg.setLayoutParams(params);
        return this;
    }

    /**
     * Follows the same null and empty rules as setMessage. Tapping the message always cancels the
     * dialog first, then calls clickListener if one was given.
     */
    public CommonDialogBuilder setMessageAction(String msg, final OnClickListener clickListener) {
        hasMessage = true;
        if (msg == null) {
            hasMessage = false;
            messageView.setVisibility(View.GONE);
        } else {
            if ("".equals(msg)) {
                messageView.setText("内容");
            } else {
                messageView.setText(msg);
            }
        }
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        return this;
    }

    /**
     * Returns true for back key events with repeat count zero. Both the press and its release have
     * repeat count zero, so the dialog never receives them and back does not cancel it. Other keys
     * and repeated back events return false and go on to the dialog.
     */
    public void blockBackKey() {
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && (event.getRepeatCount() == 0)) {
                    return true;
                }
                return false;
            }

        });
    }

    /**
     * A zero id is ignored, so the button stays unset and hidden. Any other id is resolved to text
     * and passed to the String overload, where an empty string gets the default label.
     */
    public CommonDialogBuilder setNegativeButton(int resId, OnClickListener listener) {
        if (resId == 0) {
            return this;
        }
        String text = context.getResources().getString(resId);
        return setNegativeButton(text, listener);
    }

    /**
     * Same zero-id rule as the negative button overload.
     */
    public CommonDialogBuilder setPositiveButton(int resId, OnClickListener listener) {
        if (resId == 0) {
            return this;
        }
        String text = context.getResources().getString(resId);
        return setPositiveButton(text, listener);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Unlike the title and button overloads, there is no zero-id check; the id goes straight to
     * getString.
     */
    public CommonDialogBuilder setMessage(int resId) {
        return setMessage(context.getResources().getString(resId));
    }

    /**
     * resId is a color resource, read through ResourceUtils rather than this builder's context.
     */
    public CommonDialogBuilder setPositiveButtonColor(int resId) {
        positiveButton.setTextColor(ResourceUtils.getResources().getColor(resId));
        return this;
    }

    /**
     * Shortcut for setLayout with the stock dialog_custom layout.
     */
    public CommonDialogBuilder withCustomLayout() {
        return setLayout(R.layout.dialog_custom);
    }

    public CommonDialogBuilder setMessageAction(int resId, OnClickListener listener) {
        String text = context.getResources().getString(resId);
        return setMessageAction(text, listener);
    }

    /**
     * Exposes the inflated views for changes the builder does not cover. Both are null until a
     * layout has been created.
     */
    public TextView getMessageView() {
        return messageView;
    }

    public TextView getPositiveButton() {
        return positiveButton;
    }

    /**
     * Needs createDialog to have run, because dialog is used without a null check.
     */
    public CommonDialogBuilder setCancelable(boolean flag) {
        dialog.setCancelable(flag);
        return this;
    }

    /**
     * Creates the normal-width variant, a plain Dialog rather than a BottomDialog.
     */
    public CommonDialogBuilder setLayout(@LayoutRes int resId) {
        return createDialog(resId, false);
    }

    /**
     * A zero id returns without marking the title, so the title stays hidden.
     */
    public CommonDialogBuilder setTitle(int resId) {
        if (resId == 0) {
            return this;
        }
        return setTitle(context.getResources().getString(resId));
    }
}
