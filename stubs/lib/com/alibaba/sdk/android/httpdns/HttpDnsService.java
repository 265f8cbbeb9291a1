/*
 * Stand-in for the Aliyun HTTPDNS SDK's service. The real one asks Aliyun's DNS-over-HTTP
 * servers, which can't be reached here; this one resolves the pre-resolve hosts in the
 * background with the system resolver and answers from that cache, as the SDK answers
 * getIpByHostAsync from its cache (null until a host has been resolved).
 */
package com.alibaba.sdk.android.httpdns;

import android.net.Uri;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpDnsService {
    private final Map<String, String> cache = new ConcurrentHashMap<>();

    /** Entries may be host names or whole urls; the host is taken from a url. */
    public void setPreResolveHosts(List<String> hosts) {
        for (String entry : hosts) {
            if (entry == null || entry.isEmpty()) {
                continue;
            }
            String host = entry.contains("://") ? Uri.parse(entry).getHost() : entry;
            if (host == null) {
                continue;
            }
            Thread thread = new Thread(() -> {
                try {
                    cache.put(host, InetAddress.getByName(host).getHostAddress());
                } catch (Exception ignored) {
                }
            }, "httpdns-preresolve");
            thread.setDaemon(true);
            thread.start();
        }
    }

    public String getIpByHostAsync(String host) {
        return cache.get(host);
    }
}
