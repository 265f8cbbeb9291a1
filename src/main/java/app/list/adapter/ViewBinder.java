/*
 * Names a layout and fills its inflated view with one item.
 */
package app.list.adapter;

import android.view.View;

import androidx.annotation.LayoutRes;

public interface ViewBinder<T> {

    @LayoutRes
    int getLayoutId();

    void bindView(View root, T model, int position);
}
