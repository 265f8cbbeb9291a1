/*
 * Binds a list of DeviceItem records to RecyclerView cards. onCreateViewHolder picks a card layout
 * per view type, and both onBindViewHolder variants funnel into bindItem. bindItem resets the
 * reused holder and reads any firmware-upgrade row for the device from ObjectBox. It then either
 * shows the upgrade overlay or wires the normal card: preview thumbnail, offline or closed mask,
 * service icons, alerts, battery and event grid. Taps become itemListener actions or
 * CloudServiceActivity intents, and async preview loads are guarded by a view tag holding the
 * device uuid. The constructor sets the static card sizes and tvMode, which holders read when
 * sizing their preview area.
 */
package com.tg.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.welveto.custom.base.DeviceNoticeBean;
import com.selvenix.DotTextView;
import com.zaldefen.view.HibernateCountdownView;
import com.joooonho.SelectableRoundedImageView;
import com.brirolin.base.toolkit.DensityUtils;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.feature.video.call.configure.DeviceCallSwitch;
import com.tg.app.R;
import com.tg.app.activity.CloudServiceActivity;
import com.tg.app.activity.device.list.DeviceListFragment;
import com.tg.app.bean.FirmwareUpgrade;
import com.tg.app.bean.FirmwareUpgrade_;
import com.tg.app.bean.LocalThumbnail;
import com.tg.app.helper.DeviceNavigator;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.util.LocalThumbnailUtils;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.app.util.ReportUtil;
import com.tg.app.widget.CommItemDecoration;
import com.tg.app.widget.PrePositionDialog;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ImageLoader;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.appcommon.android.ServiceLauncher;
import com.tg.appcommon.android.UiCustomizePrefs;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.helper.DeviceTypeStorage;
import com.tg.data.http.entity.MessageDataBean;

import app.device.CloudServiceChecks;
import app.status.BatteryIconHelper;
import app.ui2.ScreenUtil;
import app.videochat.distribution.VideoChatDistributor;

import io.objectbox.Box;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.List;
import java.util.Objects;

/**
 * 设备列表适配器
 */
public class DeviceListAdapter extends DeviceAdapter {

    private static final String TAG = "DeviceListAdapter";
    /**
     * Card width in dp. It is static, so it is shared by every instance and each constructor run
     * overwrites it; bindItem uses it to size event-list preview areas (cardWidth + 70 dp).
     */
    public static int cardWidth = 110;
    /**
     * Half of the device_list_preview dimension less 10 dp, expressed in dp; also static and
     * rewritten by each new adapter.
     */
    public static int previewHeight = 80;

    /**
     * Chooses the card style, then derives the shared card sizes and, in the TV style, the corner
     * radius. Holders created later read tvMode in their own constructor, so it must be settled
     * here before any holder exists.
     */
    public DeviceListAdapter(Context context, List<DeviceItem> devices) {
        super(context, devices);
        // The resource integer gives the default card style. A value of 0 means the ordinary
        // layout, and any other value turns on tvMode below.
        int defaultMode = context.getResources().getInteger(com.module.commonui.R.integer.layout_brirolin_global_home_page_device_card_style);
        int mode = defaultMode;

        // The customized list page replaces the default only when both prefs checks pass; if
        // either is off, defaultMode stands.
        if (UiCustomizePrefs.isRedirectEnabled() && UiCustomizePrefs.isCustomizeEnabled(context)) {
            mode = UiCustomizePrefs.getDeviceListPage(context);
        }


        // Usable width in pixels is the screen width less 60 dp of margins. For a 1080 px screen
        // at density 3 this is 1080 − 180 = 900 px.
        int screenWidth = AppGlobals.getApplication().getResources().getDisplayMetrics().widthPixels - DensityUtils.dpToPx(AppGlobals.getAppContext(), 60);
        // Converted to dp and split into three columns: 900 px at density 3 is 300 dp, giving
        // cardWidth 100. The integer division drops any remainder.
        cardWidth = (int) DensityUtils.pxToDp(AppGlobals.getAppContext(), screenWidth) / 3;


        // getDimension returns pixels, so the 10 dp margin is converted to pixels before it is
        // subtracted.
        int previewLayoutH = (int) this.context.getResources().getDimension(R.dimen.device_list_preview) - DensityUtils.dpToPx(AppGlobals.getAppContext(), 10);
        // Converted to dp and halved. For example, 180 px at density 2 is 90 dp, giving
        // previewHeight 45.
        previewHeight = (int) DensityUtils.pxToDp(AppGlobals.getAppContext(), previewLayoutH) / 2;
        // Any non-zero style selects the TV layouts in onCreateViewHolder and the TV-specific
        // backgrounds, icons and preview heights elsewhere.
        tvMode = mode != 0;
        if (tvMode) {
            try {
                // The small radius is read in pixels and turned into whole dp, rounding up: 10 px
                // at density 3 gives ceil(3.33) = 4. A failed lookup is swallowed, and radius then
                // keeps the value it already had.
                radius = (int) context.getResources().getDimension(R.dimen.global_customize_fixed_global_rounded_radius_small);
                float density = context.getResources().getDisplayMetrics().density;
                radius = (int) Math.ceil(radius / density);
            } catch (Throwable e) {
                // ignore
            }
        }
    }


    /**
     * Although declared after the constructor, this initializer runs before the constructor body,
     * so the value set in the constructor is not overwritten.
     */
    private boolean tvMode = false;

    /**
     * Sets the passive door-bell or lock-bell icon, using the tapped variant when flash is true.
     * It shows the passive hint text only while flashing, then rebinds the hibernate countdown.
     * Devices that are neither passive kind keep their preview image, and a null holder is
     * ignored.
     */
    private void updatePassiveState(final DeviceViewHolder holder, final DeviceItem item, final boolean flash, boolean daily, final int position) {
        if (holder != null) {
            if (DeviceHelper.isPassiveDoorBell(item)) {
                holder.previewImage.setImageResource(flash ? R.drawable.ic_brirolin_passive_device_doorbell_click : R.drawable.ic_brirolin_passive_device_doorbell);
            } else if (DeviceHelper.isPassiveLockBell(item)) {
                holder.previewImage.setImageResource(flash ? R.drawable.ic_brirolin_passive_device_lockbell_click : R.drawable.ic_brirolin_passive_device_lockbell);
            }
            // Some card layouts have no passive text view, so this field in the holder can be
            // null.
            if (holder.passiveText != null) {
                holder.passiveText.setVisibility(flash ? View.VISIBLE : View.GONE);
            }
            bindHibernate(item, holder.hibernateCountdown, holder.previewLayout, daily, position);
        }
    }

    /**
     * Handles a tap on a passive device's preview by switching to the tapped state and scheduling
     * the return to idle. A holder whose hint text is absent or already showing is ignored, so
     * repeated taps within the 5 s window do not queue extra resets.
     */
    private void flashPassiveIcon(final DeviceViewHolder holder, final DeviceItem item, final int position) {
        if (holder.passiveText != null && holder.passiveText.getVisibility() == View.GONE) {
            updatePassiveState(holder, item, true, true, position);
            ThreadPool.postMainDelayed(new Runnable() {
                @Override
                public void run() {
                    // After 5000 ms the icon and text go back to their idle state, but only while
                    // the holder still shows the same device.
                    int current = holder.getAdapterPosition();
                    // NO_POSITION covers a holder that is no longer attached to the adapter. The
                    // size check keeps the get() below from failing on a list that shrank in the
                    // meantime.
                    if (current == RecyclerView.NO_POSITION || current >= deviceItems.size()
                            || !Objects.equals(deviceItems.get(current).uuid, item.uuid)) {
                        return;
                    }
                    updatePassiveState(holder, item, false, true, position);
                }
            }, 5 * 1000);
        }
    }

