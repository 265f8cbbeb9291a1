/*
 * Stand-in for the Aliyun HTTPDNS SDK (not served by the registries this build uses): only the
 * members the app calls. It hands out one service per account; see HttpDnsService.
 */
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class HttpDns {
    private static final Map<String, HttpDnsService> SERVICES = new HashMap<>();

    public static synchronized HttpDnsService getService(Context context, String accountId) {
        HttpDnsService service = SERVICES.get(accountId);
        if (service == null) {
            service = new HttpDnsService();
            SERVICES.put(accountId, service);
        }
        return service;
    }
}
