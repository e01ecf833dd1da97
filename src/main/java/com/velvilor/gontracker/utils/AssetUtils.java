/*
 * Maps a vehicle's engine status, speed and asset type to a drawable id for its marker, and
 * classifies time since the last report plus speed into VehicleInfo.VehicleStatus codes. The
 * methods are static and hold no state; they share only the VehicleInfo constants they compare
 * against or return. The icon method returns 0 when the engine status matches none of its cases,
 * and the status methods return -1 for combinations they do not classify.
 */
package com.velvilor.gontracker.utils;

import com.velvilor.gontracker.R;

public class AssetUtils {
    /**
     * "Ignition On" with a speed other than "0" and "Over Speed" both give the green set,
     * "Ignition Off" gives blue, and "Ignition On" with speed "0" gives yellow. Tractor and man
     * use one icon in every state, and any unlisted asset type falls back to a truck in that
     * colour. Engine status is matched ignoring case, asset type exactly. Speed is compared as
     * text, so "0.0" takes the green branch.
     */
    public static int getAssetTypeIcon(String assetType, String engineStatus, String speed) {

        if(engineStatus.equalsIgnoreCase("Ignition On") && !speed.equalsIgnoreCase("0")){
            if (assetType.equals(VehicleInfo.VehicleType.BIKE)) {
                return R.drawable.green_bike;
            } else if (assetType.equals(VehicleInfo.VehicleType.TRACTOR)) {
                return R.drawable.tractor;
            } else if (assetType.equals(VehicleInfo.VehicleType.CAR)) {
                return R.drawable.car_green;
            } else if (assetType.equals(VehicleInfo.VehicleType.MAN)) {
                return R.drawable.man;
            } else if (assetType.equals(VehicleInfo.VehicleType.MINI_TRUCK)) {
                return R.drawable.truck_green;
            } else if (assetType.equals(VehicleInfo.VehicleType.MINI_BUS)) {
                return R.drawable.green_bus;
            } else {
                return R.drawable.truck_green;
            }
        }else if(engineStatus.equalsIgnoreCase("Ignition Off")){
            if (assetType.equals(VehicleInfo.VehicleType.BIKE)) {
                return R.drawable.blue_bike;
            } else if (assetType.equals(VehicleInfo.VehicleType.TRACTOR)) {
                return R.drawable.tractor;
            } else if (assetType.equals(VehicleInfo.VehicleType.CAR)) {
                return R.drawable.car_blue;
            } else if (assetType.equals(VehicleInfo.VehicleType.MAN)) {
                return R.drawable.man;
            } else if (assetType.equals(VehicleInfo.VehicleType.MINI_TRUCK)) {
                return R.drawable.truck_blue;
            } else if (assetType.equals(VehicleInfo.VehicleType.MINI_BUS)) {
                return R.drawable.blue_bus;
            } else {
                return R.drawable.truck_blue;
            }
        }else if(engineStatus.equalsIgnoreCase("Over Speed")){
            if (assetType.equals(VehicleInfo.VehicleType.BIKE)) {
                return R.drawable.green_bike;
            } else if (assetType.equals(VehicleInfo.VehicleType.TRACTOR)) {
                return R.drawable.tractor;
            } else if (assetType.equals(VehicleInfo.VehicleType.CAR)) {
                return R.drawable.car_green;
            } else if (assetType.equals(VehicleInfo.VehicleType.MAN)) {
                return R.drawable.man;
            } else if (assetType.equals(VehicleInfo.VehicleType.MINI_TRUCK)) {
                return R.drawable.truck_green;
            } else if (assetType.equals(VehicleInfo.VehicleType.MINI_BUS)) {
                return R.drawable.green_bus;
            } else {
                return R.drawable.truck_green;
            }
        }else if(engineStatus.equalsIgnoreCase("Ignition On") && speed.equalsIgnoreCase("0")){
            if (assetType.equals(VehicleInfo.VehicleType.BIKE)) {
                return R.drawable.bike_yellow;
            } else if (assetType.equals(VehicleInfo.VehicleType.TRACTOR)) {
                return R.drawable.tractor;
            } else if (assetType.equals(VehicleInfo.VehicleType.CAR)) {
                return R.drawable.car_yellow;
            } else if (assetType.equals(VehicleInfo.VehicleType.MAN)) {
                return R.drawable.man;
            } else if (assetType.equals(VehicleInfo.VehicleType.MINI_TRUCK)) {
                return R.drawable.truck_yellow;
            } else if (assetType.equals(VehicleInfo.VehicleType.MINI_BUS)) {
                return R.drawable.yellow_bus;
            } else {
                return R.drawable.truck_yellow;
            }
        }else{
            return 0;
        }
    }

