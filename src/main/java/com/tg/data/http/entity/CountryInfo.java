package com.tg.data.http.entity;

/**
 * A country and its phone code (pc, without "+").
 */
public class CountryInfo {
    public String name;
    public String pc;

    public String getArea_code() {
        return pc;
    }
}
