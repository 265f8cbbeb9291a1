package com.tg.message.msg;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tg.message.R;

/**
 * Asks for the bird's right name after the user marks an AI answer inaccurate; the host binds the
 * form once the view exists.
 */
public class AISimilarityDialogFragment extends DialogFragment {

    public interface OnViewCreatedListener {
        void onViewCreated(View view);
    }

    private OnViewCreatedListener onViewCreatedListener;

    public static AISimilarityDialogFragment newInstance() {
        return new AISimilarityDialogFragment();
    }

    public void setOnViewCreatedListener(OnViewCreatedListener listener) {
        onViewCreatedListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_ai_similarity, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (onViewCreatedListener != null) {
            onViewCreatedListener.onViewCreated(view);
        }
    }
}
