/*
 * Adds a door-unlock button to the video chat UI. When the camera is connected, a click shows
 * either a no-password notice or a password dialog. A submitted password is exchanged for a signed
 * token, and the token is sent to the device as command 1114 together with the owner user ID.
 * Replies come in through the ioCtrlData observer set up in onCreate: type 1 carries the result
 * for command 1114, and type 1115 carries the door-open status. unlockState lets only the first
 * outcome of each command, a reply or a 15-second timeout, reach the dialog, and unlockAttempt
 * discards the timeouts of superseded commands.
 */
package com.tg.app.activity.device.doorlock

import android.app.Activity
import android.os.Build
import android.view.View
import androidx.annotation.RequiresApi
import com.brirolin.base.toolkit.StringUtil
import com.brirolin.base.toolkit.ThreadPool
import com.brirolin.base.toolkit.postAtFrontOfQueue
import com.brirolin.feature.video.call.chat.ui.VideoChatComposeUiComponent
import com.brirolin.feature.video.call.chat.vm.VideoChatComposeViewModel
import com.brirolin.module.device.call.R
import com.brirolin.module.device.call.databinding.BrirolinActivityDeviceCallBinding
import com.tg.app.camera.AVIOCTRLDEFs
import com.tg.app.fragment.LockBellPwdView
import com.tg.appcommon.android.AppLogger
import com.tg.appcommon.android.ByteConverter
import com.tg.appcommon.android.CommonDialogBuilder
import com.tg.data.bean.DeviceItem
import com.tg.data.helper.DeviceItemHelper
import com.tg.data.http.entity.LockBellTokenBean
import com.tg.loginex.helper.LockBellUserHelper
import com.tg.loginex.helper.LoginHelper

