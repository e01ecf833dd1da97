/*
 * Holds one row of speed report data as seven strings: asset name, device ID, latitude, longitude,
 * a date-time, an address and a speed. Nothing is parsed or checked, so coordinates and speed stay
 * as text. With no explicit constructor, every field is null until it is set.
 */
package com.velvilor.gontracker.list;

public class OverSpeedRepports {

    String AssetsName;
    String DeviceId;
    String Latitude;
    String Longitude;
    String dateTimeReal;
    String AddresLoc;

    public String getSpeed() {
        return Speed;
    }

    public void setSpeed(String speed) {
        Speed = speed;
    }

    /**
     * Declared after its accessors; member order has no effect in Java, so this field behaves like
     * the others.
     */
    String Speed;

    // Interface with Getter and Setter Methods

    public String getAssetsName() {
        return AssetsName;
    }

    public void setAssetsName(String assetsName) {
        AssetsName = assetsName;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getDateTimeReal() {
        return dateTimeReal;
    }

    public void setDateTimeReal(String dateTimeReal) {
        this.dateTimeReal = dateTimeReal;
    }

    public String getAddresLoc() {
        return AddresLoc;
    }

    public void setAddresLoc(String addresLoc) {
        AddresLoc = addresLoc;
    }
}
