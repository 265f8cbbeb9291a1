package com.tg.data.http.entity;

/**
 * Data of a share-code answer.
 */
public class SimpleStatusBean {
    public String status;
    public String code;
}
