package com.welveto.custom.oss;

import stream.DataCallback;

/**
 * The results of a cloud-storage download under the names the lamp screens use: a downloaded
 * file with its time, a failed one, storage ready, and other errors. It is a DataCallback, so an
 * OSS manager hands its results straight on.
 */
public interface OnGetOssResultCallback extends DataCallback {
    void onOssSuccess(byte[] bytes, long time);

    void onOssFailed(String message, int code);

    void onOssInitSuccess();

    void onOssOtherError(String message);

    @Override
    default void onData(byte[] data, long type) {
        onOssSuccess(data, type);
    }

    @Override
    default void onError(String msg, int statusCode) {
        onOssFailed(msg, statusCode);
    }

    @Override
    default void onInitSuccess() {
        onOssInitSuccess();
    }

    @Override
    default void onMessage(String msg) {
        onOssOtherError(msg);
    }
}
