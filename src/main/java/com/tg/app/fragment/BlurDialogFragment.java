package com.tg.app.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tg.app.R;

/**
 * A dialog holding one text input with its error line and a confirm button. The caller's
 * ViewInitializer binds the views (hint, current value, what the button does).
 */
public class BlurDialogFragment extends DialogFragment {

    public interface ViewInitializer {
        void onViewCreated(View view);
    }

    private ViewInitializer viewInitializer;

    public static BlurDialogFragment newInstance() {
        return new BlurDialogFragment();
    }

    public void setViewInitializer(ViewInitializer viewInitializer) {
        this.viewInitializer = viewInitializer;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blur_dialog, container, false);
        if (viewInitializer != null) {
            viewInitializer.onViewCreated(view);
        }
        return view;
    }
}
