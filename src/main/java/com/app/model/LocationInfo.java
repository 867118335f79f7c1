package com.app.model;

/**
 * The device's location, sent with the register request.
 */
public class LocationInfo {
    /**
     * These are degrees as copied from android.location.Location. Gson reads the fields directly,
     * with no getters.
     */
    private double latitude;
    private double longitude;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
