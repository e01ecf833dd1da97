package com.velvilor.gontracker.Fragment;

/**
 * The vehicle app's drawer entry (rfid_tag) to the QR survey scan: the same screen as the
 * smart-city home, QRScannerHomeFragment.
 */
public class QRCodeScannerFragment extends QRScannerHomeFragment {
}
