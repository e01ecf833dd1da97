/*
 * Links a service name to its ServcieID, both as strings. The constructor receives the name first
 * and the ID second, and the accessor names follow the field's ServcieID spelling.
 */
package com.velvilor.gontracker.list;

public class ServiceRelatedSpinner {

    private String ServiceName;
    private String ServcieID;

    // Interface with Getter and Setter Methods

    public String getServiceName() {
        return ServiceName;
    }

    public void setServiceName(String serviceName) {
        ServiceName = serviceName;
    }

    public String getServcieID() {
        return ServcieID;
    }

    public void setServcieID(String servcieID) {
        ServcieID = servcieID;
    }

    //Contructor
    public ServiceRelatedSpinner(String serviceName, String servcieID_) {
        ServiceName = serviceName;
        ServcieID = servcieID_;
    }
}
