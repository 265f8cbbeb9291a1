/*
 * Builds the device list screen: it inflates a drawer layout with a toolbar, a swipe-to-refresh
 * RecyclerView, an empty-state panel, a dot banner and ad containers, and leaves fetching to the
 * subclass's loadData. refreshDeviceList then shows either the list or the empty panel from
 * deviceItems. One RecyclerView and one LinearLayoutManager switch between a vertical layout with
 * DeviceListAdapter and a horizontal, one-card-a-page layout with DeviceCardAdapter and a
 * GridPagerSnapHelper; the choice is saved with SharedPrefsUtils. In the horizontal layout, a
 * scroll listener turns the list's position into ViewPager2-style page events and feeds them to
 * the banner, so its dots track the current card. A "more" popup offers multi-screen play, layout
 * switching and adding a device, and lowers the window alpha while it is open; pull-to-refresh,
 * the footer, a search submit and clearing the search text all call loadData.
 */
package com.tg.app.activity.device.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.base.BaseFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader;
import com.bumptech.glide.util.FixedPreloadSizeProvider;
import com.zaldefen.bannerview.BannerViewPager;
import com.zaldefen.bannerview.ViewBindingSampleAdapter;
import com.zaldefen.view.TGSwipeRefreshLayout;
import com.brirolin.base.toolkit.DensityUtils;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.base.toolkit.StringUtil;
import com.tg.app.R;
import com.tg.app.activity.device.MultiPlayerActivity;
import com.tg.app.adapter.DeviceAdapter;
import com.tg.app.adapter.DeviceCardAdapter;
import com.tg.app.adapter.DeviceListAdapter;
import com.tg.app.helper.AdHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.DeviceNavigator;
import com.tg.app.helper.GlobalConfigHelper;
import com.tg.app.util.ReportUtil;
import com.tg.app.view.grid.GridPagerSnapHelper;
import com.tg.app.widget.CommItemDecoration;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ImageLoader;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.message.msg.MessageActivity;

import app.ui2.ScreenUtil;
import util2.FlagCheck;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Subclasses supply loading, the add action, item actions, filter state and extra listeners. This
 * base class owns the views and the layout switching, and passes itself to each new adapter as
 * listener and device callback.
 */
public abstract class DeviceListBaseFragment extends BaseFragment implements View.OnClickListener, DeviceAdapter.ItemListener, DeviceAdapter.DeviceCallback, DeviceAdapter.ActionListener {
    // 预加载图片尺寸
    private static final int IMAGE_WIDTH = 640;
    /**
     * Together with IMAGE_WIDTH, this is the fixed 640x360 size at which Glide preloads device
     * images, up to ten items ahead, through the preloader set up in initViews.
     */
    private static final int IMAGE_HEIGHT = 360;
    /**
     * Read in onCreate, which runs before onCreateView, so initDrawerLayout sees it. When false,
     * the nav header is not built, the toolbar is hidden and the refresh layout is pushed down by
     * the status bar height plus 10dp.
     */
    protected static final String PARAM_SHOW_TOP_BAR_KEY = "PARAM_SHOW_TOP_BAR";
    /**
     * With 14 or fewer devices the dot banner shows in the horizontal layout; with 15 or more it
     * is hidden and no longer follows the card pager.
     */
    private static final int MAX_BANNER_ITEMS = 14;

    /**
     * refreshDeviceList makes it visible once the list holds 20 or more devices; submitting or
     * clearing its text restarts loading from page 1.
     */
    protected EditText searchEdit;
    /**
     * Created on the first switch to the horizontal layout and reused after that; it is attached
     * only while that layout is in use, one card per page.
     */
    private GridPagerSnapHelper pagerSnapHelper;
    /**
     * Rebuilt by updateBannerState from a list sized deviceItems.size() + 1; autoplay is off, so
     * after setup its page changes come from pageChangeCallback.
     */
    private BannerViewPager<Integer> bannerView;
    /**
     * Set by loadStatusBarHeight before initViews uses it as a top margin.
     */
    private int statusBarHeight;

