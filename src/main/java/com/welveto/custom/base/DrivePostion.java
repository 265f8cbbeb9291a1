package com.welveto.custom.base;

/**
 * A car device's current position: latitude and longitude, speed, heading in degrees and the GPS
 * signal state.
 */
public class DrivePostion {
    private double latitude;
    private double longitude;
    private double speed;
    private float direction;
    private String gps_signal;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public float getDirection() {
        return direction;
    }

    public String getGps_signal() {
        return gps_signal;
    }
}
