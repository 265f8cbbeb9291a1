package com.tg.data.http.entity;

/**
 * A trial feature: its key (value), its label and whether the user has joined it.
 */
public class LaboratoryInfoBean {
    public String value;
    public String name;
    public String description;
    public Boolean status;
}
