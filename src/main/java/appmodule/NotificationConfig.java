package appmodule;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * The app module as the login, scan, device list and call notification screens reach it
 * (ModuleRouter.getAppModule()).
 */
public interface NotificationConfig {
    int getNotificationIcon();

    void openDevice(Context context, Object device);

    /** The scan screen is left for the other ways of adding a device. */
    void trackExit(Activity activity);

    /** The code could not be found: the device is picked by hand. */
    void trackNotFound(Activity activity);

    void handlePushIntent(Context context, Bundle extras);

    void handleVivoIntent(Context context, Bundle extras);

    void openMainPage(Context context);

    void navigateToMain(Context context);
}
