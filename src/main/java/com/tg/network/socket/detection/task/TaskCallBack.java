package com.tg.network.socket.detection.task;

/**
 * Progress of a diagnosis task, delivered on the main thread: each step's text, a failure that
 * stops the task, and the whole report at the end.
 */
public interface TaskCallBack {
    void onUpdated(String text);

    void onFailed(Exception e);

    void onFinish(String report);
}
