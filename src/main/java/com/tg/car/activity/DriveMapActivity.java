/*
 * Shows a device's car on a map and switches between a location mode and a drive-record mode whose
 * paged list comes from DriveApi. The two side tabs flip locationMode, slide a highlight view, and
 * show either the speed panel or the track panel with its record list; scrolling the list to its
 * end pulls the next page. For devices without car service, a prompt with an open-VIP button
 * covers the map, gestures are off and the record tab only shows a hint. Lifecycle callbacks are
 * forwarded to the TGMapView, and onResume reloads the list in record mode unless an activity
 * result has just arrived.
 */
package com.tg.car.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.BaseActivity;
import com.zaldefen.view.RecyclerViewSpaceItemDecoration;
import com.brirolin.base.toolkit.DensityUtils;
import com.brirolin.base.toolkit.StatusBarUtils;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.EditTextHintUtils;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.ToastUtil;
import com.tg.appcommon.car.IMapView;
import com.tg.appcommon.router.ModuleRouter;
import com.tg.car.R;
import com.tg.car.adapter.MapDriveRecordAdapter;
import com.tg.car.listener.EndlessRecyclerOnScrollListener;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.http.entity.AllDriveRecord;
import com.tg.data.http.entity.DriveRecord;
import com.tg.map.view.TGMapView;
import com.tg.mapex.helper.DriveApi;

import java.util.ArrayList;
import java.util.List;

public class DriveMapActivity extends BaseActivity implements View.OnClickListener
{
	public static final String TAG = DriveMapActivity.class.getSimpleName();
	/**
	 * 50 dp turned into pixels once, when the class loads, using the application context; at a
	 * density of 3 this is 150 px. Both slide directions travel this distance.
	 */
	private static final int SLIDE_DISTANCE_PX = DensityUtils.dpToPx(AppGlobals.getContext().getApplicationContext(), 50.f);
	private DeviceItem     deviceItem;
	private RelativeLayout trackLayout;

	private MapDriveRecordAdapter recordAdapter;
	/**
	 * Backing list shared with recordAdapter: loads change it in place and then notify the
	 * adapter, so the adapter always sees the same list object.
	 */
	private final List<DriveRecord> records = new ArrayList<>();
	/**
	 * Goes up by one after each non-empty response, so it names the page the next request asks
	 * for; an empty or failed response leaves it unchanged.
	 */
	private int page = 1; // page: 从第一页开始
	private static final int PAGE_SIZE = 10; // 每页 10 条记录
	private TextView speedText;                     //速度
	private TGMapView   mapView;
	/**
	 * While true the car location and speed panel are shown; while false the drive records and
	 * track panel are. Only the two tab clicks change it, and the load callback and onResume
	 * branch on it.
	 */
	private boolean     locationMode      = true;   //定位点模式
	/**
	 * Created in initView, so later slides reuse this one instance with new values.
	 */
	private ObjectAnimator animator;          // 动画
	private View        animationView;
	/**
	 * Set by onActivityResult, which Android delivers before onResume, so the next record-mode
	 * resume skips one reload; onResume then clears it.
	 */
	private boolean hasActivityResult = false;

	/**
	 * 初始化Map地图
	 */
	private void initMap(Bundle savedInstanceState)
	{
		mapView.onSaveInstanceState(savedInstanceState);
		mapView.setTGMapViewMoveListener(new IMapView.MapMoveListener()
		{
			@SuppressLint("SetTextI18n")
			@Override
			public void onZoomChanged(double zoom)
			{
				// The zoom level is truncated before display, so 15.7 shows as "15 ".
				speedText.setText((int) zoom + " ");
			}

			@Override
			public boolean onMoveFinished()
			{
				// Answers the map view with whether PermissionUtil finds location permission held
				// for this activity.
				return new PermissionUtil(DriveMapActivity.this).checkLocationPermission(DriveMapActivity.this);
			}
		});
	}

