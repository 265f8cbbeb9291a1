package com.brirolin.module.add.configure;

import java.util.UUID;

/**
 * The bind token ties a device that joins the network to the account adding it: the app hands it
 * to the device with the Wi-Fi credentials, the device binds with it, and the app polls the
 * server's match for it.
 */
public class BindTokenHelper {

    public static String createBindToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The binding configuration: four lines, the bind token, the Wi-Fi name, the Wi-Fi password
     * and the user id.
     */
    public static String buildResultMessage(String wifiSsid, String wifiPassword, String userId, String bindToken) {
        return bindToken + "\n" + wifiSsid + "\n" + wifiPassword + "\n" + userId;
    }
}
