/*
 * Wraps the list of trial features, read from the key features.
 */
package com.tg.data.http.entity;

import java.util.List;

public class LaboratoryListBean {
    public List<LaboratoryInfoBean> features;
}
