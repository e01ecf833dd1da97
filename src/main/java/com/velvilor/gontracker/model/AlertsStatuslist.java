/*
 * Holds one alert row as three string fields, a machine name, a date-time and an alert status,
 * each read and written through a getter and setter with no checks.
 */
package com.velvilor.gontracker.model;

public class AlertsStatuslist {
    String MachineName;
    String DateTime;
    String AlertStatus;

    public String getMachineName() {
        return MachineName;
    }

    public void setMachineName(String machineName) {
        MachineName = machineName;
    }

    public String getDateTime() {
        return DateTime;
    }

    public void setDateTime(String dateTime) {
        DateTime = dateTime;
    }

    public String getAlertStatus() {
        return AlertStatus;
    }

    public void setAlertStatus(String alertStatus) {
        AlertStatus = alertStatus;
    }
}
