/*
 * Runs a live-view screen for a lock camera: it connects the camera, feeds its frames into
 * playerView and hosts a LockBellLiveFragment whose controls, battery, door and lock state follow
 * the device's IO control replies. One main-thread handler drives the timed work: toolbar
 * auto-hide, a one-second bit-rate readout, a 30-second status poll and bounded reconnect retries.
 * Camera callbacks are posted to the UI thread before they touch views. onResume registers
 * listeners and starts or connects, onPause stops streaming, and a finishing pause releases the
 * recorder, the receiver and, in some LAN or car cases, the Wi-Fi link.
 */
package com.tg.app.activity.device;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.selvenix.DotTextView;
import com.zaldefen.view.RecordAudioView;
import com.brirolin.base.toolkit.DateUtils;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.base.toolkit.WifiAp;
import com.brirolin.base.toolkit.WifiHelper;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.core.wifi.scan.AccessPointScannerHolder;
import com.brirolin.module.core.wifi.scan.ApNamePrefix;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceInteraction;
import com.tg.app.R;
import com.tg.app.activity.base.CameraBaseActivity;
import com.tg.app.activity.device.ui.cameraview.LockBellLiveFragment;
import com.tg.app.activity.tools.DevToolsActivity;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.camera.CameraStats;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.DeviceNavigator;
import com.tg.app.helper.TalkBackHelper;
import com.tg.app.helper.WifiConnectHelper;
import com.tg.app.helper.WorkOrderHelper;
import com.tg.app.util.CloudServiceNavigator;
import com.tg.app.util.LocalVideoRecorder;
import com.tg.app.util.ReportUtil;
import com.tg.app.util.LocalThumbnailUtils;
import com.tg.app.view.ACCameraPlayerView;
import com.tg.app.view.ACCameraShowErrorView;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ByteConverter;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.appcommon.app.AppStateCallbacks;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.appcommon.app.AppStateMonitor;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.http.entity.ServiceInfoBean;
import com.tg.data.http.entity.WorkOrderBean;
import com.tg.data.media.AudioRecorder;
import com.tg.data.media.OnICameraAVListener;
import com.tg.data.media.OnICameraRecordListener;
import com.tg.data.media.OnMediaPlayListener;
import com.tg.data.media.OnScreencapListener;

