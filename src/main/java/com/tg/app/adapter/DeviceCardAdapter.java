/*
 * Binds the device list's card-style rows. Each device in the inherited deviceItems list becomes a
 * full-size card with a preview thumbnail, online, closed or upgrade state, service badges, alert
 * banners and action buttons, and there is also an add card. onCreateViewHolder picks a layout and
 * holder class by view type and caches screen geometry. Both bind entry points route into
 * bindCard, which reads the firmware-upgrade record from ObjectBox and then writes visibility,
 * images and listeners in a long sequence where later steps overwrite earlier ones. Click handlers
 * either report an analytics event and open another screen, or pass an action code to the
 * inherited itemListener.
 */
package com.tg.app.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.welveto.custom.base.DeviceNoticeBean;
import com.selvenix.DotTextView;
import com.zaldefen.view.DeviceCardInfoView;
import com.zaldefen.view.HibernateCountdownView;
import com.joooonho.SelectableRoundedImageView;
import com.brirolin.base.toolkit.AppInstallUtil;
import com.brirolin.base.toolkit.DensityUtils;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.feature.video.call.configure.DeviceCallSwitch;
import com.tg.app.R;
import com.tg.app.activity.PassiveDeviceActivity;
import com.tg.app.activity.device.list.DeviceListFragment;
import com.tg.app.bean.FirmwareUpgrade;
import com.tg.app.bean.FirmwareUpgrade_;
import com.tg.app.bean.LocalThumbnail;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.DeviceNavigator;
import com.tg.app.helper.GlobalConfigHelper;
import com.tg.app.util.CloudServiceNavigator;
import com.tg.app.util.LocalThumbnailUtils;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.app.util.ReportUtil;
import com.tg.app.widget.CommItemDecoration;
import com.tg.app.widget.PrePositionDialog;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ImageLoader;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.appcommon.android.ServiceLauncher;
import com.tg.appcommon.router.ModuleRouter;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.helper.DeviceTypeStorage;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.message.msg.MessageActivity;

import app.device.CloudServiceChecks;
import app.status.BatteryIconHelper;
import app.videochat.distribution.VideoChatDistributor;

import io.objectbox.Box;
import io.objectbox.query.Query;

import com.tg.app.LampTabActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Relies on state inherited from DeviceAdapter rather than declared here: context, deviceItems,
 * itemListener, actionListener, compact, radius and messageMap. It also uses inherited helpers
 * such as rotateBitmap, bindHibernate, bindMessageList and updateUpgradeStatus. The holder classes
 * are inner, non-static classes, so their constructors can call the adapter's setFullSizeLayout
 * and bindDrawListener.
 */
public class DeviceCardAdapter extends DeviceAdapter {
    /**
     * Y position of the RecyclerView in its window, read once in onCreateViewHolder. Zero means
     * not yet read, so a parent that really sits at y 0 is read again on each creation.
     * adjustPreviewLayout subtracts it so the centre container lands near the vertical middle of
     * the screen rather than of the list.
     */
    private int headerOffset = 0;
    /**
     * Screen height from AppInstallUtil, cached on the first onCreateViewHolder; zero means not
     * yet read.
     */
    private int containerHeight = 0;
    /**
     * Height of the first measured holder's centerContainer, cached once and reused for every
     * card, so all cards are assumed to share that height; zero means not yet measured.
     */
    private int centerContainerHeight = 0;

    public DeviceCardAdapter(Context context, List<DeviceItem> deviceItems) {
        super(context, deviceItems);
    }

    /**
     * Gives the preview a 16:9 height from its measured width and moves centerContainer down so it
     * sits near the screen's vertical middle. bindCard posts this to previewLayout so it runs
     * after a layout pass; while the width is still 0 nothing changes. The LayoutParams casts
     * require previewLayout to sit in a LinearLayout and centerContainer in a RelativeLayout.
     */
    private void adjustPreviewLayout(final CardViewHolder cardViewHolder) {
        int width = cardViewHolder.previewLayout.getMeasuredWidth();
        if (width > 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cardViewHolder.previewLayout.getLayoutParams();
            // Integer math: a 1080 px wide preview gets 1080 * 9 / 16 = 9720 / 16 = 607 px, with
            // the .5 truncated.
            params.height = width * 9 / 16;
            cardViewHolder.previewLayout.setLayoutParams(params);
            if (centerContainerHeight == 0) {
                centerContainerHeight = cardViewHolder.centerContainer.getMeasuredHeight();
            }
            // Each half is truncated before subtracting. With a 2400 px screen, a 200 px container
            // and the list at y 150, the top margin is 1200 - 100 - 150 = 950 px. A tall container
            // or a low list can make it negative.
            int verticalOffset = containerHeight / 2
                    - centerContainerHeight / 2
                    - headerOffset;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardViewHolder.centerContainer.getLayoutParams();
            layoutParams.topMargin = verticalOffset;
            cardViewHolder.centerContainer.setLayoutParams(layoutParams);
        }
    }

    /**
     * Passive doorbells and passive lock bells get no action from a name tap. Every other device
     * sends action code 1 for its position, the same code a normal preview tap sends. The view
     * argument is not read.
     */
    private void onItemClick(DeviceItem item, int position, View v) {
        if (DeviceHelper.isPassiveDoorBell(item) || DeviceHelper.isPassiveLockBell(item)) {
        } else {
            if (itemListener != null) itemListener.onItemAction(position, 1);
        }
    }

    /**
     * Only event-card devices get set up here: a one-column grid manager from PrePositionDialog
     * plus 10 dp vertical and horizontal item spacing. bindCard calls it only while the list has
     * no adapter yet.
     */
    private void setupDoorbellEventList(DeviceItem deviceItem, RecyclerView eventList) {
        if (DeviceListFragment.isEventCardDevice(deviceItem)) {
            PrePositionDialog.RecyclerViewGridLayoutManager mRecyclerViewLayoutManager = new PrePositionDialog.RecyclerViewGridLayoutManager(context, 1);
            eventList.addItemDecoration(CommItemDecoration.createVertical(0, DensityUtils.dpToPx(context, 10.0F)));
            eventList.addItemDecoration(CommItemDecoration.createHorizontal(0, DensityUtils.dpToPx(context, 10.0F)));
            eventList.setLayoutManager(mRecyclerViewLayoutManager);
            ((DefaultItemAnimator) Objects.requireNonNull(eventList.getItemAnimator())).setSupportsChangeAnimations(false);
        }
    }

    /**
     * Chooses the page for the cloud badge in priority order: a non-empty external service hook
     * wins, then lamps open the AI learning assistant, then bells, bird feeders and every other
     * device open the cloud service page with a type code. The big and small cloud buttons share
     * this handler.
     */
    private void onCloudServiceClick(DeviceItem item, View v) {
        ReportUtil.onClickEvent("device_list", "card_cloud_service");
        if (!StringUtil.isEmpty(item.foreignServiceHook)) {
            ServiceLauncher.launchService(context, item.foreignServiceHook);
        } else if (DeviceHelper.isLampDevice(item)) {
            DeviceNavigator.openAiLearningAssistant(context, item);
        } else if (DeviceHelper.isDoorBell(item) || DeviceHelper.isLockBell(item)) {
            // The lock bell test runs first, so a device matching both bell tests gets 6. A plain
            // doorbell gets 5, and in the branches below a bird feeder gets 7 and any other device
            // 1.
            int type = DeviceHelper.isLockBell(item) ? 6 : 5;
            DeviceNavigator.openCloudServiceWithType(context, item, type);
        } else if (DeviceHelper.isBirdFeeder(item)) {
            DeviceNavigator.openCloudServiceWithType(context, item, 7);
        } else {
            DeviceNavigator.openCloudServiceWithType(context, item, 1);
        }
    }

