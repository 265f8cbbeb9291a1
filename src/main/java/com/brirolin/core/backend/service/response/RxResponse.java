/*
 * Result wrapper carrying either content on success or an error message and code on failure, with
 * static factories that set isSuccess to match.
 */
package com.brirolin.core.backend.service.response;

import com.brirolin.base.toolkit.NotProguard;

@NotProguard
public class RxResponse<T> {
    public T content;
    /**
     * Defaults to false, so a freshly constructed instance reads as a failure until it is marked
     * otherwise.
     */
    public boolean isSuccess = false;
    /**
     * Stays 0 unless set, as with createFailed(String).
     */
    public int errorCode;
    public String errorMsg;

    public static <K> RxResponse createSuccess(K value) {
        RxResponse<K> response = new RxResponse<>();
        response.isSuccess = true;
        response.content = value;
        return response;
    }

    public static RxResponse createFailed(String errorMsg) {
        RxResponse response = new RxResponse();
        response.isSuccess = false;
        response.errorMsg = errorMsg;
        return response;
    }

    public static RxResponse createFailed(int errorCode, String errorMsg) {
        RxResponse response = new RxResponse();
        response.isSuccess = false;
        response.errorMsg = errorMsg;
        response.errorCode = errorCode;
        return response;
    }


    /**
     * errorMsg is wrapped in single quotes, so a null message prints as 'null'.
     */
    @Override
    public String toString() {
        return "RxResponse{" +
                "content=" + content +
                ", isSuccess=" + isSuccess +
                ", errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
