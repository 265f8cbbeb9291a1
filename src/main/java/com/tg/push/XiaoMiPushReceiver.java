/*
 * Relays Xiaomi push callbacks into the app. Arrived and clicked notifications are rebroadcast as
 * intents carrying the message content, description and title. A click can also open a target
 * activity through PushManager when the static switch is set. Register results go to the callback
 * of the pusher held by PushManager: the first command argument on success, or the result code and
 * reason on failure.
 */
package com.tg.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tg.appcommon.android.AppLogger;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XiaoMiPushReceiver extends PushMessageReceiver {
    private static final String TAG = "XiaoMiPushReceiver";
    /**
     * Static switch read on each click. It defaults to false, so a click only broadcasts until
     * some code sets it.
     */
    public static boolean directlyLaunchActivity = false;

    private void sendMessage(Context context, MiPushMessage message, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        // Setting the package limits delivery to receivers inside this app's own package.
        intent.setPackage(context.getPackageName());
        // Extras go under the fixed keys "extra", "description" and "title", which receivers must
        // read by the same names.
        intent.putExtra("extra",message.getContent());
        intent.putExtra("description",message.getDescription());
        intent.putExtra("title",message.getTitle());
        context.sendBroadcast(intent);
    }
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        Log.d(TAG,"onCommandResult");
        super.onCommandResult(context, miPushCommandMessage);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        super.onNotificationMessageArrived(context, miPushMessage);
        AppLogger.i("BrirolinMessageReceiver", "message from xiaomi");
        Log.d(TAG,"onNotificationMessageArrived " + miPushMessage.toString());
        sendMessage(context,miPushMessage,"com.brirolin.push.action.RECEIVE");
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        Log.d(TAG,"onNotificationMessageClicked " + miPushMessage.toString());
        Log.d(TAG,"onNotificationMessageClicked " + context.getPackageName());
        sendMessage(context,miPushMessage,"com.brirolin.push.action.NOTIFICATION_OPENED");

        // The broadcast is sent before this check, so listeners get the click whether or not the
        // activity is launched.
        if (directlyLaunchActivity) {
            PushManager.launchTargetActivity(context, miPushMessage.getTitle(), miPushMessage.getDescription(), miPushMessage.getContent());
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        Log.d(TAG,"onReceiveRegisterResult");
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        // Null when the argument list is null or empty. On success this value is what the callback
        // receives.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            BasePusher pusher = PushManager.getPusher();
            // When no pusher or callback is set, the result is dropped silently.
            if (pusher != null && pusher.getCallback() != null) {
                // A result code of zero is treated as success; any other value goes to the failure
                // branch.
                if (miPushCommandMessage.getResultCode() == 0L) {
                    pusher.getCallback().onSuccess(cmdArg1);
                } else {
                    // The code and reason are recorded on the pusher before the callback is
                    // notified of the same failure.
                    pusher.setErrorMsg(String.valueOf(miPushCommandMessage.getResultCode()), miPushCommandMessage.getReason());
                    pusher.getCallback().onFailed(String.valueOf(miPushCommandMessage.getResultCode()), miPushCommandMessage.getReason());
                }
            }
        }
    }
}
