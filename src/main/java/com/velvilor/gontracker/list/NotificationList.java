/*
 * Carries four alert strings: an asset ID, an ID, a header and a message. There is no explicit
 * constructor, so each field is null until its setter is called, and the fields are
 * package-private rather than private.
 */
package com.velvilor.gontracker.list;

public class NotificationList {

    String AssetsID;
    String Id;
    String AlertHeader;
    String AlertMessage;

    // Interface with Getter and Setter Methods
    public String getAssetsID() {
        return AssetsID;
    }

    public void setAssetsID(String assetsID) {
        AssetsID = assetsID;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getAlertHeader() {
        return AlertHeader;
    }

    public void setAlertHeader(String headerAlert) {
        AlertHeader = headerAlert;
    }

    public String getAlertMessage() {
        return AlertMessage;
    }

    public void setAlertMessage(String alertMessage) {
        AlertMessage = alertMessage;
    }
}