import api.BizApiProvider;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import stats.FirstFrameStats;
import zoom.ZoomViewListener;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LockBellViewActivity extends CameraBaseActivity implements OnICameraAVListener, ACCameraPlayerView.PlayerViewListener {
	private static final String TAG = "LockBellViewActivity";
	/**
	 * What codes for the handler below. When MSG_SHOW_TOOLBAR is delivered it hides the toolbar
	 * rather than showing it, so every sendEmptyMessageDelayed with it is a hide countdown.
	 */
	private static final int MSG_SHOW_TOOLBAR = 1;
	private static final int MSG_PLAYER_IDLE = 5;
	private static final int MSG_RECONNECT = 7;
	private static final int MSG_REFRESH_PLAYER = 8;
	private static final int MSG_UPDATE_SIGNAL = 9;
	private static final int MSG_STATUS_QUERY = 10;
	private static final int MSG_RESET_VIEW = 11;
	private static final int MSG_UPDATE_VIEW_SIZE = 3;
	/**
	 * The connection state that handleConnectState treats as connected; restoreCameraOnResume
	 * compares camera.connectionState against the same literal value 2.
	 */
	private static final int STATE_CONNECTED = 2;
	/**
	 * Retry bound for MSG_RECONNECT: counts 0 to 4 call onPlayerReady again, and the next delivery
	 * resets the player instead.
	 */
	private static final int MAX_RECONNECT_COUNT = 5;
	private static final int DEFAULT_SPEED = 1;
	public static final int DEFAULT_MODE = 0;
	/**
	 * Delay in milliseconds before a pending MSG_SHOW_TOOLBAR hides the toolbar; each user action
	 * that calls resetToolbarHideTimer restarts it.
	 */
	private static final long TOOLBAR_HIDE_DELAY = 5000L;
	private LocalVideoRecorder localVideoRecorder;
	private RelativeLayout toolbarLayout;
	private TextView deviceNameText;
	private ImageButton settingsButton;
	private ACCameraShowErrorView showErrorView;
	/**
	 * Registered in onCreate and unregistered once, either in releaseResources on the finishing
	 * path or in onDestroy; the null value tells onDestroy that it is already gone.
	 */
	private DeviceStatusReceiver deviceReceiver;
	/**
	 * Set only by the user-offline broadcast and never cleared in this class; while true
	 * canPlayLive returns false, so onPlayerReady does nothing.
	 */
	private boolean userOffline;
	private boolean paused = false;
	private boolean isRecording;
	/**
	 * Makes reportLiveStart send its first-frame statistics once per activity instance, however
	 * often startLive runs.
	 */
	private boolean dataReported = false;
	/**
	 * False until the first played frame slides the toolbar in; onRecordStart2 and a result code
	 * of 100 clear it so the toolbar is shown again.
	 */
	private boolean playToolbarShown = false;
	/**
	 * Read by onPlayerReady to choose between prepareLiveStart and a connect-start report; cleared
	 * on a connected state and in onRecordStart2.
	 */
	private boolean reconnecting = false;
	private int reConnectedCount = 0;
	/**
	 * Latches after the first feature-list request sent while connected, so the per-frame
	 * fetchFeatureList call asks only once.
	 */
	private boolean featureListFetched = false;
	/**
	 * Video bytes counted on the frame thread and read and zeroed by MSG_UPDATE_SIGNAL on the main
	 * thread; both sides lock the activity so no bytes are lost between the read and the reset.
	 */
	private volatile int receivedBytes = 0;
	private String eventTime;
	/**
	 * Loaded in onResume from a per-uid preference that defaults to true; when false the periodic
	 * status poll skips the signal-level request.
	 */
	private boolean showPicture = true;
	/**
	 * Stream index used by startLive for multi-channel devices; setMultiChannelStream leaves it
	 * equal to the id it was given.
	 */
	private int channel = 0;
	private LockBellLiveFragment liveFragment;
	private AudioRecorder audioRecorder;
	private OnICameraRecordListener recordListener;
	private boolean muteOn;
	/**
	 * Compared against DEFAULT_MODE to gate the first-frame report and forwarding feature updates
	 * to the fragment.
	 */
	private int clickMode = DEFAULT_MODE;
	/**
	 * Created on first use by scheduleSleep and reused, so removeCallbacks can cancel the same
	 * instance that was posted.
	 */
	private Runnable sleepRunnable;


	/**
	 * Built with the looper of the thread that constructs the activity, the main thread, so every
	 * case below may touch views directly.
	 */
	private final Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(@NonNull Message msg) {
			switch (msg.what) {
				case MSG_SHOW_TOOLBAR:
					AppLogger.logInfo(TAG, "toolbar_hide");
					playerView.setToolbarVisibility(View.INVISIBLE);
					// The top toolbar slides out only when the player reports status 0; other
					// statuses keep it on screen.
					if (playerView.getPlayerStatus() == 0) {
						animateToolbar(View.INVISIBLE);
					}
					break;
				case MSG_PLAYER_IDLE:
					playerView.hideThumbnail();
					break;
				case MSG_RECONNECT:
					AppLogger.logDebug("TGLoading", "reConnectedCount = " + reConnectedCount);
					// Example: a connect state of 13 arriving repeatedly posts retries after 1, 2,
					// 3, 4 and 5 seconds (count 0 to 4); at count 5 the player is reset. The count
					// is only set back to 0 in onRecordStart2.
					if (reConnectedCount < MAX_RECONNECT_COUNT) {
						onPlayerReady();
					} else {
						resetPlayerState();
					}
					reConnectedCount++;
					AppLogger.logInfo(TAG, " Cs2Camera reConnectedCount: " + reConnectedCount);
					break;
				case MSG_REFRESH_PLAYER:
					playerView.postRefreshPlayerView();
					break;
				// Bytes received in the last second become kilobits: 12800 bytes times 8 divided
				// by 1024 shows 100.0. The message re-posts itself, so it keeps ticking until
				// removed; startLive removes it before restarting it.
				case MSG_UPDATE_SIGNAL:
					float kBytes;
					synchronized (LockBellViewActivity.this) {
						kBytes = receivedBytes * 8 / 1024F;
						receivedBytes = 0;
					}
					playerView.setSpeedText(kBytes);
					handler.sendEmptyMessageDelayed(MSG_UPDATE_SIGNAL, 1000);
					break;
				// queryDeviceStatus re-posts this message every 30 seconds while the camera stays
				// connected.
				case MSG_STATUS_QUERY:
					queryDeviceStatus();
					break;
				case MSG_RESET_VIEW:
					// Passing -1 for all three values clears the battery display once the camera
					// is no longer connected.
					playerView.updateBatteryStatus(-1, -1, -1);
					break;
				case MSG_UPDATE_VIEW_SIZE:
					playerView.refreshPlayerView();
					break;
				default:
					break;
			}
			return false;
		}
	});

	private final AppStateCallbacks.AppStateListener activityListener;

	public LockBellViewActivity() {
		// The listener is set in the constructor so the same instance can be handed to
		// AppStateMonitor in onCreate and removed again later.
		activityListener = this::onActivityStatus;
	}

	/**
	 * Skipped without a device and in LAN mode. On success the device's three service fields are
	 * overwritten from the response; a null body leaves them unchanged, and errors go only to
	 * ClientObserver's default handling.
	 */
	private void getServiceInfo() {
		if (device == null) {
			return;
		}

		if (canStartPlayback()) {
			return;
		}

		HashMap<String, String> params = new HashMap<>();
		params.put("device_id", String.valueOf(device.id));
		BizApiProvider.getBizApi().getServiceInfo(params)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ClientObserver<ServiceInfoBean>() {
					@Override
					protected void onSuccess(ServiceInfoBean data) {
						if (data != null) {
							device.server_data = data.server_data;
							device.sim_server_data = data.sim_server_data;
							device.car_server_data = data.car_server_data;
						}
					}

					@Override
					public void onError(Throwable t) {
						super.onError(t);
					}

					@Override
					protected void onServerError(int code, String error) {
						super.onServerError(code, error);
					}

					@Override
					protected void logError(String error) {
						super.logError(error);
					}
				});
	}

	/**
	 * Listens for app-internal device status and user-offline broadcasts plus Bluetooth adapter
	 * and ACL link changes; RECEIVER_NOT_EXPORTED keeps other apps from delivering to it.
	 */
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("device_status");
		filter.addAction("ACTION_intent_user_offline");
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		deviceReceiver = new DeviceStatusReceiver();
		registerReceiver(deviceReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
	}

	/**
	 * Pushes the current device and feature set into the player, and shows the last saved
	 * thumbnail for this uid while the camera is not yet connected.
	 */
	private void refreshDeviceState() {
		if (device != null) {
			AppLogger.logInfo(TAG, "image_path = " + device.image_path);
			playerView.setDeviceItem(device);
		}
		playerView.setDeviceFeature(deviceFeature);
		if (camera != null && !camera.isConnected()) {
			playerView.showThumbnail(LocalThumbnailUtils.getInstance().getBitmap(camera.uid));
		}
	}

	/**
	 * The speed goes to the player every time, but the toolbar hide countdown starts only when the
	 * camera is connected or the player's camera type is 2.
	 */
	private void applySpeed(int position) {
		playerView.setSpeed(position);
		if ((camera != null && camera.isConnected()) || playerView.getCameraType() == 2) {
			AppLogger.logEvent("EVENT_PLAY_TOOBAR_HIDE6");
			handler.sendEmptyMessageDelayed(MSG_SHOW_TOOLBAR, TOOLBAR_HIDE_DELAY);
		}
	}

	/**
	 * Does nothing unless a recording is running and the caller asks for it; the record icon is
	 * hidden through runOnUiThread, so this can be reached off the main thread.
	 */
	private void resetRecordingState(boolean removePendingMessage) {
		if (isRecording && removePendingMessage) {
			playerView.onRecordEnd();
			runOnUiThread(this::stopPlayerShow);
			isRecording = false;
		}
	}

	/**
	 * Only the cloud path checks for a foreign ICCID notice here; in LAN mode it returns at once.
	 */
	private void showOfflineIfNeeded() {
		if (canStartPlayback()) {
			return;
		}
		if (DeviceHelper.hasForeignIccidNotice(device)) {
			postForeignNotice();
		}
	}

	/**
	 * Copies order URL, id, unread count and unread flag from the first entry whose key matches
	 * device.uuid case-insensitively, then stops. A null map is ignored; device must not be null
	 * when a match is compared.
	 */
	private void applyWorkOrders(HashMap<String, WorkOrderBean> uuidStatusList) {
		if (uuidStatusList != null) {
			Set<Map.Entry<String, WorkOrderBean>> entrys = uuidStatusList.entrySet();
			for (Map.Entry<String, WorkOrderBean> entry : entrys) {
				if (entry == null) {
					continue;
				}
				String uuid = entry.getKey();
				WorkOrderBean status = entry.getValue();

				if (StringUtil.equalsIgnoreCaseNullSafe(uuid, device.uuid)) {
					device.orderUrl = status.url;
					device.orderId = status.id;
					device.unReadCount = status.count;
					device.showUnRead = status.enabled;
					AppLogger.logDebug("CustomerService", "Lock content orderId = " + device.orderId);
					break;
				}
			}
		}
	}

	/**
	 * Besides driving the fragment's breathing light from the buffer's volume, each captured
	 * buffer restarts the sleep timer, so talking keeps a low-power device from being put to
	 * sleep.
	 */
	private void updateAudioLevel(byte[] buffer) {
		if (liveFragment != null) {
			short volume = AudioRecorder.calculateVolume(buffer);
			liveFragment.setBreathingLightLevel(volume);
		}
		scheduleSleep();
	}

	/**
	 * Sends device id 0 when there is no camera. On success the camera takes the fetched password
	 * and uuid and re-sends the password, which handleConnectState relies on after connect state
	 * 5.
	 */
	private void refreshDeviceInfo() {
		HashMap<String, String> params = new HashMap<>();
		params.put("device_id", String.valueOf(camera == null ? 0L : camera.deviceId));
		BizApiProvider.getBizApi().getDevicePassword(params)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ClientObserver<DeviceItem>() {
					@Override
					protected void onSuccess(DeviceItem findDeviceItem) {
						if (camera != null) {
							camera.disableLanSearch(findDeviceItem.password);
							camera.uid = findDeviceItem.uuid;
							camera.reSendPwd();
						}
					}
				});
	}

	@RequiresApi(api = 26)
	@Override
	public void receiveIOCtrlData(int sessionChannel, byte[] data) {
		// isDriveRec is read before super runs so handleIOCtrl can tell whether this reply
		// switched drive recording from off to on.
		boolean isDriveRec = deviceFeature != null && deviceFeature.isDriveRec;
		super.receiveIOCtrlData(sessionChannel, data);
		runOnUiThread(() -> handleIOCtrl(sessionChannel, isDriveRec, data));
	}

	/**
	 * Runs on the UI thread and dispatches on the IO control type; payload integers are read
	 * little-endian at byte offsets 0 and 4.
	 */
	private void handleIOCtrl(int sessionChannel, boolean oldIsDriveRec, byte[] data) {
		AppLogger.logEvent("type = " + sessionChannel);
		if (sessionChannel == 32805) {
			playerView.setDeviceFeature(deviceFeature);
			// The player view is rebuilt only when drive recording goes from false to true; a
			// reply that leaves it unchanged or turns it off does not trigger a refresh.
			if (!oldIsDriveRec) {
				if (deviceFeature != null && deviceFeature.isDriveRec) {
					playerView.refreshPlayerView();
				}
			}
			if (clickMode == DEFAULT_MODE && liveFragment != null) {
				liveFragment.setDeviceFeature(deviceFeature);
			}
			// Any device status other than 1 after the feature reply puts the screen into the
			// closed state.
			if (settingsInfo.deviceStatus != 1) {
				markDeviceClosed();
			}
		} else if (sessionChannel == 801) {
			// Settings are saved except for a car device opened with pushOrigin 1. setResolution
			// and startLive use the same test but also let LAN search override it.
			if (!DeviceHelper.isCar(device) || pushOrigin != 1) {
				putSettingsInfo();
			}
		} else if (sessionChannel == 1115) {
			int status = ByteConverter.readIntLE(data, 0);
			AppLogger.logEvent("status = " + status);
			if (liveFragment != null) {
				liveFragment.onLockEvent(status);
			}
		} else if (sessionChannel == 1117) {
			int status = ByteConverter.readIntLE(data, 0);
			AppLogger.logEvent("TCI_CMD_GET_DOOR_STATE_RESP status = " + status);
			if (liveFragment != null) {
				liveFragment.updateDoorStatus(status);
			}
		} else if (sessionChannel == 1089) {
			// The 4-byte value at offset 4 selects the active player; it is stored in both the
			// feature and the settings so it survives through putSettingsInfo.
			int player = ByteConverter.readIntLE(data, 4);
			deviceFeature.currentPlayer = player;
			settingsInfo.zoomPos = player;
			playerView.onSwitchPlayer(player, isCustomQuality());
			putSettingsInfo();
		} else if (sessionChannel == 1) {
			// A generic reply carrying a command type at offset 0 and a result at offset 4. For
			// 1044, a result of 0 opens and starts the device only if the user pressed the open
			// button; the button flag is cleared either way so a later unsolicited reply is
			// ignored.
			int type = ByteConverter.readIntLE(data, 0);
			int msg = ByteConverter.readIntLE(data, 4);
			if (type == 1044) {
				AppLogger.logDebug("DeviceSettingsActivity", "mDeviceUIHelper.isClickOpenDeviceBtn():" + dataHelper.isClickOpenDeviceBtn());
				if (msg == 0 && dataHelper.isClickOpenDeviceBtn()) {
					device.is_open = 1;
					settingsInfo.deviceStatus = 1;
					playerView.hideZoomFactor();
					startLive();
					putSettingsInfo();
				}
				dataHelper.setClickOpenDeviceBtn(false);
			} else if (type == 1114) {
				if (liveFragment != null) {
					liveFragment.onLockEvent(msg);
				}
			}
		} else if (sessionChannel == 1065) {
			// Signal level at offset 0 and dBm at offset 4 are shown on the player.
			int level = ByteConverter.readIntLE(data, 0);
			int dBM = ByteConverter.readIntLE(data, 4);
			playerView.setSignalLevel(level, dBM);
		} else if (sessionChannel == 1063) {
			// Battery mode at offset 0 and battery power at offset 4 go to the fragment, and only
			// when it exists.
			int batteryMode = ByteConverter.readIntLE(data, 0);
			int batteryPower = ByteConverter.readIntLE(data, 4);
			AppLogger.logEvent("batteryMode = " + batteryMode + ", batteryPower = " + batteryPower);
			if (liveFragment != null) {
				liveFragment.updateBattery(batteryMode, batteryPower);
			}
		}


	}

	@Override
	public void receiveUpdateConnectStates(int state) {
		AppLogger.logDebug("TGLoading", "state = " + state);
		super.receiveUpdateConnectStates(state);
		runOnUiThread(() -> handleConnectState(state));
	}

	/**
	 * On the connected state the live stream starts and the fragment gets a door-status request
	 * and highlighting. Every other state clears the highlight and also asks for door status, then
	 * picks a recovery path by its value.
	 */
	private void handleConnectState(int state) {
		if (state == STATE_CONNECTED) {
			playerView.pausePlayerView();
			reconnecting = false;
			startLive();
			if (liveFragment != null) {
				liveFragment.requestDoorStatus();
				liveFragment.setShadowHighlight(true);
			}
			onConnectionChanged(true);
			return;
		}
		if (liveFragment != null) {
			liveFragment.requestDoorStatus();
			liveFragment.setShadowHighlight(false);
		}
		// Retries are spaced further apart each time: the delay is (count + 1) seconds, and any
		// pending retry is dropped first so only one is queued.
		if (state == 13) {
			handler.removeMessages(MSG_RECONNECT);
			handler.sendEmptyMessageDelayed(MSG_RECONNECT, (reConnectedCount + 1) * 1000);
		} else if (state == 5) {
			// wrong connection password: fetch the device again
			refreshDeviceInfo();
		} else if (state != 1) {
			AppLogger.logDebug("Camera-log", "state = " + state + ", isLocalConnect() = " + canStartPlayback());
			resetPlayerState();
			if (canStartPlayback()) {
				WifiAp current = WifiHelper.getCurrentWifiAp(getBaseContext());
				// In LAN mode a retry is scheduled only while the phone is still on a device
				// access point whose SSID has the configured prefix; otherwise the player shows
				// status 14.
				if (!TextUtils.isEmpty(current.ssid) && current.ssid.startsWith(ApNamePrefix.INSTANCE.getPrefix())) {
					// This runs on the main thread because handleConnectState is posted through
					// runOnUiThread. Connecting again is posted to run one second later.
					handler.postDelayed(this::onPlayerReady, 1000);
				} else {
					playerView.setPlayerStatus(14);
				}
			} else if (state == 3) {
				playerView.setPlayerStatus(2);
			}
		}
	}

	/**
	 * When two-way talk is off the speaker is muted and device audio stopped before speaking, so
	 * the app does not play back the device while sending. The recorder starts only from the
	 * not-ready, paused or ready states, creating its audio first when not ready; an
	 * already-running recorder is left alone.
	 */
	private void startAudioRecord() {
		boolean isTalkBack2Way = TalkBackHelper.isTalkBack2Way(getBaseContext());
		if (!isTalkBack2Way) {
			playerView.setMuteOn(true);
		}
		if (camera != null) {
			if (!isTalkBack2Way) {
				camera.stopAudio();
			}
			camera.startSpeaking();
		}
		if (audioRecorder != null) {
			// recordListener is set in setupLiveFragment; if no fragment was set up the recorder
			// is prepared but not started.
			boolean statusNotReady = audioRecorder.getStatus() == AudioRecorder.Status.STATUS_NO_READY;
			boolean statusPause = audioRecorder.getStatus() == AudioRecorder.Status.STATUS_PAUSE;
			boolean statusReady = audioRecorder.getStatus() == AudioRecorder.Status.STATUS_READY;
			if (statusNotReady || statusPause || statusReady) {
				if (statusNotReady) {
					audioRecorder.createDefaultAudio();
				}
				if (recordListener != null) {
					audioRecorder.startRecord(recordListener);
				}
			}
		}
	}

	/**
	 * Shows player status 18 with the device's own notice text as the error message.
	 */
	private void showForeignNotice() {
		playerView.setPlayerStatus(18);
		playerView.setErrorText(device.foreign_iccid_notice);
	}

	/**
	 * Stops any unlock in progress when the monitor reports activity number 0 with status 1, or
	 * status 2 while this activity is current; other combinations are ignored.
	 */
	private void onActivityStatus(Activity currentActivity, int activityNumber, int status) {
		AppLogger.logEvent("status = " + status + ", activityNumber" + activityNumber + "currentActivity = " + currentActivity);
		if (activityNumber == 0 && status == 1) {
			if (liveFragment != null) {
				liveFragment.stopUnlock();
			}
		} else if (status == 2 && currentActivity instanceof LockBellViewActivity) {
			if (liveFragment != null) {
				liveFragment.stopUnlock();
			}
		}
	}

	private void setResolution(int quality, int streamIndex) {
		// Quality is remembered per stream in settingsInfo (stream 0 in quality, others in
		// quality2) except for a car opened with pushOrigin 1 outside LAN mode; the player helper
		// receives the resolution in every case.
		if (!DeviceHelper.isCar(device) || pushOrigin != 1 || CameraHub.getInstance().getLanSearchEnabled()) {
			if (settingsInfo != null) {
				if (streamIndex == 0) {
					settingsInfo.quality = quality;
				} else {
					settingsInfo.quality2 = quality;
				}
			}
		}
		playerHelper.setResolution(streamIndex, quality);
		AppLogger.logInfo(TAG, "Resolution");
	}

	@SuppressLint({"UseCompatLoadingForDrawables", "CutPasteId"})
	@Override
	protected void initView() {
		toolbarLayout = findViewById(R.id.rl_camera_view_toolbar);                  //顶部标题工具条
		deviceNameText = findViewById(R.id.tv_camera_view_device_name);            //设备名称
		settingsButton = findViewById(R.id.btn_camera_view_settings);                  //设置按钮
		playerView = findViewById(R.id.camera_view_player);                        //播放器
		// The views must be found before bindClickListeners runs, since it attaches listeners to
		// showErrorView and settingsButton.
		playerView.setDeviceUIHelper(dataHelper);
		playerView.setFloatView(toolbarLayout);
		showErrorView = findViewById(R.id.ll_playback_view_cloud_service_none);
		initCustomerService();
		bindClickListeners();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppLogger.logInfo(TAG, "onActivityResult");
		// Result code 100 only lets the next played frame show the toolbar again; device data and
		// service info are not refreshed on that path.
		if (resultCode == 100) {
			playToolbarShown = false;
			return;
		}
		if (resultCode == Activity.RESULT_OK && data != null) {
			// A returned device replaces the current one, and service info is then fetched for
			// whichever device is current.
			DeviceItem deviceItemCopy = data.getParcelableExtra("ext_device_info");
			if (deviceItemCopy != null) {
				AppLogger.logDebug(DeviceSettingsActivity.TAG, "ispen1==" + deviceItemCopy.is_open);
				device = deviceItemCopy;
			}
		}
		getServiceInfo();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		buildAudioRecorder();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(getLayoutId());
		hideActionBar();
		initView();
		initCameraMode(savedInstanceState);
		initPlayerListeners();
		AppStateMonitor.getInstance().addListener(activityListener);
		checkServiceExpiry();
		refreshDeviceState();
		registerReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only when releaseResources has not already run does this unregister the receiver, drop
		// the app-state listener and clear all queued messages; the first-frame report is
		// cancelled in every case.
		if (deviceReceiver != null) {
			unregisterReceiver(deviceReceiver);
			deviceReceiver = null;
			AppStateMonitor.getInstance().removeListener(activityListener);
			handler.removeCallbacksAndMessages(null);
		}
		FirstFrameStats.VideoLoadReporter.getInstance().cancelReport();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppLogger.logInfo(TAG, "onPause");
		playerView.resetPlaybackControl();
		if (camera != null) {
			camera.unregisterICameraListener(this);
			camera.unregisterCameraAVListener(this);
		}
		if (audioRecorder != null) {
			audioRecorder.pauseRecord();
		}

		stopStreaming();

		if (isFinishing()) {
			playerView.saveTextureSnapshot();
			releaseResources();
			if (canStartPlayback() || DeviceHelper.isNotPreconnect(device) || DeviceHelper.isBatteryNonLock(device)) {
				if (camera != null) {
					camera.disconnect();
				}
				if (canStartPlayback()) {
					AccessPointScannerHolder.getScanner().resetDeviceNetwork(this);
				}
			}
		}
	}

	@Override
	protected void onRestart() {
		AppLogger.logDebug(TAG, "onRestart");
		super.onRestart();
		playerView.pausePlayerView();
		playerView.hideRecordIcon();
		if (pushOrigin == 7) {
			CameraHub.getInstance().setLanSearchEnabled(false);
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		if (camera != null) {
			camera.registerICameraListener(this);
			camera.registerCameraAVListener(this);
			showPicture = SharedPrefsUtils.getBoolean(LockBellViewActivity.this,
					"pre_settings_picture_uuid_" + camera.uid, true);

			AppLogger.logInfo(TAG, "  onResume");
			if (device != null) {
				// A name already held by the hub's camera for this uuid takes priority over the
				// local camera's name.
				Camera oldCamera = CameraHub.getInstance().findCamera(device.uuid);
				if (oldCamera != null && !TextUtils.isEmpty(oldCamera.deviceName)) {
					camera.deviceName = oldCamera.deviceName;
				}
			}
			if (!TextUtils.isEmpty(camera.deviceName)) {
				deviceNameText.setText(camera.deviceName);
			}
			applySpeed(DEFAULT_SPEED);

			// Uses the same deviceId + "_mute_on" key that onMicClick writes; device audio starts
			// only when not muted.
			muteOn = SharedPrefsUtils.getBoolean(this, camera.deviceId + "_mute_on", false);
			playerView.setMuteOn(muteOn);
			AppLogger.logDebug(TAG, "onResume isMuteOn = " + muteOn);
			if (!muteOn) {
				camera.startAudio();
			}
		}
		restoreCameraOnResume();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		AppLogger.logInfo(TAG, "onTouchEvent");
		return super.onTouchEvent(event);
	}

	public void cancelSleepTimer() {
		if (sleepRunnable != null)
			handler.removeCallbacks(sleepRunnable);
	}


	/**
	 * 重置播放器
	 */
	void resetPlayerState() {
		// Only the cloud path picks a player status: 3 when the device is offline, the closed
		// state when its status is not 1, otherwise 2. In LAN mode the caller sets the status
		// afterwards.
		onConnectionChanged(false);
		animateToolbar(View.VISIBLE);
		playerView.setToolbarVisibility(View.GONE);
		if (!canStartPlayback()) {
			AppLogger.logDebug("Camera-log", "isOnline = " + DeviceHelper.isOnline(device) + ", deviceStatus" + settingsInfo.deviceStatus);
			if (!DeviceHelper.isOnline(device)) {
				playerView.setPlayerStatus(3);
			} else if (settingsInfo.deviceStatus != 1) {
				markDeviceClosed();
			} else {
				playerView.setPlayerStatus(2);
			}
		}
	}


	@Override
	public void receiveVideoData(AVFrames avFrame) {
		AppLogger.logDebug("TGLoading", "receiveIOCtrlData avFrame " + avFrame);
		// The first-frame report is sent once per click: clearing the click time to 0 makes later
		// frames skip this block.
		if (avFrame != null && camera != null && camera.getClickTime() > 0) {
			if (clickMode == DEFAULT_MODE) {
				CameraStats.reportFirstAvFrame(camera, settingsInfo, device, String.valueOf(clickMode), getStartFrom());
				camera.setClickTime(0);
			}
		}

		// The player views take the main picture as onAudioFrame and the second lens as onVideoFrame.
		playerView.onAudioFrame(avFrame);

		byte[] videoData = avFrame.getData();
		feedVideoData(videoData);
		if (videoData != null && videoData.length > 0) {
			// Counted under the same lock MSG_UPDATE_SIGNAL uses to read and reset the total.
			synchronized (this) {
				receivedBytes += videoData.length;
			}
		}
		// Called on every frame, but the latch inside sends the feature-list request only once.
		fetchFeatureList();
	}

	@Override
	public void onRecordStart2() {
		reconnecting = false;
		onPlayerReady();
		reConnectedCount = 0;
		playToolbarShown = false;
	}

	@Override
	public void onSnapshotResult(boolean success) {
		resetToolbarHideTimer();
		if (success) {
			showToast(R.string.picture_saved_successfully);
			handler.sendEmptyMessageDelayed(MSG_PLAYER_IDLE, 3000);
		} else {
			showToast(R.string.picture_saved_failed);
		}
	}

	/**
	 * Runs on the finishing path of onPause. For a car opened with pushOrigin 7 or 8 it also
	 * forgets the access point named by the separated prefix plus the device uuid, disconnects and
	 * switches the camera back to non-LAN mode with the device password.
	 */
	private void releaseResources() {
		if (audioRecorder != null) {
			audioRecorder.release();
		}
		AppStateMonitor.getInstance().removeListener(activityListener);
		audioRecorder = null;
		// The receiver registered in onCreate is removed here on the finishing path, otherwise in onDestroy.
		unregisterReceiver(deviceReceiver);
		deviceReceiver = null;
		handler.removeCallbacksAndMessages(null);
		if ((pushOrigin == 7
				|| pushOrigin == 8)
				&& DeviceHelper.isCar(device)) {
			String wifi = ApNamePrefix.INSTANCE.getSeparatedPrefix() + device.uuid;
			AppLogger.logEvent("wifi = " + wifi);
			AccessPointScannerHolder.getScanner().forgetWifi(this, wifi);
			if (camera != null) {
				camera.disconnect();
				if (device != null) {
					camera.disableLanSearch(device.password);
				}
			}
		}
	}

	/**
	 * Camera streams are stopped only while connected, but recording state and the sleep timer are
	 * reset in every case.
	 */
	private void stopStreaming() {
		if (camera != null && camera.isConnected()) {
			camera.stopShow();
			if (DeviceFeatureHelper.isMultiChannel(deviceFeature)) {
				camera.stopShowMini();
			}
			camera.stopAudio();
			camera.stopSpeaking();
		}

		resetRecordingState(true);
		cancelSleepTimer();
	}

	/**
	 * Removing the pending message first keeps a single hide countdown, restarted at five seconds.
	 */
	public void resetToolbarHideTimer() {
		AppLogger.logEvent("EVENT_PLAY_TOOBAR_HIDE2");
		handler.removeMessages(MSG_SHOW_TOOLBAR);
		handler.sendEmptyMessageDelayed(MSG_SHOW_TOOLBAR, TOOLBAR_HIDE_DELAY);
	}


	@Override
	public void onPlayerReady() {
		if (!canPlayLive() && !canStartPlayback()) {
			return;
		}
		if (canStartPlayback()) {
			if (!WifiConnectHelper.ensureWifiReady(this)) {
				return;
			}
		}
		if (!reconnecting) {
			AppLogger.logDebug("========TEST====", "2");
			prepareLiveStart();
		} else {
			if (camera != null) {
				String message = String.format("P2P_LIVE_CONNECT_START  p2p:%s uuid:%s recTime:%s", camera.p2pid, camera.uid, DateUtils.getNowDateTime());
				AppLogger.logInfo(TAG, message);
				ReportUtil.reportNormal("P2p_live", message);
			}
		}
		AppLogger.logDebug("PlayBackFragment-log", "reConnected=" + reconnecting);
		if (camera != null) {
			camera.registerICameraListener(this);
			camera.registerCameraAVListener(this);
			camera.connect();
		}
	}

	/**
	 * Example: id 0 with enable false sets channel to 1, sends quality 5 to stream 0, sets channel
	 * to 0 and then sends quality 1 to stream 0. With enable true both calls send 5. Both calls
	 * use id as the stream index.
	 */
	public void setMultiChannelStream(int id, boolean enable) {
		AppLogger.logInfo(TAG, "setMultiChannelsStreamCtrl " + id);
		channel = id == 1 ? 0 : 1;
		setResolution(5, id);
		channel = id;
		setResolution(enable ? 5 : 1, id);
	}

	@Override
	public void onStateUpdated() {
		AppLogger.logEvent("EVENT_PLAY_TOOBAR_HIDE14");
		handler.removeMessages(MSG_SHOW_TOOLBAR);
	}

	/**
	 * Assumes camera is not null. A connected camera that is not already running live video gets
	 * startLive; any other connection state goes through onPlayerReady to connect.
	 */
	protected void restoreCameraOnResume() {
		if (playerView != null) {
			playerView.setCameraType(0);
			playerView.refreshPlayerView();
			playerView.resetToolbarState();
		}
		if (camera.connectionState == 2) {
			if (!camera.isRunningLiveVideo()) {
				startLive();
				getPlayerView().pausePlayerView();
			}
		} else {
			onPlayerReady();
		}
	}


	@Override
	public void onLensesToggle() {
		if (camera != null && !camera.isShared) {
			camera.setCloseCMD(1);
		}
		playerView.pausePlayerView();
	}

	@Override
	public void onPtzEnableChanged(boolean enabled) {

	}

	@Override
	public boolean canStartPlayback() {
		return CameraHub.getInstance().getLanSearchEnabled() || pushOrigin == 7;
	}

	@Override
	public void onSpeedListShow(List<String> values) {

	}

	@Override
	public void onResolutionListShow(List<String> values) {

	}

	@Override
	public void onResolutionChanged(int quality, int stream) {

	}

	@Override
	public void onSpeedSelected(int position) {

	}

	/**
	 * Only for low-power devices on the cloud path that may play live. Example: sleepTime 0 gives
	 * 5 * 60 * 1000 = 300000 ms; sleepTime 60000 gives one minute and logs 60. The old runnable is
	 * removed first so only one timer is pending.
	 */
	public void scheduleSleep() {
		if (canStartPlayback())
			return;
		if (!DeviceItemHelper.isLowPowerDevice(device) || !canPlayLive()) {
			return;
		}
		if (sleepRunnable == null) {
			sleepRunnable = LockBellViewActivity.this::openSleepLock;
		}
		long delay = 5 * 60 * 1000;
		if (settingsInfo.sleepTime != 0) {
			delay = settingsInfo.sleepTime;
		}
		AppLogger.logInfo(TAG, "deviceSettingsInfo sleepTime: " + (delay / 1000));
		handler.removeCallbacks(sleepRunnable);
		handler.postDelayed(sleepRunnable, delay);
	}

	/**
	 * Resets the playback controls, opens the sleep screen and shows player status 12.
	 */
	private void openSleepLock() {
		playerView.resetPlaybackControl();
		startActivityForResult(new Intent(getBaseContext(), SleepLockActivity.class), 0);
		playerView.setPlayerStatus(12);
	}

	@Override
	public void startLive() {
		if (!prepareLiveStart()) {
			return;
		}
		AppLogger.logInfo(TAG, "mIsPlayblackRunning startLive>>>");
		ReportUtil.setDeviceName(this, "live_play", "LPS");
		if (camera != null) {
			reportLiveStart();
			camera.startShow();
		}
		if (settingsInfo != null && !settingsInfo.isSupportPresetPoint) {
			CameraHelper.resetDefault(camera);
		}
		onConnectionChanged(true);
		if (!muteOn && camera != null) {
			camera.startAudio();
		}
		// Example: saved quality 0 becomes 1 for a car and 5 otherwise; a car opened with
		// pushOrigin 1 outside LAN mode always uses 5. Multi-channel devices ignore this value and
		// use setMultiChannelStream instead.
		int quality = 5;
		if (!DeviceHelper.isCar(device) || pushOrigin != 1 || CameraHub.getInstance().getLanSearchEnabled()) {
			if (settingsInfo != null) {
				quality = settingsInfo.quality;
				if (quality == 0) {
					quality = DeviceHelper.isCar(device) ? 1 : 5;
				}
			}
		}

		if (DeviceFeatureHelper.isMultiChannel(deviceFeature)) {
			setMultiChannelStream(channel, !isCustomQuality());
		} else {
			setResolution(quality, 0);
		}
		// Restarts the one-second bit-rate ticker so repeated startLive calls keep a single loop.
		handler.removeMessages(MSG_UPDATE_SIGNAL);
		handler.sendEmptyMessageDelayed(MSG_UPDATE_SIGNAL, 1000);
		queryDeviceStatus();
		scheduleSleep();
	}

	/**
	 * 设备状态查询
	 */
	private void queryDeviceStatus() {
		// While connected it asks for battery (battery cameras only), signal (when showPicture)
		// and door status, then queues the next poll in 30 seconds; when not connected it cancels
		// polling and clears the battery display.
		if (camera != null && camera.isConnected()) {
			if (deviceFeature != null && deviceFeature.isBatteryCam) {
				camera.getBatteryStatusCMD();
			}
			if (showPicture) {
				camera.getSignalLevelCMD();
			}
			if (liveFragment != null) {
				liveFragment.requestDoorStatus();
			}
			handler.sendEmptyMessageDelayed(MSG_STATUS_QUERY, 30000);
		} else {
			handler.removeMessages(MSG_STATUS_QUERY);
			handler.sendEmptyMessage(MSG_RESET_VIEW);
		}
	}

	@Override
	public void reportLiveStart() {
		if (!dataReported) {
			FirstFrameStats.reportRealTimeP2P(DeviceTypeHelper.isWifiDevice(device.device_type));
			FirstFrameStats.markRealTimeDataStart();
			dataReported = true;
		}
	}

	/**
	 * Checks in order: closed device, foreign ICCID notice, then offline on the cloud path. Each
	 * failure sets its own player state and returns false; on success the player shows the
	 * connecting text.
	 */
	public boolean prepareLiveStart() {
		if (DeviceHelper.isNotOpen(device)) {
			AppLogger.logDebug("DeviceSettingsActivity", "STATUS_ERROR_DEVICE_OFF = ");
			markDeviceClosed();
			return false;
		}
		if (DeviceHelper.hasForeignIccidNotice(device)) {
			postForeignNotice();
			return false;
		}
		if (!DeviceHelper.isOnline(device) && !canStartPlayback()) {
			playerView.setPlayerStatus(3);
			return false;
		}
		DeviceNavigator.updatePlayerView(this, playerView,
				ResourceUtils.getString(R.string.reboot_connecting));
		return true;
	}

	@Override
	public void onToolbarShow() {
		AppLogger.logInfo(TAG, "onScreenClick");
		scheduleSleep();
	}

	@Override
	public void onControlVisibilityChanged(boolean visible) {
		// The top toolbar is always shown; the hide countdown restarts only when the controls
		// became visible, otherwise it stays cancelled.
		animateToolbar(View.VISIBLE);
		AppLogger.logEvent("EVENT_PLAY_TOOBAR_HIDE3");
		handler.removeMessages(MSG_SHOW_TOOLBAR);
		if (visible) {
			handler.sendEmptyMessageDelayed(MSG_SHOW_TOOLBAR, TOOLBAR_HIDE_DELAY);
		}
	}

	@SuppressLint("SourceLockedOrientationActivity")
	@Override
	public void onSettingsClick() {
		resetToolbarHideTimer();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	@Override
	public void onMicClick() {
		muteOn = !muteOn;
		playerView.setMuteOn(muteOn);
		if (camera != null) {
			SharedPrefsUtils.putBooleanAsync(getBaseContext(), camera.deviceId + "_mute_on", muteOn);
			if (muteOn) {
				camera.stopAudio();
			} else {
				camera.startAudio();
			}
		}
		resetToolbarHideTimer();
	}

	@Override
	public void onMuteChanged(boolean muted) {
		CloudServiceNavigator.openWebWithInfo(this, "/webview/docs/door-lock-with-camera/device-offline", settingsInfo, 0);
	}

	@Override
	public void onLensSelected(int quality, boolean main) {

	}

	@Override
	public void onConnectionChanged(boolean isConn) {
		if (liveFragment != null) {
			liveFragment.setControlsEnabled(isConn);
		}
	}

	/**
	 * Quality 5 counts as the default, so any other saved value is custom; with no settings it
	 * returns false.
	 */
	private boolean isCustomQuality() {
		return settingsInfo != null && settingsInfo.quality != 5;
	}

	@Override
	public void fetchFeatureList() {
		if (!featureListFetched && camera != null && camera.isConnected()) {
			DeviceInteraction.create(camera).getFeatureList();
			featureListFetched = true;
		}
	}

	/**
	 * Lets callers on any thread show the foreign notice through the UI thread.
	 */
	private void postForeignNotice() {
		runOnUiThread(this::showForeignNotice);
	}

	private void showSubVideoFrame(AVFrames avFrame) {
		playerView.onVideoFrame(avFrame);
	}

	/**
	 * 打开设备设置
	 */
	private void onSettingsButtonClick(View v) {
		// cleanupCamera detaches camera listeners before opening the device settings screen.
		cleanupCamera();
	}

	/**
	 * The error view's button leads to the service purchase page through onFullscreenClick.
	 */
	private void onErrorButtonClick(View v) {
		onFullscreenClick();
	}

	private void stopPlayerShow() {
		playerView.hideRecordIcon();
	}

	@Override
	public void onStopClicked() {

	}

	@Override
	public void onPlayClicked() {

	}

	@Override
	public void onRequestPermission() {

	}

	private void setPlayerStatusUi(int status) {
		playerView.setPlayerStatus(status);
	}

	/**
	 * Used from canPlayLive, which can run on a non-UI thread, so the status change is posted.
	 */
	private void setPlayerStatusAsync(int status) {
		runOnUiThread(() -> setPlayerStatusUi(status));
	}

	private void onBackClick(View v) {
		onBackPressed();
	}

	@Override
	public int getLayoutId() {
		return R.layout.lockdell_view_activity;
	}

	/**
	 * Same order of checks as prepareLiveStart minus the closed-device check, with user-offline
	 * checked first; failures post their UI change so callers on any thread can use it.
	 */
	private boolean canPlayLive() {
		if (userOffline) {
			AppLogger.logEvent("isUserOffline");
			return false;
		}
		if (DeviceHelper.hasForeignIccidNotice(device)) {
			AppLogger.logEvent("isUserOffline1");
			postForeignNotice();
			return false;
		}
		if (!DeviceHelper.isOnline(device) && !canStartPlayback()) {
			setPlayerStatusAsync(3);
			return false;
		}
		return true;
	}

	@Override
	public void receiveSubVideoData(AVFrames avFrame) {
		runOnUiThread(() -> showSubVideoFrame(avFrame));
	}

	@Override
	public void receiveAudioData(AVFrames avFrame) {
		playerView.onRecordFrame(avFrame);
	}

	@Override
	public void onSdClick() {

	}

	public void onHdClick(int quality, boolean main) {

	}

	@Override
	protected void onFeatureDataChanged(boolean b) {
		super.onFeatureDataChanged(b);
	}

	@Override
	public void onSnapshotClicked() {
		playerView.captureScreenshot();
	}

	@Override
	public void onPlayerSwitched(int index, boolean fullscreen) {
	}

	@Override
	public void onRecordEnd() {
		playerView.onRecordEnd();
	}

	@Override
	public void onFullscreenClick() {
		// Opens the purchase page for this device's service.
		DeviceHelper.openServiceBuyPage(device, this);
	}

	/**
	 * Skipped in LAN mode. A foreign ICCID notice takes priority; otherwise a car gets the
	 * car-service message and a 4G device gets the SIM-expired text and extend button on the error
	 * view.
	 */
	private void checkServiceExpiry() {
		if (CameraHub.getInstance().getLanSearchEnabled()) {
			return;
		}
		if (DeviceHelper.hasForeignIccidNotice(device)) {
			postForeignNotice();
		} else if (DeviceHelper.isCar(device)) {
			if (showErrorView != null) {
				showErrorView.showCarServiceDisable();
			}
		} else if (DeviceHelper.is4GDevice(device)) {
			if (showErrorView != null) {
				showErrorView.setText(getString(R.string.sim_service_expired));
				showErrorView.setButtonText(getString(R.string.extended_use));
			}
		}
	}

	/**
	 * GONE is ignored. VISIBLE slides the bar back to its place with full alpha over 240 ms and
	 * marks it visible at once. Any other value slides it up by its own height and hides it when
	 * the animation ends, or hides it at once if it was not visible.
	 */
	private void animateToolbar(int visibility) {
		if (visibility == View.GONE) {
			return;
		}
		if (visibility == View.VISIBLE) {
			if (toolbarLayout.getVisibility() != View.VISIBLE) {
				toolbarLayout.animate()
						.translationY(0)
						.alpha(1f)
						.setDuration(240)
						.setListener(null)
						.start();
				toolbarLayout.setVisibility(View.VISIBLE);
			}
			return;
		}
		if (toolbarLayout.getVisibility() == View.VISIBLE) {
			toolbarLayout.animate()
					.translationY(-toolbarLayout.getHeight())
					.setDuration(240)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							toolbarLayout.setVisibility(View.INVISIBLE);
						}
					})
					.start();
		} else {
			toolbarLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Detaches the AV and playback listeners before leaving. In LAN mode it turns the hub's LAN
	 * search on and, for drive recorders, sets the device type to "drsim" and marks the camera not
	 * shared, so the settings screen sees that device state.
	 */
	protected void cleanupCamera() {
		if (camera != null) {
			camera.unregisterCameraAVListener(null);
			camera.setPlaybackListener(null);
			if (canStartPlayback()) {
				CameraHub.getInstance().setLanSearchEnabled(true);
				if (deviceFeature != null && deviceFeature.isDriveRec) {
					device.device_type = "drsim";
					camera.isShared = false;
				}
			}
			DeviceNavigator.openDeviceSettings(this, device, pushOrigin);
		}
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {

	}

	private boolean isSharedMode() {
		return pushOrigin == 2;
	}

	/**
	 * Runs only on a fresh start, so a recreated activity does not build the fragment. pushOrigin
	 * 2 gives mode 1 and pushOrigin 8 or 9 give mode 2, both without live view; every other origin
	 * gives mode 0 with the live fragment.
	 */
	private void initCameraMode(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			eventTime = getIntent().getStringExtra("ext_jump_event_time");
			if (isSharedMode() || pushOrigin == 8 || pushOrigin == 9) {
				dataHelper.setMode(isSharedMode() ? 1 : 2);
				if (pushOrigin != 8 && pushOrigin != 9) {
					dataHelper.setMode(1);
				} else {
					dataHelper.setMode(2);
				}
				playerView.setCameraType(0);
				playerView.setLiveViewShow(false);
			} else {

				dataHelper.setMode(0);
				// pushOrigin 7 turns LAN search on; other origins switch the camera to the device
				// password unless the hub already has LAN search on, and cars hide the resolution
				// control.
				if (pushOrigin == 7) {
					if (camera != null) {
						camera.enableLanSearch();
					}
				} else {
					if (!CameraHub.getInstance().getLanSearchEnabled()) {
						if (device != null && camera != null) {
							camera.disableLanSearch(device.password);
						}
					}
					if (DeviceHelper.isCar(device)) {
						AppLogger.logInfo(TAG, "setResolutionHide");
						playerView.setResolutionHide(true);
					}
				}
				setupLiveFragment();
				// commitNow attaches the fragment before returning, so liveFragment is in place
				// when showOfflineIfNeeded and later callbacks use it.
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.camera_view_container, liveFragment)
						.commitNow();
				showOfflineIfNeeded();
			}
		}
	}

	private void initPlayerListeners() {

		playerView.setPlayerViewClickListener(this);

		playerView.setOnMediaPlayListener(new OnMediaPlayListener() {

			private void showToolbar() {
				animateToolbar(View.VISIBLE);
				playerView.setToolbarVisibility(View.VISIBLE);
				AppLogger.logEvent("isPlayToobarShow ==== " + playToolbarShown);
				playToolbarShown = true;
				resetToolbarHideTimer();
			}

			private void hideLoading() {
				playerView.setLoadingVisibility(View.GONE);
				playerView.updateSimBanner();
			}

			@Override
			public void onMediaPlayUpdated(long ptsMs) {
				if (canPlayLive() || canStartPlayback()) {
					if (camera != null && camera.isConnected()
							&& playerView.getLoadingVisibility() == View.VISIBLE) {
						runOnUiThread(this::hideLoading);
					}
					playerView.postResetPlaybackControl();
					if (!playToolbarShown) {
						runOnUiThread(this::showToolbar);
					}

					if (ptsMs != 0) {
						playerView.setVideoSyncPts(ptsMs);
					}
				}
			}

			@Override
			public void onMediaCloudPlayUpdated(long ptsMs) {

			}

			@Override
			public void onMediaPlayChanged(boolean complete) {

			}

			@Override
			public void onMediaPlayFirstTimestamp(long time) {

			}
		});
		playerView.setOnScreencapListener(new OnScreencapListener() {

			@Override
			public void recordEnd(boolean saveFile) {
				// A toast appears only when the file was saved; the overlay clears after three
				// seconds and the sleep timer restarts.
				if (saveFile) {
					showToast(getString(R.string.record_save));
				}
				isRecording = false;
				handler.sendEmptyMessageDelayed(MSG_PLAYER_IDLE, 3000);
				runOnUiThread(this::showRecordSaveEnd);
				onToolbarShow();
			}

			@Override
			public void recordStart(boolean success) {
				// isRecording follows success, and resetRecordingState and recordingUpdate rely on
				// it; a failed start just hides the icon.
				isRecording = success;
				resetToolbarHideTimer();
				if (success) {
					playerView.updateRecordingTime(0);  //记录时间清零
				} else {
					playerView.hideRecordIcon();
				}
			}

			@Override
			public void recordingUpdate(long recordingTime) {
				// Updates are dropped once recording has ended, so a late tick cannot show a time
				// again.
				if (isRecording) {
					runOnUiThread(() -> showRecordingTime(recordingTime));
				}
			}

			private void showRecordingTime(long recordingTime) {
				playerView.updateRecordingTime(recordingTime);
			}

			private void showRecordSaveEnd() {
				playerView.hideRecordIcon();
			}
		});

		playerView.setOnZoomViewListener(new ZoomViewListener() {
			@Override
			public void onZoomToolbar(boolean isScalePlayback) {
				long delay = 0L;
				if (isScalePlayback) {
					animateToolbar(View.VISIBLE);
					playerView.setToolbarVisibility(View.VISIBLE);
					delay = TOOLBAR_HIDE_DELAY;
				} else if ((camera != null && camera.isConnected())
						|| playerView.getCameraType() == 2) {
					if (playerView.getToolbarVisibility() != View.VISIBLE) {
						playerView.setToolbarVisibility(View.VISIBLE);
						animateToolbar(View.VISIBLE);
						delay = TOOLBAR_HIDE_DELAY;
					}
				} else if (camera != null && !camera.isConnected() && toolbarLayout.getVisibility() != View.VISIBLE) {
					animateToolbar(View.VISIBLE);
					delay = TOOLBAR_HIDE_DELAY;
				}
				AppLogger.logEvent("EVENT_PLAY_TOOBAR_HIDE7");
				handler.removeMessages(MSG_SHOW_TOOLBAR);
				handler.sendEmptyMessageDelayed(MSG_SHOW_TOOLBAR, delay);
				onToolbarShow();
			}

			@Override
			public void onZoomScale(float scale) {
				playerView.setUpdateViewSize(false);
				handler.removeMessages(MSG_UPDATE_VIEW_SIZE);
				handler.sendEmptyMessageDelayed(MSG_UPDATE_VIEW_SIZE, 5000);
			}
		});
	}

	private void queryWorkOrders(List<String> uidList) {
		// The uuids are joined with commas into one request; results are applied by
		// applyWorkOrders.
		WorkOrderHelper.fetchWorkOrders(StringUtil.joinStrings(uidList, ","), this::applyWorkOrders);
	}

	private void bindClickListeners() {
		showErrorView.setButOnClickListener(this::onErrorButtonClick);
		settingsButton.setOnClickListener(this::onSettingsButtonClick);
		((ImageButton) findViewById(R.id.btn_camera_view_back_toolbar)).setOnClickListener(this::onBackClick);
	}

	/**
	 * Must run before the fragment is committed. It also sets recordListener, without which
	 * startAudioRecord prepares the recorder but never starts it.
	 */
	private void setupLiveFragment() {
		liveFragment = LockBellLiveFragment.newInstance(deviceFeature, device);
		getPlayerView().setOnControlClickListener(null);
		liveFragment.setCameraAVListener(this);
		playerView.setCameraType(0);
		applySpeed(DEFAULT_SPEED);
		liveFragment.setRecordAudioListener(new RecordAudioView.RecordAudioListener() {
			@Override
			public void onRecordStart() {
				startAudioRecord();
				playerView.updateSpeakerState(true);
			}

			@Override
			public void onRecordStop() {
				AppLogger.logInfo(TAG, "AudioRecorder onRecordStop");
				resumeAudioAfterRecord();
			}
		});
		recordListener = this::sendAudio;
	}

	/**
	 * Uses the AudioRecorder singleton and creates its default audio once; releaseResources
	 * releases it and clears the field.
	 */
	private void buildAudioRecorder() {
		if (audioRecorder == null) {
			audioRecorder = AudioRecorder.getInstance();
			audioRecorder.createDefaultAudio();
			Log.d("Audio", "buildAudioRecorder init");
		}
	}

	private void initCustomerService() {
		final ImageButton customerButton = findViewById(R.id.iv_customer_toolbar);
		DotTextView textView = findViewById(R.id.dot_view);
		if (customerButton != null) {
			// Work orders are fetched only when the tips button is shown and the device has no
			// order id yet (0).
			boolean show = DeviceNavigator.bindTipsButton(customerButton, textView, device, this);
			AppLogger.logDebug("CustomerService", "show = " + show + ", orderId = " + device.orderId);
			if (show) {
				if (device.orderId == 0) {
					List<String> uuids = new ArrayList<>();
					uuids.add(device.uuid);
					queryWorkOrders(uuids);
				}
			}
		}
	}

	private void sendAudio(byte[] buffer) {
		// Audio is dropped while the camera is not connected; the raw buffer is sent and its
		// volume shown on the UI thread.
		if (camera == null || !camera.isConnected()) {
			return;
		}
		short[] audioData = new short[buffer.length / 2];
		ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
		byteBuffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(audioData);
		camera.sendAudioData(buffer);
		runOnUiThread(() -> updateAudioLevel(buffer));
	}

	private void feedVideoData(byte[] videoData) {
		// Only while the developer tools flag is on; the recorder is created on the first frame
		// and keeps the settings and camera it was built with.
		if (DevToolsActivity.saveVideoData) {
			if (localVideoRecorder == null) {
				localVideoRecorder = new LocalVideoRecorder(settingsInfo, camera);
			}
			localVideoRecorder.appendData(videoData);
		}
	}

	/**
	 * Undoes startAudioRecord: pauses a running recorder and stops speaking, then restores device
	 * audio only when the user has not muted and two-way talk is off, since two-way talk never
	 * stopped it.
	 */
	private void resumeAudioAfterRecord() {
		if (audioRecorder != null && audioRecorder.getStatus() == AudioRecorder.Status.STATUS_START) {
			audioRecorder.pauseRecord();
		}
		if (camera != null && camera.isConnected()) {
			camera.stopSpeaking();
		}
		boolean isTalkBack2Way = TalkBackHelper.isTalkBack2Way(getBaseContext());
		if (!muteOn && !isTalkBack2Way) {
			playerView.setMuteOn(false);
			if (camera != null && camera.isConnected()) {
				camera.startAudio();
			}
		}
	}

	private class DeviceStatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Messages for other devices are ignored by comparing device_id with the camera; a
			// shutdown stops the streams and marks the device closed, an open marks it open, and
			// any other type fetches the device again.
			if (action.equals("device_status")) {
				AppLogger.logInfo(TAG, "LiveView devices status");
				String strJson = intent.getStringExtra("key_data");
				if (TextUtils.isEmpty(strJson) || camera == null) {
					return;
				}
				try {
					JSONObject object = new JSONObject(strJson);
					if (object.optInt("device_id") == camera.deviceId) {
						String type = object.optString("type");
						AppLogger.logInfo(TAG, "LiveView devices type " + type);
						if (TextUtils.equals(type, "DEVICE_SHUTDOWN")) {
							if (camera != null && camera.isConnected()) {
								camera.stopAudio();
								camera.stopShow();
								if (DeviceFeatureHelper.isMultiChannel(deviceFeature)) {
									camera.stopShowMini();
								}
							}
							if (device != null) {
								device.is_open = 0;
								playerView.hideZoomFactor();
							}
						} else if (TextUtils.equals(type, "DEVICE_OPEN")) {
							if (device != null) {
								device.is_open = 1;
								playerView.hideZoomFactor();
							}
						} else {
							refreshDeviceInfo();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (action.equals("ACTION_intent_user_offline")) {
				// The flag blocks later live starts; a connected camera is stopped and
				// disconnected.
				userOffline = true;
				if (camera != null && camera.isConnected()) {
					camera.stopAudio();
					camera.stopShow();
					if (DeviceFeatureHelper.isMultiChannel(deviceFeature)) {
						camera.stopShowMini();
					}
					camera.disconnect();
				}
			} else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				// Adapter state changes are only logged.
				int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
				switch (blueState) {
					case BluetoothAdapter.STATE_TURNING_ON:
						AppLogger.logDebug("Bluetooth", "蓝牙正在打开");
						break;
					case BluetoothAdapter.STATE_ON:
						AppLogger.logDebug("Bluetooth", "蓝牙已经打开");
						break;
					case BluetoothAdapter.STATE_TURNING_OFF:
						AppLogger.logDebug("Bluetooth", "蓝牙正在关闭");
						break;
					case BluetoothAdapter.STATE_OFF:
						AppLogger.logDebug("Bluetooth", "蓝牙已经关闭");
						break;
					default:
						break;
				}
			} else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
				AppLogger.logDebug("Bluetooth", "蓝牙设备已连接");
				// With a Bluetooth device connected, audio goes to normal mode with the
				// speakerphone off; on disconnect it returns to communication mode with the
				// speakerphone on.
				AudioManager audioManager = (AudioManager) AppGlobals.getApplication().getSystemService(Context.AUDIO_SERVICE);
				audioManager.setMode(AudioManager.MODE_NORMAL);
				audioManager.setSpeakerphoneOn(false);
			} else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
				AppLogger.logDebug("Bluetooth", "蓝牙设备已断开");
				AudioManager audioManager = (AudioManager) AppGlobals.getApplication().getSystemService(Context.AUDIO_SERVICE);
				audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
				audioManager.setSpeakerphoneOn(true);
			}
		}
	}

	@Override
	public void onSwitchCamera() {
		if (!SharedPrefsUtils.getBooleanOrFalse(this, "pre_wifi_settings_tips_off")) {
			showLiveSettingsDialog();
		} else {
			startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
		}
	}

	/**
	 * Disables the fragment controls, marks the device closed and shows player status 4; device
	 * must not be null.
	 */
	private void markDeviceClosed() {
		onConnectionChanged(false);
		device.is_open = 0;
		playerView.setPlayerStatus(4);
		playerView.hideZoomFactor();
	}
}
