/*
 * Plain holder that pairs a title and a drawable resource id with a tag.
 */
package com.welveto.custom.base;

import androidx.annotation.DrawableRes;

/**
 * 新手指引
 */
public class NoviceGuideBean {

    public String title;
    public @DrawableRes int imgResId;

    /**
     * 区分tag
     */
    public String tag;
}