    /**
     * Routes a tap on the cloud-service icon, and the first matching rule wins. A non-empty
     * foreignServiceHook is launched directly, and a lamp opens the AI learning assistant. A lock
     * bell opens service type 6 and a door bell type 5, a bird feeder type 7, and any other device
     * type 1. For example, a door bell that also has a hook goes to the hook.
     */
    private void onCloudServiceClick(DeviceItem item, View view) {
        ReportUtil.onClickEvent("device_list", "card_cloud_service");
        if (!StringUtil.isEmpty(item.foreignServiceHook)) {
            ServiceLauncher.launch(context, item.foreignServiceHook);
        } else if (DeviceHelper.isLampDevice(item)) {
            DeviceNavigator.openAiLearningAssistant(context, item);
        } else if (DeviceHelper.isDoorBell(item) || DeviceHelper.isLockBell(item)) {
            int type = DeviceHelper.isLockBell(item) ? 6 : 5;
            openCloudServiceType(item, type);
        } else if (DeviceHelper.isBirdFeeder(item)) {
            openCloudServiceType(item, 7);
        } else {
            openCloudServiceType(item, 1);
        }
    }

    /**
     * Styles a car card: it hides the car function row, rounds the preview and sets the name
     * background. Passive devices keep whatever corners they already have.
     */
    private void updateCardBackground(DeviceViewHolder holder, DeviceItem item) {
        holder.carFunctionLayout.setVisibility(View.GONE);

        boolean isPassiveDevice = DeviceHelper.isPassiveLockBell(item) || DeviceHelper.isPassiveDoorBell(item);

        if (!isPassiveDevice) {
            if (tvMode) {
                // SelectableRoundedImageView takes radii as left-top, right-top, left-bottom,
                // right-bottom. TV style therefore rounds all four corners, while the list style
                // rounds only the top two. bindItem calls this after it has rounded all four
                // corners, so for cars this choice is the one that remains.
                holder.previewImage.setCornerRadiiDP(radius, radius, radius, radius);
            } else {
                holder.previewImage.setCornerRadiiDP(radius, radius, 0, 0);
            }
        }

        // 设置device名字背景
        holder.nameText.setBackgroundResource(tvMode ? R.drawable.shape_device_list_item_name_bg_tv_mode : R.drawable.shape_device_list_item_name_bg);
    }

    /**
     * Routes a tap on the 4G icon: a foreignServiceHook wins, and otherwise service type 3 is
     * opened.
     */
    private void onSimServiceClick(DeviceItem item, View view) {
        ReportUtil.onClickEvent("device_list", "card_sim_service");
        if (!StringUtil.isEmpty(item.foreignServiceHook)) {
            ServiceLauncher.launch(context, item.foreignServiceHook);
        } else {
            openCloudServiceType(item, 3);
        }
    }

    /**
     * Opens CloudServiceActivity on the car detail web route with the car settings title and
     * service type 0. Unlike the other service taps, it never consults foreignServiceHook.
     */
    private void onCarServiceClick(DeviceItem item, View view) {
        ReportUtil.onClickEvent("device_list", "card_car_service");
        Intent intent = new Intent();
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.deviceID = item.id;
        info.uuid = item.uuid;
        intent.putExtra("settings_ext_device_info", info);
        intent.putExtra("key_weburl", "#/pages/car/detail");
        intent.putExtra("key_title", context.getString(R.string.settings_device_car));
        intent.putExtra("ext_cloud_service_type", 0);
        intent.setClass(context, CloudServiceActivity.class);
        context.startActivity(intent);
    }

    /**
     * Shared launcher for the service pages. It packs the device id and uuid into a
     * DeviceSettingsInfo extra plus the numeric service type, without the URL and title extras
     * that onCarServiceClick adds. The context must be able to start activities.
     */
    private void openCloudServiceType(DeviceItem deviceItem, int cloudServiceType) {
        Intent intent = new Intent();
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.deviceID = deviceItem.id;
        info.uuid = deviceItem.uuid;
        intent.putExtra("settings_ext_device_info", info);

        intent.putExtra("ext_cloud_service_type", cloudServiceType);
        intent.setClass(context, CloudServiceActivity.class);
        context.startActivity(intent);
    }

    /**
     * Routes a tap on the AI icon: a foreignServiceHook wins, then super-AI devices open type 4,
     * and all others type 2.
     */
    private void onAiServiceClick(DeviceItem item, View view) {
        ReportUtil.onClickEvent("device_list", "card_ai_service");
        if (!StringUtil.isEmpty(item.foreignServiceHook)) {
            ServiceLauncher.launch(context, item.foreignServiceHook);
        } else if (DeviceItemHelper.isSuperAiService(item)) {
            openCloudServiceType(item, 4);
        } else {
            openCloudServiceType(item, 2);
        }
    }

    /**
     * Callback for the network preview load in bindItem. It always queues the loaded bitmap to the
     * local thumbnail store on a worker thread, so a later bind can show it before the network
     * responds. Only a lock bell with a positive rotation has its preview replaced here, by the
     * rotated bitmap; other devices' previews are not touched by this method.
     */
    private void applyThumbnail(final LocalThumbnail localThumbnail, final DeviceItem item, final DeviceViewHolder holder, Bitmap bitmap) {
        AppLogger.d(TAG, "xxxx555 localThumbnail = " + localThumbnail + ", uuid = " + item.uuid + ", bitmap = " + bitmap + ", name = " + item.name);
        ThreadPool.executeTask(() -> saveThumbnailCopy(bitmap, item));
        if (DeviceHelper.isLockBell(item) && DeviceHelper.getRotation(item) > 0) {
            Bitmap bitmap1 = rotateBitmap(bitmap, item);
            holder.previewImage.setImageBitmap(bitmap1);
            AppLogger.d(TAG, "xxxx333 bitmap1 = " + bitmap1 + ", uuid = " + item.uuid + ", item.image_path = " + item.image_path + ", name = " + item.name);
        }
    }



    /**
     * 设置事件列表的网格布局
     */
    private void setupPreviewGrid(DeviceItem item, RecyclerView eventList) {
        if (DeviceListFragment.isEventListDevice(item)) {
            // Three columns with 10 dp spacing along both axes. Decorations pile up on every call,
            // so bindItem calls this only while the list still has no adapter.
            PrePositionDialog.RecyclerViewGridLayoutManager recyclerViewGridLayoutManager =
                    new PrePositionDialog.RecyclerViewGridLayoutManager(context, 3);
            eventList.addItemDecoration(CommItemDecoration.createVertical(0, DensityUtils.dpToPx(context, 10)));
            eventList.addItemDecoration(CommItemDecoration.createHorizontal(0, DensityUtils.dpToPx(context, 10)));
            eventList.setLayoutManager(recyclerViewGridLayoutManager);
            // Turning off change animations stops item updates from cross-fading. The
            // requireNonNull and the cast throw if the list has no animator or a different
            // animator type.
            RecyclerView.ItemAnimator animator = eventList.getItemAnimator();
            ((DefaultItemAnimator) Objects.requireNonNull(animator)).setSupportsChangeAnimations(false);
        }
    }

