/*
 * Holds one vehicle name with its box ID as plain strings. The constructor expects the name before
 * the ID, and the setters replace either value without any checks.
 */
package com.velvilor.gontracker.list;

public class IgnitionReportSpinner {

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

    public IgnitionReportSpinner(String vehicleName, String boxID_) {
        VehicleName = vehicleName;
        boxID = boxID_;
    }
}