    /**
     * Forwards each page event of the card pager to bannerView, whose dots show the card's page.
     * It hears the card pager only while the dots are shown.
     */
    private final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            bannerView.onPageScrollStateChanged(state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            bannerView.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            bannerView.onPageSelected(position);
        }
    };
    /** The card pager's (the horizontal list's) page events, as a ViewPager2 reports them, for pageChangeCallback. */
    private final RecyclerView.OnScrollListener cardPageListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // Every state change is passed on, but a page is selected only once scrolling settles,
            // so a fling across several cards reports only the card it stops on.
            pageChangeCallback.onPageScrollStateChanged(newState);
            float page = cardPage();
            // Rounding absorbs a small remainder: a settled page of 2.98 or 3.01 selects card 3,
            // while -1 (no measured card) selects nothing.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && page >= 0) {
                pageChangeCallback.onPageSelected(Math.round(page));
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // The whole part is the first visible card and the fraction is how far it has moved
            // off. For example, page 1.25 with 400px cards reports position 1, offset 0.25 and 100
            // pixels, since that card's decorated left is -100; a card that can't be found reports
            // 0 pixels.
            float page = cardPage();
            if (page >= 0) {
                int position = (int) page;
                View card = layoutManager.findViewByPosition(position);
                pageChangeCallback.onPageScrolled(position, page - position, card == null ? 0 : -layoutManager.getDecoratedLeft(card));
            }
        }
    };

    /**
     * Spins from initDrawerLayout until refreshDeviceList stops it; its pull gesture calls
     * loadData.
     */
    protected TGSwipeRefreshLayout swipeRefreshLayout;

    /**
     * Replaced on each layout switch by a new adapter that is given the same deviceItems and
     * messageDataMap references.
     */
    protected DeviceAdapter adapter;

    protected ImageButton drawMenuButton;
    protected ImageButton messageButton;
    protected ImageButton displayButton;
    protected ImageButton moreButton;
    /**
     * updateAddButtons shows only one of the two; a click on either goes through onClick to
     * onAction.
     */
    protected ImageButton addListButton, addCardButton;
    protected RecyclerView recyclerView;

    /**
     * Shown instead of recyclerView when a refresh finds no devices.
     */
    private RelativeLayout emptyAddLayout;
    /**
     * Visible only when FlagCheck.isEnabled() and hideExtras is false. It opens the add-device
     * guide, falling back to a fixed help path when the configured one is empty.
     */
    private RelativeLayout addBackgroundLayout;
    /**
     * Built only when the top bar is shown, or set through setNavHelper; refreshDeviceList checks
     * it for null before passing the total count.
     */
    private NavHeaderContainer navHelper;
    /**
     * A single instance serves both layouts and only its orientation changes, so cardPage and
     * cardPageListener can read it in either one.
     */
    private LinearLayoutManager layoutManager;
    /**
     * When true, the more popup hides the multi-screen and layout entries, and the add-guide panel
     * stays hidden; that panel's visibility is decided once, in initViews.
     */
    protected boolean hideExtras = false;

    protected DrawerLayout drawerLayout;
    /**
     * Both adapters, the preloader, the banner count and the outgoing intents read this list in
     * place. Its iterators work on a snapshot, so a read during a change does not throw
     * ConcurrentModificationException.
     */
    protected CopyOnWriteArrayList<DeviceItem> deviceItems = new CopyOnWriteArrayList<>();


    protected View rootView;
    /**
     * Shared with whichever adapter is current through setMessageMap.
     */
    protected HashMap<String, MessageDataBean> messageDataMap = new HashMap<>();
    /**
     * Reset to 1 before loadData whenever a search is submitted or its text is cleared; the
     * refresh and footer listeners leave it as it is.
     */
    protected int pageIndex = 1;
    private int pageSize = 100;
    /**
     * -1 means not yet counted. refreshDeviceList then takes the list size once: a first refresh
     * with 7 devices stores 7, and a later refresh with 9 keeps 7 unless the value is set back to
     * -1.
     */
    protected int totalCount = -1;
    protected boolean showTopBar = true;
    /**
     * True after setupListAdapter, meaning the vertical layout with DeviceListAdapter; false means
     * the horizontal card pager with the dot banner.
     */
    protected boolean isCardMode = false;
    /**
     * Inflated on the first click of the more button and reused afterwards; dismissed in onPause.
     */
    private PopupWindow morePopup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            showTopBar = args.getBoolean(PARAM_SHOW_TOP_BAR_KEY, true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initDrawerLayout needs rootView, because findView returns null without it; it also
        // starts the first loadData.
        rootView = inflater.inflate(R.layout.activity_brirolin_device_list, container, false);
        initDrawerLayout();
        AdHelper.getInstance().attachActivity(requireActivity());
        AdHelper.getInstance().appAdConfig();
        return rootView;
    }

    /**
     * The hot-start splash over the list when the app comes back from the background, then the
     * list's banner.
     */
    @Override
    public void onResume() {
        super.onResume();
        AdHelper.getInstance().startAd(requireActivity(), drawerLayout, findView(R.id.ll_splash), findView(R.id.splash_ad_container), findView(R.id.splash_ad_logo));
        AdHelper.initAdData();
        AdHelper.getInstance().loadBannerAd(requireActivity(), findView(R.id.adview_container), findView(R.id.rl_adview_container));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the banner ad that onResume loads, as the views holding it are torn down.
        AdHelper.getInstance().closeBannerAdvert();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing fires the popup's dismiss listener, which sets the window alpha back to 1.
        dismissMorePopup();
    }

    /**
     * 设置卡片模式
     */
    protected void setCardMode(boolean isCard) {
        isCardMode = isCard;
        // true installs the vertical DeviceListAdapter with the row icon; false installs the
        // horizontal DeviceCardAdapter with the snap helper and the card icon. setupListAdapter
        // also sets isCardMode to true, and setupCardAdapter leaves the value assigned above.
        if (isCard) {
            displayButton.setImageResource(R.drawable.ic_brirolin_global_icon_by_row_list);
            setupListAdapter();

        } else {
            displayButton.setImageResource(R.drawable.ic_brirolin_global_icon_by_card_list);
            setupCardAdapter();
        }

        // 记录当前模式
        SharedPrefsUtils.putBooleanAsync(getActivity(), "pre_device_list_show", isCard);
        // 设置添加按钮样式
        if (deviceItems.size() == 0) {
            updateAddButtons(isCard);
        }
        // 控制广告栏显示状态
        bannerView.setVisibility(deviceItems.size() <= MAX_BANNER_ITEMS && !isCardMode ? View.VISIBLE : View.GONE);
        setBannerVisible(deviceItems.size() <= MAX_BANNER_ITEMS && deviceItems.size() > 0 && !isCardMode);
    }

    /**
     * 添加按钮的样式
     */
    protected void updateAddButtons(boolean isCard) {
        // isCard true shows addListButton, false shows addCardButton.
        if (isCard) {
            addListButton.setVisibility(View.VISIBLE);
            addCardButton.setVisibility(View.GONE);
        } else {
            addListButton.setVisibility(View.GONE);
            addCardButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 在根布局中查找控件
     */
    public <T extends View> T findView(@IdRes int id) {
        // Null before onCreateView has inflated rootView; the callers here use the result without
        // a check, so they must run after inflation.
        if (rootView == null) {
            return null;
        }
        // Unchecked cast: the caller's declared type must match the view with that id, or a
        // ClassCastException occurs at the assignment.
        return (T) rootView.findViewById(id);
    }

    /**
     * 设置列表布局
     */
    protected void setupListAdapter() {
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new DeviceListAdapter(getActivity(), deviceItems);
        adapter.setMessageMap(messageDataMap);
        // setHasStableIds must be called before the adapter is attached to the RecyclerView, which
        // is why it comes before setAdapter.
        adapter.setHasStableIds(true);
        adapter.setListeners(this, this);
        adapter.setDeviceCallback(this);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        // Attaching to null removes the snap helper's fling and scroll handling, so the vertical
        // list scrolls freely; the helper is still null before the first horizontal switch.
        if (pagerSnapHelper != null) {
            pagerSnapHelper.attachToRecyclerView(null);
        }
        // Marks the vertical layout as current even when this is called directly rather than
        // through setCardMode.
        isCardMode = true;
    }

    /**
     * 设置卡片布局
     */
    private void setupCardAdapter() {
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        adapter = new DeviceCardAdapter(getActivity(), deviceItems);
        adapter.setMessageMap(messageDataMap);
        adapter.setHasStableIds(true);
        adapter.setListeners(this, this);
        adapter.setDeviceCallback(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        // Built once with a single row and column, so each snap lands on exactly one card.
        if (pagerSnapHelper == null) {
            pagerSnapHelper = new GridPagerSnapHelper();
            pagerSnapHelper.setRow(1)
                    .setColumn(1);
        }
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        adapter.notifyDataSetChanged();
    }

    /**
     * 更新广告栏样式
     */
    private void updateBannerState() {
        // The same dp_4 value is passed for both slider widths, with separate normal and checked
        // colors.
        int dpMargin = getResources().getDimensionPixelOffset(R.dimen.dp_4);
        // The banner is rebuilt each time from a list sized one more than the device count, for
        // example 6 entries for 5 devices.
        bannerView.setIndicatorStyle(0)
                .setIndicatorSlideMode(3)
                .setIndicatorSliderGap(getResources().getDimensionPixelOffset(R.dimen.dp_6))
                .setIndicatorSliderWidth(dpMargin, dpMargin)
                .setIndicatorSliderColor(ResourceUtils.getResources().getColor(R.color.red_normal_color),
                        ResourceUtils.getResources().getColor(R.color.red_checked_color))
                .create(ImageLoader.createBannerList(deviceItems.size() + 1));


        // Applies the same visibility rules as setCardMode, so a refresh and a layout switch
        // agree.
        setBannerVisible(deviceItems.size() <= MAX_BANNER_ITEMS && deviceItems.size() > 0 && !isCardMode);
        bannerView.setVisibility(deviceItems.size() > MAX_BANNER_ITEMS || isCardMode ? View.GONE : View.VISIBLE);
    }

    private void onDisplayClick(View v) {
        // Performs the same toggle as the popup's display entry, logged under a different key.
        trackEvent("listDisplay");
        setCardMode(!isCardMode);
    }

    /**
     * The dots follow the card pager: the list in its horizontal, one card a page mode. The
     * listener is removed before it is added, so repeated calls never leave it attached twice
     * (every page event would reach bannerView twice).
     */
    private void setBannerVisible(boolean visible) {
        recyclerView.removeOnScrollListener(cardPageListener);
        if (visible) {
            recyclerView.addOnScrollListener(cardPageListener);
        }
    }

    /** The card pager's page, with the fraction scrolled on to the next; -1 with no card shown. */
    private float cardPage() {
        int position = layoutManager.findFirstVisibleItemPosition();
        View card = position < 0 ? null : layoutManager.findViewByPosition(position);
        // A zero width would give an infinite or NaN page, so an unmeasured card counts as no
        // card.
        if (card == null || layoutManager.getDecoratedMeasuredWidth(card) == 0) {
            return -1;
        }
        // For example, first visible position 2 with a decorated left of -150 and a width of 600
        // gives 2 + 0.25 = 2.25.
        return position - layoutManager.getDecoratedLeft(card) / (float) layoutManager.getDecoratedMeasuredWidth(card);
    }

    /**
     * 获取状态栏高度
     */
    private void loadStatusBarHeight() {
        // The app's own dimension is the fallback; the platform's status_bar_height overrides it
        // when getIdentifier finds it, since that returns 0 when there is no match.
        statusBarHeight = (int) getResources().getDimension(R.dimen.status_bar_height);

        int statusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeightId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(statusBarHeightId);
        }
    }

    private void initBanner() {
        bannerView = findView(R.id.banner_view);
        bannerView.setIndicatorSliderGap(getResources().getDimensionPixelOffset(R.dimen.dp_8))
                .setScrollDuration(300)
                .registerLifecycleObserver(getLifecycle())
                .setIndicatorVisibility(0)
                .setAdapter(new ViewBindingSampleAdapter(getResources().getDimensionPixelOffset(R.dimen.dp_8)))
                .setAutoPlay(false);

        // updateBannerState builds the pages and applies the visibility rules; with more than one
        // device the banner then starts at page 0.
        updateBannerState();
        if (deviceItems.size() > 1) {
            bannerView.setCurrentItem(0);
        }
    }

    private void restoreWindowAlpha() {
        // Sets back the 0.9 alpha applied by showMorePopup; skipped when the activity is gone or
        // finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.alpha = 1f;
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getActivity().getWindow().setAttributes(lp);
        }
    }

    /**
     * 计算文字区域宽度
     */
    private int measureMorePopupWidth() {
        // Needs morePopup to exist. All three labels are measured with tvScreen's Paint, and
        // getTextBounds overwrites the same Rect each time.
        View popupView = morePopup.getContentView();
        TextView tvScreen = popupView.findViewById(R.id.tv_icon_device_list_more_screen);
        TextView tvDisplay = popupView.findViewById(R.id.tv_icon_device_list_more_display);
        TextView tvAdd = popupView.findViewById(R.id.tv_icon_device_list_more_add);
        //根据文字更新 popupWindows 宽度
        Paint paint = tvScreen.getPaint();
        Rect bounds = new Rect();
        String screenText = tvScreen.getText().toString().trim();
        paint.getTextBounds(screenText, 0, screenText.length(), bounds);
        int width = bounds.width();
        width = Math.max(0, width);
        AppLogger.d("width = " + width);
        //Display
        String displayText = tvDisplay.getText().toString().trim();
        paint.getTextBounds(displayText, 0, displayText.length(), bounds);
        int tempWidth = bounds.width();
        width = Math.max(width, tempWidth);
        AppLogger.d("width = " + width);
        //Add
        String addText = tvAdd.getText().toString().trim();
        paint.getTextBounds(addText, 0, addText.length(), bounds);
        tempWidth = bounds.width();
        // The widest label wins, plus 5dp: labels of 120, 150 and 90px give 150px plus 5dp.
        width = Math.max(width, tempWidth) + DensityUtils.dpToPx(AppGlobals.getContext(), 5f);
        AppLogger.d("width = " + width);
        return width;
    }

    private void onMoreMultiPlayClick(View v) {
        openMultiPlayer();
        morePopup.dismiss();
        trackEvent("more_multiplay");
    }

    private void openMultiPlayer() {
        Intent intent = new Intent(getActivity(), MultiPlayerActivity.class);
        // putParcelableArrayListExtra takes an ArrayList, so a new ArrayList is built from
        // deviceItems.
        intent.putParcelableArrayListExtra("ext_device_items", new ArrayList<DeviceItem>(deviceItems));
        startActivity(intent);
    }

    private void onMoreDisplayClick(View v) {
        // The popup's label is refreshed on its next open, when updateMorePopup runs again.
        setCardMode(!isCardMode);
        morePopup.dismiss();
        trackEvent("more_display");
    }

    private void onMoreAddDeviceClick() {
        // The subclass's onAction does the adding; both the add icon and the add text in the popup
        // lead here.
        onAction();
        morePopup.dismiss();
        trackEvent("more_adddevice");
    }

    private void updateMorePopup() {
        // Only the popup and its dismiss listener are created once. The rest of this method runs
        // on every open, so entries and labels follow the current hideExtras and isCardMode.
        if (morePopup == null) {
            View layout = LayoutInflater.from(getActivity()).inflate(R.layout.layout_popwindow_device_list_more, null);
            morePopup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

            morePopup.setOutsideTouchable(true);
            morePopup.setFocusable(true);
            // Any dismissal, whether by an entry, an outside touch or onPause, sets the window
            // alpha back.
            morePopup.setOnDismissListener(() -> restoreWindowAlpha());

        }
        View layout = morePopup.getContentView();
        ImageView iconMultiPlay = layout.findViewById(R.id.btn_icon_device_list_more_screen);
        TextView textMultiPlay = layout.findViewById(R.id.tv_icon_device_list_more_screen);
        ImageView iconDisplay = layout.findViewById(R.id.btn_icon_device_list_more_display);
        TextView textDisplay = layout.findViewById(R.id.tv_icon_device_list_more_display);

        layout.findViewById(R.id.btn_icon_device_list_more_add).setOnClickListener(this::onAddIconClick);
        layout.findViewById(R.id.tv_icon_device_list_more_add).setOnClickListener(this::onAddTextClick);

        if (hideExtras) {
            layout.findViewById(R.id.card_mode_layout).setVisibility(View.GONE);
            layout.findViewById(R.id.more_screen_layout).setVisibility(View.GONE);
            textMultiPlay.setVisibility(View.GONE);
            iconMultiPlay.setVisibility(View.GONE);
            iconDisplay.setVisibility(View.GONE);
            textDisplay.setVisibility(View.GONE);
        } else {
            layout.findViewById(R.id.card_mode_layout).setVisibility(View.VISIBLE);
            layout.findViewById(R.id.more_screen_layout).setVisibility(View.VISIBLE);
            // isCardMode false means the horizontal cards are showing, so the entry offers the
            // list layout.
            if (!isCardMode) { // 切换到列表模式
                iconDisplay.setImageResource(R.drawable.ic_brirolin_global_pop_list_mode);
                textDisplay.setText(R.string.more_display_list);
            } else { // 切换到卡片模式
                iconDisplay.setImageResource(R.drawable.ic_brirolin_global_pop_card_mode);
                textDisplay.setText(R.string.more_display_card);
            }

            View.OnClickListener msOnClickListener = this::onMoreMultiPlayClick;
            View.OnClickListener displayOnClickListener = this::onMoreDisplayClick;
            //配置多屏显示监听
            iconMultiPlay.setOnClickListener(msOnClickListener);
            textMultiPlay.setOnClickListener(msOnClickListener);
            //配置卡片listMode监听
            iconDisplay.setOnClickListener(displayOnClickListener);
            textDisplay.setOnClickListener(displayOnClickListener);
        }

        // Called last so that the width measurement reads the labels just set.
        showMorePopup();
    }

    private void createSaveDirectory() {
        // Builds external storage path plus app name; mkdirs also creates missing parents, and its
        // boolean result is ignored, so nothing here reports a failure.
        String path = Environment.getExternalStorageDirectory().getPath() + File.separator + getString(R.string.app_name);
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard is hidden for any editor action, not only search.
        InputMethodManager imm = (InputMethodManager) getActivity().getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        final CopyOnWriteArrayList<DeviceItem> tempItems = new CopyOnWriteArrayList<>();
        // Only the search action reloads from page 1; onSearchCleared is an empty hook here that
        // subclasses may override.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            pageIndex = 1;
            onSearchCleared();
            loadData();
        }
        // Returning false leaves the action unconsumed, so the EditText's default handling still
        // runs.
        return false;
    }

    private void showMorePopup() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        int location[] = new int[2];
        moreButton.getLocationOnScreen(location);
        int width = measureMorePopupWidth();
        // The popup's left edge is placed relative to the more button: with the button at x=1000,
        // 96px wide, a popup width of 200 and 20dp = 60px, x = 1000 - 48 - 200 + 60 = 812. It
        // opens just below the button.
        int x = location[0] - moreButton.getWidth() / 2 - width + ScreenUtil.dpToPx(getActivity(), 20);
        morePopup.showAtLocation(moreButton, Gravity.NO_GRAVITY, x, location[1] + moreButton.getHeight());
        // 隐藏阴影
        ColorDrawable dw = new ColorDrawable(0x00000000);
        morePopup.setBackgroundDrawable(dw);
        // 调整透明度
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // Applies a 0.9 alpha to the whole activity window; restoreWindowAlpha sets it back to 1
        // when the popup closes.
        lp.alpha = 0.9f;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
    }

    private void dismissMorePopup() {
        // Does nothing before the popup exists or once it is already closed.
        if (morePopup != null && morePopup.isShowing()) {
            morePopup.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the drawer, message, more and both add buttons; the display button has its own
        // listener.
        int id = v.getId();
        if (id == R.id.draw_menu) {
            toggleDrawer();
        } else if (id == R.id.btn_brirolin_device_list_message) {
            Intent intent = new Intent(getActivity(), MessageActivity.class);
            // This resolves to the Serializable overload of putExtra, since CopyOnWriteArrayList
            // is Serializable but not an ArrayList.
            intent.putExtra("ext_event_devices", deviceItems);
            startActivity(intent);
            trackEvent("message");
        } else if (id == R.id.btn_device_list_more) {
            updateMorePopup();
            trackEvent("more");
        } else if (id == R.id.btn_device_list_item_add_list || id == R.id.btn_device_list_item_add_card) {
            onAction();
        }
    }

    /**
     * 加载Drawer布局
     */
    protected void initDrawerLayout() {
        // Runs from onCreateView, wires the views and starts the first load, so everything below
        // depends on rootView.
        if (showTopBar) {
            // 实例化自己的视图，并且侧滑栏视图导入到Drawerlayout的侧滑栏中
            FragmentActivity context = getActivity();
            navHelper = new NavHeaderContainer(context);
            // A finished header action closes the drawer, and progress requests go to the
            // fragment's own showProgress and hideProgress.
            navHelper.setListener(new NavHeaderContainer.NavHeaderListener() {
                @Override
                public void onActionDone() {
                    drawerLayout.closeDrawer(Gravity.START);
                }

                @Override
                public void showProgress(String message) {
                    DeviceListBaseFragment.this.showProgress(message);
                }

                @Override
                public void hideProgress() {
                    DeviceListBaseFragment.this.hideProgress();
                }
            });
            FrameLayout nav_view = findView(R.id.nav_view);
            navHelper.inflateInto(nav_view);
        }
        // 获取表示状态栏高度的资源ID
        loadStatusBarHeight();

        // Must be found before initViews, which sets its top margin when the top bar is hidden.
        swipeRefreshLayout = findView(R.id.swipe);
        initViews();
        // Shows the spinner before the first load; refreshDeviceList turns it off.
        swipeRefreshLayout.setRefreshing(true);
        // Found here for toggleDrawer and the nav header listener, which close or open it.
        drawerLayout = findView(R.id.drawer_layout);
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(getActivity(),
                drawerLayout, null, R.string.open_gps_service_content,
                R.string.open_gps_service_content);
        actionBarDrawerToggle.syncState();
        createSaveDirectory();
        // This listener leaves pageIndex as it is.
        swipeRefreshLayout.setOnRefreshListener(this::loadData);
        loadData();
    }

    public void refreshDeviceList() {
        // Stops the spinner and shows either the list or the empty panel based on the current
        // deviceItems.
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setColorSchemeResources(com.module.commonui.R.color.global_customize_main_color, com.module.commonui.R.color.global_customize_main_color, com.module.commonui.R.color.global_customize_main_color);
        if (deviceItems.size() > 0) {
            adapter.compact();
            adapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.VISIBLE);
            emptyAddLayout.setVisibility(View.GONE);
            // Rebuilds the banner so its page count follows the new device count.
            updateBannerState();
            if (deviceItems.size() >= 20) {
                searchEdit.setVisibility(View.VISIBLE);
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyAddLayout.setVisibility(View.VISIBLE);
            // With no devices the pager listener is removed; the banner's own visibility stays as
            // it was last set.
            setBannerVisible(false);
        }
        if (totalCount == -1) {
            totalCount = deviceItems.size();
        }
        if (navHelper != null) {
            navHelper.setDeviceCount(totalCount);
        }
    }

    /**
     * 打开关闭左侧抽屉
     */
    protected void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /**
     * 初始化界面
     */
    protected void initViews() {
        // recyclerView and layoutManager must be found before initBanner, because setBannerVisible
        // uses them; layoutManager must exist before either adapter setup runs.
        RelativeLayout layout = findView(R.id.rl_devicelist_toolbar);
        // With the top bar, the toolbar sits below the status bar; without it, the toolbar is gone
        // and the refresh layout is offset by the status bar height plus 10dp.
        if (showTopBar) {
            layout.setVisibility(View.VISIBLE);
            // The cast requires the toolbar, and below the refresh layout, to have a
            // RelativeLayout parent, or a ClassCastException occurs.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            params.topMargin = statusBarHeight;
            layout.setLayoutParams(params);
        } else {
            layout.setVisibility(View.GONE);
            // 顶部留出状态栏高度
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) swipeRefreshLayout.getLayoutParams();
            layoutParams.topMargin = statusBarHeight + ScreenUtil.dpToPx(getActivity(), 10);
            swipeRefreshLayout.setLayoutParams(layoutParams);
        }
        drawMenuButton = findView(R.id.draw_menu);
        messageButton = findView(R.id.btn_brirolin_device_list_message);
        moreButton = findView(R.id.btn_device_list_more);
        displayButton = findView(R.id.btn_device_list_display);
        recyclerView = findView(R.id.recycle);
        // Created here, but attached to recyclerView only by setupListAdapter or setupCardAdapter.
        layoutManager = new LinearLayoutManager(getActivity());
        searchEdit = findView(R.id.device_list_search);

        // Glide preloads the image_path of up to 10 items ahead, at 640x360, as the list scrolls.
        FixedPreloadSizeProvider<String> sizeProvider = new FixedPreloadSizeProvider<>(IMAGE_WIDTH, IMAGE_HEIGHT);
        ListPreloader.PreloadModelProvider<String> preloadProvider = new DevicePreloadProvider();

        RecyclerViewPreloader<String> preloader = new RecyclerViewPreloader<>(
                Glide.with(this), preloadProvider, sizeProvider, 10 /*maxPreload*/);
        recyclerView.addOnScrollListener(preloader);
        ((DefaultItemAnimator) Objects.requireNonNull(recyclerView.getItemAnimator())).setSupportsChangeAnimations(false);
        recyclerView.addItemDecoration(CommItemDecoration.createVertical(0, DensityUtils.dpToPx(getActivity(), 10f)));

        addListButton = findView(R.id.btn_device_list_item_add_list);
        addCardButton = findView(R.id.btn_device_list_item_add_card);
        emptyAddLayout = findView(R.id.lin_device_list_empty_add);
        addBackgroundLayout = findView(R.id.rl_add_bkg);

        initBanner();

        addListButton.setOnClickListener(this);
        addCardButton.setOnClickListener(this);
        drawMenuButton.setOnClickListener(this);
        messageButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        displayButton.setOnClickListener(this::onDisplayClick);
        addBackgroundLayout.setVisibility(FlagCheck.isEnabled() && !hideExtras ? View.VISIBLE : View.GONE);
        addBackgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = GlobalConfigHelper.getInstance().getGuidelineWhileAddingDevice();
                if (StringUtil.isEmpty(url)) {
                    // Default URL
                    url = "/webview/docs/help/add-device-help-video";
                }
                DeviceNavigator.openAddDeviceWeb(getActivity(), url);
            }
        });

        // 子类初始化
        initListeners();

        searchEdit.setOnEditorActionListener(this::onSearchAction);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing alone does nothing here; only emptying the box, for example deleting its
                // last character, resets to page 1 and reloads.
                if (TextUtils.isEmpty(s.toString())) {
                    pageIndex = 1;
                    onSearchCleared();
                    loadData();
                }
            }
        });
    }

    @Override
    public void onFooterClick() {
        // Loads with the current pageIndex, which this path does not reset.
        loadData();
    }

    private void onAddIconClick(View view) {
        onMoreAddDeviceClick();
    }

    private void onAddTextClick(View view) {
        onMoreAddDeviceClick();
    }

    protected void startDevice(DeviceItem deviceItem, int position) {
        DeviceHelper.openDeviceByType(getActivity(), deviceItem, position);
    }

    protected void trackEvent(String key) {
        // Every event is logged under the device_list category with the given key.
        ReportUtil.onClickEvent("device_list", key);
    }

    /**
     * Called from initViews after all views and the banner are set up, and before the search
     * listeners are attached.
     */
    protected abstract void initListeners();

    /**
     * 获取设备
     */
    public abstract void loadData();

    @Override
    public abstract void onItemAction(int index, int action);

    /**
     * The add-device action, reached from both add buttons and from the popup's add icon and text.
     */
    @Override
    public abstract void onAction();

    /**
     * 是否有搜索
     */
    protected abstract boolean isFilterActive();

    /**
     * 设置NavHeaderContainer
     */
    public void setNavHelper(NavHeaderContainer headerContainer) {
        // Replaces the header that refreshDeviceList updates with the total count.
        this.navHelper = headerContainer;
    }

    /**
     * -1 until the first refreshDeviceList.
     */
    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Empty hook, called just before loadData whenever a search is submitted or its text is
     * cleared.
     */
    protected void onSearchCleared() {
    }

    /**
     * Returns the list itself, not a copy.
     */
    public List<DeviceItem> getDeviceItems() {
        return deviceItems;
    }

    /**
     * Maps an adapter position to that device's image_path for Glide; positions past the end of
     * the list yield nothing.
     */
    private class DevicePreloadProvider implements ListPreloader.PreloadModelProvider<String> {

        @NonNull
        @Override
        public List<String> getPreloadItems(int position) {
            if (position < deviceItems.size()) {
                String buddy = deviceItems.get(position).image_path;
                return Collections.singletonList(buddy);
            } else {
                return Collections.emptyList();
            }
        }

        @Nullable
        @Override
        public RequestBuilder<?> getPreloadRequestBuilder(@NonNull String item) {
            // Preloading helps only if this load matches the size and options of the request that
            // later displays the image.
            return Glide.with(getActivity())
                    .load(item);
        }
    }
}
