/*
 * Couples a machine type label with its type ID, both as strings. The constructor takes the label,
 * then the ID, and either can be swapped afterwards through its setter without affecting the
 * other.
 */
package com.velvilor.gontracker.list;

public class MachineTypeSpinner {

    private String MachineType;
    private String MachineTypeId;

    // Interface with Getter and Setter Methods
    public String getMachineType() {
        return MachineType;
    }

    public void setMachineType(String machineType) {
        MachineType = machineType;
    }

    public String getMachineTypeId() {
        return MachineTypeId;
    }

    public void setMachineTypeId(String machineTypeId) {
        MachineTypeId = machineTypeId;
    }


    // Contructor
    public MachineTypeSpinner(String machineType, String machineTypeId_) {
        MachineType = machineType;
        MachineTypeId = machineTypeId_;
    }
}
