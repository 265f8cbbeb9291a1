/*
 * A RelativeLayout that inflates the open-notification layout and exposes its button with id login
 * through getButton. It sets no listener itself, so the host must attach its own click handling.
 */
package com.tg.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.tg.app.R;

public class OpenNotifyMessageView extends RelativeLayout {
    private static final String TAG = OpenNotifyMessageView.class.getSimpleName();

    private Button loginButton;

    public OpenNotifyMessageView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.activity_open_notifymessage, this, true);
        loginButton = rootView.findViewById(R.id.login);
    }

    public OpenNotifyMessageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OpenNotifyMessageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Returns the button found at construction. The same instance is returned on every call.
     */
    public Button getButton(){
        return loginButton;
    }
}
