/*
 * Wraps one list of SimilarityBean results as a single data object.
 */
package com.tg.data.http.entity;

import java.util.List;

public class BirdDataBean {
    public List<SimilarityBean> result;
}
