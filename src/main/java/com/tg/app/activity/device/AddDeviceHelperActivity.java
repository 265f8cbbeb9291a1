/*
 * Plain Activity that fills the window with a web page in a RoundWebview, loaded through
 * WebViewHelper. Intent extras choose the mode. When KEY_FROM_DEVICE_TIP carries its own key
 * string, ignoring case, a tip layout is used and the web view's height, margin and corner radius
 * come from extras. Otherwise the add-device layout is used, with a zero radius and a business
 * area that closes the screen. In both modes an extra sets the close button's visibility, and
 * activity results are passed to the helper.
 */
package com.tg.app.activity.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.brirolin.base.toolkit.DensityUtils;
import com.brirolin.base.toolkit.StringUtil;
import com.tg.app.R;
import com.tg.app.view.RoundWebview;

import com.tg.app.WebViewHelper;

public class AddDeviceHelperActivity extends Activity {

	private String webUrl;

	private int webHeight = 0;
	public static final String KEY_WEB_HEIGHT = "key_web_height";

	private boolean showCloseButton = true;
	public static final String KEY_SHOW_CLOSE_BTN = "key_show_close_btn";

	private int webMargin = 0;
	public static final String KEY_WEB_MARGIN = "key_web_margin";

	private String fromDeviceTip;
	public static final String KEY_FROM_DEVICE_TIP = "key_from_device_tip";

	private final WebViewHelper webHelper = new WebViewHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		fromDeviceTip = getIntent().getStringExtra(KEY_FROM_DEVICE_TIP);
		// The mode flag is the key string itself used as the value; any other value, or none,
		// selects the add-device layout.
		if (StringUtil.equalsIgnoreCaseNullSafe(fromDeviceTip, KEY_FROM_DEVICE_TIP)) {
			setContentView(R.layout.activity_device_tip_helper);
		} else {
			setContentView(R.layout.activity_device_add_helper);
		}
		// -1 is MATCH_PARENT for both width and height, so the window fills the screen.
		getWindow().setLayout(-1, -1);
		webUrl = getIntent().getStringExtra("key_weburl");
		webHeight = getIntent().getIntExtra(KEY_WEB_HEIGHT, 0);
		webMargin = getIntent().getIntExtra(KEY_WEB_MARGIN, 0);
		showCloseButton = getIntent().getBooleanExtra(KEY_SHOW_CLOSE_BTN, true);
		initWebView();

		if (!StringUtil.equalsIgnoreCaseNullSafe(fromDeviceTip, KEY_FROM_DEVICE_TIP)) {
			findViewById(R.id.device_business_layout).setOnClickListener(this::onBusinessClick);
		}

		findViewById(R.id.iv_view_cancel).setOnClickListener(this::onCancelClick);
		findViewById(R.id.iv_view_cancel).setVisibility(showCloseButton ? View.VISIBLE : View.GONE);
	}

	public void initWebView() {
		RoundWebview webView = findViewById(R.id.webview);

		webHelper.setActivity(this);
		webHelper.setWebView(webView);
		webHelper.setUrl(webUrl);
		webHelper.load();

		if (StringUtil.equalsIgnoreCaseNullSafe(fromDeviceTip, KEY_FROM_DEVICE_TIP)) {
			// Deferred with post until the view is attached; a webHeight of 0, the default, leaves
			// the layout height unchanged.
			webView.post(new Runnable() {
				@Override
				public void run() {
					if (webHeight != 0) {
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
						params.height = webHeight;
						webView.setLayoutParams(params);
					}
				}
			});

			// The same value is used as a raw pixel margin on all four sides, but the radius
			// treats it as dp. For example, webMargin 16 gives 16px margins and a radius of 16dp
			// converted to pixels.
			if (webMargin != 0) {
				RelativeLayout layout = findViewById(R.id.ll_layout);
				layout.post(new Runnable() {
					@Override
					public void run() {
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
						params.topMargin = webMargin;
						params.leftMargin = webMargin;
						params.bottomMargin = webMargin;
						params.rightMargin = webMargin;
						layout.setLayoutParams(params);
					}
				});
				webView.setRadius((int) DensityUtils.dpToPx(this, webMargin));
			}
		} else {
			webView.setRadius(0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passed on so results of activities started through the web helper reach it.
		webHelper.onActivityResult(requestCode, resultCode, data);
	}

	private void onCancelClick(View view) {
		finish();
	}

	private void onBusinessClick(View view) {
		finish();
	}

	/**
	 * Toggles the same close button that KEY_SHOW_CLOSE_BTN sets at start; GONE also frees its
	 * layout space.
	 */
	public void setCloseButtonVisible(boolean visible) {
		findViewById(R.id.iv_view_cancel).setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
