package com.tg.appcommon.android;

import com.brirolin.base.toolkit.ThreadPool;

/**
 * A one-shot delayed callback on the main thread. cancel() stops it from firing if the callback
 * has not fired yet.
 */
public class DelayedAction {

    public interface Callback {
        void onFire();
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_CANCELLED = 1;
    private static final int STATE_FIRED = 2;

    private int state = STATE_IDLE;
    private int cancelCount = 0;

    public void schedule(final Callback callback, long delayMillis) {
        // Earlier posted runnables are not removed. After schedule(A, 1000) then schedule(B,
        // 2000), A fires at 1s and marks the state fired, so B is skipped.
        reset();
        final int scheduledCancelCount = cancelCount;
        ThreadPool.postMainDelayed(new Runnable() {
            @Override
            public void run() {
                // Fires only if cancel() has not been called since this schedule and no other
                // fire has happened since the last reset. A null callback still moves the state to fired.
                if (state == STATE_IDLE && scheduledCancelCount == cancelCount){
                    state = STATE_FIRED;
                    if (callback != null) {
                        callback.onFire();
                    }
                }
            }
        }, delayMillis);
    }

    /**
     * 重置 恢复为默认状态
     */
    public void reset(){
        state = STATE_IDLE;
    }

    /**
     * 取消掉未触发的任务，确定不需要触发处理了
     */
    public void cancel(){
        state = STATE_CANCELLED;
        cancelCount++;
    }

    /**
     *
     * @return true: 触发了之前添加的任务
     */
    public boolean isFired(){
        return state == STATE_FIRED;
    }
}
