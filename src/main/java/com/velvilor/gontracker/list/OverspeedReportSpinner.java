/*
 * Holds a vehicle name, a box ID and a maximum speed as strings, filled in that order by the
 * constructor.
 */
package com.velvilor.gontracker.list;

public class OverspeedReportSpinner {

    private String VehicleName;
    private String boxID;
    private String maxSpeed;
    // Interface with Getter and Setter Methods

    public String getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(String maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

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

    public OverspeedReportSpinner(String vehicleName, String boxID_, String speed) {
        VehicleName = vehicleName;
        boxID = boxID_;
        // The constructor's third argument, named speed, is stored as maxSpeed and is what
        // getMaxSpeed returns.
        maxSpeed = speed;
    }

}