class LockVideoChatComposeComposeUiComponent(
    activity: Activity,
    device: DeviceItem,
    callTimePoint: Long,
    binding: BrirolinActivityDeviceCallBinding,
    vm: VideoChatComposeViewModel,
    isSupportTumble: Boolean
) :
    VideoChatComposeUiComponent(
        activity,
        device,
        callTimePoint,
        binding,
        vm,
        isSupportTumble,
        ""
    ) {

    companion object {
        private const val TAG3: String = "_VideoChat_VideoChatUiComponent_#Lock"
    }

    /**
     * Created lazily by showPasswordDialog and then reused; several result paths dereference it
     * with !!, so the dialog must have been shown before any result arrives.
     */
    private var passwordDialog: LockBellPwdView? = null

    //0: 初始状态; 1:在处理第一次收到的结果（包括验证密码结果、或开锁结果）; 2：开锁指令超时处理结束
    private var unlockState = 0

    // Incremented on each unlock command; a timeout acts only for the latest command.
    private var unlockAttempt = 0

    /**
     * Called from onCreate. While the media source reports no camera connection, a click only
     * posts a "please wait" tip and does not start the unlock flow.
     */
    private fun init() {
        binding.answeredLayoutRightIv.setVisibility(View.VISIBLE)
        binding.answeredLayoutRightTv.setVisibility(View.VISIBLE)
        binding.answeredLayoutRightIv.setOnClickListener {
            if (!vm.mediaSourceViewModel.cameraConnected) {
                vm.tipResIdLiveData.postValue(R.string.connecting_please_wait)
                return@setOnClickListener
            }

            unlockDoor()
        }
    }


    @RequiresApi(Build.VERSION_CODES.O)
    private fun sendOpenDoorCommand(token: String, ownerUserId: Int) {
        // The payload packs the owner user ID and the token. The same number, 1114, is matched
        // later as the status field of type-1 replies.
        val pack = AVIOCTRLDEFs.IoCtrlPacker.packString(ownerUserId, token)
        vm.currentCamera.sendIOCtrl(
            1114, pack
        )

        // Reset before the timer is armed, so this command's first reply or timeout is accepted.
        // For example, two quick submits raise unlockAttempt to 1 and then 2. When the first 15 s
        // timer fires, 1 != 2, so only the second timer can report a timeout.
        unlockState = 0
        val attempt = ++unlockAttempt
        ThreadPool.postMainDelayed({
            if (attempt == unlockAttempt) {
                onUnlockTimeout()
            }
        }, 15 * 1000)
    }


    private fun onUnlockTimeout() {
        // Reports 99 only if no reply has been handled for the current command, then moves to 2 so
        // that late replies are dropped.
        if (unlockState == 0) {
            unlockState = 2
            passwordDialog?.onPwdResult(activity, 99)
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun requestLockBellToken(password: String?) {
        // With no UUID no token can be requested, so the dialog gets result 1, the same value a
        // failed token request produces.
        if (StringUtil.isEmpty(device.uuid)) {
            postAtFrontOfQueue {
                passwordDialog!!.onPwdResult(
                    activity,
                    1
                )
            }
            return
        }

        // On success the token goes straight into sendOpenDoorCommand; on error result 1 is posted
        // to the front of the queue. onFinish does nothing.
        LockBellUserHelper.fetchSignedToken(
            device.uuid,
            password, object : LoginHelper.LoginCallback<LockBellTokenBean> {
                override fun onFinish() {
                }

                @RequiresApi(Build.VERSION_CODES.O)
                override fun onSuccess(content: LockBellTokenBean) {
                    sendOpenDoorCommand(
                        content.token,
                        content.owner_user_id.toInt()
                    )
                }

                @RequiresApi(Build.VERSION_CODES.O)
                override fun onError(code: Int, errorInfo: String) {
                    postAtFrontOfQueue {
                        passwordDialog!!.onPwdResult(
                            activity,
                            1
                        )
                    }
                }
            }
        )
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun onReceiveDeviceCommand(type: Int, data: ByteArray) {
        // Replies are handled on the UI thread, and unlockState is only changed through this path,
        // the timer callback and the dialog callbacks.
        activity.runOnUiThread {
            AppLogger.d(TAG3, "[receiveIOCtrlData] type = $type")
            when (type) {
                1 -> {
                    // Type-1 payload: a little-endian int status at offset 0 and an error code at
                    // offset 4. Only status 1114 is acted on, and its error code becomes the
                    // dialog result, but only while unlockState is still 0.
                    val status = ByteConverter.readIntLE(data, 0)
                    val errerCode = ByteConverter.readIntLE(data, 4)
                    if (status == 1114) {
                        if (unlockState == 0) {
                            unlockState = 1
                            ThreadPool.runOnMainThread {
                                notifyPasswordDialog(errerCode)
                            }
                        }
                    }
                }

                1115 -> {
                    // A little-endian int at offset 0. showUnlockSuccess always switches to the
                    // unlock icon, but it forwards this value to the dialog only if no earlier
                    // outcome was handled.
                    val value = ByteConverter.readIntLE(data, 0)

                    AppLogger.d(
                        TAG3,
                        "[receiveIOCtrlData][TCI_CMD_OPENTHEDOOR_RESP] status = $value"
                    )
                    ThreadPool.runOnMainThread {
                        showUnlockSuccess(value)
                    }
                    // The call is stopped only for value 0 on picture lock bells.
                    if (value == 0 && DeviceItemHelper.isPicLockBell(device)) {
                        vm.responseViewModel.notifyStop()
                    }
                }
            }
        }
    }

    private fun notifyPasswordDialog(result: Int) {
        passwordDialog!!.onPwdResult(activity, result)
    }

    private fun showUnlockSuccess(result: Int) {
        binding.answeredLayoutRightIv.setImageResource(R.drawable.ic_brirolin_global_unlock)
        if (unlockState == 0) {
            unlockState = 1
            passwordDialog!!.onPwdResult(activity, result)
        }
    }

    /**
     * The submit listener and showDialog both need API O or above, matching the RequiresApi token
     * path; below O nothing is shown.
     */
    private fun showPasswordDialog() {
        if (passwordDialog == null) {
            passwordDialog = LockBellPwdView()
            passwordDialog!!.setListener(object : LockBellPwdView.PasswordListener {
                override fun onPasswordSubmitted(text: String) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        requestLockBellToken(text)
                    }
                }

                override fun onPromptChanged(text: String) {
                }

            })
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            passwordDialog!!.showDialog(activity)
        }
    }

    private fun unlockDoor() {
        // Lock bells without a door lock password get a notice instead. Every other device, lock
        // bell or not, goes to the password dialog.
        if (device.isLockBell() && !device.has_doorlock_pwd) {
            showNoPasswordDialog()
            return
        }

        showPasswordDialog()
    }

    override fun onCreate() {
        super.onCreate()
        AppLogger.d(TAG3, "[onComponentBind] ")
        init()

        // Each item pairs a command type with its payload and is observed with this component as
        // lifecycle owner; below API O, items are only logged.
        vm.mediaSourceViewModel.ioCtrlData.observe(this) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                onReceiveDeviceCommand(it.first, it.second)
            } else {
                AppLogger.d(TAG3, "[onComponentBind] onReceiveDeviceCommand error, lower than android O")
            }
        }
    }

    private fun showNoPasswordDialog() {
        // Posted to the front of the queue; the positive button has no action of its own.
        postAtFrontOfQueue {
            CommonDialogBuilder(activity)
                .setLayout(R.layout.dialog_custom_style2)
                .setMessage(R.string.remote_no_lock_password)
                .setPositiveButton(R.string.sure) {

                }
                .showWithBlackTitle()
        }
    }
}
