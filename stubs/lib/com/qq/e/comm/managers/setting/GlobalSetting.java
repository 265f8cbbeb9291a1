/* Stand-in for the GDT (Tencent) ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.qq.e.comm.managers.setting;

import java.util.Map;

public final class GlobalSetting {
    public static void setEnableCollectAppInstallStatus(boolean enable) { }

    public static void setAgreeReadPrivacyInfo(Map<String, Boolean> map) { }

    public static void setAgreePrivacyStrategy(boolean agree) { }
}
