/*
 * Mutable pair of a server's display name and domain; both stay null until their setters run.
 */
package com.velvilor.gontracker.model;

public class ServerModel {
    private String name;
    private String domain;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
