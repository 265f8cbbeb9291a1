/*
 * Names of the JavaScript bridge methods that a web page may call. WebJsMethodFilter compares an
 * incoming name against each of these, ignoring case. Adding a constant here does not allow it
 * until it is also added to that filter's chain.
 */
package com.tg.app.activity.base;

public interface JsMethodNames {
    String UNREGISTRATION = "unregistration";
    String SET_TITLE = "setTitle";
    String WX_SHARE = "wxShare";
    String GET_USER_INFO = "getUserInfo";
    String DEVICE_RESET = "deviceReset";
    String UPDATE_STATUS_BAR_BACKGROUND_COLOR = "updateStatusBarBackgroundColor";
    String UPDATE_STATUS_BAR_TEXT_WHITE = "updateStatusBarTextWhite";
    String UPDATE_TOOL_BAR_BACKGROUND_COLOR = "updateToolBarBackgroundColor";
    String UPDATE_TOOL_BAR_TEXT_COLOR = "updateToolBarTextColor";
    String UPDATE_BACK_BTN_WHITE = "updateBackBtnWhite";
    String SET_CONTENT_FULL_SCREEN = "setContentFullScreen";
    String WECHAT_PAY = "wechatPay";
    String FUNC_IMPLEMENTED = "funcImplemented";
    String CLOSE_WEBVIEW = "closeWebview";
    String SET_BACK_BUTTON = "setBackButton";
    String OPEN_WEBVIEW = "openWebview";
    String SHARE_TEXT = "shareText";
    String SET_CLOSE_BUTTON = "setCloseButton";
}
