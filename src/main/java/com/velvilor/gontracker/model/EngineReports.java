/*
 * Describes one engine on/off report row for a machine: serial numbers, a time stamp, a trigger
 * type, a status, on and off durations, a location and two further duration values, all as
 * strings. It extends HashMap, yet its getters and setters use only the declared fields; values
 * added with put are not visible through any getter, and values given to a setter never appear
 * among the map entries.
 */
package com.velvilor.gontracker.model;

import java.util.HashMap;

/**
 * Because equals and hashCode come from the map, they ignore every declared field, which matters
 * when instances are placed in a set or used as map keys.
 */
public class EngineReports extends HashMap<String, String> {

    /**
     * The fields have no access modifier, so classes in this package can read or assign them
     * directly, bypassing the setters.
     */
    String SerialNumber;
    String MachineName;
    String MachineSrNumber;
    String MachDateTime;
    String TriggerType;
    String Status;
    String OnDuration;
    String OffDuration;
    String Location;
    String OnEnggDuration;
    String OffEnggDuration;

    public String getSerialNumber() {
        return SerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
    }

    public String getMachineName() {
        return MachineName;
    }

    public void setMachineName(String machineName) {
        MachineName = machineName;
    }

    public String getMachineSrNumber() {
        return MachineSrNumber;
    }

    public void setMachineSrNumber(String machineSrNumber) {
        MachineSrNumber = machineSrNumber;
    }

    public String getMachDateTime() {
        return MachDateTime;
    }

    public void setMachDateTime(String machDateTime) {
        MachDateTime = machDateTime;
    }

    public String getTriggerType() {
        return TriggerType;
    }

    public void setTriggerType(String triggerType) {
        TriggerType = triggerType;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getOnDuration() {
        return OnDuration;
    }

    public void setOnDuration(String onDuration) {
        OnDuration = onDuration;
    }

    public String getOffDuration() {
        return OffDuration;
    }

    public void setOffDuration(String offDuration) {
        OffDuration = offDuration;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public String getOnEnggDuration() {
        return OnEnggDuration;
    }

    public void setOnEnggDuration(String onEnggDuration) {
        OnEnggDuration = onEnggDuration;
    }

    public String getOffEnggDuration() {
        return OffEnggDuration;
    }

    public void setOffEnggDuration(String offEnggDuration) {
        OffEnggDuration = offEnggDuration;
    }
}
