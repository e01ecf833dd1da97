/*
 * Pairs a vehicle status code with the number of vehicles in that status; the only constructor
 * requires both ints, and the setters change them later without any range check.
 */
package com.velvilor.gontracker.model;

public class VehicleStatusCounts {
    int vehicleStatus;
    int vehicleCount;

    public VehicleStatusCounts(int status, int count) {
        this.vehicleStatus = status;
        this.vehicleCount = count;
    }

    public int getVehicleStatus() {
        return vehicleStatus;
    }

    public void setVehicleStatus(int vehicleStatus) {
        this.vehicleStatus = vehicleStatus;
    }

    public int getVehicleCount() {
        return vehicleCount;
    }

    public void setVehicleCount(int vehicleCount) {
        this.vehicleCount = vehicleCount;
    }
}