	/**
	 * 加载驾驶记录
	 */
	private void loadDriveRecords(final boolean isAppend)
	{
		// Without a device there is no uuid to query, so nothing loads and the views stay as they
		// are.
		if (null == deviceItem)
		{
			return;
		}

		// The request uses the page value at call time; isAppend goes to DriveApi and also decides
		// below whether the list is replaced.
		DriveApi.getDriveRecords(isAppend, deviceItem.uuid, page, PAGE_SIZE, new DriveApi.Callback<AllDriveRecord>()
		{
			@Override
			protected void onSuccess(AllDriveRecord driveRecord)
			{
				// A null body is ignored and the empty view is left alone.
				if (null == driveRecord)
				{
					return;
				}
				final List<DriveRecord> contents = driveRecord.getItems();
				// An empty page keeps the existing rows and page unchanged, so the next scroll to
				// the end asks for the same page again; the empty view appears only if nothing has
				// been listed.
				if ((null == contents || contents.size() == 0))
				{
					if (records.size() == 0)
					{
						updateEmptyView(View.VISIBLE, false);
					}
					return;
				}

				AppLogger.i(TAG, "contents = " + contents.size() + ", mPage = " + page);
				// The track panel is shown only if record mode is still active when the response
				// arrives.
				if (!locationMode)
				{
					trackLayout.setVisibility(View.VISIBLE);
				}
				if (contents.size() > 0)
				{
					// A non-append load replaces the list: page is reset to 1 and then raised to
					// 2, so 10 fresh rows leave page 2 for the next scroll. An append made with
					// page 3 that returns 4 rows adds them and leaves page at 4.
					if (!isAppend)
					{
						records.clear();
						page = 1;
					}
					page++;
					records.addAll(contents);
				}
				if (records.size() > 0)
				{
					updateEmptyView(View.GONE, true);
					TextView recordCount = findViewById(R.id.record_count);
					// The count text uses the server's total, not records.size(), so it can be
					// larger than the number of rows loaded so far.
					recordCount.setText(String.format(getString(R.string.drive_record_count), driveRecord.getTotal()));
					recordAdapter.notifyDataSetChanged();
				}
				else
				{
					updateEmptyView(View.VISIBLE, false);
				}
			}

			@Override
			protected void onError(int errCode, String errMsg)
			{
				super.onError(errCode, errMsg);
				// A failure shows the empty view and disables gestures only when no records are
				// listed yet.
				if (records.size() == 0)
				{
					updateEmptyView(View.VISIBLE, false);
				}
			}
		});
	}

