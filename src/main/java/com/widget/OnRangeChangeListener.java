package com.widget;

/** OnRangeChangedListener under the name some screens use. */
public interface OnRangeChangeListener extends OnRangeChangedListener {
}
