/*
 * Carries one daily report row for a tracked asset: identifiers, position, a duration, a time
 * stamp, an address and ignition values, all kept as strings. Each setter stores its argument as
 * given, null included, and each getter returns the stored reference, so any parsing of
 * coordinates or times is left to the code that reads them.
 */
package com.velvilor.gontracker.model;

public class DailyReports {

    String DeviceId;
    String AssetsName;
    /**
     * Latitude and longitude are plain strings, so nothing here checks that they are numeric or
     * within range.
     */
    String Latitude;
    String Longitude;
    String DurationTime;
    String dateTimeReal;
    String AddresLoc;
    String IgnitionStatus;
    String IgnitionOn;
    String IgnitionOff;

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

    public String getDurationTime() {
        return DurationTime;
    }

    public void setDurationTime(String durationTime) {
        DurationTime = durationTime;
    }

    public String getDateTimeReal() {
        return dateTimeReal;
    }

    public void setDateTimeReal(String dateTimeReal) {
        // The parameter has the same name as the field, so this. is needed; without it the
        // parameter would be assigned to itself and the field would stay null.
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

    public String getIgnitionOn() {
        return IgnitionOn;
    }

    public void setIgnitionOn(String ignitionOn) {
        IgnitionOn = ignitionOn;
    }

    public String getIgnitionOff() {
        return IgnitionOff;
    }

    public void setIgnitionOff(String ignitionOff) {
        IgnitionOff = ignitionOff;
    }
}
