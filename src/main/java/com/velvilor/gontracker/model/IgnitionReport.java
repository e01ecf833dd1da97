/*
 * Holds one ignition event for a device: asset name, coordinates, a time stamp, an address and the
 * ignition status, as strings with plain accessors. It subclasses HashMap, but the accessors read
 * and write only the declared fields, so the fields and the map entries stay independent.
 */
package com.velvilor.gontracker.model;

import java.util.HashMap;

public class IgnitionReport extends HashMap<String, String> {

    String DeviceId;
    String AssetsName;
    String Latitude;
    String Longitude;
    String dateTimeReal;
    String AddresLoc;
    String IgnitionStatus;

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
        // this. is required because the parameter shadows the field of the same name; the
        // capitalized fields elsewhere avoid that clash.
        this.dateTimeReal = dateTimeReal;
    }

    public String getAddresLoc() {
        return AddresLoc;
    }

    public void setAddresLoc(String addresLoc) {
        AddresLoc = addresLoc;
    }

    public String getIgnitionStatus() {
        return IgnitionStatus;
    }

    public void setIgnitionStatus(String ignitionStatus) {
        IgnitionStatus = ignitionStatus;
    }
}
