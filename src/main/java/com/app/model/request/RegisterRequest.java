/*
 * Carries a registration's age, gender, id, location and device id. The constructor sets them all,
 * and with private fields and no setters there is no other way to change them.
 */
package com.app.model.request;

import com.app.model.LocationInfo;

/**
 * Registers a new user (gender 0 man, 1 woman) from this device.
 */
public class RegisterRequest {
    private int age;
    private int gender;
    private String id;
    private LocationInfo locationInfo;
    private String deviceId;

    public RegisterRequest(int age, int gender, String id, LocationInfo locationInfo, String deviceId) {
        this.age = age;
        this.gender = gender;
        this.id = id;
        this.locationInfo = locationInfo;
        this.deviceId = deviceId;
    }
}
