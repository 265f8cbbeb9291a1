/*
 * Fetches a device's watch time quota and decides whether it can still be used. fetchWatchTime
 * delivers the WatchTime on the main thread, or null on failure. isExpired and isOutOfTime then
 * judge it against the current clock and the amount used, and both return false for null.
 */
package com.tg.app.helper;

import api.BizApiProvider;

import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.data.http.entity.WatchTime;

import java.util.HashMap;

public class WatchTimeHelper {

    public interface WatchTimeCallback {

        void onResult(WatchTime watchTime);
    }

    /**
     * A null callback is allowed; the request still runs and the result is dropped.
     */
    public static void fetchWatchTime(String uuid, WatchTimeCallback callback) {
        HashMap<String, String> body = new HashMap<>();
        body.put("uuid", uuid);
        BizApiProvider.getBizApi().queryWatchTime(body)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<WatchTime>() {

                    // super.onError runs first so the base observer's handling still happens, then
                    // the caller gets null.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }

                    @Override
                    protected void onSuccess(WatchTime watchTime) {
                        if (callback != null) {
                            callback.onResult(watchTime);
                        }
                    }

                    // Local errors also end in a null result.
                    @Override
                    protected void logError(String err) {
                        super.logError(err);
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }
                });
    }

    public static boolean isExpired(WatchTime watchTime) {
        // Expiration is compared in seconds: with nowSec 1000, an expiration of 999 is expired and
        // 1000 is not.
        long nowSec = System.currentTimeMillis() / 1000;
        boolean ret = watchTime != null && watchTime.getExpiration_time() < nowSec;
        return ret;
    }

    public static boolean isOutOfTime(WatchTime watchTime) {
        if (watchTime != null) {
            boolean expired = isExpired(watchTime);
            if (expired) {
                return true;
            } else {
                // 在有效期内即达到流量使用上限
                int remain = watchTime.getTotal() - watchTime.getUsed();
                return remain <= 0;
            }
        }
        return false;
    }

    private void reportWatchTime(String uuid, long totalTime, long usedTime) {
    }
}
