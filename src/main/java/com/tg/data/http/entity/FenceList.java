/*
 * Wraps the list of a car's fences, read from the key items.
 */
package com.tg.data.http.entity;

import java.util.List;

public class FenceList {
    private List<FenceBean> items;

    public List<FenceBean> getItems() {
        return items;
    }
}
