/*
 * Runs the whole diagnosis on a pool thread: doTask writes a header of app, device and network
 * facts, then trace handles each URL in turn (parse, DNS, TCP connect to the first address, then
 * an optional ping). Every line passes through update, which appends it to the shared report and
 * posts it to the callback on the main looper. Most step failures are written into the report as
 * text rather than stopping the task. The setters must be called before doTask, because the header
 * reads them on the worker thread, and a second doTask appends to the same report.
 */
package com.tg.network.socket.detection.task;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.brirolin.base.toolkit.ThreadPool;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Network diagnosis over a list of URLs: for each host, the DNS answer and the time a TCP
 * connection to its port takes; a ping of the host follows when the connection fails, or always
 * when alwaysPing is set. Each step is reported as it ends, then the whole report.
 */
public class TraceTask {
    /**
     * Applies to each connect, so a host that never answers holds its URL for up to 5 s before the
     * ping.
     */
    private static final int CONNECT_TIMEOUT_MS = 5000;

    private final Context context;
    private final List<String> urls;
    private final TaskCallBack callBack;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final StringBuilder report = new StringBuilder();
    private String appVersion = "";
    private String appName = "";
    private String appCode = "";
    private String deviceId = "";
    private boolean alwaysPing;

    public TraceTask(Context context, List<String> urls, TaskCallBack callBack) {
        this.context = context;
        // Copied, so changes the caller makes to its list later do not reach a running task.
        this.urls = new ArrayList<>(urls);
        this.callBack = callBack;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAlwaysPing(boolean alwaysPing) {
        this.alwaysPing = alwaysPing;
    }

    public void doTask() {
        ThreadPool.executeTask(() -> {
            try {
                // For example: "App: Cam 2.1 (210)\nDevice: abc\nNetwork: WIFI\n".
                update("App: " + appName + " " + appVersion + " (" + appCode + ")\nDevice: " + deviceId + "\nNetwork: " + networkType() + "\n");
                for (String url : urls) {
                    trace(url);
                }
                // The text is taken on the worker thread after the last update, so onFinish gets
                // every line.
                String text = report.toString();
                mainHandler.post(() -> callBack.onFinish(text));
            } catch (Exception e) {
                // Reached only by exceptions not caught inside trace or ping, such as one from the
                // network lookup in the header.
                mainHandler.post(() -> callBack.onFailed(e));
            }
        });
    }

    private void trace(String url) {
        // A null entry is skipped without any line in the report.
        if (url == null) {
            return;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // A URL without a scheme, such as "example.com", parses with no host and gets only the "no
        // host" line.
        if (host == null) {
            update("\n" + url + ": no host\n");
            return;
        }
        int port = uri.getPort() > 0 ? uri.getPort() : ("https".equals(uri.getScheme()) ? 443 : 80);
        update("\n" + url + "\n");
        InetAddress[] addresses;
        try {
            // This returns at least one address or throws, so addresses[0] below always exists.
            addresses = InetAddress.getAllByName(host);
        } catch (Exception e) {
            update("DNS " + host + ": failed (" + e.getMessage() + ")\n");
            return;
        }
        StringBuilder dns = new StringBuilder("DNS " + host + ":");
        for (InetAddress address : addresses) {
            dns.append(' ').append(address.getHostAddress());
        }
        update(dns + "\n");
        boolean connected = false;
        // The time covers only the connect, measured from just before it until it returns.
        long start = System.currentTimeMillis();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(addresses[0], port), CONNECT_TIMEOUT_MS);
            connected = true;
            update("TCP " + port + ": " + (System.currentTimeMillis() - start) + " ms\n");
        } catch (Exception e) {
            update("TCP " + port + ": failed (" + e.getMessage() + ")\n");
        }
        if (alwaysPing || !connected) {
            // Pings the first resolved address, the one the connect used, so no second DNS lookup
            // happens.
            ping(addresses[0].getHostAddress());
        }
    }

    private void ping(String address) {
        try {
            // Three echo requests; stderr is merged so ping's own error text reaches the report.
            // Starting fails with an exception when no ping program is found.
            Process process = new ProcessBuilder("ping", "-c", "3", address).redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    update(line + "\n");
                }
            }
            // Waits only after the output has reached its end; the exit code is not read.
            process.waitFor();
        } catch (Exception e) {
            update("ping " + address + ": failed (" + e.getMessage() + ")\n");
        }
    }

    @SuppressWarnings("deprecation")
    private String networkType() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Gives "none" when there is no active network or it is not connected; otherwise a type
        // name such as "WIFI" or "MOBILE".
        return info == null || !info.isConnected() ? "none" : info.getTypeName();
    }

    /**
     * Called on the worker thread; each piece is posted on its own, and the looper keeps them in
     * order.
     */
    private void update(String text) {
        report.append(text);
        mainHandler.post(() -> callBack.onUpdated(text));
    }
}
