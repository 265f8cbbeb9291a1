/*
 * Registers the main route path with the ModuleManager singleton.
 */
package com.tg.app;

import com.tg.appcommon.router.ModuleManager;
import router.RoutePaths;

public class RouterLauncher {
    public static void launch() {
        ModuleManager.getInstance().register(RoutePaths.MAIN_PATH);
    }
}
