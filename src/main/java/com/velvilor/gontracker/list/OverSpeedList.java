/*
 * Holds a vehicle ID, a vehicle name and a maximum speed, all as strings, so any speed comparison
 * needs parsing by the caller. The fields start null, since no constructor sets them.
 */
package com.velvilor.gontracker.list;

public class OverSpeedList {

   String VehicleID;
    String VehicleName;
    String MaxSpeed;

    // Interface with Getter and Setter Methods

    public String getVehicleID() {
        return VehicleID;
    }

    public void setVehicleID(String vehicleID) {
        VehicleID = vehicleID;
    }

    public String getVehicleName() {
        return VehicleName;
    }

    public void setVehicleName(String vehicleName) {
        VehicleName = vehicleName;
    }

    public String getMaxSpeed() {
        return MaxSpeed;
    }

    public void setMaxSpeed(String maxSpeed) {
        MaxSpeed = maxSpeed;
    }
}
