/*
 * Holds a full detail record for one tracked unit as thirty-one strings, ranging from names,
 * serial and SIM numbers through status, signal and battery readings to coordinates and
 * registration. The constructor is the only place that sets them all at once, mapping each
 * argument to one field; after that, every field has its own getter and setter. Nothing is parsed
 * or validated, so numeric readings such as speed, battery level or latitude stay as text for
 * callers to convert.
 */
package com.velvilor.gontracker.list;

public class TrackmasterDetailSpinner {

    private String MachineName;
    private String SrNo;
    private String AliasNo;
    private String VehicleName;
    private String boxID;
    private String SimNo;
    private String Location;
    private String LastDate;
    private String MobileNo;
    private String InstallationDate;
    private String Box;
    private String Active;

    public TrackmasterDetailSpinner(String vehicleName, String boxID_, String srno, String machine_name,
                                    String alias, String sim, String location, String lastdate, String mobile, String installationdate, String box,
                                    String active, String driver, String speed, String overStopMin, String overSpeed, String currentignitionstatus, String smsoffer,
                                    String smsvehinfo, String smsmainsdisconnect, String fenced, String voice, String imobactive, String gpsantconstatus,
                                    String boxbattery, String gsmsignal, String vehiclebattery, String latitude, String longitude, String machinesrno, String vehicleregno) {
        // Every argument is a string and the argument order differs from the field order. A caller
        // that swaps two positions therefore still compiles but silently stores values in the
        // wrong fields.
        VehicleName = vehicleName;
        boxID = boxID_;
        // machine_name is the fourth argument, after srno, even though MachineName is declared
        // before SrNo. For example, a call passing name, box ID, serial, then machine name fills
        // them correctly.
        MachineName = machine_name;
        SrNo = srno;
        AliasNo = alias;
        SimNo = sim;
        Location = location;
        LastDate = lastdate;
        MobileNo = mobile;
        InstallationDate = installationdate;
        Box = box;
        Active = active;
        // DriverName and the other fields set from here down are declared at the end of the class;
        // Java lets the constructor assign them even though their declarations appear later in the
        // text.
        DriverName = driver;
        Speed = speed;
        OverstopMin = overStopMin;
        Overspeed = overSpeed;
        CurrIgnitionStatus = currentignitionstatus;
        SmsOffer = smsoffer;
        SmsVehInfo = smsvehinfo;
        SmsMainsDisconnect = smsmainsdisconnect;
        Fenced = fenced;
        // The voice argument lands in VoiceStatus, one of several places where an argument name
        // and its field name differ.
        VoiceStatus = voice;
        Imobactive = imobactive;
        GpsAntConStatus = gpsantconstatus;
        // The boxbattery, gsmsignal and vehiclebattery arguments map to BoxBatteryLevel, GSmSignal
        // and VehicleBattery, in that order.
        BoxBatteryLevel = boxbattery;
        GSmSignal = gsmsignal;
        VehicleBattery = vehiclebattery;
        Latitude = latitude;
        Longitude = longitude;
        MachineSrNo = machinesrno;
        // vehicleregno, the last argument, fills VehicleRegNo. machinesrno, just before it, fills
        // MachineSrNo, which is distinct from the SrNo set by the third argument.
        VehicleRegNo = vehicleregno;
    }

    // Interface with Getter and Setter Methods
    public String getAliasNo() {
        return AliasNo;
    }

    /**
     * Setters replace one field at a time and accept null, so a record can be left partly empty
     * after construction.
     */
    public void setAliasNo(String aliasNo) {
        AliasNo = aliasNo;
    }

    public String getSimNo() {
        return SimNo;
    }

