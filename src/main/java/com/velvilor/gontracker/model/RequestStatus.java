/*
 * Represents one complaint or service request for a machine: id, complaint date, comment,
 * assignment date and assignee, status and close date, all kept as strings. Setters accept any
 * value, null included, and nothing ties the close date to the status. Since the class extends
 * HashMap, map entries and these fields are separate stores, and equals and hashCode consider only
 * the entries.
 */
package com.velvilor.gontracker.model;

import java.util.HashMap;

public class RequestStatus extends HashMap<String,String> {

    String ComplaintId;
    String ComplaintDate;
    String CompComment;
    String AssignOn;
    String AssignTo;
    String Status;
    /**
     * CloseDate starts as null and stays so until setCloseDate is called.
     */
    String CloseDate;
    String MachineName;

    public String getMachineName() {
        return MachineName;
    }

    public void setMachineName(String machineName) {
        MachineName = machineName;
    }

    public String getComplaintId() {
        return ComplaintId;
    }

    public void setComplaintId(String complaintId) {
        ComplaintId = complaintId;
    }

    public String getComplaintDate() {
        return ComplaintDate;
    }

    public void setComplaintDate(String complaintDate) {
        ComplaintDate = complaintDate;
    }

    public String getCompComment() {
        return CompComment;
    }

    public void setCompComment(String compComment) {
        CompComment = compComment;
    }

    public String getAssignOn() {
        return AssignOn;
    }

    public void setAssignOn(String assignOn) {
        AssignOn = assignOn;
    }

    public String getAssignTo() {
        return AssignTo;
    }

    public void setAssignTo(String assignTo) {
        AssignTo = assignTo;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getCloseDate() {
        return CloseDate;
    }

    public void setCloseDate(String closeDate) {
        CloseDate = closeDate;
    }
}
