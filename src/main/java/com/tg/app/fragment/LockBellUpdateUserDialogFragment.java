package com.tg.app.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tg.app.R;

/**
 * The rename dialog for a lock bell's user: a name field with cancel and confirm buttons. The
 * host (LockBellUserMgrActivity) binds the field and the buttons once the view exists.
 */
public class LockBellUpdateUserDialogFragment extends DialogFragment {

    public interface OnViewCreatedListener {
        void onViewCreated(View view);
    }

    private OnViewCreatedListener onViewCreatedListener;

    public static LockBellUpdateUserDialogFragment newInstance() {
        return new LockBellUpdateUserDialogFragment();
    }

    public void setOnViewCreatedListener(OnViewCreatedListener listener) {
        onViewCreatedListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_lock_bell_update_user, container, false);
        if (onViewCreatedListener != null) {
            onViewCreatedListener.onViewCreated(view);
        }
        return view;
    }
}
