package com.tg.push;

/**
 * Result of a push registration: the channel's token, or its error code and message.
 */
public interface TGCommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
