/*
 * OkHttp resolver that asks the system DNS first and falls back to an HttpDNS service only when
 * that lookup throws UnknownHostException. It keeps one lazily created instance. Building it calls
 * EnvironmentConfig's configureHost, configureHub and configureStaticUrl, which set the ApiUrls
 * fields, and registers the returned hosts for pre-resolution.
 */
package com.brirolin.core.backend.service.dns;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.brirolin.core.backend.service.environment.EnvironmentConfig;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class HttpDnsResolver implements Dns {

    private static HttpDnsResolver instance;

    private static final Dns systemDns = Dns.SYSTEM;

    HttpDnsService httpDnsService;

    private HttpDnsResolver(Context context) {
        httpDnsService = HttpDns.getService(context, "YOUR_HTTPDNS_ACCOUNT_ID");

        // Pre-resolve the hosts the app talks to
        httpDnsService.setPreResolveHosts(new ArrayList<>(Arrays.asList(EnvironmentConfig.configureHost(), EnvironmentConfig.configureHub(), EnvironmentConfig.configureStaticUrl())));
    }

    public static HttpDnsResolver getInstance(Context context) {
        if (instance == null) {
            instance = new HttpDnsResolver(context);
        }
        return instance;
    }

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        List<InetAddress> inetAddresses = null;

        try {
            inetAddresses = systemDns.lookup(host);
        } catch (UnknownHostException ignored) {
        }

        // Still null only when the system lookup threw; a returned list skips the fallback.
        if (inetAddresses == null) {
            // If this returns null, the method falls through to a second system lookup, whose
            // UnknownHostException reaches the caller.
            String ip = httpDnsService.getIpByHostAsync(host);
            if (ip != null) {
                inetAddresses = Arrays.asList(InetAddress.getAllByName(ip));
                Log.e("OkHttpDns", "inetAddresses:" + inetAddresses);
                return inetAddresses;
            }
        }

        return systemDns.lookup(host);
    }
}