    /**
     * Replaces the view's layout params with ConstraintLayout MATCH_PARENT params. Holder
     * constructors call this after onCreateViewHolder has set plain ViewGroup params, so these
     * params are the ones left on the item.
     */
    private void setFullSizeLayout(View view) {
        context.getResources().getDisplayMetrics();
        view.setLayoutParams(new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
        ));
    }

    /**
     * Runs on every draw of the camera row through bindDrawListener. When the row's top has gone
     * negative, it shrinks the bottom margin by that overflow, but only if the margin can absorb
     * it without dropping below zero. Once the top is negative, setLayoutParams is called either
     * way.
     */
    private static void clampBottomMargin(LinearLayout llDeviceCardItemCamera) {
        if (llDeviceCardItemCamera.getTop() < 0) {
            ConstraintLayout.LayoutParams layoutParams =
                    (ConstraintLayout.LayoutParams) llDeviceCardItemCamera.getLayoutParams();
            // Example: top -30 with bottomMargin 40 gives 40 - 30 = 10. With bottomMargin 20 the
            // sum is -10, so the margin stays 20.
            if (layoutParams.bottomMargin + llDeviceCardItemCamera.getTop() >= 0) {
                layoutParams.bottomMargin += llDeviceCardItemCamera.getTop();
            }
            llDeviceCardItemCamera.setLayoutParams(layoutParams);
        }
    }

    /**
     * Draws the firmware-upgrade overlay in place of the normal card whenever bindCard finds an
     * upgrade record for this device. It hands the record and box to the inherited
     * updateUpgradeStatus, hides the status and offline indicators and shows a placeholder
     * preview. It also strips every card listener, so a recycled holder cannot open device
     * features while the overlay is up. Only the overlay and its confirm text react, and both
     * dismiss the record.
     */
    private void bindUpgradeState(DeviceItem item,
                                  Box<FirmwareUpgrade> box,
                                  FirmwareUpgrade firmwareUpgrade,
                                  CardViewHolder deviceViewHolder) {
        // first 刷新image text progress
        AppLogger.logInfo(TAG, "deviceUpdateItem 3-1" + JSON.toJSONString(firmwareUpgrade) + " item :"
                + item.is_upgrade + " " + item.update_status);
        updateUpgradeStatus(item, box, firmwareUpgrade);
        deviceViewHolder.statusImage.setVisibility(View.GONE);
        deviceViewHolder.upgradeLayout.setVisibility(View.VISIBLE);
        // Placeholder first; the success branch below may swap it for the playback background.
        deviceViewHolder.previewImage.setImageResource(R.mipmap.device_item_offline);
        // Underlines the confirm label, and setClickable makes it tappable before its listener is
        // attached below.
        deviceViewHolder.upgradeSureText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        deviceViewHolder.upgradeSureText.setClickable(true);
        deviceViewHolder.offlineText.setVisibility(View.GONE);
        deviceViewHolder.previewImage.setOnClickListener(null);
        deviceViewHolder.nameText.setOnClickListener(null);
        // Small buttons exist only in some layouts, so each is null-checked: findViewById left
        // them null when the inflated layout lacks the id.
        if (deviceViewHolder.aiSmallButton != null)
            deviceViewHolder.aiSmallButton.setOnClickListener(null);
        if (deviceViewHolder.cloudSmallButton != null)
            deviceViewHolder.cloudSmallButton.setOnClickListener(null);
        if (deviceViewHolder.fourGSmallButton != null)
            deviceViewHolder.fourGSmallButton.setOnClickListener(null);
        if (deviceViewHolder.carSmallButton != null)
            deviceViewHolder.carSmallButton.setOnClickListener(null);
        deviceViewHolder.moreParent.setOnClickListener(null);
        deviceViewHolder.carLocalText.setOnClickListener(null);
        deviceViewHolder.carNetworkText.setOnClickListener(null);
        deviceViewHolder.settingsParent.setOnClickListener(null);
        deviceViewHolder.trackParent.setOnClickListener(null);
        deviceViewHolder.shareParent.setOnClickListener(null);
        deviceViewHolder.carButton.setOnClickListener(null);
        deviceViewHolder.cloudButton.setOnClickListener(null);
        deviceViewHolder.aiButton.setOnClickListener(null);
        deviceViewHolder.fourGButton.setOnClickListener(null);
        // One listener serves both the confirm text and the whole overlay. setOnClickListener also
        // marks the overlay clickable, which the in-progress branch below undoes.
        View.OnClickListener listener = v -> onUpgradeDismissClick(item, deviceViewHolder, v);
        deviceViewHolder.upgradeSureText.setOnClickListener(listener);
        deviceViewHolder.upgradeLayout.setOnClickListener(listener);
        // 10: upgrade succeeded, 11: upgrade failed
        if (firmwareUpgrade.status == 10) {
            AppLogger.logInfo(TAG, "deviceUpdateItem UPGRADE_SUCCESS 3 " + JSON.toJSONString(firmwareUpgrade));
            deviceViewHolder.upgradeImage.setImageResource(R.mipmap.device_item_upgrade_success);
            deviceViewHolder.upgradeText.setText(R.string.device_item_upgrade_success);
            deviceViewHolder.upgradeSureText.setVisibility(View.VISIBLE);
            // Passive bells keep the offline placeholder set above; other devices switch to the
            // playback background once the upgrade has succeeded.
            if (!DeviceHelper.isPassiveLockBell(item) && !DeviceHelper.isPassiveDoorBell(item)) {
                deviceViewHolder.previewImage.setImageResource(R.mipmap.video_play_back_default_bg);
            }
        } else if (firmwareUpgrade.status == 11) {
            deviceViewHolder.upgradeImage.setImageResource(R.mipmap.device_item_upgrade_failure);
            deviceViewHolder.upgradeText.setText(R.string.device_item_upgrade_failure);
            deviceViewHolder.upgradeSureText.setVisibility(View.VISIBLE);
        } else {
            // With progress at most 99, the card shows the formatted percentage and no confirm
            // link. For any other status with progress above 99, none of the image, text or
            // confirm visibility is set here, so the holder keeps what it already showed.
            if (firmwareUpgrade.progress <= 99) {
                deviceViewHolder.upgradeLayout.setClickable(false);
                deviceViewHolder.upgradeImage.setImageResource(R.mipmap.device_item_upgrade);
                // The resource string is a format pattern that receives the integer progress; a
                // progress of 42 fills that template with 42.
                String progress = String.format(context.getResources().getString(R.string.device_item_upgrade_progress), firmwareUpgrade.progress);
                deviceViewHolder.upgradeText.setText(progress);
                deviceViewHolder.upgradeSureText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Log tag for the upgrade logging in this adapter.
     */
    private static final String TAG = "DeviceCardAdapter";

    /**
     * For passive bells, sets the preview to its pressed or normal drawable. The passive text is
     * shown only while pushing is true, and then the hibernate countdown is rebound through the
     * inherited bindHibernate. A null holder is ignored. Non-passive devices keep their preview
     * image; only the text and hibernate view change.
     */
    private void updateDoorbellState(CardViewHolder deviceViewHolder, DeviceItem item, boolean pushing, boolean is4g, int position) {
        if (deviceViewHolder != null) {
            if (DeviceHelper.isPassiveDoorBell(item)) {
                deviceViewHolder.previewImage.setImageResource(pushing ? R.drawable.ic_brirolin_passive_device_doorbell_click : R.drawable.ic_brirolin_passive_device_doorbell);
            } else if (DeviceHelper.isPassiveLockBell(item)) {
                deviceViewHolder.previewImage.setImageResource(pushing ? R.drawable.ic_brirolin_passive_device_lockbell_click : R.drawable.ic_brirolin_passive_device_lockbell);
            }
            if (deviceViewHolder.passiveText != null)
                deviceViewHolder.passiveText.setVisibility(pushing ? View.VISIBLE : View.GONE);
            bindHibernate(item, deviceViewHolder.hibernateView, deviceViewHolder.previewLayout, is4g, position);
        }
    }

    /**
     * Confirms an upgrade result. It deletes every ObjectBox upgrade record for this device id, so
     * the next bindCard finds none and draws the normal card. It then notifies the listener
     * through onFooterClick and resets the preview image. If the box is unavailable, only the
     * notification and the image reset happen.
     */
    private void onUpgradeDismissClick(DeviceItem item, CardViewHolder deviceViewHolder, View v) {
        Box<FirmwareUpgrade> box = ObjectBoxUtil.getFirmwareUpgradeBox();
        if (box != null) {
            Query<FirmwareUpgrade> query = box.query().equal(FirmwareUpgrade_.deviceId, item.id).build();
            query.remove();
        }
        if (itemListener != null) itemListener.onFooterClick();
        deviceViewHolder.previewImage.setImageResource(R.mipmap.video_play_back_default_bg);
    }

    /**
     * Opens the message screen for one device with the device switch disabled, passing a fresh
     * ArrayList holding all listed devices as the event-device list. putExtra accepts the item
     * only because DeviceItem is Serializable or Parcelable.
     */
    private void onMessageClick(DeviceItem item, View v) {
        Intent intent = new Intent(this.context, MessageActivity.class);
        intent.putExtra("ext_message_device", item);
        intent.putExtra("ext_message_device_enable", false);
        ArrayList<DeviceItem> list = new ArrayList<>();
        list.addAll(deviceItems);
        intent.putExtra("ext_event_devices", list);
        context.startActivity(intent);
    }

    /**
     * Reports the car-service tap and opens the car detail page; the big and small car buttons
     * share it.
     */
    private void onCarServiceClick(DeviceItem deviceItem, View p1) {
        ReportUtil.onClickEvent("device_list", "card_car_service");
        DeviceNavigator.openCarDetail(context, deviceItem);
    }

    /**
     * Passive bells open their passive detail screen; every other device opens the message screen
     * the same way onMessageClick does.
     */
    private void onLockbellClick(DeviceItem item, View p1) {
        if (DeviceHelper.isPassiveDoorBell(item) || DeviceHelper.isPassiveLockBell(item)) {
            PassiveDeviceActivity.openPassiveDetail(context, item);
        } else {
            Intent intent = new Intent(this.context, MessageActivity.class);
            intent.putExtra("ext_message_device", item);
            intent.putExtra("ext_message_device_enable", false);
            ArrayList<DeviceItem> list = new ArrayList<>();
            list.addAll(deviceItems);
            intent.putExtra("ext_event_devices", list);
            context.startActivity(intent);
        }
    }

    /**
     * Reports the AI tap and lets DeviceHelper open the device's service page; the big and small
     * AI buttons share it.
     */
    private void onAiServiceClick(DeviceItem deviceItem, View p1) {
        ReportUtil.onClickEvent("device_list", "card_ai_service");
        DeviceHelper.openDeviceService(context, deviceItem);
    }

    /**
     * Attaches a draw listener to the camera row so clampBottomMargin runs on every frame that
     * draws it. Layouts without that row skip this. The listener is added once per holder, from
     * the constructor, and is not removed in this adapter.
     */
    private void bindDrawListener(@NonNull View itemView) {
        LinearLayout llDeviceCardItemCamera =
                itemView.findViewById(R.id.ll_device_card_item_camera);
        if (llDeviceCardItemCamera != null) {
            llDeviceCardItemCamera.getViewTreeObserver().addOnDrawListener(() ->
                    clampBottomMargin(llDeviceCardItemCamera));
        }
    }

    /**
     * Add-card tap: reports it, then forwards it to the inherited actionListener if one is set.
     */
    private void onAddCardClick(View p1) {
        ReportUtil.onClickEvent("device_list", "card_add");
        if (actionListener != null) {
            actionListener.onAction();
        }
    }

    /**
     * Local-connection tap. Without fine location permission, it asks for fine and coarse location
     * through PermissionUtil and does nothing more, so the user taps again after granting. With
     * permission, it sends action code 7 for the position.
     */
    private void onLocalClick(final int position, View p1) {
        ReportUtil.onClickEvent("device_list", "card_local");
        boolean hasLocationPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        if (!hasLocationPermission) {
            PermissionUtil permissionUtil = new PermissionUtil(context);
            permissionUtil.checkPermissionsFirst(null, null, true, null,
                    null, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
        } else {
            if (itemListener != null)
                itemListener.onItemAction(position, 7);
        }
    }

    /**
     * Plays a ring on a passive bell card. If the passive text exists and is hidden, it shows the
     * pressed state and restores the normal one after 5000 ms. A tap while the text is visible is
     * ignored. If the holder has been rebound to another position before the delay ends, the
     * restore is skipped so another device's card is left untouched.
     */
    private void showPassiveRingTemporarily(CardViewHolder deviceViewHolder, DeviceItem deviceItem, boolean is4g, int position) {
        boolean _passiveRing_post = deviceViewHolder.passiveText != null && deviceViewHolder.passiveText.getVisibility() == View.GONE;
        if (_passiveRing_post) {
            updateDoorbellState(deviceViewHolder, deviceItem, true, is4g, position);
            final CardViewHolder cardViewHolder = deviceViewHolder;
            ThreadPool.postMainDelayed(new Runnable() {
                @Override
                public void run() {
                    if (cardViewHolder.getAdapterPosition() != position) {
                        return;
                    }
                    updateDoorbellState(cardViewHolder, deviceItem, false, is4g, position);
                }
            }, 5000L);
        }
    }

    /**
     * Network-connect tap: sends action code 6 for this position.
     */
    private void onNetworkConnectClick(int position, View p1) {
        if (itemListener != null)
            itemListener.onItemAction(position, 6);
    }

    /**
     * 4G badge tap: a non-empty external service hook wins; otherwise the cloud service page opens
     * with type 3.
     */
    private void onSimServiceClick(DeviceItem item, View v) {
        ReportUtil.onClickEvent("device_list", "card_sim_service");
        if (!StringUtil.isEmpty(item.foreignServiceHook)) {
            ServiceLauncher.launchService(context, item.foreignServiceHook);
        } else {
            DeviceNavigator.openCloudServiceWithType(context, item, 3);
        }
    }

    /**
     * Receives the bitmap fetched from image_path. It saves the bitmap as the local thumbnail on a
     * background thread. For lock bells with a rotation above 0, it also replaces the shown
     * preview with a rotated copy; other devices keep the image as ImageLoader displayed it.
     */
    private void onThumbnailLoaded(DeviceItem item, CardViewHolder deviceViewHolder, Bitmap loaded) {
        ThreadPool.executeTask(() -> saveThumbnail(loaded, item));
        if (DeviceHelper.isLockBell(item)) {
            if (DeviceHelper.getRotation(item) > 0) {
                Bitmap bitmap = rotateBitmap(loaded, item);
                deviceViewHolder.previewImage.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * super runs first in both cases. An empty payload list then falls back to the full
     * onBindViewHolder, which passes layoutChanged true. A payload bind calls the same full
     * bindCard with false, so a partial update still rebinds the whole card.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            bindCard(holder, position, false);
        }
    }

    /**
     * Caches the list's window y and the screen height on first use, then inflates by view type: 1
     * and 6 use the standard card layout, 7 the passive card, 4 the lock bell layout, and any
     * other type the add card. Layouts are inflated without a parent, so MATCH_PARENT params are
     * set here by hand before the holder constructor replaces them with ConstraintLayout params.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (headerOffset == 0) {
            int[] location = new int[2];
            // getLocationInWindow fills [x, y]; only y is kept.
            parent.getLocationInWindow(location);
            headerOffset = location[1];
        }
        if (containerHeight == 0) {
            containerHeight = AppInstallUtil.getScreenHeight(parent.getContext());
        }
        if (viewType == 1) {
            View contactView = LayoutInflater.from(context).inflate(R.layout.layout_device_card_item, null);
            contactView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            return new CardViewHolder(contactView, true);
        } else if (viewType == 7) {
            View contactView = LayoutInflater.from(context).inflate(R.layout.layout_passive_device_card_item, null);
            contactView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            return new CardViewHolder(contactView, true);
        } else if (viewType == 6) {
            View contactView = LayoutInflater.from(context).inflate(R.layout.layout_device_card_item, null);
            contactView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            return new CardViewHolder(contactView, true);
        } else if (viewType == 4) {
            View contactView = LayoutInflater.from(context).inflate(R.layout.layout_device_card_item_lockbell, null);
            contactView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            // LockbellViewHolder is the only DoorbellViewHolder this adapter creates, so the
            // event-list branch in bindCard applies to view type 4 only. It passes false for the
            // initial battery-icon visibility.
            return new LockbellViewHolder(contactView);
        } else {
            View contactView = LayoutInflater.from(context).inflate(R.layout.layout_device_card_add, null);
            contactView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            return new AddCardViewHolder(contactView);
        }
    }

    /**
     * Binds one card. Card holders go through the full sequence: look up a pending upgrade record,
     * draw either the upgrade overlay or the normal preview and listeners, then apply
     * type-specific visibility, service badges, alerts and labels. Many views are set several
     * times, so the last matching step decides. layoutChanged is only forwarded to
     * updateDoorbellState as its is4g argument. Any holder that is not a CardViewHolder is treated
     * as the add card.
     */
    public void bindCard(@NonNull RecyclerView.ViewHolder holder,
                         @SuppressLint("RecyclerView") int position, boolean layoutChanged) {
        FirmwareUpgrade firmwareUpgrade = null;
        if (holder instanceof CardViewHolder) {
            // position indexes the inherited deviceItems directly, so it must be inside the list.
            // The listeners below capture this position and keep the value from bind time.
            final DeviceItem deviceItem = deviceItems.get(position);
            Box<FirmwareUpgrade> box = ObjectBoxUtil.getFirmwareUpgradeBox();
            // A null box skips the upgrade lookup, and the card binds as if no upgrade were
            // pending. The query is closed right after findFirst.
            if (box != null) {
                Query<FirmwareUpgrade> query = box.query().equal(FirmwareUpgrade_.deviceId, deviceItem.id).build();
                firmwareUpgrade = query.findFirst();
                query.close();
            }
            final CardViewHolder deviceViewHolder = (CardViewHolder) holder;

            // Posted so the 16:9 sizing runs after this card is laid out and its width is known.
            deviceViewHolder.previewLayout.post(() -> adjustPreviewLayout(deviceViewHolder));

            deviceViewHolder.nameText.setText(deviceItem.name);
            // Hidden here; only the event-card step near the end shows it again, for passive
            // bells.
            if (deviceViewHolder.lockbellParent != null)
                deviceViewHolder.lockbellParent.setVisibility(View.GONE);
            if (firmwareUpgrade != null) {
                bindUpgradeState(deviceItem, box, firmwareUpgrade, deviceViewHolder);
            } else {
                // Normal bind: the name and preview listeners are set again every time, replacing
                // any nulls left by an earlier upgrade bind of this recycled holder.
                deviceViewHolder.nameText.setOnClickListener(v -> onItemClick(deviceItem, position, v));
                deviceViewHolder.previewImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View p1) {
                        // On passive bells a preview tap only plays the temporary ring state, with
                        // false passed as is4g; other devices send action code 1.
                        if (DeviceHelper.isPassiveDoorBell(deviceItem) || DeviceHelper.isPassiveLockBell(deviceItem)) {
                            showPassiveRingTemporarily(deviceViewHolder, deviceItem, false, position);
                        } else {
                            if (itemListener != null) itemListener.onItemAction(position, 1);
                        }
                    }
                });
                // Cached local frame for this device, keyed by uuid; it may be null or hold a null
                // bitmap.
                LocalThumbnail thumbnail = LocalThumbnailUtils.getInstance().getThumbnail(deviceItem.uuid);
                // for camera compact
                if (compact) {
                    // Compact cards hide status, tools and services, show the rotated cached
                    // thumbnail if one exists, and round all four corners. They then return,
                    // skipping every later step of this bind, including battery, alert, label and
                    // customer handling.
                    deviceViewHolder.statusImage.setVisibility(View.GONE);
                    deviceViewHolder.functionsLayout.setVisibility(View.INVISIBLE);
                    deviceViewHolder.servicesLayout.setVisibility(View.GONE);
                    deviceViewHolder.toolsLayout.setVisibility(View.GONE);
                    if (DeviceHelper.isPassiveLockBell(deviceItem) || DeviceHelper.isPassiveDoorBell(deviceItem)) {
                    } else {
                        if (thumbnail != null && thumbnail.bitmap != null) {
                            Bitmap thumbwithrotate = rotateBitmap(thumbnail.bitmap, deviceItem);
                            ImageLoader.displayBitmap(context, deviceViewHolder.previewImage, thumbwithrotate, false, false);
                        }
                        deviceViewHolder.previewImage.setCornerRadiiDP(radius, radius, radius, radius);
                    }
                    return;
                }

                deviceViewHolder.statusImage.setVisibility(View.VISIBLE);
                // Offline takes priority over closed, so a device that is both shows the offline
                // icon and text. Event-card devices never get this mask here, whatever their
                // state.
                if (deviceItem.is_online == 0 && !DeviceListFragment.isEventCardDevice(deviceItem)) {
                    // The mask's minimum size copies the preview's current size, which is 0 if the
                    // preview has not been laid out yet.
                    deviceViewHolder.maskView.setMinimumHeight(deviceViewHolder.previewLayout.getHeight());
                    deviceViewHolder.maskView.setMinimumWidth(deviceViewHolder.previewLayout.getWidth());
                    deviceViewHolder.maskView.setVisibility(View.VISIBLE);
                    deviceViewHolder.statusImage.setBackground(ContextCompat.getDrawable(context, R.mipmap.icon_device_list_offline));
                    deviceViewHolder.offlineText.setVisibility(View.VISIBLE);
                    deviceViewHolder.offlineText.setText(R.string.camera_offline);
                } else if (deviceItem.is_open == 0 && !DeviceListFragment.isEventCardDevice(deviceItem)) {
                    deviceViewHolder.maskView.setMinimumHeight(deviceViewHolder.previewLayout.getHeight());
                    deviceViewHolder.maskView.setMinimumWidth(deviceViewHolder.previewLayout.getWidth());
                    deviceViewHolder.maskView.setVisibility(View.VISIBLE);
                    deviceViewHolder.statusImage.setBackground(ContextCompat.getDrawable(context, R.mipmap.icon_device_list_close));
                    deviceViewHolder.offlineText.setVisibility(View.VISIBLE);
                    deviceViewHolder.offlineText.setText(R.string.camera_closed);
                } else {
                    // Online and open: all three indicators are hidden, including statusImage,
                    // which was made visible just above.
                    deviceViewHolder.offlineText.setVisibility(View.GONE);
                    deviceViewHolder.maskView.setVisibility(View.GONE);
                    deviceViewHolder.statusImage.setVisibility(View.GONE);
                }
                deviceViewHolder.upgradeLayout.setVisibility(View.GONE);
                // Passive bells skip preview images here; their drawable is set later by
                // updateDoorbellState. Other devices without an image_path keep whatever preview
                // the holder already had.
                if (DeviceHelper.isPassiveLockBell(deviceItem) || DeviceHelper.isPassiveDoorBell(deviceItem)) {
                } else {
                    if (!TextUtils.isEmpty(deviceItem.image_path)) {
                        AppLogger.logMessage("position: " + position + " id: " + deviceItem.id
                                + " " + deviceItem.name + " image_path " + deviceItem.image_path);
                        final boolean is_car = DeviceHelper.isCar(deviceItem);
                        boolean offline = deviceItem.is_online == 0 || deviceItem.is_open == 0;
                        // A cached bitmap newer than start_time is shown as is, and no network
                        // load starts. Otherwise the card first shows a placeholder or the older
                        // cached bitmap, then asks ImageLoader to load image_path into the same
                        // view. The loaded bitmap goes to onThumbnailLoaded, which saves it as the
                        // new thumbnail.
                        if (thumbnail != null && thumbnail.bitmap != null && thumbnail.updatedAt > deviceItem.start_time) {
                            Bitmap thumbwithrotate = rotateBitmap(thumbnail.bitmap, deviceItem);
                            ImageLoader.displayBitmap(context, deviceViewHolder.previewImage,
                                    thumbwithrotate, offline, is_car);
                        } else {
                            if (thumbnail == null) {
                                if (is_car) {
                                    // With no cached thumbnail at all, cars show the map
                                    // placeholder and other devices the playback background until
                                    // the network image arrives.
                                    deviceViewHolder.previewImage.setImageResource(com.module.appcommon.R.mipmap.drive_map_default);
                                } else {
                                    deviceViewHolder.previewImage.setImageResource(com.module.appcommon.R.mipmap.video_play_back_default_bg);
                                }
                            } else {
                                if (thumbnail.bitmap != null) {
                                    Bitmap thumbwithrotate = rotateBitmap(thumbnail.bitmap, deviceItem);
                                    ImageLoader.displayBitmap(context, deviceViewHolder.previewImage,
                                            thumbwithrotate, offline, is_car);
                                }
                            }
                            ImageLoader.displayUrl(context, deviceViewHolder.previewImage,
                                    deviceItem.image_path, offline, is_car, loaded ->
                                            onThumbnailLoaded(deviceItem, deviceViewHolder, loaded));
                        }
                    }
                }

                // More, share and track taps each report an analytics event first. Share builds a
                // settings-info extra from the id and uuid and opens the configured share web
                // page.
                deviceViewHolder.moreParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ReportUtil.onClickEvent("device_list", "card_list_more");
                        openDeviceBusiness(deviceItem);
                    }
                });
                deviceViewHolder.shareParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ReportUtil.onClickEvent("device_list", "card_share");
                        Intent intent = new Intent();
                        DeviceSettingsInfo settingsInfo = new DeviceSettingsInfo();
                        settingsInfo.deviceID = deviceItem.id;
                        settingsInfo.uuid = deviceItem.uuid;
                        intent.putExtra("settings_ext_device_info", settingsInfo);
                        String url = GlobalConfigHelper.getInstance().getShare();
                        if (StringUtil.isEmpty(url)) {
                            // Fallback path used when the global config supplies no share URL. The
                            // launchWeb call below casts the context, so the context must be an
                            // Activity when share is tapped.
                            url = "/webview/share-device";
                        }
                        CloudServiceNavigator.launchWeb((Activity) context, intent, url, "", 0);
                    }
                });
                // Track is made visible further down only for cars with gps_model 1.
                deviceViewHolder.trackParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ReportUtil.onClickEvent("device_list", "card_track");
                        openTrackPage(deviceItem);
                    }
                });

                // 设置
                deviceViewHolder.settingsParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ReportUtil.onClickEvent("device_list", "card_settings");
                        // Action code 3 for this position.
                        if (itemListener != null)
                            itemListener.onItemAction(position, 3);
                    }
                });
                // 本地
                deviceViewHolder.carLocalText.setOnClickListener(v -> onLocalClick(position, v));

                // 连接网络
                deviceViewHolder.carNetworkText.setOnClickListener(v -> onNetworkConnectClick(position, v));

                // Each service handler is built once and shared by the big and small buttons of
                // that service; the small buttons are null-checked because some layouts lack them.
                final View.OnClickListener SimServiceClick = v -> onSimServiceClick(deviceItem, v);
                if (deviceViewHolder.fourGSmallButton != null)
                    deviceViewHolder.fourGSmallButton.setOnClickListener(SimServiceClick);
                if (deviceViewHolder.fourGButton != null)
                    deviceViewHolder.fourGButton.setOnClickListener(SimServiceClick);

                final View.OnClickListener CarServiceClick = v -> onCarServiceClick(deviceItem, v);
                deviceViewHolder.carButton.setOnClickListener(CarServiceClick);
                if (deviceViewHolder.carSmallButton != null)
                    deviceViewHolder.carSmallButton.setOnClickListener(CarServiceClick);

                final View.OnClickListener AiServiceClick = v -> onAiServiceClick(deviceItem, v);
                deviceViewHolder.aiButton.setOnClickListener(AiServiceClick);
                if (deviceViewHolder.aiSmallButton != null)
                    deviceViewHolder.aiSmallButton.setOnClickListener(AiServiceClick);

                final View.OnClickListener CloudServiceClick = v -> onCloudServiceClick(deviceItem, v);
                deviceViewHolder.cloudButton.setOnClickListener(CloudServiceClick);
                if (deviceViewHolder.cloudSmallButton != null)
                    deviceViewHolder.cloudSmallButton.setOnClickListener(CloudServiceClick);
            }

            // Battery and solar devices show the battery icon view, and later branches also set
            // its drawable through BatteryIconHelper. Every other device hides it, overriding the
            // constructor's ShowLowBat choice.
            if (DeviceTypeHelper.isBatteryDevice(deviceItem.device_type) || DeviceHelper.isSolarDevice(deviceItem)) {
                AppLogger.logDebug("BatteryDevice", "1" + "-" + deviceItem.charging + "-" + deviceItem.qoe);
                deviceViewHolder.lowBatteryImage.setVisibility(View.VISIBLE);
            } else {
                AppLogger.logDebug("BatteryDevice", "0");
                deviceViewHolder.lowBatteryImage.setVisibility(View.GONE);
            }

            // Full cards round only the top two corners, unlike the four rounded in compact mode.
            deviceViewHolder.previewImage.setCornerRadiiDP(radius, radius, 0, 0);
            // Car devices: settings hidden, track shown only when gps_model is 1, functions row
            // shown and shadow hidden.
            if (DeviceTypeHelper.isCar(deviceItem.device_type)) {
                deviceViewHolder.settingsParent.setVisibility(View.GONE);
                if (deviceItem.gps_model == 1) {
                    deviceViewHolder.trackParent.setVisibility(View.VISIBLE);
                } else {
                    deviceViewHolder.trackParent.setVisibility(View.GONE);
                }
                deviceViewHolder.functionsLayout.setVisibility(View.VISIBLE);
                deviceViewHolder.shadowLayout.setVisibility(View.GONE);
                // Battery or solar cars also get the drawable that matches their charging state
                // and qoe.
                if (DeviceTypeHelper.isBatteryDevice(deviceItem.device_type) || DeviceHelper.isSolarDevice(deviceItem)) {
                    deviceViewHolder.lowBatteryImage.setVisibility(View.VISIBLE);
                    BatteryIconHelper.setBatteryIcon(deviceViewHolder.lowBatteryImage, deviceItem.charging, deviceItem.qoe,DeviceHelper.needsPassiveDoorBell(deviceItem));
                }
            } else {
                // Event-card devices bound into a DoorbellViewHolder (here only
                // LockbellViewHolder) replace the preview with a list of recent events from the
                // inherited messageMap, keyed by the device id as a string.
                if (DeviceListFragment.isEventCardDevice(deviceItem)) {
                    if (deviceViewHolder instanceof DoorbellViewHolder) {
                        String _id = String.valueOf(deviceItem.id);
                        if (DeviceTypeHelper.isBatteryDevice(deviceItem.device_type) || DeviceHelper.isSolarDevice(deviceItem)) {
                            deviceViewHolder.lowBatteryImage.setVisibility(View.VISIBLE);
                            BatteryIconHelper.setBatteryIcon(deviceViewHolder.lowBatteryImage, deviceItem.charging, deviceItem.qoe,DeviceHelper.needsPassiveDoorBell(deviceItem));
                        }
                        deviceViewHolder.previewImage.setVisibility(View.GONE);
                        DoorbellViewHolder doorbellViewHolder = (DoorbellViewHolder) deviceViewHolder;
                        // The event list is shown only when no upgrade is pending and the map
                        // holds at least one item for this device; otherwise the empty view
                        // replaces it. With a pending upgrade, the card and empty views are hidden
                        // and the preview returns to carry the upgrade overlay. A null messageMap
                        // with no upgrade leaves these views as they were, with the preview
                        // hidden.
                        if (messageMap != null && firmwareUpgrade == null) {
                            MessageDataBean messageDataBean = messageMap.get(_id);
                            if (messageDataBean != null && messageDataBean.getItems() != null && messageDataBean.getItems().size() > 0) {
                                doorbellViewHolder.eventList.setVisibility(View.VISIBLE);
                                doorbellViewHolder.emptyView.setVisibility(View.GONE);
                                doorbellViewHolder.cardView.setVisibility(View.VISIBLE);
                                // The layout manager and decorations are installed only while the
                                // list has no adapter yet, so a rebind does not set them up again.
                                if (doorbellViewHolder.eventList.getAdapter() == null) {
                                    if (DeviceListFragment.isEventCardDevice(deviceItem)) {
                                        setupDoorbellEventList(deviceItem, doorbellViewHolder.eventList);
                                    } else {
                                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
                                        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
                                        doorbellViewHolder.eventList.addItemDecoration(CommItemDecoration.createVertical(0, DensityUtils.dpToPx(context, 10.0F)));
                                        doorbellViewHolder.eventList.setLayoutManager(mLayoutManager);
                                    }
                                }
                                bindMessageList(doorbellViewHolder.eventList, messageDataBean, deviceItem, 1);
                            } else {
                                doorbellViewHolder.eventList.setVisibility(View.GONE);
                                doorbellViewHolder.emptyView.setVisibility(View.VISIBLE);
                                doorbellViewHolder.cardView.setVisibility(View.GONE);
                            }
                        } else if (firmwareUpgrade != null) {
                            doorbellViewHolder.cardView.setVisibility(View.GONE);
                            doorbellViewHolder.emptyView.setVisibility(View.GONE);
                            deviceViewHolder.previewImage.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (DeviceTypeHelper.isBatteryDevice(deviceItem.device_type) || DeviceHelper.isSolarDevice(deviceItem)) {
                        deviceViewHolder.lowBatteryImage.setVisibility(View.VISIBLE);
                        BatteryIconHelper.setBatteryIcon(deviceViewHolder.lowBatteryImage, deviceItem.charging, deviceItem.qoe,DeviceHelper.needsPassiveDoorBell(deviceItem));
                    }
                }
                // Shared devices lose settings unless they are lamps. Track and functions are
                // hidden for every non-car device and the shadow is shown, though the shadow is
                // hidden again near the end of the bind.
                if (deviceItem.isShare() && !DeviceHelper.isLampDevice(deviceItem))
                    deviceViewHolder.settingsParent.setVisibility(View.GONE);
                else
                    deviceViewHolder.settingsParent.setVisibility(View.VISIBLE);
                deviceViewHolder.trackParent.setVisibility(View.GONE);
                deviceViewHolder.functionsLayout.setVisibility(View.GONE);
                deviceViewHolder.shadowLayout.setVisibility(View.VISIBLE);
            }


            // Share is hidden for shared devices and for lamps. The studyParent value set here for
            // shared devices is overwritten right after by the lamp check.
            if (deviceItem.isShare()) {
                deviceViewHolder.shareParent.setVisibility(View.GONE);
                deviceViewHolder.studyParent.setVisibility(View.GONE);
            } else {
                if (!DeviceHelper.isLampDevice(deviceItem)) {
                    deviceViewHolder.shareParent.setVisibility(View.VISIBLE);
                } else {
                    deviceViewHolder.shareParent.setVisibility(View.GONE);
                }
            }

            if (DeviceHelper.isLampDevice(deviceItem)) {
                deviceViewHolder.studyParent.setVisibility(View.VISIBLE);
            } else {
                deviceViewHolder.studyParent.setVisibility(View.GONE);
            }
            deviceViewHolder.moreParent.setVisibility(View.VISIBLE);

            // A notice value of 1 selects the "new" more icon; event-card devices recompute this
            // icon later from their call-setting tips.
            if (deviceItem.notice == 1) {
                deviceViewHolder.moreImage.setImageResource(R.drawable.ic_brirolin_global_icon_more_new_black);
            } else {
                deviceViewHolder.moreImage.setImageResource(R.drawable.ic_brirolin_global_icon_more_black);
            }
            deviceViewHolder.maskView.setBackgroundResource(R.drawable.shape_mask_card_mode);

            // Both alert banners and the small service row start hidden with no listener, so a
            // recycled holder does not keep a previous device's alert.
            if (deviceViewHolder.alertBigLayout != null) {
                deviceViewHolder.alertBigLayout.setVisibility(View.GONE);
                deviceViewHolder.alertBigLayout.setOnClickListener(null);
            }

            if (deviceViewHolder.alertSmallLayout != null) {
                deviceViewHolder.alertSmallLayout.setVisibility(View.GONE);
                deviceViewHolder.alertSmallLayout.setOnClickListener(null);
            }
            if (deviceViewHolder.smallServiceLayout != null) {
                deviceViewHolder.smallServiceLayout.setVisibility(View.GONE);
            }
            DeviceNoticeBean deviceNotice = deviceItem.getDevice_notice();
            // An alert tap reports the click, then shows the tip dialog for authorization notices
            // and opens the device's route for any other notice.
            final View.OnClickListener alertTipClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportUtil.onClickEvent("device_list", "card_alert");
                    if (CloudServiceChecks.isAuthorization(deviceNotice)) {
                        showTipDialog(deviceItem);
                    } else {
                        openDeviceRoute(deviceItem);
                    }
                }
            };
            // A notice with a non-empty message shows one banner. The big one is used for 4G
            // devices whose notice is not an authorization and that have neither SIM nor car
            // service data; otherwise the small one is used. The big banner also hides the status
            // icon and the offline text.
            if (deviceNotice != null && !TextUtils.isEmpty(deviceNotice.getMsg())) {
                if (deviceViewHolder.alertBigLayout != null)
                    deviceViewHolder.alertBigLayout.setOnClickListener(alertTipClick);
                if (deviceViewHolder.alertSmallLayout != null)
                    deviceViewHolder.alertSmallLayout.setOnClickListener(alertTipClick);

                boolean displayBig = DeviceTypeHelper.is4GDevice(deviceItem.device_type)
                        && !CloudServiceChecks.isAuthorization(deviceNotice)
                        && deviceItem.getSimServerData() == null
                        && deviceItem.getCarServerData() == null;
                if (displayBig) {
                    if (deviceViewHolder.alertBigLayout != null)
                        deviceViewHolder.alertBigLayout.setVisibility(View.VISIBLE);
                    if (deviceViewHolder.statusImage != null)
                        deviceViewHolder.statusImage.setVisibility(View.GONE);
                    if (deviceViewHolder.offlineText != null)
                        deviceViewHolder.offlineText.setVisibility(View.GONE);
                    if (deviceViewHolder.alertSmallLayout != null)
                        deviceViewHolder.alertSmallLayout.setVisibility(View.GONE);
                } else {
                    if (deviceViewHolder.alertBigLayout != null)
                        deviceViewHolder.alertBigLayout.setVisibility(View.GONE);
                    if (deviceViewHolder.alertSmallLayout != null)
                        deviceViewHolder.alertSmallLayout.setVisibility(View.VISIBLE);
                }
                // The icon is chosen in the order SIM, storage, car, authorization. A notice
                // matching none of these leaves the icon null, which clears the banner icons. The
                // same icon and message go to both banners, visible or not.
                Drawable icon = null;
                if (CloudServiceChecks.isSimService(deviceNotice)) {
                    icon = context.getDrawable(R.mipmap.icon_device_item_service_expired_4g);
                } else if (CloudServiceChecks.isStorageService(deviceNotice)) {
                    icon = context.getDrawable(R.mipmap.icon_device_item_service_expired_cloud);
                } else if (CloudServiceChecks.isCarService(deviceItem.getDevice_notice())) {
                    icon = context.getDrawable(R.mipmap.icon_device_item_service_expired_car);
                } else if (CloudServiceChecks.isAuthorization(deviceNotice)) {
                    icon = context.getDrawable(R.mipmap.icon_sim_auth);
                }
                if (deviceViewHolder.alertBigIcon != null)
                    deviceViewHolder.alertBigIcon.setImageDrawable(icon);
                if (deviceViewHolder.alertBigText != null)
                    deviceViewHolder.alertBigText.setText(deviceNotice.getMsg());
                if (deviceViewHolder.alertSmallIcon != null)
                    deviceViewHolder.alertSmallIcon.setImageDrawable(icon);
                if (deviceViewHolder.alertSmallText != null)
                    deviceViewHolder.alertSmallText.setText(deviceNotice.getMsg());
            } else {
                // Without a notice, the small service row is shown except for bird feeders with
                // AI, and all four small buttons are hidden; the service section below turns the
                // relevant ones back on.
                if (deviceViewHolder.smallServiceLayout != null)
                    deviceViewHolder.smallServiceLayout.setVisibility(View.VISIBLE);
                if (DeviceHelper.isBirdFeederWithAi(deviceItem))
                    deviceViewHolder.smallServiceLayout.setVisibility(View.GONE);
                if (deviceViewHolder.aiSmallButton != null)
                    deviceViewHolder.aiSmallButton.setVisibility(View.GONE);
                if (deviceViewHolder.carSmallButton != null)
                    deviceViewHolder.carSmallButton.setVisibility(View.GONE);
                if (deviceViewHolder.cloudSmallButton != null)
                    deviceViewHolder.cloudSmallButton.setVisibility(View.GONE);
                if (deviceViewHolder.fourGSmallButton != null)
                    deviceViewHolder.fourGSmallButton.setVisibility(View.GONE);
            }
            // A 4G device that is not a car, is open and online, and has no bound SIM gets the
            // SIM-expired mask and text. If the big alert banner is already visible, the status
            // icon and text are hidden again so the banner stands alone.
            boolean _simNotBound = DeviceTypeHelper.is4GDevice(deviceItem.device_type)
                    && !DeviceTypeHelper.isCar(deviceItem.device_type)
                    && DeviceHelper.isSimNotBound(deviceItem, false)
                    && deviceItem.is_open != 0
                    && deviceItem.is_online == 1;
            if (_simNotBound) {
                deviceViewHolder.statusImage.setVisibility(View.VISIBLE);
                deviceViewHolder.maskView.setMinimumHeight(deviceViewHolder.previewLayout.getHeight());
                deviceViewHolder.maskView.setMinimumWidth(deviceViewHolder.previewLayout.getWidth());
                deviceViewHolder.maskView.setVisibility(View.VISIBLE);
                deviceViewHolder.statusImage.setBackground(ContextCompat.getDrawable(context, R.mipmap.icon_device_list_offline));
                deviceViewHolder.offlineText.setVisibility(View.VISIBLE);
                deviceViewHolder.offlineText.setText(R.string.sim_service_expired);
                if (deviceViewHolder.alertBigLayout != null
                        && deviceViewHolder.alertBigLayout.getVisibility() == View.VISIBLE) {
                    deviceViewHolder.statusImage.setVisibility(View.GONE);
                    deviceViewHolder.offlineText.setVisibility(View.GONE);
                }
            }

            // All four big service buttons reset to hidden, then exactly one group is shown: the
            // car button for cars, else the 4G button for devices where isNotOpen is true, else
            // cloud and AI.
            deviceViewHolder.cloudButton.setVisibility(View.GONE);
            deviceViewHolder.aiButton.setVisibility(View.GONE);
            deviceViewHolder.fourGButton.setVisibility(View.GONE);
            deviceViewHolder.carButton.setVisibility(View.GONE);

            // The small 4G and car buttons get a first value from the same tests here; the branch
            // below sets them again.
            if (deviceViewHolder.fourGSmallButton != null)
                deviceViewHolder.fourGSmallButton.setVisibility(DeviceHelper.isNotOpen(deviceItem) && !DeviceHelper.isCar(deviceItem) ? View.VISIBLE : View.GONE);
            if (deviceViewHolder.carSmallButton != null)
                deviceViewHolder.carSmallButton.setVisibility(DeviceHelper.isCar(deviceItem) ? View.VISIBLE : View.GONE);
            if (DeviceHelper.isCar(deviceItem)) {
                deviceViewHolder.carButton.setVisibility(View.VISIBLE);
                if (deviceViewHolder.carSmallButton != null)
                    deviceViewHolder.carSmallButton.setVisibility(View.VISIBLE);

                deviceViewHolder.cameraTypeText.setText(R.string.device_car_4g);
                // The car badge is coloured when car_server_data exists and grey otherwise.
                // Battery cars then get their own type label.
                if (deviceItem.car_server_data != null) {
                    deviceViewHolder.carButton.setImageResource(R.drawable.ic_brirolin_global_icon_car_vip_main_color);
                    if (deviceViewHolder.carSmallButton != null)
                        deviceViewHolder.carSmallButton.setImageResource(R.drawable.ic_brirolin_global_icon_car_vip_white);
                } else {
                    deviceViewHolder.carButton.setImageResource(R.drawable.ic_brirolin_global_icon_car_vip_gray);
                    if (deviceViewHolder.carSmallButton != null)
                        deviceViewHolder.carSmallButton.setImageResource(R.drawable.ic_brirolin_global_icon_car_vip_not_enable);
                }
                if (DeviceTypeHelper.isBatteryDevice(deviceItem.device_type)) {
                    deviceViewHolder.cameraTypeText.setText(R.string.device_battery_car_4g);
                }
            } else if (DeviceHelper.isNotOpen(deviceItem)) {
                deviceViewHolder.fourGButton.setVisibility(View.VISIBLE);
                if (deviceViewHolder.fourGSmallButton != null)
                    deviceViewHolder.fourGSmallButton.setVisibility(View.VISIBLE);
                deviceViewHolder.cameraTypeText.setText(R.string.device_4g);

                if (DeviceTypeHelper.isBattery4GDevice(deviceItem.device_type)) {
                    deviceViewHolder.cameraTypeText.setText(R.string.device_battery);
                }
                // The 4G badge is coloured when sim_server_data exists and grey otherwise. The
                // battery label replaces the 4G one for battery 4G devices.
                if (deviceItem.sim_server_data != null) {
                    deviceViewHolder.fourGButton.setImageResource(R.drawable.ic_brirolin_global_icon_4g_vip_main_color);
                    if (deviceViewHolder.fourGSmallButton != null)
                        deviceViewHolder.fourGSmallButton.setImageResource(R.drawable.ic_brirolin_global_icon_4g_vip_white);
                } else {
                    deviceViewHolder.fourGButton.setImageResource(R.drawable.ic_brirolin_global_icon_4g_vip_gray);
                    if (deviceViewHolder.fourGSmallButton != null)
                        deviceViewHolder.fourGSmallButton.setImageResource(R.drawable.ic_brirolin_global_icon_4g_vip_not_enable);
                }
            } else {
                // Cloud and AI start with the grey or not-enabled icons, and the purchase state
                // below may change them. The small cloud icon goes by device kind first: lamps get
                // the study-assistant icon and bells or bird feeders the VIP icon in every branch.
                // Only plain cameras vary with service status.
                deviceViewHolder.cloudButton.setImageResource(R.drawable.ic_brirolin_global_icon_cloud_video_gray);
                if (deviceViewHolder.cloudSmallButton != null){
                if (DeviceHelper.isLampDevice(deviceItem)) {
                    deviceViewHolder.cloudSmallButton.setImageResource(R.drawable.ic_global_study_assistant_service_white);
                } else if (DeviceHelper.isDoorBell(deviceItem) || DeviceHelper.isLockBell(deviceItem) || DeviceHelper.isBirdFeeder(deviceItem)) {
                    deviceViewHolder.cloudSmallButton.setImageResource(R.drawable.ic_brirolin_global_vip_white);
                } else {
                    deviceViewHolder.cloudSmallButton.setImageResource(R.drawable.ic_brirolin_global_icon_cloud_video_not_enable);
                }
                }
                deviceViewHolder.aiButton.setImageResource(R.drawable.ic_brirolin_global_icon_ai_service_gray);
                if (deviceViewHolder.aiSmallButton != null)
                    deviceViewHolder.aiSmallButton.setImageResource(R.drawable.ic_brirolin_global_icon_ai_service_not_enable);

                deviceViewHolder.cloudButton.setVisibility(View.VISIBLE);
                if (deviceViewHolder.cloudSmallButton != null)
                    deviceViewHolder.cloudSmallButton.setVisibility(View.VISIBLE);

                deviceViewHolder.aiButton.setVisibility(View.VISIBLE);
                if (deviceViewHolder.aiSmallButton != null)
                    deviceViewHolder.aiSmallButton.setVisibility(View.VISIBLE);

                // A server_bought.server of 0 selects the "free" cloud icon. Otherwise,
                // server_data that is present and not flagged by isNoScardServer gives the
                // main-colour icon, else grey.
                if (deviceItem.server_bought != null && deviceItem.server_bought.server == 0) {
                    deviceViewHolder.cloudButton.setImageResource(R.drawable.ic_brirolin_global_icon_cloud_video_free_list);
                    if (deviceViewHolder.cloudSmallButton != null){
                        if (DeviceHelper.isLampDevice(deviceItem)) {
                            deviceViewHolder.cloudSmallButton.setImageResource(R.drawable.ic_global_study_assistant_service_white);
                        } else if(DeviceHelper.isDoorBell(deviceItem) || DeviceHelper.isLockBell(deviceItem)|| DeviceHelper.isBirdFeeder(deviceItem)) {
                            deviceViewHolder.cloudSmallButton.setImageResource(R.drawable.ic_brirolin_global_vip_white);
                        }else {
                            deviceViewHolder.cloudSmallButton.setImageResource(R.drawable.ic_brirolin_global_icon_cloud_video_not_enable_free);
                        }
                    }
                } else {
                    if (deviceItem.server_data != null && !DeviceItemHelper.isNoScardServer(deviceItem)) {
                        deviceViewHolder.cloudButton.setImageResource(R.drawable.ic_brirolin_global_icon_cloud_video_main_color);
                        if (deviceViewHolder.cloudSmallButton != null){
                        if (DeviceHelper.isLampDevice(deviceItem)) {
                            deviceViewHolder.cloudSmallButton.setImageResource(R.drawable.ic_global_study_assistant_service_white);
                        } else if (DeviceHelper.isDoorBell(deviceItem) || DeviceHelper.isLockBell(deviceItem) || DeviceHelper.isBirdFeeder(deviceItem)) {
                            deviceViewHolder.cloudSmallButton.setImageResource(R.drawable.ic_brirolin_global_vip_white);
                        } else {
                            deviceViewHolder.cloudSmallButton.setImageResource(R.drawable.ic_brirolin_global_icon_cloud_video_white);
                        }}
                    } else {
                        deviceViewHolder.cloudButton.setImageResource(R.drawable.ic_brirolin_global_icon_cloud_video_gray);
                        if (DeviceHelper.isLampDevice(deviceItem)) {
                            deviceViewHolder.cloudButton.setImageResource(R.drawable.ic_global_study_assistant_service_gray);
                        }
                        if (deviceViewHolder.cloudSmallButton != null){
                        if (DeviceHelper.isLampDevice(deviceItem)) {
                            deviceViewHolder.cloudSmallButton.setImageResource(R.drawable.ic_global_study_assistant_service_white);
                        } else if (DeviceHelper.isDoorBell(deviceItem) || DeviceHelper.isLockBell(deviceItem) || DeviceHelper.isBirdFeeder(deviceItem)) {
                            deviceViewHolder.cloudSmallButton.setImageResource(R.drawable.ic_brirolin_global_vip_white);
                        } else {
                            deviceViewHolder.cloudSmallButton.setImageResource(R.drawable.ic_brirolin_global_icon_cloud_video_not_enable);
                        }
                        }
                    }
                }
                // These device-kind overrides run after the generic choice above, so for lamps,
                // bird feeders and bells the big cloud icon depends only on their own service
                // check. A lamp with lamp AI service shows the flag icon; a bird feeder with
                // service info, or a bell with usable server_data, shows the VIP server icon. In
                // all other cases these kinds show grey.
                if (DeviceHelper.isLampDevice(deviceItem)) {
                    if (DeviceHelper.hasLampAiServer(deviceItem)) {
                        deviceViewHolder.cloudButton.setImageResource(R.drawable.ic_global_study_assistant_service_flag);
                    } else {
                        deviceViewHolder.cloudButton.setImageResource(R.drawable.ic_global_study_assistant_service_gray);
                    }
                }
                if (DeviceHelper.isBirdFeeder(deviceItem)) {
                    if (DeviceHelper.getServiceInfo(deviceItem) != null) {
                        deviceViewHolder.cloudButton.setImageResource(R.drawable.ic_brirolin_global_vip_server);
                    } else {
                        deviceViewHolder.cloudButton.setImageResource(R.drawable.ic_brirolin_global_vip_gray);
                    }
                }
                if (DeviceHelper.isDoorBell(deviceItem) || DeviceHelper.isLockBell(deviceItem)) {
                    if (deviceItem.server_data != null && !DeviceItemHelper.isNoScardServer(deviceItem)) {
                        deviceViewHolder.cloudButton.setImageResource(R.drawable.ic_brirolin_global_vip_server);
                    } else {
                        deviceViewHolder.cloudButton.setImageResource(R.drawable.ic_brirolin_global_vip_gray);
                    }
                }
                // AI badge: an ai_server of 0 gives the red "free" icon, ai_server_data that is
                // present gives the main colour, and anything else gives grey.
                if (deviceItem.server_bought != null && deviceItem.server_bought.ai_server == 0) {
                    deviceViewHolder.aiButton.setImageResource(R.drawable.ic_brirolin_global_icon_ai_service_list_red);
                    if (deviceViewHolder.aiSmallButton != null)
                        deviceViewHolder.aiSmallButton.setImageResource(R.drawable.ic_brirolin_global_icon_ai_service_list_not_enable_free);
                } else {
                    if (deviceItem.ai_server_data != null) {
                        deviceViewHolder.aiButton.setImageResource(R.drawable.ic_brirolin_global_icon_ai_service_list_main_color_new);
                        if (deviceViewHolder.aiSmallButton != null)
                            deviceViewHolder.aiSmallButton.setImageResource(R.drawable.ic_brirolin_global_icon_ai_service_list_white);
                    } else {
                        deviceViewHolder.aiButton.setImageResource(R.drawable.ic_brirolin_global_icon_ai_service_list_main_color_gray);
                        if (deviceViewHolder.aiSmallButton != null)
                            deviceViewHolder.aiSmallButton.setImageResource(R.drawable.ic_brirolin_global_icon_ai_service_not_enable);
                    }
                }

                // Devices in this branch are labelled Wi-Fi unless they are battery 4G or battery
                // Wi-Fi models, which get the battery label.
                if (!(DeviceTypeHelper.isBattery4GDevice(deviceItem.device_type)
                        || DeviceTypeHelper.isBatteryWifiDevice(deviceItem.device_type))) {
                    deviceViewHolder.cameraTypeText.setText(R.string.device_wifi);
                } else {
                    deviceViewHolder.cameraTypeText.setText(R.string.device_battery);
                }
            }

            // Labels under the action icons are left as they are when the language code starts
            // with zh and are hidden for every other language; an empty language string counts as
            // non-zh.
            String language = LanguageUtils.getLanguage(AppGlobals.getAppContext());
            if (!TextUtils.isEmpty(language) && language.startsWith("zh")) {
            } else {
                deviceViewHolder.shareText.setVisibility(View.GONE);
                deviceViewHolder.trackText.setVisibility(View.GONE);
                deviceViewHolder.customerText.setVisibility(View.GONE);
                deviceViewHolder.settingsText.setVisibility(View.GONE);
                deviceViewHolder.moreText.setVisibility(View.GONE);
                if (deviceViewHolder.lockBellText != null)
                    deviceViewHolder.lockBellText.setVisibility(View.GONE);
                if (deviceViewHolder.studyText != null)
                    deviceViewHolder.studyText.setVisibility(View.GONE);
                if (deviceViewHolder.lockbellSettingsText != null)
                    deviceViewHolder.lockbellSettingsText.setVisibility(View.GONE);
            }

            // Event-card devices: share is shown only for non-shared lock bells or passive
            // doorbells, the type label becomes the lock bell text and settings is hidden. The
            // lock bell entry is shown only for passive bells, with a guest-message or cloud-video
            // label.
            if (DeviceListFragment.isEventCardDevice(deviceItem)) {
                AppLogger.logDebug("BatteryDevice", "2");
                if (!deviceItem.isShare() && (DeviceHelper.isLockBell(deviceItem) || DeviceHelper.isPassiveDoorBell(deviceItem))) {
                    deviceViewHolder.shareParent.setVisibility(View.VISIBLE);
                } else {
                    deviceViewHolder.shareParent.setVisibility(View.GONE);
                }
                deviceViewHolder.cameraTypeText.setText(R.string.txt_lockbell);
                // DeviceCallSwitch is created on each bind from the uuid, and its tips check
                // replaces the notice-based more icon chosen earlier.
                DeviceCallSwitch deviceCallSwitch = DeviceCallSwitch.create(deviceItem.uuid);
                if (deviceCallSwitch.shouldShowCallSettingTips(context)) {
                    deviceViewHolder.moreImage.setImageResource(R.drawable.ic_brirolin_global_icon_more_new_black);
                } else {
                    deviceViewHolder.moreImage.setImageResource(R.drawable.ic_brirolin_global_icon_more_black);
                }
                deviceViewHolder.lockbellParent.setOnClickListener(v -> onLockbellClick(deviceItem, v));
                deviceViewHolder.settingsParent.setVisibility(DeviceListFragment.isEventCardDevice(deviceItem) ? View.GONE : View.VISIBLE);
                if (deviceViewHolder.lockbellImage != null)
                    deviceViewHolder.lockbellImage.setImageResource(R.drawable.ic_brirolin_global_passive_device_player);
                if (DeviceHelper.isPassiveDoorBell(deviceItem) || DeviceHelper.isPassiveLockBell(deviceItem)) {
                    deviceViewHolder.lockbellParent.setVisibility(View.VISIBLE);
                    deviceViewHolder.cloudSmallButton.setVisibility(View.VISIBLE);
                    deviceViewHolder.smallServiceLayout.setVisibility(View.VISIBLE);
                    if (DeviceHelper.isPassiveDoorBell(deviceItem)) {
                        deviceViewHolder.lockBellText.setText(R.string.txt_guest_message);
                    } else {
                        deviceViewHolder.lockBellText.setText(R.string.text_label_cloud_video);
                        if (deviceViewHolder.lockbellImage != null)
                            deviceViewHolder.lockbellImage.setImageResource(R.drawable.ic_brirolin_list_passive_device_lockbell);
                    }
                } else {
                    deviceViewHolder.lockbellParent.setVisibility(View.GONE);
                }
                // Lock bell layouts have an all-events entry that opens the message screen like
                // onMessageClick; here the cast requires the context to be an Activity.
                if (deviceViewHolder instanceof LockbellViewHolder) {
                    ((LockbellViewHolder) deviceViewHolder).eventParent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View p1) {
                            Intent intent = new Intent(context, MessageActivity.class);
                            intent.putExtra("ext_message_device", deviceItem);
                            intent.putExtra("ext_message_device_enable", false);
                            ArrayList<DeviceItem> list = new ArrayList<>();
                            list.addAll(deviceItems);
                            intent.putExtra("ext_event_devices", list);
                            ((Activity) context).startActivity(intent);
                        }
                    });
                }
            }
            // AI badges are hidden for devices with car or share service, lock bells, lamps and
            // bird feeders, after the service section may have shown them.
            if (DeviceHelper.hasCarOrShareService(deviceItem)
                    || DeviceHelper.isLockBell(deviceItem)
                    || DeviceHelper.isLampDevice(deviceItem)
                    || DeviceHelper.isBirdFeeder(deviceItem)) {
                deviceViewHolder.aiButton.setVisibility(View.GONE);
                if (deviceViewHolder.aiSmallButton != null)
                    deviceViewHolder.aiSmallButton.setVisibility(View.GONE);
            }
            // Type-label overrides run in this order, and the last match wins: battery or solar
            // name, then Wi-Fi doorbell, then Wi-Fi lamp, then bird feeder name. A battery
            // doorbell therefore ends with the doorbell label.
            if (DeviceHelper.isSolarDevice(deviceItem)
                    || DeviceTypeHelper.isBatteryDevice(deviceItem.device_type)) {
                deviceViewHolder.cameraTypeText.setText(DeviceHelper.getDeviceTypeName(deviceItem));
                deviceViewHolder.lowBatteryImage.setVisibility(View.VISIBLE);
                BatteryIconHelper.setBatteryIcon(deviceViewHolder.lowBatteryImage, deviceItem.charging, deviceItem.qoe,DeviceHelper.needsPassiveDoorBell(deviceItem));
            }
            if (DeviceHelper.isDoorBell(deviceItem)) {
                deviceViewHolder.cameraTypeText.setText(R.string.txt_wifi_doorbell);
            }
            // Lamps: the study entry opens the lamp detail screen, the small alert is hidden, and
            // the small cloud button and service row are forced visible.
            if (DeviceHelper.isLampDevice(deviceItem)) {
                deviceViewHolder.cameraTypeText.setText(R.string.txt_wifi_lamp);
                if (deviceViewHolder.studyParent != null) {
                    deviceViewHolder.studyParent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View p1) {
                            LampTabActivity.openLampDetail(context, deviceItem);
                        }
                    });
                }
                deviceViewHolder.alertSmallLayout.setVisibility(View.GONE);
                deviceViewHolder.cloudSmallButton.setVisibility(View.VISIBLE);
                deviceViewHolder.smallServiceLayout.setVisibility(View.VISIBLE);
            }
            if (DeviceHelper.isBirdFeeder(deviceItem)) {
                deviceViewHolder.cameraTypeText.setText(DeviceHelper.getDeviceTypeName(deviceItem));
            }
            // Repeats the rule that a visible big banner hides the status icon and offline text,
            // because steps in between may have shown them again.
            if (deviceViewHolder.alertBigLayout != null
                    && deviceViewHolder.alertBigLayout.getVisibility() == View.VISIBLE) {
                deviceViewHolder.statusImage.setVisibility(View.GONE);
                deviceViewHolder.offlineText.setVisibility(View.GONE);
            }
            // Resets the passive ring state (pushing false) and rebinds the hibernate countdown,
            // passing layoutChanged as is4g.
            updateDoorbellState(deviceViewHolder, deviceItem, false, layoutChanged, position);
            // Final small-banner rule: it can remain visible only for devices with a notice
            // message that are not lamps, bird feeders or bells, and it is hidden for any device
            // that needs the passive doorbell.
            if (deviceNotice != null && !TextUtils.isEmpty(deviceNotice.getMsg())) {
                if (DeviceHelper.isLampDevice(deviceItem)
                        || DeviceHelper.isBirdFeeder(deviceItem)
                        || DeviceHelper.isLockBell(deviceItem)
                        || DeviceHelper.isDoorBell(deviceItem)) {
                    deviceViewHolder.alertSmallLayout.setVisibility(View.GONE);
                }
            } else {
                deviceViewHolder.alertSmallLayout.setVisibility(View.GONE);
            }
            if (DeviceHelper.needsPassiveDoorBell(deviceItem)) {
                deviceViewHolder.alertSmallLayout.setVisibility(View.GONE);
            }
            if (deviceViewHolder.hibernateView != null) {
                // Hibernate tap: a positive callTime launches the video chat straight away with
                // trigger -1. Otherwise, if the view shows the hibernate label, the hibernate
                // dialog is posted. For any other text, the chat launches and the label is reset
                // to the hibernate text.
                deviceViewHolder.hibernateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppLogger.logMessage("item.callTime = " + deviceItem.callTime);
                        if (deviceItem.callTime > 0) {
                            VideoChatDistributor.INSTANCE.launchWithTriggerMoment(context, deviceItem.uuid, -1L);
                        } else {
                            String text = String.valueOf(deviceViewHolder.hibernateView.getText());
                            if (StringUtil.equalsNullSafe(ResourceUtils.getString(R.string.device_hibernate), text)) {
                                postHibernateDialog(deviceItem, context);
                            } else {
                                VideoChatDistributor.INSTANCE.launchWithTriggerMoment(context, deviceItem.uuid, -1L);
                                deviceViewHolder.hibernateView.setText(ResourceUtils.getString(R.string.device_hibernate));
                            }
                        }
                    }
                });
            }
            // The lock bell settings entry is shown only for passive lock bells and opens the
            // message screen.
            if (deviceViewHolder.lockbellSettingsParent != null) {
                deviceViewHolder.lockbellSettingsParent.setVisibility(View.GONE);
                if (DeviceHelper.isPassiveLockBell(deviceItem)) {
                    deviceViewHolder.lockbellSettingsParent.setVisibility(View.VISIBLE);
                }
                deviceViewHolder.lockbellSettingsParent.setOnClickListener(v -> onMessageClick(deviceItem, v));
            }
            // Passive lock bells never show share, overriding the event-card rule above.
            if (DeviceHelper.isPassiveLockBell(deviceItem)) {
                deviceViewHolder.shareParent.setVisibility(View.GONE);
            }
            // The shadow ends hidden for every non-compact card, overriding the earlier car and
            // non-car choices; DeviceHelper then binds the info view for this device.
            deviceViewHolder.shadowLayout.setVisibility(View.GONE);
            DeviceHelper.bindCardView(context, deviceItem, deviceViewHolder.deviceInfoView);

            // A customer tap clears the unread count both on the item and in DeviceTypeStorage,
            // then opens the customer service page; the cast requires an Activity context.
            if (deviceViewHolder.customerParent != null) {
                deviceViewHolder.customerParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deviceItem.unReadCount = 0;
                        DeviceTypeStorage.setUnReadCount(context, deviceItem.uuid, 0);
                        DeviceHelper.openCustomerService(deviceItem, (Activity) context);
                    }
                });
            }
            // The customer entry takes the share entry's place. It is shown only when storage
            // enables it for this uuid and share is currently visible, and share is then hidden.
            // The dot shows the stored unread count when it is above 0. customerParent is used
            // below without a null check, so every card layout must contain it.
            boolean isShowCustomer = DeviceTypeStorage.showCustomerServer(context, deviceItem.uuid);
            AppLogger.logDebug("DeviceCardAdapter", "isShowCustomer = " + isShowCustomer + ", name = " + deviceItem.name
                    + ", showUnRead = " + deviceItem.showUnRead + ", url = " + deviceItem.orderUrl);
            AppLogger.logDebug("DeviceCardAdapter", "llCustomer = " + deviceViewHolder.customerParent.getVisibility() + ", llShare = " + deviceViewHolder.shareParent.getVisibility());
            if (isShowCustomer && deviceViewHolder.shareParent.getVisibility() == View.VISIBLE) {
                deviceViewHolder.customerParent.setVisibility(View.VISIBLE);
                deviceViewHolder.shareParent.setVisibility(View.GONE);
                AppLogger.logDebug("DeviceCardAdapter", "deviceViewHolder.dotTextView = " + deviceViewHolder.dotView);
                if (deviceViewHolder.dotView != null) {
                    int count = DeviceTypeStorage.getUnReadCount(context, deviceItem.uuid);
                    AppLogger.logDebug("DeviceCardAdapter", "deviceViewHolder.count = " + count);
                    deviceViewHolder.dotView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                    if (count > 0) {
                        deviceViewHolder.dotView.setTipsCount(count);
                    }
                }
            } else {
                deviceViewHolder.customerParent.setVisibility(View.GONE);
            }
        } else {
            // Any holder that is not a CardViewHolder is cast to AddCardViewHolder, matching
            // onCreateViewHolder's default branch; its button calls onAddCardClick.
            AddCardViewHolder deviceViewHolder = (AddCardViewHolder) holder;
            deviceViewHolder.addButton.setOnClickListener(v -> onAddCardClick(v));
        }
    }

    /**
     * Full bind without payloads; layoutChanged true reaches updateDoorbellState as is4g.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        bindCard(holder, position, true);
    }

    /**
     * Runs on a ThreadPool worker from onThumbnailLoaded and stores the bitmap under the device
     * uuid through saveThumbnailWithCopy.
     */
    private static void saveThumbnail(Bitmap loaded, DeviceItem item) {
        LocalThumbnailUtils.getInstance().saveThumbnailWithCopy(loaded, item.uuid);
    }

    /**
     * Opens the car module's track detail for this device through ModuleRouter.
     */
    private void openTrackPage(DeviceItem item) {
        ModuleRouter.getCarModule().openTrackDetail(this.context, item);
    }

    /**
     * Holds every view a device card may bind, looked up once in the constructor. Ids missing from
     * the inflated layout leave the field null. That is why the alert, small-button and label
     * fields are null-checked in bindCard, while core fields such as previewImage are used
     * directly.
     */
    private class CardViewHolder extends RecyclerView.ViewHolder {
        View alertBigLayout;
        ImageView alertBigIcon;
        TextView alertBigText;
        View alertSmallLayout;
        ImageView alertSmallIcon;
        TextView alertSmallText;
        View smallServiceLayout;
        ImageView aiSmallButton;
        ImageView cloudSmallButton;
        ImageView fourGSmallButton;
        ImageView carSmallButton;
        TextView lockBellText;
        TextView studyText;
        TextView lockbellSettingsText;

        RelativeLayout previewLayout;
        TextView nameText;
        TextView cameraTypeText;
        View maskView;
        SelectableRoundedImageView previewImage;
        ImageView statusImage;
        TextView offlineText;
        RelativeLayout centerContainer;
        LinearLayout upgradeLayout;
        ImageView upgradeImage;
        TextView upgradeText;
        TextView upgradeSureText;
        LinearLayout settingsParent;
        LinearLayout studyParent;
        TextView settingsText;
        TextView customerText;
        LinearLayout shareParent;
        TextView shareText;
        LinearLayout trackParent;
        TextView trackText;
        ImageView moreImage;
        TextView moreText;
        LinearLayout moreParent;
        // 设备支持车服务或连接网络
        LinearLayout functionsLayout;
        TextView carLocalText;
        TextView carNetworkText;
        // 设备支持车服务或4G
        ImageButton cloudButton;
        ImageButton aiButton;
        ImageButton fourGButton;
        ImageButton carButton;
        LinearLayout servicesLayout;
        LinearLayout toolsLayout;
        LinearLayout lockbellParent;
        ImageView lockbellImage;
        ImageView lowBatteryImage;
        View shadowLayout;
        TextView passiveText;
        HibernateCountdownView hibernateView;
        LinearLayout lockbellSettingsParent;
        DeviceCardInfoView deviceInfoView;
        LinearLayout customerParent;
        DotTextView dotView;

        /**
         * ShowLowBat sets the battery icon's visibility before any bind, and bindCard reassigns it
         * for each non-compact card. lowBatteryImage is used directly, so every layout used with
         * this holder must contain that view. The constructor also resizes the item to
         * MATCH_PARENT and attaches the bottom-margin draw listener.
         */
        public CardViewHolder(@NonNull View itemView, boolean ShowLowBat) {
            super(itemView);
            setFullSizeLayout(itemView);
            alertBigLayout = itemView.findViewById(R.id.alert_tip_layout_big);
            alertBigIcon = itemView.findViewById(R.id.alert_tip_layout_big_icon);
            alertBigText = itemView.findViewById(R.id.alert_tip_layout_big_tv);
            alertSmallLayout = itemView.findViewById(R.id.alert_tip_layout_small);
            alertSmallIcon = itemView.findViewById(R.id.alert_tip_layout_small_icon);
            alertSmallText = itemView.findViewById(R.id.alert_tip_layout_small_tv);
            smallServiceLayout = itemView.findViewById(R.id.small_service_status_layout);
            aiSmallButton = itemView.findViewById(R.id.btn_device_function_ai_small);
            cloudSmallButton = itemView.findViewById(R.id.btn_device_function_cloud_small);
            fourGSmallButton = itemView.findViewById(R.id.btn_device_function_4g_small);
            carSmallButton = itemView.findViewById(R.id.btn_device_function_car_small);
            lockBellText = itemView.findViewById(R.id.tv_device_list_card_lock_dell);
            studyText = itemView.findViewById(R.id.tv_device_list_card_study);
            lockbellSettingsText = itemView.findViewById(R.id.tv_lockbell_list_card_settings);

            previewLayout = itemView.findViewById(R.id.previewlayout);
            nameText = itemView.findViewById(R.id.tv_device_card_item_name);
            cameraTypeText = itemView.findViewById(R.id.tv_device_card_item_camera_type);
            maskView = itemView.findViewById(R.id.mask_view);
            previewImage = itemView.findViewById(R.id.previewiv);
            statusImage = itemView.findViewById(R.id.statusiv);
            offlineText = itemView.findViewById(R.id.offlinetv);
            centerContainer = itemView.findViewById(R.id.center_container);
            upgradeLayout = itemView.findViewById(R.id.ll_device_item_upgrade);
            upgradeImage = itemView.findViewById(R.id.iv_device_item_upgrade);
            upgradeText = itemView.findViewById(R.id.tv_device_item_upgrade);
            upgradeSureText = itemView.findViewById(R.id.tv_device_item_upgrade_sure);
            settingsParent = itemView.findViewById(R.id.iv_device_list_card_settings_parent);
            studyParent = itemView.findViewById(R.id.iv_device_list_card_study_parent);
            settingsText = itemView.findViewById(R.id.tv_device_list_card_settings);
            customerText = itemView.findViewById(R.id.tv_device_list_card_customer);
            shareParent = itemView.findViewById(R.id.iv_device_list_card_share_parent);
            shareText = itemView.findViewById(R.id.tv_device_list_card_share);
            trackParent = itemView.findViewById(R.id.iv_device_list_card_track_parent);
            trackText = itemView.findViewById(R.id.tv_device_list_card_track);
            moreImage = itemView.findViewById(R.id.iv_device_list_card_more);
            moreText = itemView.findViewById(R.id.tv_device_list_card_more);
            moreParent = itemView.findViewById(R.id.iv_device_list_card_more_parent);
            // 设备支持车服务或连接网络
            functionsLayout = itemView.findViewById(R.id.lin_device_list_card_funtions);
            carLocalText = itemView.findViewById(R.id.device_list_card_funtions_car_local);
            carNetworkText = itemView.findViewById(R.id.device_list_card_funtions_car_network_connect);
            // 设备支持车服务或4G
            cloudButton = itemView.findViewById(R.id.btn_device_function_cloud);
            aiButton = itemView.findViewById(R.id.btn_device_function_ai);
            fourGButton = itemView.findViewById(R.id.btn_device_function_4g);
            carButton = itemView.findViewById(R.id.btn_device_function_car);
            servicesLayout = itemView.findViewById(R.id.ll_device_services);
            toolsLayout = itemView.findViewById(R.id.lin_device_list_card_tools);
            lockbellParent = itemView.findViewById(R.id.iv_device_list_card_lock_dell_parent);
            lockbellImage = itemView.findViewById(R.id.iv_device_list_card_lock_dell);
            lowBatteryImage = itemView.findViewById(R.id.device_item_low_battery);
            shadowLayout = itemView.findViewById(R.id.sl_rectangle_shadow_layout_bottom);
            lowBatteryImage.setVisibility(ShowLowBat ? View.VISIBLE : View.GONE);
            passiveText = itemView.findViewById(R.id.tv_device_item_passive);
            hibernateView = itemView.findViewById(R.id.hibernate_countdown);
            lockbellSettingsParent = itemView.findViewById(R.id.iv_lockbell_list_card_settings_parent);
            deviceInfoView = itemView.findViewById(R.id.device_card_info);
            customerParent = itemView.findViewById(R.id.iv_device_list_card_customer_parent);
            dotView = itemView.findViewById(R.id.dot_view);
            bindDrawListener(itemView);
        }
    }

    /**
     * Lock bell card: adds the all-events entry to the event-list views it inherits.
     */
    private class LockbellViewHolder extends DoorbellViewHolder {
        private LinearLayout eventParent;

        public LockbellViewHolder(@NonNull View itemView) {
            super(itemView);
            eventParent = itemView.findViewById(R.id.iv_device_list_card_all_event_parent);
        }
    }

    /**
     * Card with an event list, an empty view and a card container, used by the event-card branch
     * of bindCard. It passes false for the initial battery-icon visibility.
     */
    private class DoorbellViewHolder extends CardViewHolder {
        View emptyView;
        RecyclerView eventList;
        View cardView;

        public DoorbellViewHolder(@NonNull View itemView) {
            super(itemView, false);
            emptyView = itemView.findViewById(R.id.device_list_doorbell_empty);
            eventList = itemView.findViewById(R.id.device_list_doorbell_event);
            cardView = itemView.findViewById(R.id.device_list_doorbell_card);
        }
    }

    /**
     * Add-card holder with only the add button; it is also resized to MATCH_PARENT.
     */
    private class AddCardViewHolder extends RecyclerView.ViewHolder {
        ImageButton addButton;

        public AddCardViewHolder(@NonNull View itemView) {
            super(itemView);
            setFullSizeLayout(itemView);
            addButton = itemView.findViewById(R.id.btn_device_list_item_add_card);
        }
    }
}