    /**
     * Switches a card into its firmware-upgrade overlay. It hides the status icon, shows the
     * upgrade row over the offline placeholder, and detaches the preview, more and car button
     * listeners so the card cannot be opened meanwhile. Tapping the confirm text or the row
     * deletes the stored upgrade rows for this device id and calls onFooterClick. The next
     * bindItem query then finds no row and draws the normal card.
     */
    private void bindUpgradeState(DeviceItem item, Box<FirmwareUpgrade> firmwareUpgradeBox, FirmwareUpgrade upgradeItem, DeviceViewHolder holder) {

        AppLogger.i(TAG, "deviceUpdateItem 1-1" + JSON.toJSONString(upgradeItem) + " item :" + item.is_upgrade+ " "+item.update_status);
        updateUpgradeStatus(item, firmwareUpgradeBox, upgradeItem);
        holder.statusImage.setVisibility(View.GONE);
        holder.upgradeLayout.setVisibility(View.VISIBLE);
        holder.previewImage.setImageResource(R.mipmap.device_item_offline);
        holder.upgradeSureText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        holder.upgradeSureText.setClickable(true);
        holder.previewImage.setOnClickListener(null);
        holder.moreButton.setOnClickListener(null);
        holder.carLocalButton.setOnClickListener(null);
        holder.carConnectButton.setOnClickListener(null);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Box<FirmwareUpgrade> firmwareUpgradeBox1 = ObjectBoxUtil.getFirmwareUpgradeBox();
                if (firmwareUpgradeBox1 != null) {
                    QueryBuilder<FirmwareUpgrade> query = firmwareUpgradeBox1.query();
                    query.equal(FirmwareUpgrade_.deviceId, item.id);
                    Query<FirmwareUpgrade> build = query.build();
                    // Query.remove deletes every matching row, so duplicate records for the same
                    // device are removed together.
                    build.remove();
                }
                if (itemListener != null) {
                    itemListener.onFooterClick();
                }
                if (!DeviceHelper.isPassiveLockBell(item) && !DeviceHelper.isPassiveDoorBell(item)) {
                    holder.previewImage.setImageResource(R.mipmap.video_play_back_default_bg);
                }
            }
        };
        // setOnClickListener also makes both views clickable. The in-progress branch below turns
        // the row back off afterwards, so this order matters.
        holder.upgradeSureText.setOnClickListener(clickListener);
        holder.upgradeLayout.setOnClickListener(clickListener);
        // Statuses 10 and 11 are the two end states that show the confirm link; any other status
        // is treated as still running.
        switch (upgradeItem.status) {
            case 10:
                // 升级成功
                AppLogger.i(TAG, "deviceUpdateItem UPGRADE_SUCCESS" + JSON.toJSONString(upgradeItem));
                holder.upgradeIcon.setImageResource(R.mipmap.device_item_upgrade_success);
                holder.upgradeText.setText(R.string.device_item_upgrade_success);
                holder.upgradeSureText.setVisibility(View.VISIBLE);
                AppLogger.d("DeviceListAdapter", "xxxx100  UpgradeService.UPGRADE_SUCCESS");
                if (!DeviceHelper.isPassiveLockBell(item) && !DeviceHelper.isPassiveDoorBell(item)) {
                    holder.previewImage.setImageResource(R.mipmap.video_play_back_default_bg);
                }
                break;
            case 11:
                // 升级失败
                holder.upgradeIcon.setImageResource(R.mipmap.device_item_upgrade_failure);
                holder.upgradeText.setText(R.string.device_item_upgrade_failure);
                holder.upgradeSureText.setVisibility(View.VISIBLE);
                break;
            default:
                // 升级中
                if (upgradeItem.progress <= 99) {
                    holder.upgradeLayout.setClickable(false);
                    holder.upgradeIcon.setImageResource(R.mipmap.device_item_upgrade);
                    String upgrade = String.format(context.getResources().getString(R.string.device_item_upgrade_progress), upgradeItem.progress);
                    holder.upgradeText.setText(upgrade);
                    holder.upgradeSureText.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Partial updates (non-empty payloads) rebind the whole card but pass daily as false, whereas
     * a full bind passes true. The payload contents themselves are not read.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            bindItem(holder, position, false);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 1 and 6 use the standard or TV card, and type 6 shows the battery icon until the
        // first bind. Type 7 gets the passive card and type 4 the lock-bell card, both as
        // PassiveViewHolder, and every other type becomes the add-device card. Inflating with a
        // null parent drops the root's XML layout params, which DeviceViewHolder replaces with its
        // own.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(tvMode ? R.layout.layout_device_item_tv_mode : R.layout.layout_device_item, null);
            return new DeviceViewHolder(view, false);
        } else if (viewType == 7) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_device_item_passive, null);
            return new PassiveViewHolder(view);
        } else if (viewType == 6) {
            View view = LayoutInflater.from(context).inflate(tvMode ? R.layout.layout_device_item_tv_mode : R.layout.layout_device_item, null);
            return new DeviceViewHolder(view, true);
        } else if (viewType == 4) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_device_item_lockbell, null);
            return new PassiveViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_addmore_device, null);
            return new AddViewHolder(view);
        }
    }

    /**
     * Clearing the load tag makes any image callback still pending for this holder fail its uuid
     * check, so a late bitmap cannot land on the next device. The placeholder hides the old
     * preview until the holder is rebound.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof DeviceViewHolder) {
            DeviceViewHolder deviceViewHolder = (DeviceViewHolder) holder;
            if (deviceViewHolder.previewImage != null) {
                deviceViewHolder.previewImage.setTag(R.id.image_load_tag, "");
                deviceViewHolder.previewImage.setImageResource(R.mipmap.video_play_back_default_bg);
                AppLogger.d(TAG, "onViewRecycled 1-1" + ((DeviceViewHolder) holder).nameText.getText());
            }
        }
    }


    /**
     * Central binder for both full and partial updates; position must index deviceItems. For
     * device cards it looks up a firmware-upgrade row, then either applies the upgrade overlay or
     * wires the normal preview and buttons. After that it resets shared visuals, picks alerts and
     * service icons, and applies battery, event-list and 4G states, then passive and hibernate
     * handling, in that fixed order. Later steps override earlier ones; for example, a visible big
     * alert hides the status icon at the end. Any other holder is treated as the add-device card.
     */
    public void bindItem(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position, boolean daily) {
        if (holder instanceof DeviceViewHolder) {

            final DeviceItem item = deviceItems.get(position);
            // 通过设备 id 去固件表获取是否正在升级
            Box<FirmwareUpgrade> firmwareUpgradeBox = ObjectBoxUtil.getFirmwareUpgradeBox();
            FirmwareUpgrade upgradeItem = null;
            if (firmwareUpgradeBox != null) {
                QueryBuilder<FirmwareUpgrade> query = firmwareUpgradeBox.query();
                query.equal(FirmwareUpgrade_.deviceId, item.id);
                Query<FirmwareUpgrade> build = query.build();
                upgradeItem = build.findFirst();
            }
            final DeviceViewHolder holder1 = (DeviceViewHolder) holder;
            holder1.nameText.setText(item.name);

            AppLogger.i(TAG, "deviceUpdateItem  onBindViewHolder item.id: " + item.id + " is_upgrade :" + item.is_upgrade + " update_status:" + item.update_status);
            //客服入口
            {
                AppLogger.i(TAG, "visibility: " + holder1.iconLayout.getVisibility() + ", name = " + item.name);

                if (holder1.iconLayout != null) {

                    // A tap resets the unread count both on the item and in storage before the
                    // customer service page opens. context is cast to Activity here, so the
                    // adapter must be built with an Activity.
                    holder1.iconLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DeviceItem item1 = item;
                            item1.unReadCount = 0;
                            DeviceTypeStorage.setUnReadCount(context, item1.uuid, 0);
                            DeviceHelper.openCustomerService(item, (Activity) context);
                        }
                    });
                    // The entry and its dot show only for devices flagged in storage, and the
                    // badge count is set only when it is positive.
                    boolean bShow = DeviceTypeStorage.showCustomerServer(context, item.uuid);
                    holder1.iconLayout.setVisibility(bShow ? View.VISIBLE : View.GONE);
                    if (bShow && holder1.dotView != null) {
                        int unRead = DeviceTypeStorage.getUnReadCount(context, item.uuid);
                        holder1.dotView.setVisibility(unRead > 0 ? View.VISIBLE : View.GONE);
                        if (unRead > 0) {
                            holder1.dotView.setTipsCount(unRead);
                        }
                    }
                }

            }

            // Captured for the event-list step, which hides the message list while an upgrade row
            // exists.
            final FirmwareUpgrade finalUpgradeItem = upgradeItem;

            // An upgrade row takes over the card, so none of the normal click handlers or preview
            // loading in the else branch are bound.
            if (upgradeItem != null) {
                bindUpgradeState(item, firmwareUpgradeBox, upgradeItem, holder1);
            } else {
                // Service-icon taps are bound here, but the service-state step further down
                // decides which icons are visible; a hidden icon receives no taps.
                View.OnClickListener onSimServiceListener = view -> {
                    onSimServiceClick(item, view);
                };
                if (holder1.fourGSmallIcon != null)
                    holder1.fourGSmallIcon.setOnClickListener(onSimServiceListener);

                View.OnClickListener onCarListener = view -> {
                    onCarServiceClick(item, view);
                };
                if (holder1.carSmallIcon != null)
                    holder1.carSmallIcon.setOnClickListener(onCarListener);


                View.OnClickListener onAIListener = view -> {
                    onAiServiceClick(item, view);
                };
                if (holder1.aiSmallIcon != null)
                    holder1.aiSmallIcon.setOnClickListener(onAIListener);

                View.OnClickListener onStatusListener = view -> {
                    onCloudServiceClick(item, view);
                };


                if (holder1.cloudSmallIcon != null) {
                    holder1.cloudSmallIcon.setOnClickListener(onStatusListener);
                }

                // Passive devices ignore name taps; all others report action 1 with the bound
                // position, the same action as a preview tap.
                holder1.nameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ((DeviceHelper.isPassiveDoorBell(item) || DeviceHelper.isPassiveLockBell(item))) {
                            return;
                        }
                        if (itemListener != null) {
                            itemListener.onItemAction(position, 1);
                        }
                    }
                });
                holder1.previewImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i("dfgkjldfgkdlfg", "onClick: ");
                        // Passive devices flash their idle icon instead of opening the device.
                        if ((DeviceHelper.isPassiveDoorBell(item) || DeviceHelper.isPassiveLockBell(item))) {
                            flashPassiveIcon(holder1, item, position);
                            return;
                        }
                        if (itemListener != null) {
                            itemListener.onItemAction(position, 1);
                        }
                    }
                });

                // Not every layout has a settings button; when one is present, it reports action
                // 3.
                if (holder1.settingButton != null) {
                    holder1.settingButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (itemListener != null) {
                                itemListener.onItemAction(position, 3);
                            }
                        }
                    });
                }
                // The cached thumbnail may be null, and each branch below checks for that before
                // use.
                LocalThumbnail localThumbnail = LocalThumbnailUtils.getInstance().getThumbnail(item.uuid);

                AppLogger.d(TAG, "localThumbnail = " + localThumbnail + ", uuid = " + item.uuid + ", name = " + item.name);
                // 请求图片时打tag
                holder1.previewImage.setTag(R.id.image_load_tag, "");
                // Compact cards show only the cached thumbnail and then return early. Every later
                // step is therefore skipped for them: shared reset, alerts, service icons,
                // battery, passive and hibernate handling. Without a cached thumbnail, the preview
                // keeps whatever image it already had.
                if (compact) {
                    holder1.statusImage.setVisibility(View.GONE);
                    if (!DeviceHelper.isPassiveLockBell(item) && !DeviceHelper.isPassiveDoorBell(item)) {
                        if (null != localThumbnail) {
                            holder1.previewImage.setTag(R.id.image_load_tag, item.uuid);
                            ImageLoader.loadBitmap(context,
                                    holder1.previewImage, localThumbnail.bitmap, false, false, new ImageLoader.ImageLoadCallback() {
                                        @Override
                                        public void onLoaded(Bitmap bitmap) {
                                            // The result is applied only if the holder still
                                            // carries this device's uuid, and a null bitmap falls
                                            // back to the default image.
                                            if (StringUtil.equalsNullSafe((String) holder1.previewImage.getTag(R.id.image_load_tag), item.uuid)) {
                                                if (null != bitmap) {
                                                    holder1.previewImage.setImageBitmap(bitmap);
                                                } else {
                                                    ImageLoader.showDefault(false, holder1.previewImage);
                                                }
                                            }


                                        }
                                    });
                        }
                    }

                    holder1.carFunctionLayout.setVisibility(View.GONE);
                    holder1.moreButton.setVisibility(View.GONE);
                    return;
                }
                holder1.statusImage.setVisibility(View.VISIBLE);
                // Event-list devices never get the offline or closed mask. Offline is checked
                // first, so a device that is both offline and closed shows as offline.
                if (item.is_online == 0 && !DeviceListFragment.isEventListDevice(item)) {
                    // The mask copies the preview area's current size. Before the first layout
                    // pass, getHeight and getWidth return 0, so the minimum is then 0.
                    holder1.maskView.setMinimumHeight(holder1.previewLayout.getHeight());
                    holder1.maskView.setMinimumWidth(holder1.previewLayout.getWidth());
                    holder1.maskView.setVisibility(View.VISIBLE);
                    holder1.statusImage.setBackground(ContextCompat.getDrawable(context, R.mipmap.icon_device_list_offline));
                    holder1.offlineText.setVisibility(View.VISIBLE);
                    holder1.offlineText.setText(R.string.camera_offline);
                } else if (item.is_open == 0 && !DeviceListFragment.isEventListDevice(item)) {
                    holder1.maskView.setMinimumHeight(holder1.previewLayout.getHeight());
                    holder1.maskView.setMinimumWidth(holder1.previewLayout.getWidth());
                    holder1.maskView.setVisibility(View.VISIBLE);
                    holder1.statusImage.setBackground(ContextCompat.getDrawable(context, R.mipmap.icon_device_list_close));
                    holder1.offlineText.setVisibility(View.VISIBLE);
                    holder1.offlineText.setText(R.string.camera_closed);
                } else {
                    holder1.offlineText.setVisibility(View.GONE);
                    holder1.maskView.setVisibility(View.GONE);
                    holder1.statusImage.setVisibility(View.GONE);
                }
                // A reused holder may still show the overlay from an earlier upgrade binding.
                holder1.upgradeLayout.setVisibility(View.GONE);

                // 被动门铃、门锁不加载预览图
                if (!DeviceHelper.isPassiveLockBell(item) && !DeviceHelper.isPassiveDoorBell(item)) {
                    // Without an image path, the preview keeps its current image and no network
                    // load is made.
                    if (!TextUtils.isEmpty(item.image_path)) {
                        boolean isCar = DeviceHelper.isCar(item);
                        boolean isOfflineOrClose = item.is_online == 0 || item.is_open == 0;
                        // The cached thumbnail is used on its own only when its updatedAt is
                        // greater than the item's start_time. Otherwise a fresh copy is fetched
                        // from image_path below.
                        if (localThumbnail != null && localThumbnail.bitmap != null && localThumbnail.updatedAt > item.start_time) {
                            Bitmap bitmap = rotateBitmap(localThumbnail.bitmap, item);
                            AppLogger.d(TAG, "xxxx localThumbnail = " + localThumbnail + ", uuid = " + item.uuid + ", name = " + item.name);
                            holder1.previewImage.setTag(R.id.image_load_tag, item.uuid);
                            ImageLoader.loadBitmap(context,
                                    holder1.previewImage, bitmap, isOfflineOrClose, isCar, new ImageLoader.ImageLoadCallback() {
                                        @Override
                                        public void onLoaded(Bitmap bitmap) {
                                            if (StringUtil.equalsNullSafe((String) holder1.previewImage.getTag(R.id.image_load_tag), item.uuid)) {
                                                if (null != bitmap) {
                                                    holder1.previewImage.setImageBitmap(bitmap);
                                                } else {
                                                    ImageLoader.showDefault(isCar, holder1.previewImage);
                                                }

                                            }

                                        }
                                    });
                        } else {
                            // For a stale or missing cache, a placeholder (the map image for cars)
                            // or the stale bitmap is shown at once while image_path loads.
                            // applyThumbnail then stores the loaded result for later binds.
                            if (localThumbnail == null) {
                                AppLogger.d(TAG, "xxxx localThumbnail = null ");
                                if (isCar) {
                                    holder1.previewImage.setImageResource(com.module.appcommon.R.mipmap.drive_map_default);
                                } else {
                                    holder1.previewImage.setImageResource(com.module.appcommon.R.mipmap.video_play_back_default_bg);
                                }
                            } else {
                                if (localThumbnail != null && localThumbnail.bitmap != null) {
                                    Bitmap bitmap = rotateBitmap(localThumbnail.bitmap, item);
                                    ImageLoader.showBitmap(context,
                                            holder1.previewImage, bitmap, isOfflineOrClose, isCar);
                                    AppLogger.d(TAG, "xxxx11 localThumbnail = " + localThumbnail + ", uuid = " + item.uuid + ", name = " + item.name);
                                }
                            }
                            final LocalThumbnail finalLocalThumbnail1 = localThumbnail;
                            AppLogger.d(TAG, "xxxx22 localThumbnail = " + localThumbnail + ", uuid = " + item.uuid + ", item.image_path = " + item.image_path + ", name = " + item.name);
                            ImageLoader.loadUrl(context,
                                    holder1.previewImage, item.image_path, isOfflineOrClose, isCar, loadedBitmap -> applyThumbnail(finalLocalThumbnail1, item, holder1, loadedBitmap));
                        }
                    }
                }

                // The more button opens the device's business page, but only while an item
                // listener is attached.
                holder1.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ReportUtil.onClickEvent("device_list", "list_more");
                        if (itemListener != null) {
                            openDeviceBusiness(item);
                        }
                    }
                });

                // The car shortcuts report actions 7 (local) and 6 (connect) to the listener.
                holder1.carLocalButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ReportUtil.onClickEvent("device_list", "list_local");
                        if (itemListener != null) {
                            itemListener.onItemAction(position, 7);
                        }
                    }
                });
                holder1.carConnectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemListener != null) {
                            itemListener.onItemAction(position, 6);
                        }
                    }
                });
            }
            // From here on, each bind resets state that a reused holder may carry: battery icon
            // and car row hidden, all corners rounded, white name text and a visible preview.
            // Later steps re-enable whatever applies to this device.
            holder1.lowBatteryIcon.setVisibility(View.GONE);
            holder1.carFunctionLayout.setVisibility(View.GONE);


            holder1.previewImage.setCornerRadiiDP(radius, radius, radius, radius);
            if (tvMode) {
                holder1.nameText.setBackgroundResource(R.drawable.shape_device_list_item_name_bg_tv_mode);
            } else {
                holder1.nameText.setBackgroundResource(R.drawable.shape_device_list_item_name_bg_r20);
            }
            holder1.nameText.setTextColor(Color.WHITE);

            holder1.previewImage.setVisibility(View.VISIBLE);

            // All alert views start hidden and without listeners; they are shown again only when
            // the device notice has a message.
            if (null != holder1.bigAlertLayout) {
                holder1.bigAlertLayout.setVisibility(View.GONE);
                holder1.bigAlertLayout.setOnClickListener(null);
            }
            if (null != holder1.smallAlertLayout) {
                holder1.smallAlertLayout.setVisibility(View.GONE);
                holder1.smallAlertLayout.setOnClickListener(null);
            }
            if (null != holder1.smallStatusLayout) {
                holder1.smallStatusLayout.setVisibility(View.GONE);
            }
            DeviceNoticeBean device_notice = item.getDevice_notice();
            // An authorization notice opens a tip dialog, and any other notice opens the device
            // route.
            final View.OnClickListener onAlertClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReportUtil.onClickEvent("device_list", "card_alert");
                    if (CloudServiceChecks.isAuthorization(device_notice)) {
                        showTipDialog(item);
                    } else {
                        openDeviceRoute(item);
                    }
                }
            };

            // A notice with a null or empty message is handled the same as no notice.
            if (device_notice != null && !TextUtils.isEmpty(device_notice.getMsg())) {
                if (null != holder1.bigAlertLayout) {
                    holder1.bigAlertLayout.setOnClickListener(onAlertClickListener);
                }
                if (null != holder1.smallAlertLayout) {
                    holder1.smallAlertLayout.setOnClickListener(onAlertClickListener);
                }
                // 4G 设备无流量服务时显示大图标告警
                boolean bCardAuth = ((DeviceTypeHelper.is4GDevice(item.device_type) && (!CloudServiceChecks.isAuthorization(device_notice)) && (item.getSimServerData() == null) && (item.getCarServerData() == null)));
                if (bCardAuth) {
                    if (null != holder1.bigAlertLayout) {
                        holder1.bigAlertLayout.setVisibility(View.VISIBLE);
                    }
                    if (null != holder1.statusImage) {
                        holder1.statusImage.setVisibility(View.GONE);
                    }
                    if (null != holder1.offlineText) {
                        holder1.offlineText.setVisibility(View.GONE);
                    }

                    if (null != holder1.smallAlertLayout) {
                        holder1.smallAlertLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (null != holder1.bigAlertLayout) {
                        holder1.bigAlertLayout.setVisibility(View.GONE);
                    }

                    if (null != holder1.smallStatusLayout) {
                        holder1.smallStatusLayout.setVisibility(View.GONE);
                    }
                    if (null != holder1.smallAlertLayout) {
                        holder1.smallAlertLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Icon precedence is SIM, storage, car, then authorization. If none match, the
                // drawable stays null, which clears both alert icons.
                Drawable alertDrawable = null;
                if (CloudServiceChecks.isSimService(device_notice)) {
                    alertDrawable = context.getDrawable(R.mipmap.icon_device_item_service_expired_4g);
                } else if (CloudServiceChecks.isStorageService(device_notice)) {
                    alertDrawable = context.getDrawable(R.mipmap.icon_device_item_service_expired_cloud);
                } else if (CloudServiceChecks.isCarService(item.getDevice_notice())) {
                    alertDrawable = context.getDrawable(R.mipmap.icon_device_item_service_expired_car);
                } else if (CloudServiceChecks.isAuthorization(device_notice)) {
                    alertDrawable = context.getDrawable(R.mipmap.icon_sim_auth);
                }

                if (null != holder1.bigAlertIcon) {
                    holder1.bigAlertIcon.setImageDrawable(alertDrawable);
                }
                if (null != holder1.bigAlertText) {
                    holder1.bigAlertText.setText(device_notice.getMsg());
                }

                if (null != holder1.smallAlertIcon) {
                    holder1.smallAlertIcon.setImageDrawable(alertDrawable);
                }
                if (null != holder1.smallAlertText) {
                    holder1.smallAlertText.setText(device_notice.getMsg());
                }
            } else {
                // Without a message, the small status row is shown, except for bird feeders with
                // AI, and all four service icons start hidden. The type checks below show the
                // relevant ones again.
                if (null != holder1.smallStatusLayout) {
                    holder1.smallStatusLayout.setVisibility(View.VISIBLE);
                    AppLogger.d("ServiceStatus", "name1 = " + item.name);
                }
                if (DeviceHelper.isBirdFeederWithAi(item)) {
                    holder1.smallStatusLayout.setVisibility(View.GONE);
                }
                if (holder1.aiSmallIcon != null) {
                    holder1.aiSmallIcon.setVisibility(View.GONE);
                }
                if (holder1.carSmallIcon != null) {
                    holder1.carSmallIcon.setVisibility(View.GONE);
                }
                if (holder1.cloudSmallIcon != null) {
                    holder1.cloudSmallIcon.setVisibility(View.GONE);
                }
                if (holder1.fourGSmallIcon != null) {
                    holder1.fourGSmallIcon.setVisibility(View.GONE);
                }
            }
            // The 4G icon is visible only for non-car 4G devices and the car icon only for cars;
            // the branches below then choose each icon's image.
            if (holder1.fourGSmallIcon != null) {
                holder1.fourGSmallIcon.setVisibility(DeviceHelper.is4GDevice(item) && !DeviceHelper.isCar(item) ? View.VISIBLE : View.GONE);
            }
            if (holder1.carSmallIcon != null) {
                holder1.carSmallIcon.setVisibility(DeviceHelper.isCar(item) ? View.VISIBLE : View.GONE);
            }
            if (DeviceHelper.isCar(item)) {
                if (holder1.carSmallIcon != null) {
                    holder1.carSmallIcon.setVisibility(View.VISIBLE);
                }
                // Car service data present gives the active car icon, and absent data the
                // not-enabled one. The 4G branch applies the same rule to SIM data.
                if (item.car_server_data != null) {
                    if (holder1.carSmallIcon != null) {
                        holder1.carSmallIcon.setImageResource(R.drawable.ic_brirolin_global_icon_car_vip_white);
                    }
                } else {
                    if (holder1.carSmallIcon != null) {
                        holder1.carSmallIcon.setImageResource(R.drawable.ic_brirolin_global_icon_car_vip_not_enable);
                    }
                }
            } else if (DeviceHelper.is4GDevice(item)) {

                if (holder1.fourGSmallIcon != null) {
                    holder1.fourGSmallIcon.setVisibility(View.VISIBLE);
                }
                if (item.sim_server_data != null) {
                    if (holder1.fourGSmallIcon != null) {
                        holder1.fourGSmallIcon.setImageResource(R.drawable.ic_brirolin_global_icon_4g_vip_white);
                    }
                } else {
                    if (holder1.fourGSmallIcon != null) {
                        holder1.fourGSmallIcon.setImageResource(R.drawable.ic_brirolin_global_icon_4g_vip_not_enable);
                    }
                }
            } else {


                if (holder1.cloudSmallIcon != null) {
                    if (DeviceHelper.isLampDevice(item)) {
                        holder1.cloudSmallIcon.setImageResource(R.drawable.ic_global_study_assistant_service_white);
                    } else if (DeviceHelper.isDoorBell(item) || DeviceHelper.isLockBell(item) || DeviceHelper.isBirdFeeder(item)) {
                        holder1.cloudSmallIcon.setImageResource(R.drawable.ic_brirolin_global_vip_white);
                    } else {
                        holder1.cloudSmallIcon.setImageResource(R.drawable.ic_brirolin_global_icon_cloud_video_not_enable);
                    }

                }
                if (holder1.aiSmallIcon != null) {
                    holder1.aiSmallIcon.setImageResource(R.drawable.ic_brirolin_global_icon_ai_service_not_enable);
                }
                // The cloud status row appears only when the small alert is not showing, so the
                // two are never visible together.
                if (holder1.cloudSmallIcon != null) {
                    if (holder1.smallAlertLayout.getVisibility() != View.VISIBLE) {
                        holder1.smallStatusLayout.setVisibility(View.VISIBLE);
                        AppLogger.d("ServiceStatus", "name2 = " + item.name);
                        holder1.cloudSmallIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder1.smallStatusLayout.setVisibility(View.GONE);
                    }
                }

                if (holder1.aiSmallIcon != null) {
                    holder1.aiSmallIcon.setVisibility(View.VISIBLE);
                }


                // Cloud precedence: server_bought.server == 0 gives the free icon. Otherwise
                // active server_data gives the active icon, unless isNoScardServer is true, and
                // anything else gives the not-enabled icon.
                if (item.server_bought != null && item.server_bought.server == 0) {
                    if (holder1.cloudSmallIcon != null) {
                        if (DeviceHelper.isLampDevice(item)) {
                            holder1.cloudSmallIcon.setImageResource(R.drawable.ic_global_study_assistant_service_white);
                        } else if (DeviceHelper.isDoorBell(item) || DeviceHelper.isLockBell(item) || DeviceHelper.isBirdFeeder(item)) {
                            holder1.cloudSmallIcon.setImageResource(R.drawable.ic_brirolin_global_vip_white);
                        } else {
                            holder1.cloudSmallIcon.setImageResource(R.drawable.ic_brirolin_global_icon_cloud_video_not_enable_free);
                        }
                    }
                } else if (item.server_data != null && !DeviceItemHelper.isNoScardServer(item)) {
                    if (holder1.cloudSmallIcon != null) {
                        if (DeviceHelper.isLampDevice(item)) {
                            holder1.cloudSmallIcon.setImageResource(R.drawable.ic_global_study_assistant_service_white);
                        } else if (DeviceHelper.isDoorBell(item) || DeviceHelper.isLockBell(item) || DeviceHelper.isBirdFeeder(item)) {
                            holder1.cloudSmallIcon.setImageResource(R.drawable.ic_brirolin_global_vip_white);
                        } else {
                            holder1.cloudSmallIcon.setImageResource(R.drawable.ic_brirolin_global_icon_cloud_video_white);
                        }
                    }
                } else {
                    if (holder1.cloudSmallIcon != null) {
                        if (DeviceHelper.isLampDevice(item)) {
                            holder1.cloudSmallIcon.setImageResource(R.drawable.ic_global_study_assistant_service_white);
                        } else if (DeviceHelper.isDoorBell(item) || DeviceHelper.isLockBell(item) || DeviceHelper.isBirdFeeder(item)) {
                            holder1.cloudSmallIcon.setImageResource(R.drawable.ic_brirolin_global_vip_white);
                        } else {
                            holder1.cloudSmallIcon.setImageResource(R.drawable.ic_brirolin_global_icon_cloud_video_not_enable);
                        }
                    }
                }
                // The AI icon follows the same order: ai_server == 0 gives the free variant,
                // ai_server_data the active one, and anything else the not-enabled one.
                if (item.server_bought != null && item.server_bought.ai_server == 0) {
                    if (holder1.aiSmallIcon != null) {
                        holder1.aiSmallIcon.setImageResource(R.drawable.ic_brirolin_global_icon_ai_service_list_not_enable_free);
                    }
                } else if (item.ai_server_data != null) {
                    if (holder1.aiSmallIcon != null) {
                        holder1.aiSmallIcon.setImageResource(R.drawable.ic_brirolin_global_icon_ai_service_list_white);
                    }
                } else {
                    if (holder1.aiSmallIcon != null) {
                        holder1.aiSmallIcon.setImageResource(R.drawable.ic_brirolin_global_icon_ai_service_not_enable);
                    }
                }

            }
            // 不支持AI
            if (DeviceHelper.isBatteryNonLock(item) || DeviceHelper.isLockBell(item) || DeviceHelper.isLampDevice(item) || DeviceHelper.isBirdFeeder(item)) {
                // These device kinds lose the AI icon even after the branches above made it
                // visible.
                if (null != holder1.aiSmallIcon) {
                    holder1.aiSmallIcon.setVisibility(View.GONE);
                }
            }

            // In compact mode this point is reached only for devices with an upgrade row, since
            // the normal compact path returned earlier, and the whole styling block is then
            // skipped.
            if (!compact) {

                // The checks are exclusive, so a car is never also treated as an event-list or
                // plain battery device in this chain.
                if (DeviceTypeHelper.isCar(item.device_type)) {
                    updateCardBackground(holder1, item);
                    if (DeviceTypeHelper.isBatteryDevice(item.device_type) || DeviceHelper.isSolarDevice(item)) {
                        holder1.lowBatteryIcon.setVisibility(View.VISIBLE);
                        BatteryIconHelper.setBatteryIcon(holder1.lowBatteryIcon, item.charging, item.qoe, DeviceHelper.needsPassiveDoorBell(item));
                    }
                } else if (DeviceListFragment.isEventListDevice(item)) {
                    if (DeviceTypeHelper.isBatteryDevice(item.device_type) || DeviceHelper.isSolarDevice(item)) {
                        holder1.lowBatteryIcon.setVisibility(View.VISIBLE);
                    }
                    // Event-list cards put dark text on a white name strip instead of white text
                    // on the shaded background.
                    holder1.nameText.setBackgroundColor(
                            Color.WHITE
                    );

                    holder1.nameText.setTextColor(context.getResources().getColor(R.color.text_defalut_color));
                    holder1.previewImage.setVisibility(View.VISIBLE);
                    // In this adapter only PassiveViewHolder instances, created for view types 7
                    // and 4, are EventViewHolders, so only those cards get the message list.
                    if (holder1 instanceof EventViewHolder) {
                        String deviceId = String.valueOf(item.id);

                        EventViewHolder eventViewHolder = (EventViewHolder) holder1;
                        // Messages are keyed by the device id as a string. A pending upgrade skips
                        // the list and restores the plain preview look in the else branch.
                        if (messageMap != null && finalUpgradeItem == null) {
                            MessageDataBean messageList = messageMap.get(deviceId);
                            if (messageList != null && messageList.getItems() != null && messageList.getItems().size() > 0) {
                                eventViewHolder.eventList.setVisibility(View.VISIBLE);
                                eventViewHolder.emptyView.setVisibility(View.GONE);
                                if (DeviceHelper.isPassiveDoorBell(item) || DeviceHelper.isPassiveLockBell(item)) {
                                    eventViewHolder.eventList.setVisibility(View.GONE);
                                }
                                // The layout manager and decorations are set once, while the list
                                // has no adapter. Event-list devices get the three-column grid and
                                // a preview area cardWidth + 70 dp high, for example 170 dp when
                                // cardWidth is 100.
                                if (eventViewHolder.eventList.getAdapter() == null) {
                                    if (DeviceListFragment.isEventListDevice(item)) {
                                        setupPreviewGrid(item, eventViewHolder.eventList);
                                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) eventViewHolder.previewLayout.getLayoutParams();
                                        layoutParams.height = DensityUtils.dpToPx(AppGlobals.getAppContext(), cardWidth + 70);
                                        eventViewHolder.previewLayout.setLayoutParams(layoutParams);
                                    } else {
                                        LinearLayoutManager manager = new LinearLayoutManager(context);
                                        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                                        eventViewHolder.eventList.setLayoutManager(manager);
                                    }
                                }
                                bindMessageList(eventViewHolder.eventList, messageList, item, 0);
                            } else {
                                // With no messages the list is hidden, and the empty view is shown
                                // except for passive devices.
                                eventViewHolder.eventList.setVisibility(View.GONE);
                                if (DeviceHelper.isPassiveDoorBell(item) || DeviceHelper.isPassiveLockBell(item)) {
                                    eventViewHolder.emptyView.setVisibility(View.GONE);
                                } else {
                                    eventViewHolder.emptyView.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            if (finalUpgradeItem != null) {
                                EventViewHolder eventViewHolder1 = (EventViewHolder) holder1;
                                eventViewHolder1.eventList.setVisibility(View.GONE);
                                holder1.previewImage.setVisibility(View.VISIBLE);
                                holder1.nameText.setTextColor(Color.WHITE);
                                // A colour value of 0 is fully transparent, which drops the white
                                // strip set above.
                                holder1.nameText.setBackgroundColor(0);
                            }
                        }
                    } else {
                        // A low-power lock bell in a holder without the event views keeps the
                        // white-on-transparent name style.
                        if (DeviceHelper.isLpLockBell(item)) {
                            holder1.previewImage.setVisibility(View.VISIBLE);
                            holder1.nameText.setTextColor(Color.WHITE);
                            holder1.nameText.setBackgroundColor(0);
                        }
                    }
                } else if (DeviceTypeHelper.isBatteryDevice(item.device_type) || DeviceHelper.isSolarDevice(item)) {
                    holder1.lowBatteryIcon.setVisibility(View.VISIBLE);

                    // 根据返回结果设置电量图标
                    BatteryIconHelper.setBatteryIcon(holder1.lowBatteryIcon, item.charging, item.qoe, DeviceHelper.needsPassiveDoorBell(item));

                }

                // A non-car 4G device that is online and open but has no bound SIM gets the
                // offline mask with the SIM-expired text. When the big alert is visible, the icon
                // and text are hidden again, leaving the alert as the only notice.
                if (DeviceTypeHelper.is4GDevice(item.device_type)
                        && !DeviceTypeHelper.isCar(item.device_type)) {
                    boolean simNotBound = DeviceHelper.isSimNotBound(item, false);
                    if (simNotBound && item.is_open != 0 && item.is_online == 1) {
                        holder1.statusImage.setVisibility(View.VISIBLE);
                        holder1.maskView.setMinimumHeight(holder1.previewLayout.getHeight());
                        holder1.maskView.setMinimumWidth(holder1.previewLayout.getWidth());
                        holder1.maskView.setVisibility(View.VISIBLE);
                        holder1.statusImage.setBackground(ContextCompat.getDrawable(context, R.mipmap.icon_device_list_offline));
                        holder1.offlineText.setVisibility(View.VISIBLE);
                        holder1.offlineText.setText(R.string.sim_service_expired);
                        if (holder1.bigAlertLayout != null && holder1.bigAlertLayout.getVisibility() == View.VISIBLE) {
                            holder1.statusImage.setVisibility(View.GONE);
                            holder1.offlineText.setVisibility(View.GONE);
                        }
                    }
                }

                if (DeviceListFragment.isEventListDevice(item)) {
                    // The new-style more icon marks a pending notice or pending call-setting tips.
                    // Event-list cards use black icons, and the others white icons with TV
                    // variants.
                    if (item.notice == 1 || DeviceCallSwitch.create(item.uuid).shouldShowCallSettingTips(context)) {
                        holder1.moreButton.setImageResource(R.drawable.ic_brirolin_global_icon_more_new_black);
                    } else {
                        holder1.moreButton.setImageResource(R.drawable.ic_brirolin_global_icon_more_black);
                    }
                } else {
                    if (item.notice == 1 || DeviceCallSwitch.create(item.uuid).shouldShowCallSettingTips(context)) {
                        holder1.moreButton.setImageResource(tvMode ? R.drawable.ic_brirolin_global_icon_more_new_white_empty_inside : R.drawable.ic_brirolin_global_icon_more_new_white);
                    } else {
                        holder1.moreButton.setImageResource(tvMode ? R.drawable.ic_brirolin_global_icon_add_cam_entry : R.drawable.ic_brirolin_global_icon_more_white);
                    }
                }


                // 蒙层背景
                if (DeviceTypeHelper.isCar(item.device_type)) {
                    // Outside TV mode, cars use their own mask shape; TV mode uses one shape for
                    // every device.
                    holder1.maskView.setBackgroundResource(tvMode ? R.drawable.shape_mask_list_mode_tv_mode : R.drawable.shape_mask_list_mode);
                } else {
                    holder1.maskView.setBackgroundResource(tvMode ? R.drawable.shape_mask_list_mode_tv_mode : R.drawable.shape_mask_list_mode_all);
                }
                if (DeviceTypeHelper.isBatteryDevice(item.device_type) || DeviceHelper.isSolarDevice(item)) {
                    holder1.lowBatteryIcon.setVisibility(View.VISIBLE);
                    // 根据返回结果设置电量图标
                    BatteryIconHelper.setBatteryIcon(holder1.lowBatteryIcon, item.charging, item.qoe, DeviceHelper.needsPassiveDoorBell(item));
                }

                // 休眠门锁更多设置红点
                if (DeviceHelper.isLpLockBell(item)) {
                    // Low-power lock bells always end with the white more icons, overriding the
                    // black event-list choice made above.
                    if (item.notice == 1 || DeviceCallSwitch.create(item.uuid).shouldShowCallSettingTips(context)) {
                        holder1.moreButton.setImageResource(tvMode ? R.drawable.ic_brirolin_global_icon_more_new_white_empty_inside : R.drawable.ic_brirolin_global_icon_more_new_white);
                    } else {
                        holder1.moreButton.setImageResource(tvMode ? R.drawable.ic_brirolin_global_icon_add_cam_entry : R.drawable.ic_brirolin_global_icon_more_white);
                    }
                }
            }


            // As a final override, a visible big alert hides the status icon and offline text,
            // whatever the earlier steps decided.
            if (holder1.bigAlertLayout != null && holder1.bigAlertLayout.getVisibility() == View.VISIBLE) {
                holder1.statusImage.setVisibility(View.GONE);
                holder1.offlineText.setVisibility(View.GONE);
            }

            // Lamps always show the cloud status row and never the small alert; these views are
            // used here without null checks.
            if (DeviceHelper.isLampDevice(item)) {
                holder1.smallAlertLayout.setVisibility(View.GONE);
                holder1.cloudSmallIcon.setVisibility(View.VISIBLE);
                holder1.smallStatusLayout.setVisibility(View.VISIBLE);
                AppLogger.d("ServiceStatus", "name3 = " + item.name);
            }

            // Returns the passive icon to its idle state and rebinds the hibernate countdown with
            // this bind's daily flag and position.
            updatePassiveState(holder1, item, false, daily, position);

            // The small alert is hidden when there is no message, and also for lamps, bird
            // feeders, lock bells and door bells even when there is one.
            if (device_notice == null || TextUtils.isEmpty(device_notice.getMsg())) {
                holder1.smallAlertLayout.setVisibility(View.GONE);
            } else {
                if (DeviceHelper.isLampDevice(item) || DeviceHelper.isBirdFeeder(item) || DeviceHelper.isLockBell(item) || DeviceHelper.isDoorBell(item)) {
                    holder1.smallAlertLayout.setVisibility(View.GONE);
                }
            }


            if (holder1.hibernateCountdown != null) {
                holder1.hibernateCountdown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DeviceItem deviceItem = item;

                        // A positive callTime starts a video chat with trigger moment -1. Text
                        // equal to the hibernate label (ignoring case) opens the hibernate dialog.
                        // Any other text starts the chat as well and then resets the text to the
                        // label.
                        if (deviceItem.callTime > 0) {
                            VideoChatDistributor.INSTANCE.launchWithTriggerMoment(
                                    context,
                                    deviceItem.uuid,
                                    -1L
                            );
                        } else if (StringUtil.equalsIgnoreCaseNullSafe(ResourceUtils.getString(R.string.device_hibernate), String.valueOf(holder1.hibernateCountdown.getText()))) {
                            postHibernateDialog(item, context);
                        } else {
                            VideoChatDistributor.INSTANCE.launchWithTriggerMoment(
                                    context,
                                    item.uuid,
                                    -1L
                            );
                            holder1.hibernateCountdown.setText(ResourceUtils.getString(R.string.device_hibernate));
                        }
                    }
                });
            }

        } else {
            ((AddViewHolder) holder).addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every holder that is not a DeviceViewHolder is cast to AddViewHolder,
                    // matching onCreateViewHolder's fallback. The add tap is reported and
                    // forwarded to actionListener when one is set.
                    ReportUtil.onClickEvent("device_list", "list_add");
                    if (actionListener != null) {
                        actionListener.onAction();
                    }
                }
            });
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        bindItem(holder, position, true);
    }

    /**
     * Hands the bitmap to the local thumbnail store under the device uuid; applyThumbnail runs it
     * on a ThreadPool worker rather than the UI thread.
     */
    private static void saveThumbnailCopy(final Bitmap bitmap, final DeviceItem deviceItem) {
        LocalThumbnailUtils.getInstance().saveThumbnailWithCopy(bitmap, deviceItem.uuid);
    }


    /**
     * Adds the event list and its empty view; layouts without these ids leave the fields null.
     */
    private class EventViewHolder extends DeviceViewHolder {

        RecyclerView eventList;
        View emptyView;

        EventViewHolder(View itemView) {
            // Always passes showBattery as false, so passive and lock-bell cards start with the
            // battery icon hidden.
            super(itemView, false);
            eventList = itemView.findViewById(R.id.device_list_doorbell_event);
            emptyView = itemView.findViewById(R.id.device_list_doorbell_empty);
        }

    }

    /**
     * Marks the passive and lock-bell cards for the instanceof check in bindItem; it adds nothing
     * to EventViewHolder.
     */
    private class PassiveViewHolder extends EventViewHolder {
        PassiveViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for the trailing add-device card; its button is wired in bindItem.
     */
    private class AddViewHolder extends RecyclerView.ViewHolder {

        ImageButton addButton;

        public AddViewHolder(@NonNull View itemView) {
            super(itemView);
            addButton = itemView.findViewById(R.id.btn_device_list_item_add);
        }
    }


    /**
     * Caches every view the binder touches. Lookups for ids a layout lacks return null, which is
     * why bindItem null-checks the optional views.
     */
    private class DeviceViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        View bigAlertLayout;
        ImageView bigAlertIcon;
        TextView bigAlertText;

        View smallAlertLayout;
        ImageView smallAlertIcon;
        TextView smallAlertText;

        View smallStatusLayout;
        ImageView aiSmallIcon;
        ImageView cloudSmallIcon;
        ImageView fourGSmallIcon;
        ImageView carSmallIcon;
        RelativeLayout previewLayout;
        View maskView;
        SelectableRoundedImageView previewImage;
        ImageView statusImage;
        TextView offlineText;
        TextView nameText;
        LinearLayout upgradeLayout;
        ImageView upgradeIcon;
        TextView upgradeText;
        TextView upgradeSureText;
        RelativeLayout carFunctionLayout;
        ImageView moreButton;
        TextView carLocalButton;
        TextView carConnectButton;
        ImageView lowBatteryIcon;
        ImageView settingButton;
        TextView passiveText;
        HibernateCountdownView hibernateCountdown;
        RelativeLayout iconLayout;
        DotTextView dotView;

        /**
         * Sets full-width, wrap-height params with 10 dp side margins, looks up all views, and
         * sizes the preview area at 16:9 from the screen width.
         */
        DeviceViewHolder(View itemView, boolean showBattery) {
            super(itemView);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            params.leftMargin = DensityUtils.dpToPx(DeviceListAdapter.this.context, 10);

            params.rightMargin = DensityUtils.dpToPx(DeviceListAdapter.this.context, 10);
            itemView.setLayoutParams(params);

            bigAlertLayout = itemView.findViewById(R.id.alert_tip_layout_big);
            bigAlertIcon = itemView.findViewById(R.id.alert_tip_layout_big_icon);
            bigAlertText = itemView.findViewById(R.id.alert_tip_layout_big_tv);
            smallAlertLayout = itemView.findViewById(R.id.alert_tip_layout_small);
            smallAlertIcon = itemView.findViewById(R.id.alert_tip_layout_small_icon);
            smallAlertText = itemView.findViewById(R.id.alert_tip_layout_small_tv);

            smallStatusLayout = itemView.findViewById(R.id.small_service_status_layout);
            aiSmallIcon = itemView.findViewById(R.id.btn_device_function_ai_small);
            cloudSmallIcon = itemView.findViewById(R.id.btn_device_function_cloud_small);
            fourGSmallIcon = itemView.findViewById(R.id.btn_device_function_4g_small);
            carSmallIcon = itemView.findViewById(R.id.btn_device_function_car_small);
            previewLayout = itemView.findViewById(R.id.previewlayout);
            maskView = itemView.findViewById(R.id.mask_view);
            previewImage = itemView.findViewById(R.id.previewiv);
            statusImage = itemView.findViewById(R.id.statusiv);
            offlineText = itemView.findViewById(R.id.offlinetv);
            nameText = itemView.findViewById(R.id.devicenametv);
            upgradeLayout = itemView.findViewById(R.id.ll_device_item_upgrade);
            upgradeIcon = itemView.findViewById(R.id.iv_device_item_upgrade);
            upgradeText = itemView.findViewById(R.id.tv_device_item_upgrade);
            upgradeSureText = itemView.findViewById(R.id.tv_device_item_upgrade_sure);
            carFunctionLayout = itemView.findViewById(R.id.rel_device_car_function);
            moreButton = itemView.findViewById(R.id.btn_device_list_item_more);
            carLocalButton = itemView.findViewById(R.id.btn_device_item_car_local);
            carConnectButton = itemView.findViewById(R.id.btn_device_item_car_connect_network);
            lowBatteryIcon = itemView.findViewById(R.id.device_item_low_battery);
            // bindItem hides this icon again at the start of its shared reset, so showBattery
            // affects only a card that has not been bound yet.
            lowBatteryIcon.setVisibility(showBattery ? View.VISIBLE : View.GONE);
            settingButton = itemView.findViewById(R.id.btn_device_list_item_setting);
            passiveText = itemView.findViewById(R.id.tv_device_item_passive);
            hibernateCountdown = itemView.findViewById(R.id.hibernate_countdown);
            iconLayout = itemView.findViewById(R.id.rl_custom_list_item_icon);
            dotView = itemView.findViewById(R.id.custom_list_item_dot_view);

            if (tvMode) {
                // TV cards use the screen width less 100 dp at 16:9, plus 20 dp. On a 1080 px
                // screen at density 3: 1080 − 300 = 780, 780 × 9 / 16 = 438 after integer
                // division, and 438 + 60 = 498 px.
                int screenWidth = ScreenUtil.getScreenWidthPx(itemView.getContext()) - DensityUtils.dpToPx(itemView.getContext(), 100);
                int screenHeight = screenWidth * 9 / 16;

                screenHeight = screenHeight + DensityUtils.dpToPx(itemView.getContext(), 20);

                // 调整预览页高度
                LinearLayout.LayoutParams previewLayoutParams = (LinearLayout.LayoutParams) previewLayout.getLayoutParams();
                previewLayoutParams.height = screenHeight;
                previewLayout.setLayoutParams(previewLayoutParams);

            } else {
                try {
                    // List cards use the screen width less 20 dp at 16:9, for example (1080 − 60)
                    // × 9 / 16 = 573 px. A failure here, such as params of another type, is
                    // swallowed and the XML height is kept.
                    int previewLayoutW = ScreenUtil.getScreenWidthPx(itemView.getContext()) - DensityUtils.dpToPx(itemView.getContext(), 20);
                    int previewLayoutH = (previewLayoutW * 9) / 16;
                    LinearLayout.LayoutParams previewLayoutParams = (LinearLayout.LayoutParams) previewLayout.getLayoutParams();
                    previewLayoutParams.height = previewLayoutH;
                    previewLayout.setLayoutParams(previewLayoutParams);
                } catch (Throwable t){
                    // ignore
                }
            }
        }

    }

    /**
     * Supplies DeviceAdapter with the regular rounded-radius dimension for cards.
     */
    @Override
    protected int getCardRadiusRes() {
        return R.dimen.global_customize_fixed_global_rounded_radius;
    }

}