	/**
	 * 展示开通车服务提示
	 */
	private void showCarServiceTip()
	{
		// Only devices without car service are changed: background and open-service panels cover
		// the map, speed shows "-", gestures and the location marker are turned off, and the
		// button is wired to openVip.
		if (!DeviceItemHelper.hasCarServer(deviceItem))
		{
			findViewById(R.id.rl_bkg).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_open_serve).setVisibility(View.VISIBLE);
			speedText.setText("-");
			mapView.setAllGesturesEnabled(false);
			mapView.setLocationVisibility(false);
			findViewById(R.id.btn_map_open_vip).setOnClickListener(this::openVip);
		}
	}

	/**
	 * 滑动动画
	 */
	private void animateSlide(boolean isSlideRight)
	{
		// With no target view there is nothing to animate.
		if (animationView == null)
		{
			return;
		}
		// Right slides run translationX from 0 to SLIDE_DISTANCE_PX and left slides run back to 0,
		// each over 100 ms; keeping one animator means a single object drives the view's offset.
		if (animator == null)
		{
			if (isSlideRight)
			{
				animator = ObjectAnimator.ofFloat(animationView, "translationX", 0.f, SLIDE_DISTANCE_PX);
			}
			else
			{
				animator = ObjectAnimator.ofFloat(animationView, "translationX", SLIDE_DISTANCE_PX, 0.f);
			}
		}
		else
		{
			if (isSlideRight)
			{
				animator.setFloatValues(0.f, SLIDE_DISTANCE_PX);
			}
			else
			{
				animator.setFloatValues(SLIDE_DISTANCE_PX, 0.f);
			}
		}
		animator.setDuration(100);
		animator.start();
	}

	/**
	 * Ties the no-record view to map gestures: every caller either shows it with gestures off or
	 * hides it with gestures on.
	 */
	private void updateEmptyView(int visibility, boolean allGesturesEnabled)
	{
		findViewById(R.id.ll_no_drive_recode).setVisibility(visibility);
		mapView.setAllGesturesEnabled(allGesturesEnabled);
	}

	@Override
	public void initView()
	{
		speedText = findViewById(R.id.text_speed);
		trackLayout = findViewById(R.id.driving_track);

		RecyclerView driveRecordList = findViewById(R.id.drive_record_list);
		findViewById(R.id.drive_back).setOnClickListener(this);

		LinearLayout gpsLayout = findViewById(R.id.image_location);
		animationView = findViewById(R.id.view_animation);
		LinearLayout drivingLayout = findViewById(R.id.image_drive_record);
		gpsLayout.setOnClickListener(this);
		drivingLayout.setOnClickListener(this);
		speedText.setTypeface(EditTextHintUtils.getDinBlackItalicTypeface());

		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(RecyclerView.VERTICAL);
		driveRecordList.setLayoutManager(manager);
		AppLogger.d("space = " + DensityUtils.dpToPx(this, 1));
		driveRecordList.addItemDecoration(new RecyclerViewSpaceItemDecoration(0));
		recordAdapter = new MapDriveRecordAdapter(records, this);
		driveRecordList.setAdapter(recordAdapter);
		// Scrolling to the end of the list appends the next page, but only for devices with car
		// service.
		driveRecordList.addOnScrollListener(new EndlessRecyclerOnScrollListener()
		{
			@Override
			public void onLoadMore()
			{
				/* 加载更多 */
				if (DeviceItemHelper.hasCarServer(deviceItem))
				{
					loadDriveRecords(true);
				}
			}
		});
		// A 0 to 0 run creates the shared animator and leaves the highlight untranslated.
		animator = ObjectAnimator.ofFloat(animationView, "translationX", 0.f, 0.f);
		animator.setDuration(100);
		animator.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		hasActivityResult = true;
	}

	@Override
	public void onClick(View v)
	{
		int viewId = v.getId();
		// drive_back closes the screen; the other two ids are the mode tabs.
		if (viewId == R.id.drive_back)
		{  //返回
			finish();
		}
		else if (viewId == R.id.image_location)
		{  //定位点
			// Gestures follow the car service state.
			mapView.setAllGesturesEnabled(DeviceItemHelper.hasCarServer(deviceItem));
			// 有服务才滑动
			if (DeviceItemHelper.hasCarServer(deviceItem))
			{
				// The slide back and marker tip run only when coming from record mode; repeated
				// taps just reapply the location layout.
				if (!locationMode)
				{
					mapView.showMarkerTip(true, deviceItem.uuid);
					animateSlide(false);
				}
				locationMode = true;
				trackLayout.setVisibility(View.GONE);
				mapView.setLocationVisibility(true);
				findViewById(R.id.rl_bkg).setVisibility(View.GONE);
				findViewById(R.id.rl_speed).setVisibility(View.VISIBLE);
				findViewById(R.id.record_count).setVisibility(View.GONE);
			}
		}
		else if (viewId == R.id.image_drive_record)
		{  // 驾驶记录
			// 有服务才滑动
			if (DeviceItemHelper.hasCarServer(deviceItem))
			{
				// Only leaving location mode clears the map and reloads the list from scratch; a
				// repeat tap in record mode keeps the current rows and just refreshes the adapter.
				if (locationMode)
				{
					animateSlide(true);
					mapView.clearMap();
					loadDriveRecords(false);
				}
				findViewById(R.id.rl_bkg).setVisibility(View.VISIBLE);
				locationMode = false;
				mapView.setLocationVisibility(false);
				trackLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.rl_speed).setVisibility(View.GONE);
				recordAdapter.notifyDataSetChanged();
				findViewById(R.id.record_count).setVisibility(View.VISIBLE);
			}
			else
			{
				// Devices without car service get a hint instead of the record view.
				ToastUtil.showToastRes(this, R.string.text_open_vip_tip);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView adds content, so this call
		// comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		setContentView(R.layout.basicmap_activity);
		hideActionBar();
		StatusBarUtils.setStatusBarTransparent(this);

		// Read before any view setup, because setDeviceItem, the scroll listener and
		// showCarServiceTip all use it; a missing extra leaves it null.
		deviceItem = getIntent().getParcelableExtra("ext_device_info");
		mapView = findViewById(R.id.tg_map);
		mapView.setDeviceItem(deviceItem);
		// initView must run before showCarServiceTip, which writes to speedText.
		initView();
		initMap(savedInstanceState);
		showCarServiceTip();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mapView.onPause();
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
		// Map memory is released only once the map view has been found.
		if (mapView != null)
		{
			mapView.releaseMapMemory();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mapView.onStop();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       @NonNull String[] permissions,
	                                       @NonNull int[] grantResults)
	{
		if (requestCode == 0)
		{
			// Only request code 0 is handled; a denial opens a dialog pointing to the location
			// permission settings.
			if (!PermissionUtil.allGranted(grantResults))
			{
				AppLogger.i(TAG, "onRequestPermissionsResult = false");
				final PermissionUtil permissionUtils = new PermissionUtil(this);
				permissionUtils.showPermissionDialog(
						getResources().getString(R.string.permission_settings_title),
						getResources().getString(R.string.permission_settings_location));

			}
			else
			{
				AppLogger.i(TAG, "onRequestPermissionsResult = true");
				if (mapView.isMapReady())
				{
					mapView.onDestroy();
				}
				else
				{
					mapView.setLocationSuccessPhone(true);
				}
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mapView.onResume();
		// Gestures are reset from the car-service state on each resume, which also replaces
		// whatever updateEmptyView last set.
		mapView.setAllGesturesEnabled(DeviceItemHelper.hasCarServer(deviceItem));
		if (!locationMode)
		{
			// Skips exactly one reload after an activity result, then clears the flag so later
			// resumes reload again.
			if (!hasActivityResult)
			{
				loadDriveRecords(false);
			}
			hasActivityResult = false;
		}
		else
		{
			mapView.showMarkerTip(false, deviceItem.uuid);
		}
	}

	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState)
	{
		super.onSaveInstanceState(outState);
		mapView.onCreate(outState);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		mapView.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		mapView.onStop();
	}

	private void openVip(View v)
	{
		// Opens the VIP page for this device's id; reached only from the button wired in
		// showCarServiceTip.
		ModuleRouter.getAppModule().openVipPage(DriveMapActivity.this, deviceItem.id);
	}
}
