/*
 * Mutable fence record that screens can fill and send back, so every field has both a getter and a
 * setter.
 */
package com.tg.data.http.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A car's electronic fence: center as "longitude,latitude", radius in metres, switch 1 = on.
 */
public class FenceBean {
    private long id;
    private String center;
    private int radius;
    /**
     * The JSON key is "switch", a Java keyword, so the field takes another name and the annotation
     * maps the key onto it.
     */
    @SerializedName("switch")
    private int switchOn;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCenter() {
        return center;
    }

    public void setCenter(String center) {
        this.center = center;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getSwitchOn() {
        return switchOn;
    }

    public void setSwitchOn(int switchOn) {
        this.switchOn = switchOn;
    }
}
