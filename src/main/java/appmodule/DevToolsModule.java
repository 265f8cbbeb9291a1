package appmodule;

import android.app.Activity;

/** Opens the developer tools (found through ModuleManager.getModule). */
public interface DevToolsModule {
    void showDevTools(Activity activity);
}
