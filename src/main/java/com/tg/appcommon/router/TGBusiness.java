package com.tg.appcommon.router;

import com.tg.app.helper.AppModuleServices;

/**
 * ModuleRouter under the name the newer modules use.
 */
public class TGBusiness extends ModuleRouter {
    public static AppModuleServices.NotificationConfig getLoginModule() {
        return getAppModule();
    }
}
