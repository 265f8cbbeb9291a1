/*
 * Base screen for the device list, showing devices in one RecyclerView that switches between a
 * vertical list adapter and a horizontal, one-card-per-page adapter with a page indicator.
 * onCreate prepares the window, reads the status bar height, then runs initView, which wires the
 * views, listeners and the subclass hook setupSubViews, and finally starts a load through the
 * abstract loadDeviceList. Subclasses supply the loading and actions; updateListView then redraws
 * from deviceItems, showing either the devices or an empty state. The adapters, the image
 * preloader and the multi-view screen all read the same deviceItems list. A reusable "more" popup
 * offers multi-view, a display-mode toggle and add device. The chosen mode is saved to shared
 * preferences, and taps are reported through trackEvent.
 */
package com.tg.app.activity.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.base.BaseActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader;
import com.bumptech.glide.util.FixedPreloadSizeProvider;
import com.google.android.material.navigation.NavigationView;
import com.brirolin.base.toolkit.DensityUtils;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.base.toolkit.StatusBarUtils;
import com.tg.app.R;
import com.tg.app.activity.device.MultiPlayerActivity;
import com.tg.app.activity.device.list.DeviceListConstants;
import com.tg.app.adapter.DeviceAdapter;
import com.tg.app.adapter.DeviceCardAdapter;
import com.tg.app.adapter.DeviceListAdapter;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.util.ReportUtil;
import com.tg.app.view.grid.CirclePageIndicator;
import com.tg.app.view.grid.GridPageChangeListener;
import com.tg.app.view.grid.GridPagerSnapHelper;
import com.tg.app.widget.CommItemDecoration;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.AppLogger;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.message.msg.MessageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class DeviceListBaseActivity extends BaseActivity implements DeviceListConstants, View.OnClickListener, DeviceAdapter.ItemListener, DeviceAdapter.DeviceCallback, DeviceAdapter.ActionListener, NavigationView.OnNavigationItemSelectedListener {
    /**
     * Height in pixels that the Glide preloader asks for each device image; initView pairs it with
     * a width of 640.
     */
    private static final int DESIGN_HEIGHT = 360;
    private static final int DESIGN_WIDTH = 640;
    protected ImageButton addCardButton;
    protected ImageButton moreButton;
    private GridPagerSnapHelper pagerSnapHelper;
    private PopupWindow morePopup;
    private LinearLayoutManager layoutManager;
    protected ImageButton addListButton;
    protected DrawerLayout drawerLayout;
    protected EditText searchEdit;
    private int statusBarHeight;
    protected ImageButton drawMenuButton;
    private CirclePageIndicator pageIndicator;
    private LinearLayout emptyLayout;
    /**
     * A copy-on-write list, so iterating it never throws ConcurrentModificationException even if
     * it changes meanwhile. The same list object is passed to each adapter, the preloader and the
     * multi-view screen.
     */
    protected CopyOnWriteArrayList<DeviceItem> deviceItems = new CopyOnWriteArrayList<>();
    /**
     * When true, the more popup hides its multi-view and display-mode entries and leaves only add
     * device.
     */
    protected boolean hideDisplayOptions = false;
    /**
     * True selects the vertical list adapter; false selects the horizontal card pager. It also
     * decides the popup's mode label and whether updateListView shows the page indicator.
     */
    protected boolean listMode = false;
    protected HashMap<String, MessageDataBean> messageMap = new HashMap<>();
    /**
     * Reset to 1 before a fresh load when a search is submitted or the search text is cleared;
     * onFooterClick leaves it unchanged.
     */
    protected int pageIndex = 1;
    protected RecyclerView recyclerView;
    protected ImageButton messageButton;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected ImageButton displayButton;
    protected DeviceAdapter adapter;

    /**
     * Places the popup at screen coordinates (gravity 0) so its right side lines up with the
     * button's middle, just below the button. Example: a button at x=1000, 96 px wide, with a
     * measured width of 200 gives x = 1000 − 48 − 200 = 752.
     */
    private void showMorePopup() {
        int[] xy = new int[2];
        this.moreButton.getLocationOnScreen(xy);
        int popupMinWidth = measureMorePopupWidth();
        this.morePopup.showAtLocation(this.moreButton, 0, xy[0] - (this.moreButton.getWidth() / 2) - popupMinWidth, this.moreButton.getHeight() + xy[1]);
    }

    private void ensureAppDirectory() {
        // Creates a folder named after the app at the root of external storage, with any missing
        // parents; nothing happens if it already exists.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + getString(R.string.app_name));
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Returns the widest of the three popup labels plus 5 dp. Example: widths 120, 180 and 90 px
     * give 180 plus 5 dp (15 px at 3x density), so 195. All three strings are measured with the
     * first label's Paint, and one Rect is reused for each.
     */
    private int measureMorePopupWidth() {
        View contentView = this.morePopup.getContentView();
        TextView screenTextView = contentView.findViewById(R.id.tv_icon_device_list_more_screen);
        TextView displayTextView = contentView.findViewById(R.id.tv_icon_device_list_more_display);
        TextView addTextView = contentView.findViewById(R.id.tv_icon_device_list_more_add);
        Paint paint = screenTextView.getPaint();
        Rect bounds = new Rect();
        String text = screenTextView.getText().toString().trim();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int currentMax = Math.max(0, bounds.width());
        AppLogger.d("width = " + currentMax);
        String text2 = displayTextView.getText().toString().trim();
        paint.getTextBounds(text2, 0, text2.length(), bounds);
        int currentMax2 = Math.max(currentMax, bounds.width());
        AppLogger.d("width = " + currentMax2);
        String text3 = addTextView.getText().toString().trim();
        paint.getTextBounds(text3, 0, text3.length(), bounds);
        int finalMax = Math.max(currentMax2, bounds.width()) + DensityUtils.dpToPx(AppGlobals.getContext(), 5.0f);
        AppLogger.d("width = " + finalMax);
        return finalMax;
    }

    private void openMultiPlayer() {
        Intent intent = new Intent(getBaseContext(), MultiPlayerActivity.class);
        // The live list is copied into an ArrayList because putParcelableArrayListExtra takes only
        // that type.
        intent.putParcelableArrayListExtra("ext_device_items", new ArrayList<>(this.deviceItems));
        startActivity(intent);
    }

    private void onAddDevice() {
        // Delegates the actual add flow to the subclass before closing the popup.
        onAction();
        this.morePopup.dismiss();
        trackEvent("more_adddevice");
    }

    /**
     * Switches to card mode by building a fresh card adapter over deviceItems and laying it out
     * horizontally.
     */
    private void showCardMode() {
        this.layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.adapter = new DeviceCardAdapter(this, this.deviceItems);
        this.adapter.setMessageMap(this.messageMap);
        this.adapter.setHasStableIds(true);
        this.adapter.setListeners(this, this);
        this.adapter.setDeviceCallback(this);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.pageIndicator.setVisibility(View.VISIBLE);
        // The snap helper is created once, as 1 row by 1 column, so each horizontal fling settles
        // on exactly one card; later calls only re-attach it.
        if (this.pagerSnapHelper == null) {
            this.pagerSnapHelper = new GridPagerSnapHelper();
            this.pagerSnapHelper.setRowCount(1).setColumnCount(1);
        }
        this.pagerSnapHelper.attachToRecyclerView(this.recyclerView);
        this.adapter.notifyDataSetChanged();
        this.pageIndicator.refresh();
        // Pull-to-refresh is turned off as soon as the pager scrolls and turned back on only when
        // the scroll state returns to 0 (idle). This keeps a sideways swipe from starting a
        // refresh.
        this.pageIndicator.setOnPageChangeListener(new GridPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                DeviceListBaseActivity.this.swipeRefreshLayout.setEnabled(state == 0);
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                DeviceListBaseActivity.this.swipeRefreshLayout.setEnabled(false);
            }
        });
    }

    /**
     * Gives Glide one image path per adapter position; a position past the current end of
     * deviceItems yields nothing to preload.
     */
    private class DevicePreloadProvider implements ListPreloader.PreloadModelProvider<String> {
        private DevicePreloadProvider() {
        }

        @Override
        @NonNull
        public List<String> getPreloadItems(int position) {
            if (position < DeviceListBaseActivity.this.deviceItems.size()) {
                return Collections.singletonList(DeviceListBaseActivity.this.deviceItems.get(position).image_path);
            }
            return Collections.emptyList();
        }

        @Override
        @Nullable
        public RequestBuilder<?> getPreloadRequestBuilder(@NonNull String path) {
            return Glide.with(DeviceListBaseActivity.this.getBaseContext()).load(path);
        }
    }

    private void readStatusBarHeight() {
        // Starts from the app's own dimension, then uses the platform's status_bar_height when it
        // exists; getIdentifier returns 0 when the resource is not found. This must run before
        // initView, which reads the value.
        this.statusBarHeight = (int) getResources().getDimension(R.dimen.status_bar_height);
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            this.statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
    }

    private void onDisplayModeClick(View v) {
        setDisplayMode(!this.listMode);
        this.morePopup.dismiss();
        trackEvent("more_display");
    }

    @Override
    protected void initView() {
        View toolbar = findViewById(R.id.rl_devicelist_toolbar);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
        // Pushes the toolbar down by the status bar height so it sits below the status bar area.
        params.topMargin = this.statusBarHeight;
        toolbar.setLayoutParams(params);
        this.drawMenuButton = findViewById(R.id.draw_menu);
        this.messageButton = findViewById(R.id.btn_brirolin_device_list_message);
        this.moreButton = findViewById(R.id.btn_device_list_more);
        this.displayButton = findViewById(R.id.btn_device_list_display);
        this.recyclerView = findViewById(R.id.recycle);
        this.layoutManager = new LinearLayoutManager(this);
        this.searchEdit = findViewById(R.id.device_list_search);
        FixedPreloadSizeProvider<String> sizeProvider = new FixedPreloadSizeProvider<>(640, DESIGN_HEIGHT);
        // Preloads images for up to 10 items ahead of the scroll position at 640x360.
        RecyclerViewPreloader<String> preloader = new RecyclerViewPreloader<>(Glide.with(this), new DevicePreloadProvider(), sizeProvider, 10);
        this.recyclerView.addOnScrollListener(preloader);
        // requireNonNull throws if the RecyclerView has no item animator, and the cast expects the
        // default one. Turning off change animations makes changed items redraw in place without a
        // cross-fade.
        DefaultItemAnimator animator = (DefaultItemAnimator) Objects.requireNonNull(this.recyclerView.getItemAnimator());
        animator.setSupportsChangeAnimations(false);
        this.recyclerView.addItemDecoration(CommItemDecoration.createVertical(0, DensityUtils.dpToPx(this, 10.0f)));
        this.addListButton = findViewById(R.id.btn_device_list_item_add_list);
        this.addCardButton = findViewById(R.id.btn_device_list_item_add_card);
        this.emptyLayout = findViewById(R.id.lin_device_list_empty_add);
        this.pageIndicator = findViewById(R.id.rv_rvg_pager_indicator);
        // deviceItems is never null, since the field is initialised; the indicator's column count
        // is set only when there are devices.
        if (this.deviceItems != null && this.deviceItems.size() > 0) {
            this.pageIndicator.setPageColumn(this.deviceItems.size());
        }
        this.addListButton.setOnClickListener(this);
        this.addCardButton.setOnClickListener(this);
        this.drawMenuButton.setOnClickListener(this);
        this.messageButton.setOnClickListener(this);
        this.moreButton.setOnClickListener(this);
        this.displayButton.setOnClickListener(this::onListDisplayClick);
        // This runs before onCreate assigns swipeRefreshLayout and drawerLayout, so a subclass
        // must not use them here.
        setupSubViews();
        this.pageIndicator.setRecyclerView(this.recyclerView);
        this.searchEdit.setOnEditorActionListener(this::onSearchAction);
        this.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the search box reloads the full list from page 1.
                if (TextUtils.isEmpty(s.toString())) {
                    DeviceListBaseActivity.this.pageIndex = 1;
                    DeviceListBaseActivity.this.loadDeviceList();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Routes taps by view id. The add buttons for both modes share the add-device flow, and
        // the navigation header ids go to onNavItemClick, which is empty here.
        int id = v.getId();
        if (id == R.id.draw_menu) {
            toggleDrawer();
        } else if (id == R.id.btn_brirolin_device_list_message) {
            Intent openMessage = new Intent(this, MessageActivity.class);
            // A CopyOnWriteArrayList is Serializable, so this goes through the Serializable
            // overload of putExtra.
            openMessage.putExtra("ext_event_devices", this.deviceItems);
            startActivity(openMessage);
            trackEvent("message");
        } else if (id == R.id.btn_device_list_more) {
            showMoreMenu();
            trackEvent("more");
        } else if (id == R.id.btn_device_list_item_add_list || id == R.id.btn_device_list_item_add_card) {
            onAction();
        } else if (id == R.id.rl_nav_header_exit_sdk || id == R.id.rl_nav_header_account || id == R.id.rl_nav_header_tool || id == R.id.rl_nav_header_help || id == R.id.rl_nav_header_about || id == R.id.rl_nav_header_logout) {
            onNavItemClick(v);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FEATURE_NO_TITLE must be requested before setContentView, or the window
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window features must be requested before setContentView, or it throws.
        setContentView(R.layout.activity_brirolin_device_list);
        // This clears FLAG_TRANSLUCENT_NAVIGATION, because setNavigationBarColor has no effect
        // while that flag is set.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().setNavigationBarColor(Color.WHITE);
        hideActionBar();
        // The order matters: the height must be read before initView applies it to the toolbar.
        readStatusBarHeight();
        initView();
        initNavigation();
        this.swipeRefreshLayout = findViewById(R.id.swipe);
        // The spinner stays on until updateListView turns it off.
        this.swipeRefreshLayout.setRefreshing(true);
        this.drawerLayout = findViewById(R.id.drawer_layout);
        new ActionBarDrawerToggle(this, this.drawerLayout, null, R.string.open_gps_service_content, R.string.open_gps_service_content).syncState();
        StatusBarUtils.setStatusBarTransparent(this);
        ensureAppDirectory();
        // Pull-to-refresh uses the same reload path as the first load.
        this.swipeRefreshLayout.setOnRefreshListener(this::loadDeviceList);
        loadDeviceList();
    }

    private void initNavigation() {
    }

    private void onListDisplayClick(View v) {
        trackEvent("listDisplay");
        setDisplayMode(!this.listMode);
    }

    private void showMoreMenu() {
        // The popup is inflated once and reused. The entries and listeners below are set again on
        // every open because they depend on listMode and hideDisplayOptions, which can change
        // between opens. measure(0, 0) measures with an unspecified size.
        if (this.morePopup == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.layout_popwindow_device_list_more, null);
            // The popup is created once with wrap-content size and reused. Focusable plus
            // outside-touchable means a tap outside or the back key dismisses it.
            this.morePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentView.measure(0, 0);
            this.morePopup.setOutsideTouchable(true);
            this.morePopup.setFocusable(true);
        }
        View popupContentView = this.morePopup.getContentView();
        ImageView multiPlayImageView = popupContentView.findViewById(R.id.btn_icon_device_list_more_screen);
        TextView multiPlayTextView = popupContentView.findViewById(R.id.tv_icon_device_list_more_screen);
        ImageView displayImageView = popupContentView.findViewById(R.id.btn_icon_device_list_more_display);
        TextView displayTextView = popupContentView.findViewById(R.id.tv_icon_device_list_more_display);
        popupContentView.findViewById(R.id.btn_icon_device_list_more_add).setOnClickListener(this::onAddDeviceIconClick);
        popupContentView.findViewById(R.id.tv_icon_device_list_more_add).setOnClickListener(this::onAddDeviceTextClick);
        if (this.hideDisplayOptions) {
            popupContentView.findViewById(R.id.card_mode_layout).setVisibility(View.GONE);
            popupContentView.findViewById(R.id.more_screen_layout).setVisibility(View.GONE);
            multiPlayTextView.setVisibility(View.GONE);
            multiPlayImageView.setVisibility(View.GONE);
            displayImageView.setVisibility(View.GONE);
            displayTextView.setVisibility(View.GONE);
        } else {
            popupContentView.findViewById(R.id.card_mode_layout).setVisibility(View.VISIBLE);
            popupContentView.findViewById(R.id.more_screen_layout).setVisibility(View.VISIBLE);
            // The label offers the mode a tap would switch to: card mode shows the list option,
            // and list mode shows the card option.
            if (!this.listMode) {
                displayImageView.setImageResource(R.drawable.ic_brirolin_global_pop_list_mode);
                displayTextView.setText(R.string.more_display_list);
            } else {
                displayImageView.setImageResource(R.drawable.ic_brirolin_global_pop_card_mode);
                displayTextView.setText(R.string.more_display_card);
            }
            View.OnClickListener multiPlayListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeviceListBaseActivity.this.onMultiPlayClick(v);
                }
            };
            View.OnClickListener displayModeListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeviceListBaseActivity.this.onDisplayModeClick(v);
                }
            };
            multiPlayImageView.setOnClickListener(multiPlayListener);
            multiPlayTextView.setOnClickListener(multiPlayListener);
            displayImageView.setOnClickListener(displayModeListener);
            displayTextView.setOnClickListener(displayModeListener);
        }
        showMorePopup();
    }

    private void onAddDeviceIconClick(View v) {
        onAddDevice();
    }

    private void onMultiPlayClick(View v) {
        openMultiPlayer();
        this.morePopup.dismiss();
        trackEvent("more_multiplay");
    }

    private boolean onSearchAction(TextView v, int i, KeyEvent keyEvent) {
        ((InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            this.pageIndex = 1;
            loadDeviceList();
        }
        return false;
    }

    private void onAddDeviceTextClick(View v) {
        onAddDevice();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        return true;
    }

    public abstract void loadDeviceList();

    @Override
    public abstract void onAction();

    @Override
    public abstract void onItemAction(int i, int i2);

    protected abstract void setupSubViews();

    protected abstract void toggleDrawer();

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so this screen and its
        // list survive.
        moveTaskToBack(true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads each time the user returns to this screen from another one.
        loadDeviceList();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the popup when the activity stops so it is not left over a stopped window.
        dismissMorePopup();
    }

    protected void onNavItemClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stops the spinner and shows either the devices or the empty layout. It needs adapter to be
     * set, which happens only in setDisplayMode, showCardMode or showListMode. The search field is
     * shown once there are 20 or more devices, and nothing here hides it again.
     */
    public void updateListView() {
        this.swipeRefreshLayout.setVisibility(View.VISIBLE);
        this.swipeRefreshLayout.setRefreshing(false);
        if (this.deviceItems.size() > 0) {
            this.adapter.notifyDataSetChanged();
            this.pageIndicator.refresh();
            this.recyclerView.setVisibility(View.VISIBLE);
            this.emptyLayout.setVisibility(View.GONE);
            if (!this.listMode) {
                this.pageIndicator.setVisibility(View.VISIBLE);
            } else {
                this.pageIndicator.setVisibility(View.GONE);
            }
            if (this.deviceItems.size() >= 20) {
                this.searchEdit.setVisibility(View.VISIBLE);
            }
        } else {
            this.recyclerView.setVisibility(View.GONE);
            this.emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void showAddButton(boolean isList) {
        // For an empty list: the page indicator is hidden and only the add button for the current
        // mode is shown.
        this.pageIndicator.setVisibility(View.GONE);
        if (isList) {
            this.addListButton.setVisibility(View.VISIBLE);
            this.addCardButton.setVisibility(View.GONE);
            return;
        }
        this.addListButton.setVisibility(View.GONE);
        this.addCardButton.setVisibility(View.VISIBLE);
    }

    /**
     * Updates the flag and toolbar icon, then swaps in the matching adapter. The choice is saved
     * asynchronously under "pre_device_list_show". With no devices it shows the right empty-state
     * add button, which updateListView does not switch.
     */
    protected void setDisplayMode(boolean listMode) {
        this.listMode = listMode;
        if (listMode) {
            this.displayButton.setImageResource(R.drawable.ic_brirolin_global_icon_by_row_list);
            showListMode();
        } else {
            this.displayButton.setImageResource(R.drawable.ic_brirolin_global_icon_by_card_list);
            showCardMode();
        }
        SharedPrefsUtils.putBooleanAsync(getBaseContext(), "pre_device_list_show", listMode);
        if (this.deviceItems.size() == 0) {
            showAddButton(listMode);
        }
    }

    protected void showListMode() {
        this.layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.adapter = new DeviceListAdapter(this, this.deviceItems);
        this.adapter.setMessageMap(this.messageMap);
        this.adapter.setHasStableIds(true);
        this.adapter.setListeners(this, this);
        this.adapter.setDeviceCallback(this);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.pageIndicator.setVisibility(View.GONE);
        // Detaching the snap helper with null frees vertical scrolling from card-by-card snapping.
        if (this.pagerSnapHelper != null) {
            this.pagerSnapHelper.attachToRecyclerView(null);
        }
        // Set here too, so a direct call to showListMode keeps the flag in step with the adapter.
        this.listMode = true;
    }

    @Override
    public void onFooterClick() {
        loadDeviceList();
    }

    protected void trackEvent(String eventId) {
        // Every event goes under the "device_list" category.
        ReportUtil.onClickEvent("device_list", eventId);
    }

    private void dismissMorePopup() {
        if (this.morePopup != null && this.morePopup.isShowing()) {
            this.morePopup.dismiss();
        }
    }

    protected void openDevice(DeviceItem deviceItem, int typeBlue) {
        DeviceHelper.openDeviceByType(this, deviceItem, typeBlue);
    }
}
