package appmodule;

import android.app.Activity;
import android.content.Context;

/**
 * The app module as the message detail view reaches it.
 */
public interface MessageModule {
    void openAlertSetting(Activity activity, Object device, Object settingsInfo);

    void openTempHumidAlertSetting(Activity activity, Object device, Object settingsInfo);

    void openCloudServicePage(Context context, Object device);

    boolean isFullVideoSupported(Object device);

    boolean isCloudServiceRequired(Object device);
}
