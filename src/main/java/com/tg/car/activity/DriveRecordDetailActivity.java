/*
 * Shows one drive record's summary fields and a web page of the route. The record comes in as an
 * intent extra and is bound at once; DriveApi.getCarRoute then fetches a fuller copy that replaces
 * it and is bound again. Each resume builds a query with platform, app version, token, route id
 * and uuid and loads the route detail page into the WebView, which is destroyed with the activity.
 */
package com.tg.car.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.AppInstallUtil;
import com.brirolin.base.toolkit.DateUtils;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.core.backend.service.environment.EnvironmentConfig;
import com.tg.car.R;
import com.tg.data.http.entity.DriveRecord;
import com.tg.mapex.helper.DriveApi;

import app.api.ApiUrls;

public class DriveRecordDetailActivity extends BaseActivity
{

	public static final String EXTRA_DRIVE_RECORD = "drive_record";
	/**
	 * Starts as the intent extra and is replaced by the getCarRoute result; bindRecord and
	 * onResume both read it and do nothing while it is null.
	 */
	private DriveRecord driveRecord;

	private TextView dateTimeText;
	private TextView startTimeText;
	private TextView endTimeText;
	private TextView startAddressText;
	private TextView endAddressText;
	private TextView totalTimeText;
	private TextView mileageText;
	private TextView maxSpeedText;
	private TextView averSpeedText;
	private WebView  webView;

	@SuppressLint("SetTextI18n")
	private void bindRecord()
	{
		if (null != driveRecord)
		{
			dateTimeText.setText(driveRecord.getStart_time_unix() + " ");
			// Takes characters 11 to 15 of the time string, which is the HH:mm part of a
			// yyyy-MM-dd HH:mm:ss value; a string shorter than 16 characters throws.
			startTimeText.setText(driveRecord.getStart_time_unix().substring(11, 16));

			endTimeText.setText(driveRecord.getEnd_time_unix().substring(11, 16));
			startAddressText.setText(driveRecord.getStart_addr());
			endAddressText.setText(driveRecord.getEnd_addr());
			totalTimeText.setText(DateUtils.formatSecondsToTime(driveRecord.getTotal_time()));
			// Speeds are multiplied by 3.6 and truncated toward zero, so 12.5 shows as 45 and 0.2
			// as 0.
			int maxSpeed = (int) (driveRecord.getMax_speed() * 3.6);
			int averSpeed = (int) (driveRecord.getAver_speed() * 3.6);
			// Distance is divided by 1000 and cast to int, so 2560 shows as 2 and anything under
			// 1000 shows as 0.
			double distance = driveRecord.getDistance() / 1000.;
			String dis = String.valueOf((int) distance);

			mileageText.setText(dis + "");
			maxSpeedText.setText(maxSpeed + "");
			averSpeedText.setText(averSpeed + "");
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView()
	{
		dateTimeText = findViewById(R.id.drive_record_detail_datetime);
		startTimeText = findViewById(R.id.drive_record_detail_start_time);
		endTimeText = findViewById(R.id.drive_record_detail_end_time);
		startAddressText = findViewById(R.id.drive_record_detail_start_address);
		endAddressText = findViewById(R.id.drive_record_detail_end_address);
		totalTimeText = findViewById(R.id.drive_record_detail_total_time);
		mileageText = findViewById(R.id.drive_record_detail_mileage);
		maxSpeedText = findViewById(R.id.drive_record_detail_max_speed);
		averSpeedText = findViewById(R.id.drive_record_detail_aver_speed);
		webView = findViewById(R.id.drive_record_detail_webview);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		//设置是否允许访问文件数据
		settings.setAllowFileAccess(true);
		//设置出现缩放工具
		settings.setBuiltInZoomControls(true);
		// Every load goes to the network instead of the HTTP cache, so the route page is fetched
		// fresh on each resume.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setDomStorageEnabled(true);
		settings.setGeolocationEnabled(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setBlockNetworkImage(false);
		settings.setAppCacheEnabled(true);
		settings.setAppCachePath(getApplicationContext().getCacheDir().getPath());
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setTextSize(WebSettings.TextSize.NORMAL);
		settings.setMediaPlaybackRequiresUserGesture(false);
		settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.getSettings().setUseWideViewPort(true);
		findViewById(R.id.back_toolbar).setOnClickListener(this::onBackClick);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_drive_record_detail);
		hideActionBar();
		driveRecord = getIntent().getParcelableExtra(EXTRA_DRIVE_RECORD);
		initView();
		// The extra is bound straight away; the fetched copy rebinds later from the callback.
		if (driveRecord != null)
		{
			loadDetail();
		}
		bindRecord();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Configured before ApiUrls.staticUrl is read. The page reloads on every resume. A
		// missing token is formatted as "null".
		EnvironmentConfig.configureStaticUrl();
		String token = SharedPrefsUtils.getStringOrNull(this, "pre_token");
		String param = String.format("platform=android&version=%s&token=%s", AppInstallUtil.getVersionName(this), token);
		String setPasswordUrl;
		if (null != driveRecord)
		{
			// Built from the static base URL, the route page path, the shared param string, then
			// car_route_id and uuid of the current record.
			setPasswordUrl = String.format("%s%s?%s&car_route_id=%d&uuid=%s", ApiUrls.staticUrl, "/car_route/car_route_detail.html", param, driveRecord.getId(), driveRecord.getUuid());
			webView.loadUrl(setPasswordUrl);
		}
	}

	protected void loadDetail()
	{
		if (null == driveRecord)
		{
			return;
		}
		DriveApi.getCarRoute(driveRecord, false, new DriveApi.Callback<DriveRecord>()
		{
			@RequiresApi(api = Build.VERSION_CODES.O)
			@Override
			public void onSuccess(DriveRecord record)
			{
				// The fetched record replaces the extra outright; a null result clears the field,
				// so bindRecord then changes nothing and later resumes load no page.
				driveRecord = record;
				bindRecord();
			}
		});
	}

	private void onBackClick(View view)
	{
		finish();
	}

	@Override
	protected void onDestroy()
	{
		// The WebView is destroyed before the superclass teardown.
		if (webView != null)
		{
			webView.destroy();
		}
		super.onDestroy();
	}
}
