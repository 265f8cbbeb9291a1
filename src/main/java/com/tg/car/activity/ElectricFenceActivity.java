/*
 * Hosts the electric-fence map view and forwards each activity lifecycle callback, including saved
 * state and low memory, to it. Devices without car service get the view's service prompt at
 * startup. The toolbar back button asks for confirmation while a fence is being edited and
 * otherwise closes the screen. A granted location permission moves the map to the user's location
 * if the map is ready.
 */
package com.tg.car.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.StatusBarUtils;
import com.brirolin.core.backend.service.environment.EnvironmentConfig;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.CommonDialogBuilder;
import com.tg.appcommon.android.PermissionGuide;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.car.R;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.map.view.TGMapElectricFenceView;

public class ElectricFenceActivity extends BaseActivity
{
	//region Properties

	public static final String TAG = ElectricFenceActivity.class.getSimpleName();

	//endregion

	//region Fields

	private TGMapElectricFenceView fenceMapView;
	/**
	 * Read from the intent in onCreate and passed to the map view before initView, because
	 * checkCarServer decides from it.
	 */
	private DeviceItem             deviceItem;

	//endregion

	//region Initializing methods

	/*
	* 显示车服务tip
	* */
	private void checkCarServer()
	{
		// Only devices without car service get the prompt; with service the map is left as it is.
		if (!DeviceItemHelper.hasCarServer(deviceItem))
		{
			fenceMapView.showServe(this);
		}
	}

	private void onBackPressedView(View view)
	{
		// Leaving while a fence is being edited needs confirmation: OK finishes the activity,
		// while No closes the dialog and leaves the user editing.
		if (fenceMapView.isFenceEditing())
		{
			CommonDialogBuilder dialogBuilder = new CommonDialogBuilder(this).withCustomLayout();
			dialogBuilder.setTitle(R.string.map_cannel_save_tilte)
					.setPositiveButton(R.string.dialog_ok, this::onDialogConfirm)
					.setNegativeButton(R.string.dialog_no, ElectricFenceActivity::onDialogCancel);
			dialogBuilder.showWithBlackTitle();
		}
		else
		{
			finish();
		}
	}

	//endregion

	//region Dialog events

	private static void onDialogCancel(View view)
	{
	}

	private void onDialogConfirm(View view)
	{
		finish();
	}

	//endregion

	//region Private methods

	/**
	 * 初始化Map地图
	 */
	private void initMap(Bundle savedInstanceState)
	{
		// Passes the saved bundle to the map view, which gets null on a fresh start.
		fenceMapView.onCreate(savedInstanceState);
	}

	//endregion

	//region Implement methods

	@Override
	protected void initView()
	{
		findViewById(R.id.back_toolbar).setOnClickListener(this::onBackPressedView);
		checkCarServer();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_electric_fence);
		// Uses the same extra key as the drive map screen; the device has to reach the map view
		// before initView runs checkCarServer.
		deviceItem = getIntent().getParcelableExtra("ext_device_info");
		fenceMapView = findViewById(R.id.tg_map);
		fenceMapView.setDeviceItem(deviceItem);
		initMap(savedInstanceState);
		hideActionBar();
		StatusBarUtils.setStatusBarTransparent(this);
		initView();
		// The map view receives the activity last, after layout, map creation and the service
		// check.
		fenceMapView.setActivity(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The superclass tears down first, then the map view.
		fenceMapView.onDestroy();
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
		fenceMapView.onLowMemory();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		fenceMapView.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       @NonNull String[] permissions,
	                                       @NonNull int[] grantResults)
	{
		// Only request code 0 is handled; a denial shows the permission guide, and a grant moves
		// the map only if it is already ready, otherwise nothing happens here.
		if (requestCode == 0)
		{
			if (!PermissionUtil.allGranted(grantResults))
			{
				AppLogger.i(TAG, "onRequestPermissionsResult = false");
				PermissionGuide.showPermissionGuide(this);
			}
			else
			{
				AppLogger.i(TAG, "onRequestPermissionsResult = true");
				if (fenceMapView.isMapReady())
				{
					fenceMapView.moveToMyLocation();
				}
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		fenceMapView.onResume();
		// Reconfigured on every resume, after the map view resumes.
		EnvironmentConfig.configureStaticUrl();
	}

	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState)
	{
		super.onSaveInstanceState(outState);
		fenceMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		fenceMapView.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		fenceMapView.onStop();
	}

	//endregion
}
