/*
 * Holds one RFID report entry: a user id, a fetched address, a ward number, a landmark, an address
 * and the time it was added, each a string with a getter and setter.
 */
package com.velvilor.gontracker.model;

public class RfidReportModel {

    String user_id;
    String fetch_address;
    String ward_no;
    String landmark;
    String address;
    String add_date_time;

    public String getUser_id() {
        return user_id;
    }

    /**
     * The fields use snake_case names that match their parameters, so every setter here needs
     * this. to reach the field rather than reassign the parameter.
     */
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getFetch_address() {
        return fetch_address;
    }

    public void setFetch_address(String fetch_address) {
        this.fetch_address = fetch_address;
    }

    public String getWard_no() {
        return ward_no;
    }

    public void setWard_no(String ward_no) {
        this.ward_no = ward_no;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAdd_date_time() {
        return add_date_time;
    }

    public void setAdd_date_time(String add_date_time) {
        this.add_date_time = add_date_time;
    }
}
