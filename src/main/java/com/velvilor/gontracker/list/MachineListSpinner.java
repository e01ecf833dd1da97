/*
 * Stores a vehicle name and its box ID as strings. The constructor sets both, name first, and the
 * getters and setters expose each one separately.
 */
package com.velvilor.gontracker.list;

public class MachineListSpinner {

    private String VehicleName;
    private String boxID;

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


    public MachineListSpinner(String vehicleName, String boxID_) {
        VehicleName = vehicleName;
        boxID = boxID_;
    }


}
