/* Stand-in for the AnyThink (TopOn) mediation SDK: only the members the app calls; it mediates no networks and answers every load with "no fill". */
package com.anythink.core.api;

public abstract class ATAdAppInfo {
    public abstract String getAppName();
    public abstract String getPublisher();
    public abstract String getAppVersion();
    public abstract String getAppPrivacyUrl();
    public abstract String getAppPermissonUrl();
    public abstract String getFunctionUrl();
    public abstract long getAppSize();
    public abstract String getAppPackageName();
}