    public void setSimNo(String simNo) {
        SimNo = simNo;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public String getLastDate() {
        return LastDate;
    }

    public void setLastDate(String lastDate) {
        LastDate = lastDate;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
    }

    public String getInstallationDate() {
        return InstallationDate;
    }

    public void setInstallationDate(String installationDate) {
        InstallationDate = installationDate;
    }

    public String getBox() {
        return Box;
    }

    public void setBox(String box) {
        Box = box;
    }

    public String getActive() {
        return Active;
    }

    public void setActive(String active) {
        Active = active;
    }

    /**
     * DriverName comes from the driver argument, the thirteenth in the constructor's list.
     */
    public String getDriverName() {
        return DriverName;
    }

    public void setDriverName(String driverName) {
        DriverName = driverName;
    }

    /**
     * Speed and Overspeed are separate fields, fed by the fourteenth and sixteenth constructor
     * arguments.
     */
    public String getSpeed() {
        return Speed;
    }

    public void setSpeed(String speed) {
        Speed = speed;
    }

    public String getOverstopMin() {
        return OverstopMin;
    }

    public void setOverstopMin(String overstopMin) {
        OverstopMin = overstopMin;
    }

    public String getOverspeed() {
        return Overspeed;
    }

    public void setOverspeed(String overspeed) {
        Overspeed = overspeed;
    }

    public String getCurrIgnitionStatus() {
        return CurrIgnitionStatus;
    }

    public void setCurrIgnitionStatus(String currIgnitionStatus) {
        CurrIgnitionStatus = currIgnitionStatus;
    }

    public String getSmsOffer() {
        return SmsOffer;
    }

    public void setSmsOffer(String smsOffer) {
        SmsOffer = smsOffer;
    }

    public String getSmsVehInfo() {
        return SmsVehInfo;
    }

    public void setSmsVehInfo(String smsVehInfo) {
        SmsVehInfo = smsVehInfo;
    }

    public String getSmsMainsDisconnect() {
        return SmsMainsDisconnect;
    }

    public void setSmsMainsDisconnect(String smsMainsDisconnect) {
        SmsMainsDisconnect = smsMainsDisconnect;
    }

    public String getFenced() {
        return Fenced;
    }

    public void setFenced(String fenced) {
        Fenced = fenced;
    }

    public String getVoiceStatus() {
        return VoiceStatus;
    }

    public void setVoiceStatus(String voiceStatus) {
        VoiceStatus = voiceStatus;
    }

    public String getImobactive() {
        return Imobactive;
    }

    public void setImobactive(String imobactive) {
        Imobactive = imobactive;
    }

    public String getGpsAntConStatus() {
        return GpsAntConStatus;
    }

    public void setGpsAntConStatus(String gpsAntConStatus) {
        GpsAntConStatus = gpsAntConStatus;
    }

    public String getBoxBatteryLevel() {
        return BoxBatteryLevel;
    }

    public void setBoxBatteryLevel(String boxBatteryLevel) {
        BoxBatteryLevel = boxBatteryLevel;
    }

    public String getGSmSignal() {
        return GSmSignal;
    }

    /**
     * The parameter shares the field's name, so this. is needed; without it the assignment would
     * only overwrite the parameter.
     */
    public void setGSmSignal(String GSmSignal) {
        this.GSmSignal = GSmSignal;
    }

    public String getVehicleBattery() {
        return VehicleBattery;
    }

    public void setVehicleBattery(String vehicleBattery) {
        VehicleBattery = vehicleBattery;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getMachineSrNo() {
        return MachineSrNo;
    }

    public void setMachineSrNo(String machineSrNo) {
        MachineSrNo = machineSrNo;
    }

    public String getVehicleRegNo() {
        return VehicleRegNo;
    }

    public void setVehicleRegNo(String vehicleRegNo) {
        VehicleRegNo = vehicleRegNo;
    }

    /**
     * Second block of fields, all set by the constructor and exposed through the accessors above.
     */
    private String DriverName;
    private String Speed;
    private String OverstopMin;
    private String Overspeed;
    private String CurrIgnitionStatus;
    private String SmsOffer;
    private String SmsVehInfo;
    private String SmsMainsDisconnect;
    private String Fenced;
    private String VoiceStatus;
    private String Imobactive;
    private String GpsAntConStatus;
    private String BoxBatteryLevel;
    private String GSmSignal;
    private String VehicleBattery;
    private String Latitude;
    private String Longitude;
    private String MachineSrNo;
    private String VehicleRegNo;

    /**
     * MachineName's accessors come after the field block but read the field set by the
     * constructor's fourth argument.
     */
    public String getMachineName() {
        return MachineName;
    }

    public void setMachineName(String machineName) {
        MachineName = machineName;
    }

    public String getVehicleName() {
        return VehicleName;
    }

    public void setVehicleName(String vehicleName) {
        VehicleName = vehicleName;
    }

    public String getBoxID() {
        return boxID;
    }

    /**
     * this. tells the field apart from the parameter of the same name, as in setGSmSignal.
     */
    public void setBoxID(String boxID) {
        this.boxID = boxID;
    }

    public String getSrNo() {
        return SrNo;
    }

    public void setSrNo(String srNo) {
        SrNo = srNo;
    }

}
