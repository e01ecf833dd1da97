/*
 * Describes one threasher on/off report row for a machine with the same string fields as the
 * engine report, except that the last two durations are threasher-specific. Values are stored and
 * returned unchanged; durations and the date-time are not parsed, so their format depends on
 * whoever sets them. As a HashMap subclass, each instance keeps map entries apart from these
 * fields, and the setters never add entries.
 */
package com.velvilor.gontracker.model;

import java.util.HashMap;

/**
 * equals and hashCode come from the map entries, so instances that differ only in field values are
 * equal and hash alike.
 */
public class ThreasherReports extends HashMap<String, String> {

    String SerialNumber;
    String MachineName;
    String MachineSrNumber;
    String MachDateTime;
    String TriggerType;
    String Status;
    String OnDuration;
    String OffDuration;
    String Location;
    /**
     * OnThreDuration and OffThreDuration are separate from OnDuration and OffDuration; no code
     * here keeps them consistent.
     */
    String OnThreDuration;
    String OffThreDuration;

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

    public String getOnThreDuration() {
        return OnThreDuration;
    }

    public void setOnThreDuration(String onThreDuration) {
        OnThreDuration = onThreDuration;
    }

    public String getOffThreDuration() {
        return OffThreDuration;
    }

    public void setOffThreDuration(String offThreDuration) {
        OffThreDuration = offThreDuration;
    }
}
