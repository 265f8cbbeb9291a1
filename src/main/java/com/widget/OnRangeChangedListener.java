package com.widget;

/**
 * What a RangeSeekBar reports while it is dragged. adjustValue, onModifyProgress and
 * convertProgress are three names of the hook that may change a value before it is shown; a
 * listener overrides one.
 */
public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    default void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
    }

    default void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
    }

    default float onModifyProgress(float realProgress) {
        return convertProgress(realProgress);
    }

    default float convertProgress(float progress) {
        return progress;
    }

    default float adjustValue(float value) {
        return onModifyProgress(value);
    }
}
