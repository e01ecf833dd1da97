/*
 * Immutable holder for one route point: the constructor fixes all six strings and only getters
 * follow, so nothing here parses or checks them.
 */
package com.velvilor.gontracker.list;

/**
 * One point of a played-back route, all values as the server sent them.
 */
public class RoutePlayBackList {

    private String dateTime;
    private String latitude;
    private String longitude;
    private String location;
    private String speed;
    private String overspeed;

    /**
     * Argument order matters: all six parameters are Strings, so swapping latitude and longitude,
     * for instance, compiles without complaint.
     */
    public RoutePlayBackList(String dateTime, String latitude, String longitude, String location,
                             String speed, String overspeed) {
        this.dateTime = dateTime;
        this.latitude = latitude;
        this.longitude = longitude;
        this.location = location;
        this.speed = speed;
        this.overspeed = overspeed;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLocation() {
        return location;
    }

    public String getSpeed() {
        return speed;
    }

    public String getOverspeed() {
        return overspeed;
    }
}
