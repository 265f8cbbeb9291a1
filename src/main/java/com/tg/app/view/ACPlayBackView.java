/*
 * Runs the playback timeline: the constructor inflates the layout and becomes the TimeRuleView's
 * change listener. Two listener kinds, one for cloud and one for SD-card pages, plus an
 * ActionListener hear drags. The dragging flag, set by onTimeChanging and cleared by onTimeChanged
 * or resetScroll, makes updateTime skip the player's position until the drag ends. playType picks
 * the cloud or SD-card texts, and local suppresses the service offer. Setters are expected before
 * the show methods, which read playType, local and the listeners as they stand.
 */
package com.tg.app.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brirolin.base.toolkit.DateUtils;
import com.tg.app.R;
import com.tg.app.activity.device.ui.cameraview.ActionListener;
import com.tg.app.helper.LampViewState;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.EventMessageBean;
import com.zaldefen.view.TimeRuleView;

import java.util.ArrayList;
import java.util.List;

/**
 * The timeline under the player in SD-card and cloud playback: a day's records on a TimeRuleView,
 * the time under the finger while dragging, the day's events, and the notices for a day without
 * records or without the service. Dragging reports to the ActionListener: each time passed (onTextInput)
 * and the time let go at (onItemChanged).
 */
public class ACPlayBackView extends LinearLayout implements TimeRuleView.TimeChangeListener {

    /** Cloud playback's notices. */
    public interface PlaybackListener {
        void onStatusStop();

        void onResetRequested();

        void onBuyClick();

        boolean isLampAvailable();

        void onTimeText(String text);
    }

    /** SD-card playback's notices. */
    public interface OnPlaybackListener {
        void onDeviceOff();

        boolean hasSdCard();

        void onExitPlayback();

        void onTimeText(String text);

        void onBuyCloudService();
    }

    /**
     * Public and set from outside; it matters only in isTimeAdjustable.
     */
    public boolean isDateSelected;

    private final TimeRuleView timeRuleView;
    private final TextView ruleTimeView;
    private final TextView noticeView;
    private final ACCameraShowErrorView serviceView;
    private ActionListener actionListener;
    private PlaybackListener playbackListener;
    private OnPlaybackListener onPlaybackListener;
    private DeviceItem deviceItem;
    /**
     * Only its getEnabled is read, in isTimeAdjustable.
     */
    private LampViewState deviceUIHelper;
    private List<EventMessageBean> events = new ArrayList<>();
    /**
     * 2 picks the cloud texts; any other value picks the SD-card texts.
     */
    private int playType;
    /**
     * When true, the service view is hidden and showCloudLocked and showAiLocked do nothing.
     */
    private boolean local;
    /**
     * True from the first onTimeChanging until onTimeChanged or resetScroll.
     */
    private boolean dragging;
    /**
     * Starts at a whole day; setZoomRange clamps it and resetTimeline moves to it.
     */
    private int zoomRange = DateUtils.SECONDS_PER_DAY;

    public ACPlayBackView(Context context) {
        this(context, null);
    }

