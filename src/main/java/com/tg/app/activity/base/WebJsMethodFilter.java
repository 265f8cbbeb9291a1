/*
 * Allow-list check for JavaScript bridge method names. It returns true only when the name equals
 * one of the eighteen JsMethodNames constants, ignoring case, and false for any other name.
 */
package com.tg.app.activity.base;

import static com.tg.app.activity.base.JsMethodNames.*;

import com.brirolin.base.toolkit.StringUtil;

/**
 * Holds only a static method and has no state.
 */
public final class WebJsMethodFilter {

    /**
     * The || chain stops at the first match, so order does not change the result. For example,
     * "SETTITLE" fails the first test and matches SET_TITLE on the second. A name missing from
     * this chain is rejected even if it is declared in JsMethodNames.
     */
    public static boolean isAllowedJsMethod(String methodName) {
        return StringUtil.equalsIgnoreCaseNullSafe(methodName, UNREGISTRATION) ||
                StringUtil.equalsIgnoreCaseNullSafe(methodName, SET_TITLE) ||
                StringUtil.equalsIgnoreCaseNullSafe(methodName, WX_SHARE) ||
                StringUtil.equalsIgnoreCaseNullSafe(methodName, GET_USER_INFO) ||
                StringUtil.equalsIgnoreCaseNullSafe(methodName, DEVICE_RESET) ||
                StringUtil.equalsIgnoreCaseNullSafe(methodName, UPDATE_STATUS_BAR_BACKGROUND_COLOR) ||
                StringUtil.equalsIgnoreCaseNullSafe(methodName, UPDATE_STATUS_BAR_TEXT_WHITE) ||
                StringUtil.equalsIgnoreCaseNullSafe(methodName, UPDATE_TOOL_BAR_BACKGROUND_COLOR) ||
                StringUtil.equalsIgnoreCaseNullSafe(methodName, UPDATE_TOOL_BAR_TEXT_COLOR) ||
                StringUtil.equalsIgnoreCaseNullSafe(methodName, UPDATE_BACK_BTN_WHITE) ||
                StringUtil.equalsIgnoreCaseNullSafe(methodName, SET_CONTENT_FULL_SCREEN) ||
                StringUtil.equalsIgnoreCaseNullSafe(methodName, WECHAT_PAY) ||
                StringUtil.equalsIgnoreCaseNullSafe(methodName, FUNC_IMPLEMENTED) ||
                StringUtil.equalsIgnoreCaseNullSafe(methodName, CLOSE_WEBVIEW) ||
                StringUtil.equalsIgnoreCaseNullSafe(methodName, SET_BACK_BUTTON) ||
                StringUtil.equalsIgnoreCaseNullSafe(methodName, OPEN_WEBVIEW) ||
                StringUtil.equalsIgnoreCaseNullSafe(methodName, SET_CLOSE_BUTTON) ||
                StringUtil.equalsIgnoreCaseNullSafe(methodName, SHARE_TEXT);
    }

}
