/*
 * Receives the result of an app-version request: the parsed version bean, or an error text.
 */
package com.brirolin.module.upgrade;

import com.welveto.custom.base.AppVersionBean;

public interface UpgradeCallback {

    void onSuccess(AppVersionBean content);


    void onFailed(String error);
}
