/*
 * Holds the current state of one vehicle for live tracking: names and ids, an address and a
 * distance, several time values, device and SIM details, ignition and anti-theft values,
 * coordinates, speed and two on/off flags. Every value is a string stored and returned unchanged
 * through a getter and setter pair. The class extends HashMap, so entries added with put live
 * apart from these fields, and equals and hashCode look only at those entries.
 */
package com.velvilor.gontracker.model;

import java.util.HashMap;

public class LiveStatus extends HashMap<String, String> {

    String VehicleName;
    String  VehicleId;
    String Id;
     String LocAddress;
     String AssetsDistance;
     String BeforeTime;
      /**
       * StausTime, BeforeTime and NewDateTime are independent strings; nothing here derives one
       * from another or keeps them in order.
       */
      String StausTime;
      String NewDateTime;
    String DeviceDescription;
    String TelecomProvider;
    String SimNumber;
   /**
    * The ignition permission and anti-theft message are free strings; this class does not tie them
    * to IgnitionOn or to each other.
    */
   String IgnitionPermision;
   String AntitheftMsg;
   String VehNumber;

    public String getVehNumber() {
        return VehNumber;
    }

    public void setVehNumber(String vehNumber) {
        VehNumber = vehNumber;
    }

    public String getAntitheftMsg() {
        return AntitheftMsg;
    }

    public void setAntitheftMsg(String antitheftMsg) {
        AntitheftMsg = antitheftMsg;
    }

    public String getIgnitionPermision() {
        return IgnitionPermision;
    }

    public void setIgnitionPermision(String ignitionPermision) {
        IgnitionPermision = ignitionPermision;
    }

    public String getSimNumber() {
        return SimNumber;
    }

    public void setSimNumber(String simNumber) {
        SimNumber = simNumber;
    }

    public String getTelecomProvider() {
        return TelecomProvider;
    }

    public void setTelecomProvider(String telecomProvider) {
        TelecomProvider = telecomProvider;
    }

    public String getDeviceDescription() {
        return DeviceDescription;
    }

    public void setDeviceDescription(String deviceDescription) {
        DeviceDescription = deviceDescription;
    }

    public String getNewDateTime() {
        return NewDateTime;
    }

    public void setNewDateTime(String newDateTime) {
        NewDateTime = newDateTime;
    }

    public String getStausTime() {
        return StausTime;
    }

    public void setStausTime(String stausTime) {
        StausTime = stausTime;
    }

    public String getBeforeTime() {
        return BeforeTime;
    }

    public void setBeforeTime(String beforeTime) {
        BeforeTime = beforeTime;
    }

    public String getAssetsDistance() {
        return AssetsDistance;
    }

    public void setAssetsDistance(String assetsDistance) {
        AssetsDistance = assetsDistance;
    }

    public String getLocAddress() {
        return LocAddress;
    }

    public void setLocAddress(String locAddress) {
        LocAddress = locAddress;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    /**
     * These fields are declared after some methods, which Java allows; as none has an initializer,
     * their position has no effect on construction and each starts as null.
     */
    String VehicleTypeId;


    /**
     * Coordinates and speed are kept as text, so callers must parse them before any distance or
     * map calculation; a non-numeric value is accepted here.
     */
    String lat;
    String lng;
    String Speed;
    String DateTime;
    String IgnitionOn;
    String AconOff;

    public String getVehicleName() {
        return VehicleName;
    }

    public void setVehicleName(String vehicleName) {
        VehicleName = vehicleName;
    }

    public String getVehicleId() {
        return VehicleId;
    }

    public void setVehicleId(String vehicleId) {
        VehicleId = vehicleId;
    }

    public String getVehicleTypeId() {
        return VehicleTypeId;
    }

    public void setVehicleTypeId(String vehicleTypeId) {
        VehicleTypeId = vehicleTypeId;
    }


    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        // this. is needed because the parameter shadows the field; the same holds for setLng.
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getSpeed() {
        return Speed;
    }

    public void setSpeed(String speed) {
        Speed = speed;
    }

    public String getDateTime() {
        return DateTime;
    }

    public void setDateTime(String dateTime) {
        DateTime = dateTime;
    }

    public String getIgnitionOn() {
        return IgnitionOn;
    }

    public void setIgnitionOn(String ignitionOn) {
        IgnitionOn = ignitionOn;
    }

    public String getAconOff() {
        return AconOff;
    }

    public void setAconOff(String aconOff) {
        AconOff = aconOff;
    }
}
