/*
 * Pairs a tag type label with its ID, both as strings. The constructor takes the label first and
 * the ID second, and each value can later be read or replaced on its own.
 */
package com.velvilor.gontracker.list;

public class FastTagTypeSpinner {

    private String FastTagType;
    private String ID;

    // Interface with Getter and Setter Methods
    public String getFastTagType() {
        return FastTagType;
    }

    public void setFastTagType(String fastTagType) {
        FastTagType = fastTagType;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    //Contructor
    public FastTagTypeSpinner(String fastTagType, String ID_) {
        FastTagType = fastTagType;
        ID = ID_;
    }
}
