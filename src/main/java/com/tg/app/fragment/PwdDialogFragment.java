package com.tg.app.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirolin.module.device.lock.R;

/**
 * The dialog that holds the lock's unlock-password keypad. It only inflates the panel; the view is
 * handed to the ViewListener (LockBellPwdView), which binds the keypad, the input and the buttons.
 */
public class PwdDialogFragment extends DialogFragment {

    public interface ViewListener {
        void onViewCreated(View view);
    }

    private ViewListener viewListener;

    public static PwdDialogFragment create() {
        return new PwdDialogFragment();
    }

    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_lock_bell_pwd, container, false);
        if (viewListener != null) {
            viewListener.onViewCreated(view);
        }
        return view;
    }
}
