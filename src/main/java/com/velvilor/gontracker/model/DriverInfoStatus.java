/*
 * Holds driver and installation details for one machine in seven string fields reached through
 * getters and setters. The class also extends HashMap, so an instance has two separate stores: the
 * setters write only the fields, and put or get touch only the map entries, never the fields.
 */
package com.velvilor.gontracker.model;

import java.util.HashMap;

/**
 * Equality and hash code are inherited from the map and look only at its entries, so two instances
 * with different field values but the same entries compare equal.
 */
public class DriverInfoStatus extends HashMap<String, String> {

    String MachineName;
    String boxId;
    String Drivername;
    String Drivermobileno;
    String Machineorder;
    String Mobilenoalert;
    String Instaltiondate;

    public String getMachineName() {
        return MachineName;
    }

    public void setMachineName(String machineName) {
        MachineName = machineName;
    }

    public String getBoxId() {
        return boxId;
    }

    public void setBoxId(String boxId) {
        this.boxId = boxId;
    }

    public String getDrivername() {
        return Drivername;
    }

    public void setDrivername(String drivername) {
        Drivername = drivername;
    }

    public String getDrivermobileno() {
        return Drivermobileno;
    }

    public void setDrivermobileno(String drivermobileno) {
        Drivermobileno = drivermobileno;
    }

    public String getMachineorder() {
        return Machineorder;
    }

    public void setMachineorder(String machineorder) {
        Machineorder = machineorder;
    }

    public String getMobilenoalert() {
        return Mobilenoalert;
    }

    public void setMobilenoalert(String mobilenoalert) {
        Mobilenoalert = mobilenoalert;
    }

    public String getInstaltiondate() {
        return Instaltiondate;
    }

    public void setInstaltiondate(String instaltiondate) {
        Instaltiondate = instaltiondate;
    }
}
