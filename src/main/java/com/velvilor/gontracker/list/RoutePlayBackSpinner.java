/*
 * Bundles a vehicle name and its box ID as strings. The constructor sets the name from its first
 * argument and the ID from its second, and setters can change either later.
 */
package com.velvilor.gontracker.list;

public class RoutePlayBackSpinner {

    private String VehicleName;
    private String boxID;
    // Interface with Getter and Setter Methods

    public String getVehicleName() {
        return VehicleName;
    }

    public void setVehicleName(String vehicleName) {
        VehicleName = vehicleName;
    }

    public String getBoxID() {
        return boxID;
    }

    public void setBoxID(String boxID) {
        this.boxID = boxID;
    }


    public RoutePlayBackSpinner(String vehicleName, String boxID_) {
        VehicleName = vehicleName;
        boxID = boxID_;
    }

}
