/*
 * Reports device facts: OS release, model, SDK level, the first non-loopback IP address and a
 * device identifier. getDeviceUUId tries Wi-Fi MAC, then IMEI, then SIM serial number, and returns
 * the first non-empty one behind a prefix naming its source. If none is found it falls back to a
 * random UUID, which differs on every call. Each source is tried in its own try block, so a
 * missing permission or service only moves on to the next source.
 */
package com.prilatro.studyabroad.common.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.prilatro.studyabroad.StudyAbroadApp;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

/**
 * provide device related information
 *
 */
public class DeviceUtils {
    private static final String LOG_TAG = DeviceUtils.class.getSimpleName();

    public static String getOS() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    public static String getSDKVersion() {
        return String.valueOf(android.os.Build.VERSION.SDK_INT);
    }

    /**
     * Returns the first non-loopback address, IPv4 or IPv6, in the order the system lists
     * interfaces and their addresses; no such address or a SocketException gives an empty string.
     */
    public static String getIp() {
        String IP = "";
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        IP = inetAddress.getHostAddress().toString();
                        return IP;
                    }
                }
            }
        } catch (SocketException ex) {
            Log.d(LOG_TAG, ex.toString());
        }
        return IP;
    }

    /**
     * The shared builder is appended to only right before a return, so each result carries exactly
     * one prefix, such as "imei" followed by the IMEI digits.
     */
    public static String getDeviceUUId() {
        StringBuilder sb = new StringBuilder();

        try {
            // First, get the mac address from the WifiManager, which needs
            // the android.permission.ACCESS_WIFI_STATE permission
            WifiManager wifi = (WifiManager) StudyAbroadApp
                    .getContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            String strMac = info.getMacAddress();

            if (!StrUtils.isEmpty(strMac)) {
                sb.append("wifimac");
                sb.append(strMac);

                Log.v(LOG_TAG, "getDeviceId : " + sb.toString());
                return sb.toString();
            }
        } catch (Exception e) {
            // Any failure here, such as a SecurityException for a missing permission, falls
            // through to the IMEI attempt.
            e.printStackTrace();
            Log.w(LOG_TAG, "Can not get wifi mac address");
        }

        try {
            // Second, get imei, there must be android.permission.READ_PHONE_STATE
            // permission
            TelephonyManager tm = (TelephonyManager) StudyAbroadApp
                    .getContext().getSystemService(Context.TELEPHONY_SERVICE);

            String strImei = tm.getDeviceId();
            if (!StrUtils.isEmpty(strImei)) {
                sb.append("imei");
                sb.append(strImei);

                Log.v(LOG_TAG, "getDeviceId : " + sb.toString());
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.w(LOG_TAG, "Can not get IMEI address");
        }

        try {
            // Third, get simserialnumber, there must be android.permission.READ_PHONE_STATE
            // permission
            TelephonyManager tm = (TelephonyManager) StudyAbroadApp
                    .getContext().getSystemService(Context.TELEPHONY_SERVICE);

            String strSN = tm.getSimSerialNumber();
            if (!StrUtils.isEmpty(strSN)) {
                sb.append("simSN");
                sb.append(strSN);

                Log.v(LOG_TAG, "getDeviceId : " + sb.toString());
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.w(LOG_TAG, "Can not get getSimSerialNumber");
        }

        // At last, fall back to a random UUID
        String strUUID = UUID.randomUUID().toString();
        sb.append("id");
        sb.append(strUUID);

        Log.v(LOG_TAG, "getDeviceId : " + sb.toString());
        return sb.toString();
    }

}
