package com.tg.app.bean;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A Wi-Fi network's saved password; uuid holds the network name.
 */
@Entity
public class WifiItem {
    @Id
    public long id;
    public String uuid;
    public String password;

    public WifiItem() {
    }

    public WifiItem(String uuid, String password) {
        this.uuid = uuid;
        this.password = password;
    }

    public String getPassword() {
        return password;
    }
}
