/*
 * Base page for add-flow guides: it inflates one shared layout, fills the title and body from the
 * subclass's string resources and routes the Next button to the subclass's onNext.
 */
package com.tg.app.activity.device.add;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.tg.app.R;

import addflow.AddDeviceFlowListener;

/**
 * One page of instructions in the add flow (prepare, reset, power on) with a Next button; each
 * guide says its texts and what Next does.
 */
public abstract class GuideStepFragment extends Fragment {
    /**
     * May stay null; each subclass decides whether Next uses it or reaches the flow some other
     * way.
     */
    protected AddDeviceFlowListener listener;

    public void setListener(AddDeviceFlowListener listener) {
        this.listener = listener;
    }

    @StringRes
    protected abstract int getTitleRes();

    @StringRes
    protected abstract int getContentRes();

    /**
     * Runs on every Next tap.
     */
    protected abstract void onNext();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Texts are set each time the view is created, so a subclass must return valid string ids
        // by then.
        View root = inflater.inflate(R.layout.fragment_add_guide_step, container, false);
        ((TextView) root.findViewById(R.id.tv_add_guide_step_title)).setText(getTitleRes());
        ((TextView) root.findViewById(R.id.tv_add_guide_step_content)).setText(getContentRes());
        root.findViewById(R.id.btn_add_guide_step_next).setOnClickListener(v -> onNext());
        return root;
    }
}
