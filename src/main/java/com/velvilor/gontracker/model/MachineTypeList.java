/*
 * Describes one machine type with a serial number, a name, a cutter bar value and an image
 * reference, all strings. It extends HashMap, but the accessors touch only the four fields, never
 * the map entries.
 */
package com.velvilor.gontracker.model;

import java.util.HashMap;

public class MachineTypeList extends HashMap<String, String> {

    String Srno;
    String MachineName;
    String CutterBar;
    String MachImage;

    public String getSrno() {
        return Srno;
    }

    public void setSrno(String srno) {
        Srno = srno;
    }

    public String getMachineName() {
        return MachineName;
    }

    public void setMachineName(String machineName) {
        MachineName = machineName;
    }

    public String getCutterBar() {
        return CutterBar;
    }

    public void setCutterBar(String cutterBar) {
        CutterBar = cutterBar;
    }

    public String getMachImage() {
        return MachImage;
    }

    public void setMachImage(String machImage) {
        MachImage = machImage;
    }
}
