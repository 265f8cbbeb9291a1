/*
 * Process-wide holder for mediation SDK start-up values: an app id, an app key, a test-mode flag
 * and a flag recording whether the SDK was initialised. All state lives in public static fields,
 * so the accessors and direct field writes share the same values, and nothing synchronises them.
 * INSTANCE is only an object handle and holds no per-instance state.
 */
package com.ixdevex.icam.feat.advert_topon;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TopOnInitParameters {

    /**
     * Starts false, and nothing here sets it, so it stays false until setInitSdk is called.
     */
    public static boolean initSdk;

    /**
     * Starts as an empty string rather than null, but the setter accepts null, so readers must
     * handle both.
     */
    @Nullable
    public static String appId = "";

    @Nullable
    public static String appKey = "";

    /**
     * A boxed Boolean that starts false and can become null through setTestMode.
     */
    @Nullable
    public static Boolean testMode = Boolean.FALSE;

    @NotNull
    public static final TopOnInitParameters INSTANCE;

    @Nullable
    public static final String getAppId() {
        return appId;
    }

    /**
     * Empty static method that only carries annotations for the property; it has no behaviour.
     */
    @JvmStatic
    public static void getAppId$annotations() {
    }

    public static final void setAppId(@Nullable String value) {
        appId = value;
    }

    @Nullable
    public static final String getAppKey() {
        return appKey;
    }

    @JvmStatic
    public static void getAppKey$annotations() {
    }

    public static final void setAppKey(@Nullable String value) {
        appKey = value;
    }

    public static final boolean getInitSdk() {
        return initSdk;
    }

    @JvmStatic
    public static void getInitSdk$annotations() {
    }

    public static final void setInitSdk(boolean value) {
        initSdk = value;
    }

    @Nullable
    public static final Boolean getTestMode() {
        return testMode;
    }

    @JvmStatic
    public static void getTestMode$annotations() {
    }

    public static final void setTestMode(@Nullable Boolean value) {
        testMode = value;
    }

    static {
        INSTANCE = new TopOnInitParameters();
    }
}
