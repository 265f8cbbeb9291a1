/*
 * Sends the phone's time zone to the server, either for the user account or for one device, as
 * fire-and-forget requests. The two report methods build a parameter map with the fields time and
 * zone, and the device variant adds device_id. They log the values and run the call with RxJava on
 * the io scheduler, observing on the main thread. reportCurrentTimeZone and reportDeviceInfo read
 * the default TimeZone and fill time with DateUtils.getTimeZoneOffsetString().
 */
package com.tg.network.http;

import com.brirolin.base.toolkit.DateUtils;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.appcommon.android.AppLogger;

import api.BizApiProvider;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class TimeZoneReporter {
    /**
     * Takes the zone ID of the JVM's default TimeZone, for example Asia/Shanghai, together with
     * the DateUtils offset string, and reports both for the given device.
     */
    public static void reportDeviceInfo(String deviceId) {
        TimeZone tz = TimeZone.getDefault();
        String zone = tz.getID();

        reportDeviceTime(deviceId, DateUtils.getTimeZoneOffsetString(), zone);
    }

    public static void reportTimeZone(String time, String zone) {
        HashMap<String, String> params = new HashMap<>();
        params.put("time", time);
        params.put("zone", zone);
        AppLogger.info("time :" + time + " zone: " + zone);
        BizApiProvider.getBizApi()
                .setUserTimezone(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<String>() {
                    // The reply body is ignored; failures get only the default ClientObserver
                    // handling.
                    @Override
                    protected void onSuccess(String unused) {

                    }
                });
    }

    public static void reportCurrentTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        String zone = tz.getID();
        reportTimeZone(DateUtils.getTimeZoneOffsetString(), zone);
    }

    public static void reportDeviceTime(String deviceId, String time, String zone) {
        HashMap<String, String> params = new HashMap<>();
        params.put("device_id", deviceId);
        params.put("time", time);
        params.put("zone", zone);
        AppLogger.info("time :" + time + " zone: " + zone);
        BizApiProvider.getBizApi()
                .setDeviceTimezone(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<String>() {
                    // The reply body is unused here as well; failures get only ClientObserver's
                    // default handling.
                    @Override
                    protected void onSuccess(String unused) {

                    }
                });
    }
}
