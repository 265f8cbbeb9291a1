package appmodule;

import android.app.Activity;

/** Opens the devices reached on the local network without an account (ModuleManager.getModule). */
public interface LocalApNavigator {
    void showLocalAp(Activity activity);
}
