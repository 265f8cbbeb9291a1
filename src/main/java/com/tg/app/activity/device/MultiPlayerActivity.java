/*
 * Plays several devices at once in a horizontally paged grid of two rows by two columns. onCreate
 * reads the device list from the intent extra. initView wires the buttons and builds the pager
 * only for a non-empty list: passive doorbells are dropped, the list is regrouped by
 * GridDataConverter, and SinglePlayAdapter renders it. Page changes and touches show the toolbar,
 * which hides itself after five seconds through hideToolbarHandler; the previous and next buttons
 * follow currentPage against the indicator's page count. A bright-screen wake lock is held between
 * onResume and onPause.
 */
package com.tg.app.activity.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.BaseActivity;
import com.tg.app.R;
import com.tg.app.adapter.SinglePlayAdapter;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.view.grid.BasePageIndicator;
import com.tg.app.view.grid.GridDataConverter;
import com.tg.app.view.grid.GridPagerSnapHelper;
import com.tg.app.view.grid.GridTransformer;
import com.tg.app.view.grid.OnPageChangeListener;
import com.tg.app.widget.CommItemDecoration;
import com.tg.appcommon.android.AppLogger;
import com.tg.data.bean.DeviceItem;

import java.util.List;

public class MultiPlayerActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MultiPlayerActivity";

    public static final String EXTRA_DEVICE_ITEMS = "ext_device_items";

    private BasePageIndicator pageIndicator;

    private List<DeviceItem> deviceItems;

    private ImageButton previousButton;
    private ImageButton nextButton;
    private RelativeLayout toolbar;

    /**
     * currentPage is updated only by the indicator's onPageSelected; the button handlers read it
     * but do not change it.
     */
    private int currentPage = 0, startPage = 0;

    private PowerManager.WakeLock wakeLock;

    /**
     * Message 0 hides the toolbar. showToolbar(true) posts it with a 5 s delay, and every
     * showToolbar call first removes any pending one.
     */
    @SuppressLint("HandlerLeak") private final Handler hideToolbarHandler = new Handler() {
        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            if (msg.what == 0) showToolbar(false);
        }
    };

    private void removeInvalidDevices() {
        if (deviceItems == null || deviceItems.size() <= 0) return;

        // Walking from the end keeps the remaining indexes valid after a removal. For [A, B, C]
        // with B removed at i = 1, A is still at index 0 for the next step. The list read from the
        // intent is changed in place.
        for (int i = deviceItems.size() - 1; i > -1; i--) {
            if(DeviceHelper.needsPassiveDoorBell(deviceItems.get(i))) {
                deviceItems.remove(i);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupPager() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        // Two rows flowing horizontally, with snapping set to 2 rows by 2 columns, give four cells
        // per page.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.HORIZONTAL, false));

        GridPagerSnapHelper snapHelper = new GridPagerSnapHelper();
        snapHelper.setRow(2).setColumn(2);
        snapHelper.attachToRecyclerView(recyclerView);

        int width = getResources().getDisplayMetrics().widthPixels;
        int itemWidth = width / 2;

        // Doorbells are removed before conversion so the regrouped list never contains them.
        removeInvalidDevices();

        // deviceItems is replaced by the converted list. The following log allows it to be null.
        deviceItems = GridDataConverter.convert(new GridTransformer<>(2), deviceItems);
        if (deviceItems == null) {
            AppLogger.i(TAG, "deviceItems NULL");
        } else {
            AppLogger.i(TAG, "deviceItems " + deviceItems.size());
        }

        recyclerView.setAdapter(new SinglePlayAdapter(this, deviceItems));
        recyclerView.addItemDecoration(CommItemDecoration.createHorizontal(Color.WHITE, 1));
        recyclerView.addItemDecoration(CommItemDecoration.createVertical(Color.WHITE, 1));

        pageIndicator = findViewById(R.id.rv_rvg_pager_indicator);
        pageIndicator.setRecyclerView(recyclerView);
        pageIndicator.setPageColumn(2);
        pageIndicator.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Recording the page and then showing the toolbar recalculates the arrows for the
                // new page and restarts the hide timer.
                currentPage = position;
                showToolbar(true);
            }

            @Override
            public void onPageScrolled(int currentPage, float yOffset, int afterY) {

            }
        });

        // The listener returns false, so the RecyclerView still receives the touch and scrolls;
        // the touch only wakes the toolbar.
        recyclerView.setOnTouchListener(this::onPagerTouch);
        showToolbar(true);
    }

    private boolean onPagerTouch(View v, MotionEvent event) {
        showToolbar(true);
        return false;
    }

    private void showToolbar(boolean show) {
        // Removing the pending hide first means only the latest show counts, so the five-second
        // countdown restarts on each touch or page change.
        hideToolbarHandler.removeMessages(0);
        if (show) {
            toolbar.setVisibility(View.VISIBLE);

            // With 3 pages: page 0 shows only next, page 2 shows only previous, and page 1 shows
            // both. With a single page, both arrows stay hidden.
            if (currentPage == 0) {
                previousButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);

                if (pageIndicator.getPageCount() == 1) {
                    nextButton.setVisibility(View.GONE);
                }

            } else if (currentPage == (pageIndicator.getPageCount() - 1)) {
                previousButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.GONE);

            } else {
                previousButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
            }

            hideToolbarHandler.sendEmptyMessageDelayed(0, 5000);

        } else {
            toolbar.setVisibility(View.GONE);
            previousButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        previousButton = findViewById(R.id.btn_multi_player_previous);
        nextButton = findViewById(R.id.btn_multi_player_next);
        toolbar = findViewById(R.id.rl_multi_player_toolbar);

        findViewById(R.id.btn_multi_player_back).setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // With a null or empty list the pager is never set up and pageIndicator stays null, which
        // the null checks in onClick guard against.
        if (deviceItems != null && deviceItems.size() > 0) {
            setupPager();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.btn_multi_player_back) {
            finish();

        } else if (id == R.id.btn_multi_player_next) {
            // The arrow asks the indicator to move; currentPage changes later through
            // onPageSelected.
            if (pageIndicator != null && currentPage < pageIndicator.getPageCount() - 1) {
                pageIndicator.setCurrentItem(currentPage + 1);
            }

        } else if (id == R.id.btn_multi_player_previous) {
            if (pageIndicator != null && currentPage > 0) {
                pageIndicator.setCurrentItem(currentPage - 1);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_player);

        hideActionBar();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN);

        // The extra may be missing, leaving deviceItems null. initView must come after this read,
        // because it decides from deviceItems whether to build the pager.
        deviceItems = getIntent().getParcelableArrayListExtra(EXTRA_DEVICE_ITEMS);

        initView();

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (null != pm) {
            // The lock is only created here; it is acquired in onResume.
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, MultiPlayerActivity.class.getName());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending hide messages are dropped so the delayed hide never touches views after destroy.
        hideToolbarHandler.removeCallbacksAndMessages(null);

        try {
            // isHeld is checked so an unheld lock is not released, and any failure on release is
            // swallowed.
            if (null != wakeLock && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Throwable e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            if (null != wakeLock && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Throwable e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            if (null != wakeLock) {
                // Acquired without a timeout. onResume and onPause alternate, so each acquire is
                // matched by the release in onPause.
                wakeLock.acquire();
            }
        } catch (Throwable e) {
        }
    }
}
