/*
 * Carries a machine name with a total and an ideal duration, all held as strings. Having no
 * explicit constructor, every field starts null until its setter runs; the fields are
 * package-private, so same-package code can also reach them directly.
 */
package com.velvilor.gontracker.list;

public class MachineList {

    String MachineName;
    String TotalDurationTime;
    String IdealDurationTime;

    // Interface with Getter and Setter Methods

    public String getMachineName() {
        return MachineName;
    }

    public void setMachineName(String machineName) {
        MachineName = machineName;
    }

    public String getTotalDurationTime() {
        return TotalDurationTime;
    }

    public void setTotalDurationTime(String totalDurationTime) {
        TotalDurationTime = totalDurationTime;
    }

    public String getIdealDurationTime() {
        return IdealDurationTime;
    }

    public void setIdealDurationTime(String idealDurationTime) {
        IdealDurationTime = idealDurationTime;
    }


}
