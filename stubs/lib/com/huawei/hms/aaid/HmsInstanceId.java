/*
 * Stand-in for Huawei HMS Push's token API (com.huawei.hms:push, a push service, not served and
 * not rebuilt): a token comes from HMS Core on a Huawei phone, which this machine has none of, so
 * getToken fails the way it does on a phone without HMS Core. Only the members the app calls.
 */
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {
    /** HMS Core is not installed. */
    private static final int HMS_CORE_NOT_INSTALLED = 907135000;

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException(HMS_CORE_NOT_INSTALLED, "HMS Core is not available");
    }
}
