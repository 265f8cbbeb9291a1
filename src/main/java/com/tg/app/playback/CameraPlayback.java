/*
 * Drives SD-card playback for a Camera and builds one day's recording timeline from records the
 * camera sends back. getRecordList serves a day from the in-memory cache, or sends the record-list
 * request to the camera. For devices that pass isNewAppSupported, it also starts a platform alert
 * query at the same time. receiveIOCtrlData decodes the reply packets into time parts and event
 * messages, merging overlapping spans. On the final packet it may retry, then waits on
 * messageLatch for the platform query, copies platform tags onto matching events, caches copies
 * and notifies playbackMediaListener. The remaining methods forward play, speed, audio and stop
 * commands to the camera.
 */
package com.tg.app.playback;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.zaldefen.view.TimeRuleView;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.core.backend.service.response.RxResponse;
import api.MessageApi;
import com.tg.app.R;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.helper.DeviceHelper;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.TGLog;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.http.entity.EventMessageBean;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.data.media.OnICameraPlaybackListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class CameraPlayback extends TGPlayback implements OnICameraPlaybackListener {
    public final String logTag = CameraPlayback.class.getSimpleName();
    /**
     * Has a count of one and is replaced before each platform query, so receiveIOCtrlData waits
     * only for the query started for the current day.
     */
    public CountDownLatch messageLatch = new CountDownLatch(1);
    /**
     * Filled by the platform query callbacks and emptied by fixEventData, so results never carry
     * over to the next day.
     */
    public final List<MessageDataBean.ItemsBean> platformItems = new ArrayList<>();
    /**
     * Keyed by the day string passed to getRecordList; hasCache requires the same key in both
     * maps.
     */
    public final HashMap<String, List<EventMessageBean>> cachedEvents = new HashMap<>();
    public final HashMap<String, List<TimeRuleView.TimePart>> cachedTimeParts = new HashMap<>();
    /**
     * Subscription of the running platform query, kept so disposeQuery can cancel it before a new
     * one starts.
     */
    public Disposable disposable = null;
    /**
     * Shared by all days: each retry in receiveIOCtrlData uses one, and nothing in this class
     * restores the count.
     */
    public int retryCount = 5;
    /**
     * Last kept part of each kind, the target for merging overlapping spans; it survives between
     * packets of one reply and is cleared after the final packet.
     */
    public TimeRuleView.TimePart lastNonEventPart = null;
    public TimeRuleView.TimePart lastEventPart = null;

    public CameraPlayback(Context context, Camera camera) {
        super(context, camera);
        // Registers this object for playback callbacks; destroy unregisters it.
        camera.setPlaybackListener(this);
    }

    @Override
    public void getRecordList(String day) {
        if (TextUtils.isEmpty(day) || camera == null) {
            return;
        }
        super.getRecordList(day);
        // A cache hit fills both lists and notifies at once, with no camera request or platform
        // query.
        if (hasCache(day) && !TimeUtils.isToday(day, TimeUtils.getSafeDateFormat("yyyy-MM-dd"))) {
            //优先取缓存
            timeRuleList.addAll(cachedTimeParts.get(day));
            eventList.addAll(cachedEvents.get(day));
            logSdEvent(day, "获取到缓存 timeRuleList size " + timeRuleList.size() + ",eventList size " + eventList.size());
            if (playbackMediaListener != null) playbackMediaListener.onPlaybackRecordListResp(false);
            return;
        }
        if (isNewAppSupported()) {
            // Must be replaced before the query starts, because a latch already counted down would
            // let receiveIOCtrlData skip waiting.
            messageLatch.countDown();
            messageLatch = new CountDownLatch(1);
            queryPlatformAlerts(day, String.valueOf(deviceItem.id));
        }
        requestSdCardEvents(day);
    }

    @Override
    public void playbackRecord(long startTime) {
        super.playbackRecord(startTime);
        if (camera != null && startTime > 0) {
            camera.playback_PlayRecord(startTime);
            // Re-sends the current speed, because starting a new record would otherwise not carry
            // the chosen speed to the camera.
            setSpeed(speed);
        }
    }

    /**
     * 判断是否需要重新请求数据 （仅针对电池、太阳能设备）
     *
     * @return true 重新请求数据  false 无需重新请求数据
     */
    public boolean reFetchSDCardEventNeed() {
        // Only low-power, battery or solar devices qualify; a retry also needs an empty timeline
        // and at least one remaining retry.
        boolean needRetryFetchData = deviceItem != null && (DeviceItemHelper.isLowPowerDevice(deviceItem)
                || DeviceTypeHelper.isBattery(deviceItem.attrs) || DeviceTypeHelper.isSolar(deviceItem.attrs));
        return timeRuleList.isEmpty() && needRetryFetchData && retryCount > 0;
    }

    /**
     * Runs on the caller's thread and can block it, both in the retry sleep and while waiting on
     * messageLatch.
     */
    public void receiveIOCtrlData(int sType, byte[] buf) {
        //回放回调
        if (sType == 32769) {
            //decode
            logSdEvent(day, "原始数据到达");
            // Twelve bytes are the packet header; record data starts at offset 12.
            if (buf == null || buf.length < 12) {
                return;
            }
            byte pak_tag = buf[9];
            int pak_count = buf[10];
            byte pak_flag = buf[11];
            // Java bytes are signed, so a count byte of -56 becomes 200 here, allowing up to 255
            // records per packet.
            if (pak_count < 0) pak_count += 256;
            logSdEvent(day, "endFlag " + pak_tag + ",count " + pak_count + ",data size " + buf.length);
            if (pak_count > 0) {
                List<TimeRuleView.TimePart> parts = parseRecordParts(buf, pak_count, pak_flag);
                // null means the first record fell outside the requested day. If more packets
                // follow, this one is dropped; otherwise the listener is notified without caching.
                if (parts == null) {
                    if (pak_tag == 0) {
                        return;
                    }
                    lastEventPart = lastNonEventPart = null;
                    platformItems.clear();
                    if (playbackMediaListener != null)
                        playbackMediaListener.onPlaybackRecordListResp(false);
                    return;
                }
                logSdEvent(day, "解码数据 parts size " + parts.size());
                if (!parts.isEmpty()) {
                    List<EventMessageBean> eventMessageBeans = buildEventMessages(parts);
                    timeRuleList.addAll(parts);
                    eventList.addAll(eventMessageBeans);
                }
                //数据续接
                if (pak_tag == 0) {
                    return;
                }
            }
            // the last one
            lastEventPart = lastNonEventPart = null;
            logSdEvent(day, "timeRuleList size " + timeRuleList.size() + ",eventList size " + eventList.size());
            if (reFetchSDCardEventNeed()) {
                try {
                    // Gives the device time before it is asked again; each retry goes back through
                    // requestSdCardEvents and ends up here once more.
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                retryCount--;
                logSdEvent(day, "获取数据重试，线程名 " + Thread.currentThread().getName());
                this.requestSdCardEvents(day);
                return;
            }
            // 等待平台回来的告警
            if (!eventList.isEmpty() && isNewAppSupported()) {
                try {
                    // Released by onNext, onError or onComplete of the platform query; a query
                    // that never reports blocks this thread.
                    messageLatch.await();
                    fixEventData();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            //执行缓存
            List<TimeRuleView.TimePart> partsBak = new ArrayList<>(timeRuleList);
            List<EventMessageBean> eventsBak = new ArrayList<>(eventList);
            logSdEvent(day, "进行缓存，partsBak size " + partsBak.size() + "，eventsBak size " + eventsBak.size());
            cacheRecords(day, partsBak, eventsBak);

            if (playbackMediaListener != null)
                playbackMediaListener.onPlaybackRecordListResp(false);
            onCacheDone();
        }
    }

    @Override
    public void receivePlaybackNext(long startTime) {
        // Ignored after playback stops, so a late callback cannot move the timeline on.
        if (!isStop()) {
            if (playbackMediaListener != null) {
                playbackMediaListener.onPlaybackSDNextTimePart(startTime);
            }
        }
    }

    @Override
    public void setSpeed(int speed) {
        super.setSpeed(speed);
        // The speed command is sent only while the camera is not showing live video.
        if (camera != null && !camera.isRunningLiveVideo()) {
            camera.playback_speed(speed);
        }
    }

    @Override
    public void clear() {

    }

    @Override
    public void destroy() {
        camera.setPlaybackListener(null);
    }

    @Override
    public void startAudio() {
        camera.startAudio();
    }

    @Override
    public void stopAudio() {
        camera.stopAudio();
    }


    @Override
    public void stopShow() {
        camera.playback_stopShow();
    }

    /**
     * Parts with no eventType are left out. applyEventType leaves it unset for event bytes of 0 or
     * below, so plain recordings produce no messages.
     */
    public final List<EventMessageBean> buildEventMessages(List<TimeRuleView.TimePart> parts) {
        List<EventMessageBean> result = new ArrayList<>();
        for (TimeRuleView.TimePart part : parts) {
            if (!TextUtils.isEmpty(part.eventType)) {
                result.add(toEventMessage(part));
            }
        }
        return result;
    }

    public final void disposeQuery() {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * 通过日期查询平台告警
     *
     * @param day      日期
     * @param deviceId 设备id
     */
    public final void queryPlatformAlerts(String day, String deviceId) {
        // Cancels any query still running so two responses cannot both append to platformItems.
        disposeQuery();
        HashMap<String, Object> rawParams = new HashMap<>();
        rawParams.put("device_id", String.valueOf(deviceId));

        // 获取开始时间
        String todayTimeStr = DateUtil.getTodayDate();
        long startTimestamp;
        // 获取结束时间
        long endTimestamp;
        // A past day is queried from 00:00:00 to 23:59:59. Today, or a null day, runs from today's
        // midnight to the current time. All values are in seconds.
        if (day != null && !TimeUtils.isToday(day, TimeUtils.getSafeDateFormat("yyyy-MM-dd"))) {
            startTimestamp = DateUtil.get2MillisYMDHHMMSS(day + " 00:00:00") / 1000;
            endTimestamp = DateUtil.get2MillisYMDHHMMSS(day + " 23:59:59") / 1000;
        } else {
            startTimestamp = DateUtil.get2MillisYMDHHMMSS(todayTimeStr + " 00:00:00") / 1000;
            endTimestamp = System.currentTimeMillis() / 1000;
        }

        rawParams.put("start_timestamp", String.valueOf(startTimestamp));
        rawParams.put("end_timestamp", String.valueOf(endTimestamp));
        rawParams.put("page", String.valueOf(1));
        // Requests one page with the largest possible limit, so every alert for the range arrives
        // in a single response.
        rawParams.put("limit", String.valueOf(Integer.MAX_VALUE));
        // Serializes and reparses the map to get the fastjson JSONObject that queryMessages takes.
        JSONObject params = JSON.parseObject(JSON.toJSONString(rawParams));
        logPlatform(day, "获取平台告警消息，params = " + params);
        MessageApi.getMessageList(params).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RxResponse<MessageDataBean>>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        CameraPlayback.this.disposable = disposable;
                    }

                    @Override
                    public void onNext(RxResponse<MessageDataBean> rxResponse) {
                        if (rxResponse != null && rxResponse.isSuccess) {
                            MessageDataBean content = rxResponse.content;
                            if (content != null && content.getItems() != null) {
                                // The list is reversed in place before being added to
                                // platformItems.
                                Collections.reverse(content.getItems());
                                platformItems.addAll(content.getItems());
                            }
                            logPlatform(day, "onSuccess :" + platformItems.size());
                        } else {
                            String message = "rxResult is null";
                            if (rxResponse != null) {
                                message = rxResponse.errorMsg;
                            }
                            logPlatform(day, "onFailed : " + message);
                        }
                        // Both success and failure release the latch. Counting down an
                        // already-zero latch again in onComplete has no effect.
                        messageLatch.countDown();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        logPlatform(day, "onError : " + throwable.getMessage());
                        messageLatch.countDown();
                    }

                    @Override
                    public void onComplete() {
                        logPlatform(day, "onComplete");
                        messageLatch.countDown();
                    }
                });

    }

    /**
     * 用平台告警修正事件数据
     */
    public final void fixEventData() {
        logSdEvent(day, "数据修正开始时间" + System.currentTimeMillis());
        List<EventMessageBean> eventMessageBeans = getEventList();
        if (eventMessageBeans == null || eventMessageBeans.isEmpty() || platformItems.isEmpty()) {
            platformItems.clear(); // 及时清理掉
            return;
        }
        // Each event is matched by its eventTime against platform start_ts; a match copies tag,
        // message, name and image path onto the event in place. Events from packets without a flag
        // of 1 carry no eventTime from the packet.
        for (int i = 0; i < eventMessageBeans.size() && !platformItems.isEmpty(); i++) {
            EventMessageBean eventMessageBean = eventMessageBeans.get(i);
            MessageDataBean.ItemsBean itemsBean = findItemByStartTs(eventMessageBean.getEventTime());
            if (itemsBean != null) {
                eventMessageBean.setTag(itemsBean.getTag());
                eventMessageBean.setTag_msg(itemsBean.getTag_msg());
                eventMessageBean.setTag_name(itemsBean.getTag_name());
                eventMessageBean.setImage_path(itemsBean.getImage_path());
            }
        }
        // Always emptied afterwards so alerts from this day are never matched against another
        // day's events.
        platformItems.clear();
        logSdEvent(day, "数据修正结束时间" + System.currentTimeMillis());
    }

    /**
     * Linear search that returns the first item whose start_ts equals the value, or null.
     */
    public final MessageDataBean.ItemsBean findItemByStartTs(int startTs) {
        for (MessageDataBean.ItemsBean item : platformItems) {
            if (item.getStart_ts() == startTs) {
                return item;
            }
        }
        return null;
    }

    /**
     * Each record is 20 bytes when pak_flag is 1, otherwise 16. Example: with pak_flag 1, record 2
     * starts at offset 20*2+12 = 52.
     */
    public final List<TimeRuleView.TimePart> parseRecordParts(byte[] data, int count, byte pak_flag) {
        List<TimeRuleView.TimePart> result = new ArrayList<>();
        int currentDayOfMonth = DateUtil.getCalendarDayOfMonth(day);
        Calendar previousDay = Calendar.getInstance();
        previousDay.setTimeInMillis(DateUtil.get2MillisYMDHHMMSS(day + " 00:00:00"));
        previousDay.add(Calendar.DAY_OF_MONTH, -1);
        int previousDayOfMonth = previousDay.get(Calendar.DAY_OF_MONTH);
        boolean newEventVersion = pak_flag == 1;
        int eventTimeSize = newEventVersion ? 20 : 16;
        for (int i = 0; i < count; i++) {
            int offset = eventTimeSize * i + 12;
            // Stops at a record cut short by the packet end: a new-format record needs all 20
            // bytes, an old one only through the event byte at offset+12.
            if (data.length < offset + (newEventVersion ? 20 : 13)) {
                break;
            }
            TimeRuleView.TimePart timePart = new TimeRuleView.TimePart();
            byte[] startTimeBuffer = new byte[8];
            System.arraycopy(data, offset, startTimeBuffer, 0, 8);

            AVIOCTRLDEFs.STimeDay startTime = new AVIOCTRLDEFs.STimeDay(startTimeBuffer);
            // Seconds since midnight; a time of 01:02:03 gives 3600+120+3 = 3723.
            timePart.startTime = startTime.hour * 3600 + startTime.minute * 60 + startTime.second;
            int duration = Packet.byteArrayToInt_Little(data, offset + 8);
            if (i == 0) {
                //第一个事件有可能是前一天的，跨天的部分截取到当天0点开始，否则过滤掉
                if (startTime.day != currentDayOfMonth) {
                    // Only a first record from the previous day that runs past midnight is kept,
                    // trimmed to start at 0. Example: start 85800 (23:50:00) with duration 1200
                    // ends at 87000; duration becomes 1200-(86400-85800) = 600, giving 0 to 600.
                    if (startTime.day == previousDayOfMonth && timePart.startTime + duration > 86400) {
                        duration -= (86400 - timePart.startTime);
                        timePart.startTime = 0; //因为这个时间区间跨了两天
                    } else {
                        //不在合法的时间区间，请求到了异常数据
                        return null;
                    }
                }
            }
            if (timePart.startTime < 0) {
                timePart.startTime = 0;
            }
            timePart.endTime = timePart.startTime + duration;
            byte event = data[offset + 12];
            if (newEventVersion) {
                timePart.eventTime = Packet.byteArrayToInt_Little(data, offset + 16);
            }
            applyEventType(timePart, event);
            // Event and non-event spans are merged separately, each only with the last kept part
            // of its own kind.
            if (event > 0) {
                if (isOverlapping(lastEventPart, timePart)) {
                    logSdEvent(day, "重叠事件 " + timePart);
                    // The merged part is already stored in the result or in timeRuleList, so
                    // widening it in place updates the timeline, and the new part is dropped.
                    mergeParts(lastEventPart, timePart);
                    continue;
                }
                lastEventPart = timePart;
            } else {
                if (isOverlapping(lastNonEventPart, timePart)) {
                    logSdEvent(day, "重叠非事件 " + timePart);
                    mergeParts(lastNonEventPart, timePart);
                    continue;
                }
                lastNonEventPart = timePart;
            }
            result.add(timePart);
        }
        return result;
    }

    /**
     * 取两个时间节点的并
     *
     * @param baseSide side
     * @param appendSide side
     */
    public final void mergeParts(TimeRuleView.TimePart baseSide, TimeRuleView.TimePart appendSide) {
        if (baseSide == null || appendSide == null) {
            return;
        }
        // Union of both spans: 100–200 merged with 203–260 becomes 100–260.
        baseSide.startTime = Math.min(appendSide.startTime, baseSide.startTime);
        baseSide.endTime = Math.max(appendSide.endTime, baseSide.endTime);
    }

    public final boolean isOverlapping(TimeRuleView.TimePart baseSide, TimeRuleView.TimePart appendSide) {
        if (baseSide == null || appendSide == null) {
            return false;
        }
        // Overlap allows 5 seconds of slack on each side, both bounds exclusive. Against base
        // 100–200, a start of 203 overlaps, while a start of 205 or 95 does not.
        return appendSide.startTime > baseSide.startTime - 5 && appendSide.startTime < baseSide.endTime + 5;
    }

    public final String eventTypeName(String event) {
        if (TextUtils.isEmpty(event)) {
            return "";
        }
        // Event types without a case here, such as "motion" and "other" set by applyEventType, get
        // the unknown-event label.
        switch (event) {
            case "g-sensor":
                return StringUtils.getString(R.string.event_gsensor);
            case "body":
                return StringUtils.getString(R.string.message_event_body);
            case "sound":
                return StringUtils.getString(R.string.event_sound);
            default:
                return StringUtils.getString(R.string.message_event_unknown);
        }
    }

    public final EventMessageBean toEventMessage(TimeRuleView.TimePart timePart) {
        EventMessageBean eventMessageBean = new EventMessageBean();
        eventMessageBean.setTag(timePart.eventType);
        eventMessageBean.setTag_name(eventTypeName(timePart.eventType));
        // Start and end strings are the day string, a space and DateUtil.formatTimeHHmmss of the
        // part's seconds; the raw seconds are stored alongside them.
        eventMessageBean.setStart_time(String.format("%s %s", day, DateUtil.formatTimeHHmmss(timePart.startTime)));
        eventMessageBean.setStartTimeSec(timePart.startTime);
        eventMessageBean.setEnd_time(String.format("%s %s", day, DateUtil.formatTimeHHmmss(timePart.endTime)));
        eventMessageBean.setEndTimeSec(timePart.endTime);
        eventMessageBean.setEventTime(timePart.eventTime);
        return eventMessageBean;
    }

    public final boolean hasCache(String day) {
        // Both maps must hold the day, because getRecordList reads from both.
        return cachedTimeParts.containsKey(day) && cachedEvents.containsKey(day);
    }

    public final void cacheRecords(String day, List<TimeRuleView.TimePart> timeParts, List<EventMessageBean> eventMessageBeans) {
        // Replaces any earlier entry for the same day.
        cachedTimeParts.put(day, timeParts);
        cachedEvents.put(day, eventMessageBeans);
    }

    public final void logSdEvent(String day, String message) {
        // Every line gets the SD event prefix, the day and the current time in milliseconds, so
        // timing between steps can be read from the log.
        TGLog.i(logTag, "[SD卡事件] [" + day + "] " + message + ",time " + System.currentTimeMillis());
    }

    public final void logPlatform(String day, String message) {
        TGLog.i(logTag, "[平台事件] [" + day + "] " + message + ",time " + System.currentTimeMillis());
    }

    /**
     * Decides both whether the platform query starts and whether receiveIOCtrlData waits for it;
     * the two must agree or the wait would never end.
     */
    public final boolean isNewAppSupported() {
        return DeviceHelper.isSupportNewApp(deviceItem);
    }

    public final void requestSdCardEvents(String day) {
        logSdEvent(day, "发送GetSD卡事件指令");
        // The camera's reply is expected through receiveIOCtrlData, possibly as several packets.
        camera.playback_GetRecordList(day);
    }

    public final void applyEventType(TimeRuleView.TimePart timePart, byte event) {
        // Event byte values with no name of their own above 3, other than 11, become "other". Zero
        // or negative values leave eventType unchanged.
        if (event == 2) {
            timePart.eventType = "body";
        } else if (event == 1) {
            timePart.eventType = "motion";
        } else if (event == 3) {
            timePart.eventType = "sound";
        } else if (event == 11) {
            timePart.eventType = "g-sensor";
        } else if (event > 3) {
            timePart.eventType = "other";
        }
    }

    /**
     * Called after a day's results are cached and the listener notified; empty in this class.
     */
    public final void onCacheDone() {
    }
}