    public ACPlayBackView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // This class overrides setOrientation(int) to mean color mode, so the layout direction
        // must go through super.
        super.setOrientation(VERTICAL);
        // Inflated attached to this view, so the lookups below find the children.
        LayoutInflater.from(context).inflate(R.layout.layout_playback_view, this, true);
        timeRuleView = findViewById(R.id.playback_time_rule);
        ruleTimeView = findViewById(R.id.tv_playback_rule_time);
        noticeView = findViewById(R.id.tv_playback_notice);
        serviceView = findViewById(R.id.playback_service_view);
        timeRuleView.setOnTimeChangedListener(this);
        // The button goes to the cloud listener if set, otherwise the SD-card listener, and does
        // nothing with neither.
        serviceView.setButOnClickListener(v -> onBuyService());
    }

    private void onBuyService() {
        if (playbackListener != null) {
            playbackListener.onBuyClick();
        } else if (onPlaybackListener != null) {
            onPlaybackListener.onBuyCloudService();
        }
    }

    public TimeRuleView getTimeRuleView() {
        return timeRuleView;
    }

    public void setPlaybackViewListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setOnPlaybackListener(PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
        // The service view gets the cloud listener too, so both respond to it.
        serviceView.setOnPlaybackListener(playbackListener);
    }

    public void setOnPlaybackListener(OnPlaybackListener onPlaybackListener) {
        this.onPlaybackListener = onPlaybackListener;
    }

    public void setDeviceItem(DeviceItem deviceItem) {
        this.deviceItem = deviceItem;
    }

    public void setDeviceUIHelper(LampViewState deviceUIHelper) {
        this.deviceUIHelper = deviceUIHelper;
    }

    /** 1 is the SD card, 2 the cloud. */
    public void setPlayType(int playType) {
        this.playType = playType;
    }

    /** Local (the device's own Wi-Fi) playback needs no service. */
    public void setLocal(boolean local) {
        this.local = local;
        if (local) {
            // Hiding is one-way: setLocal(false) does not show the service view again.
            setBuyCloudServiceHidden(true);
        }
    }

    public void setOrientation(int orientation) {
        if (timeRuleView != null) {
            timeRuleView.setColorMode(orientation);
        }
        // Both defined orientations hide the drag time; any other value, such as undefined (0),
        // only sets the color mode.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE || orientation == Configuration.ORIENTATION_PORTRAIT) {
            setTimeVisible(GONE);
        }
    }

    public void setTimePartList(List<TimeRuleView.TimePart> timeParts) {
        timeRuleView.setTimePartList(timeParts);
        // A null or empty list leaves the notice as it was.
        if (timeParts != null && !timeParts.isEmpty()) {
            noticeView.setVisibility(GONE);
        }
    }

    public void setEventList(List<EventMessageBean> events) {
        // null is stored as an empty list, so showEvents never reads null.
        this.events = events == null ? new ArrayList<>() : events;
    }

    public void showEvents() {
        // The notice shows only when the day has no events.
        noticeView.setVisibility(events.isEmpty() ? VISIBLE : GONE);
        noticeView.setText(playType == 2 ? R.string.cloud_playback_empty : R.string.sd_playback_empty);
    }

    /** The timeline's visible span in seconds; a reset scrolls to its end. */
    public void setZoomRange(int seconds, boolean animate) {
        // Clamped to 0..SECONDS_PER_DAY, e.g. -5 gives 0 and anything over a day gives a day.
        zoomRange = Math.max(0, Math.min(seconds, DateUtils.SECONDS_PER_DAY));
        // With animate the span is only stored, and the timeline moves on the next resetTimeline.
        if (!animate) {
            timeRuleView.setCurrentTime(zoomRange, false);
        }
    }

    public void setCurrentTime(int time, boolean notify) {
        timeRuleView.setCurrentTime(time, notify);
    }

    /** Moves the timeline to a time; with notify the listeners hear it, `from` says who moved it. */
    public void moveToTime(int time, boolean notify, String from) {
        // The source is set before the move it labels.
        timeRuleView.setCurTimeFrom(from);
        timeRuleView.setCurrentTime(time, notify);
    }

    public void jumpToTime(int time, boolean notify, String from) {
        moveToTime(time, notify, from);
    }

    public void scrollToTime(int time, boolean notify) {
        if (notify) {
            // With notify the view scrolls there; without it, it jumps there without telling
            // listeners.
            timeRuleView.scrollToTime(time);
        } else {
            timeRuleView.setCurrentTime(time, false);
        }
    }

    /** The playing position; ignored while the user drags the timeline. */
    public void updateTime(int time, boolean notify, boolean force) {
        // force applies the position even mid-drag.
        if (!dragging || force) {
            timeRuleView.setCurrentTime(time, notify);
        }
    }

    public void setRuleTime(String text) {
        ruleTimeView.setText(text);
    }

    public void setTimeVisible(int visibility) {
        ruleTimeView.setVisibility(visibility);
    }

    public void clearTimeline() {
        timeRuleView.setTimePartList(new ArrayList<>());
        // Events are emptied too, so a later showEvents shows the empty notice.
        events = new ArrayList<>();
    }

    public void resetTimeline() {
        timeRuleView.setCurrentTime(zoomRange, false);
    }

    public void resetScroll() {
        // Ends a drag without onTimeChanged, so the next updateTime applies again.
        dragging = false;
        setTimeVisible(GONE);
    }

    public void showNoRecords() {
        noticeView.setText(playType == 2 ? R.string.cloud_playback_empty : R.string.sd_playback_empty);
        noticeView.setVisibility(VISIBLE);
    }

    /** The cloud service's hint: the service view offers the service (local playback needs none). */
    public void showHint() {
        noticeView.setText(R.string.no_video_please_to_scroll);
        // The text shows only for local playback; otherwise showCloudLocked shows the service view
        // instead.
        noticeView.setVisibility(local ? VISIBLE : GONE);
        showCloudLocked();
    }

    public void showNotice() {
        // With no SD-card listener, or with a card present, this falls back to the no-records
        // text.
        if (onPlaybackListener != null && !onPlaybackListener.hasSdCard()) {
            noticeView.setText(R.string.playback_no_sd_card);
            noticeView.setVisibility(VISIBLE);
        } else {
            showNoRecords();
        }
    }

    public void showCloudLocked() {
        if (!local) {
            serviceView.setVisibility(VISIBLE);
            serviceView.showNoCloud();
        }
    }

    public void showAiLocked() {
        if (!local) {
            serviceView.setVisibility(VISIBLE);
            serviceView.showVipUpgrade();
        }
    }

    public void setBuyCloudServiceHidden(boolean hidden) {
        serviceView.setVisibility(hidden ? GONE : VISIBLE);
    }

    public void refreshServiceState() {
        // An available lamp hides the service view; otherwise its visibility stays as it is.
        if (playbackListener != null && playbackListener.isLampAvailable()) {
            setBuyCloudServiceHidden(true);
        }
    }

    public void expand() {
        timeRuleView.setVisibility(VISIBLE);
    }

    public void collapse() {
        timeRuleView.setVisibility(GONE);
    }

    public void finishAnimations() {
        timeRuleView.clearAnimation();
    }

    // TimeRuleView.TimeChangeListener: a drag on the timeline

    @Override
    public void onTimeChanging(int time) {
        // Each step of a drag formats the time once and sends it to every listener that is set.
        dragging = true;
        String text = DateUtils.formatSecondsToTime(time);
        if (actionListener != null) {
            actionListener.onTextInput(text);
        }
        if (onPlaybackListener != null) {
            onPlaybackListener.onTimeText(text);
        }
        if (playbackListener != null) {
            playbackListener.onTimeText(text);
        }
    }

    @Override
    public void onTimeChanged(int time) {
        // fromUser is true only if onTimeChanging came first, so a notified move without a drag
        // reports false.
        boolean fromUser = dragging;
        dragging = false;
        // a drag ends here; a time the page moves to with notify (a resume, the next record) plays too
        if (actionListener != null) {
            actionListener.onItemChanged(time, fromUser);
        }
    }

    @Override
    public boolean isTimeAdjustable() {
        // False only with a helper set, disabled, and a date selected.
        return deviceUIHelper == null || deviceUIHelper.getEnabled() || !isDateSelected;
    }
}
