/*
 * Records the distance travelled by one asset on one date, with asset name, device id, travel
 * date, distance and an asset id, all held as strings and set without validation.
 */
package com.velvilor.gontracker.model;

public class KmDistanceReport {
    String assetsName;
    String DeviceId;
    String DateTravel;
    /**
     * Distance is a string, so summing or comparing distances needs parsing by the caller.
     */
    String Distance;
    String assets_id;

    public String getAssetsName() {
        return assetsName;
    }

    public void setAssetsName(String assetsName) {
        this.assetsName = assetsName;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public String getDateTravel() {
        return DateTravel;
    }

    public void setDateTravel(String dateTravel) {
        DateTravel = dateTravel;
    }

    public String getDistance() {
        return Distance;
    }

    public void setDistance(String distance) {
        Distance = distance;
    }

    public String getAssets_id() {
        return assets_id;
    }

    public void setAssets_id(String assets_id) {
        this.assets_id = assets_id;
    }
}
