package com.tg.app.push;

/**
 * Push alert types.
 */
public interface AlertTypes {

    /**
     * User offline.
     */
    int ALERT_USER_OFFLINE = 1;

    /**
     * Device status changed.
     */
    int ALERT_DEVICE_STATUS = 2;

    /**
     * Has no branch of its own in the receiver. It sends action_update_list.
     */
    int ALERT_TYPE_6 = 6;

    /**
     * Device share start.
     */
    int ALERT_SHARE_START = 7;

    /**
     * Device share end.
     */
    int ALERT_SHARE_END = 8;

}
