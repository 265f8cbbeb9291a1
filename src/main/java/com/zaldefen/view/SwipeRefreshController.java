/*
 * Holds flags that coordinate a RecyclerView with its SwipeRefreshLayout. The touch listener it
 * installs on the RecyclerView swallows every touch while interceptTouch or refreshing is set,
 * which blocks scrolling during a refresh. refreshEnabled and swipeEnabled are plain flags for
 * callers, and the ActionCallback runs only when notifyDialog is called.
 */
package com.zaldefen.view;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SwipeRefreshController {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private boolean interceptTouch = false;
    private boolean refreshing = false;
    private boolean scrollable = true;
    private boolean refreshEnabled = true;
    private boolean swipeEnabled = true;
    private ActionCallback dialog;
    public SwipeRefreshController(RecyclerView recyclerView,SwipeRefreshLayout refreshLayout){
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        // This replaces any touch listener already set on the RecyclerView.
        recyclerView.setOnTouchListener(new TouchInterceptor());
    }

    public void notifyDialog(){
        if (dialog != null){
            dialog.onAction();
        }
    }
    /**
     * Clears both blocking flags so touches reach the list again, and leaves the enable flags
     * untouched.
     */
    public void resetFlags(){
        interceptTouch = false;
        refreshing = false;
    }
    public void setInterceptTouch(boolean interceptTouch) {
        this.interceptTouch = interceptTouch;
    }
    public boolean isRefreshing() {
        return refreshing;
    }
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    /**
     * Acts on the layout directly, whereas setRefreshEnabled only records a flag.
     */
    public void setRefreshLayoutEnabled(boolean isEnabled){
        refreshLayout.setEnabled(isEnabled);
    }
    public boolean isInterceptTouch() {
        return interceptTouch;
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public void setDialog(ActionCallback dialog) {
        this.dialog = dialog;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public class TouchInterceptor implements View.OnTouchListener{

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true consumes the event before the RecyclerView handles it. For example,
            // refreshing true with interceptTouch false still blocks scrolling.
            return interceptTouch || refreshing;
        }
    }
    public interface ActionCallback{
        void onAction();
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }
    public void setSwipeEnabled(boolean swipeEnabled){
        this.swipeEnabled = swipeEnabled;
    }
    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }
}
