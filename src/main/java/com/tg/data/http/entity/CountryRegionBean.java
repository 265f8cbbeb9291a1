/*
 * Pairs a region's display name with its code, both set once in the constructor and only read
 * after that.
 */
package com.tg.data.http.entity;

/**
 * A server region the user can pick.
 */
public class CountryRegionBean {
    private String name;
    private String code;

    public CountryRegionBean(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
