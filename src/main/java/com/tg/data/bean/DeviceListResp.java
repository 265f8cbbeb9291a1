/*
 * Holds the reply of a device list query: a list of Device entries, each a plain bean read and
 * written through its getters and setters, with no checks or conversion.
 */
package com.tg.data.bean;

import java.util.List;

/**
 * Devices of a list query, each with the fields the query reads: uuid, id, time zone and
 * firmware version.
 */
public class DeviceListResp {
    /**
     * Stays null until set; no empty list is made by default.
     */
    private List<Device> list;

    public List<Device> getList() {
        return list;
    }

    public void setList(List<Device> list) {
        this.list = list;
    }

    public static class Device {
        private String uuid;
        /**
         * A long, so it reads 0 when never set, while the String fields read null.
         */
        private long id;
        private String timeZone;
        /**
         * Both version fields are kept as strings, so any numeric comparison needs the caller to
         * parse them.
         */
        private String current_version;
        private String current_version_code;

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getTimeZone() {
            return timeZone;
        }

        public void setTimeZone(String timeZone) {
            this.timeZone = timeZone;
        }

        public String getCurrent_version() {
            return current_version;
        }

        public void setCurrent_version(String current_version) {
            this.current_version = current_version;
        }

        public String getCurrent_version_code() {
            return current_version_code;
        }

        public void setCurrent_version_code(String current_version_code) {
            this.current_version_code = current_version_code;
        }
    }
}
