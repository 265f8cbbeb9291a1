package com.tg.appcommon.router;

import com.tg.app.helper.AppModuleServices;

import voice.FilePathSource;

/**
 * The modules of the app as the others reach them, found in ModuleManager.
 */
public class ModuleRouter {
    public static AppModuleServices.NotificationConfig getAppModule() {
        return ModuleManager.getInstance().getModule(AppModuleServices.NotificationConfig.class);
    }

    /** The message pages and boxes belong to the app module. */
    public static AppModuleServices.NotificationConfig getMessageModule() {
        return getAppModule();
    }

    /** The services the protocol starts once agreed belong to the app module. */
    public static AppModuleServices.NotificationConfig getProtocolModule() {
        return getAppModule();
    }

    public static CarModule getCarModule() {
        return ModuleManager.getInstance().getModule(CarModule.class);
    }

    public static FilePathSource getStringModule() {
        return ModuleManager.getInstance().getModule(FilePathSource.class);
    }
}