    /**
     * Example: deviceTime 500 with speed 0 gives IDLE_PARKED, 5000 gives OUT_OF_NETWORK for any
     * speed, and 90000 gives DEVICE_FAULT. deviceTime 0 with a speed of zero or more is taken by
     * the first two branches, so the == 0 test matters only for negative speed. A negative speed
     * with deviceTime 1 to 1200 gives -1.
     */
    public static int getVehicleStatus(int deviceTime, int speed) {

        if (deviceTime <= 1200 && speed > 0) {
            return VehicleInfo.VehicleStatus.RUNNING;
        } else if (deviceTime <= 1200 && speed == 0) {
            return VehicleInfo.VehicleStatus.IDLE_PARKED;
        } else if (deviceTime >= 1201 && deviceTime <= 86399) {
            //OUT OF NETWORK
            return VehicleInfo.VehicleStatus.OUT_OF_NETWORK;
        } else if (deviceTime >= 86400 || deviceTime == 0) {
            return VehicleInfo.VehicleStatus.DEVICE_FAULT;
        } else {
            return -1;
        }
    }

    /**
     * Example: 1500 seconds becomes (1500 + 59) / 60 = 25 minutes, so speed 10 gives RUNNING and
     * speed 3 with "Ignition Off" gives STOP. 6,000,000 seconds becomes 100000 minutes and gives
     * DEVICE_FAULT.
     */
    public static int getVehicleStatusByBeforeTime(int speed, int devicetimeLog, String engineStatus) {

        // Seconds into minutes, rounded up, so 59 becomes 1 and only 0 (no report) stays 0 and
        // ends in DEVICE_FAULT. All bounds below are in these minutes.
        devicetimeLog = (devicetimeLog + 59) / 60; //changing sec into min


        // speed above 5 means running. At 5 or below the engine status decides, and the match
        // is case-sensitive here. An unmatched status falls through to -1 when the minutes are
        // below 1201.
        if (devicetimeLog <= 1200 && speed > 5 && devicetimeLog != 0) {
            return VehicleInfo.VehicleStatus.RUNNING;
        } else if (devicetimeLog <= 1200 && speed <= 5 && devicetimeLog != 0 && engineStatus.equals("Ignition On")) {
            return VehicleInfo.VehicleStatus.IDLE_PARKED;
        } else if (devicetimeLog <= 1200 && speed <= 5 && devicetimeLog != 0 && engineStatus.equals("Ignition Off")) {
            return VehicleInfo.VehicleStatus.STOP;
        } else if (devicetimeLog >= 1201 && devicetimeLog <= 86399 && devicetimeLog != 0) {

            return VehicleInfo.VehicleStatus.OUT_OF_NETWORK;
        } else if (devicetimeLog < 86400 && devicetimeLog != 0) {
            return -1;
        } else {
            return VehicleInfo.VehicleStatus.DEVICE_FAULT;
        }
    }

    /**
     * Takes only the speed: zero gives STOP, positive gives RUNNING and negative gives -1.
     */
    public static int getVehicleStatusByIgnitionAndSpeed(int speed) {

        if (speed == 0) {
            return VehicleInfo.VehicleStatus.STOP;
        } else if (speed > 0) {
            return VehicleInfo.VehicleStatus.RUNNING;
        } else {
            return -1;
        }
    }
}
