/*
 * Static helpers that inspect connectivity and network interfaces: whether an active network is
 * connected, which kind of link is up, MAC and IP addresses of named interfaces, and the Wi-Fi
 * SSID and signal level. Connection checks go through ConnectivityManager NetworkInfo objects. MAC
 * and IP lookups walk java.net.NetworkInterface and match by name, and MACs are cached per
 * interface name in a static map. On API 23 and above the Wi-Fi MAC comes from interface wlan0.
 * Older releases query WifiManager, and there getWifiMacAddress may switch Wi-Fi on and poll for
 * up to ten seconds. Errors are logged or printed, and an empty or default value is returned.
 */
package com.lanvezo.ott.sdk.access.inside.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络相关工具类
 */
public class NetworkUtils {

    /**
     * Returned by getConnectType when there is no connected active network.
     */
    public static final int TYPE_DISCONNECT = 0;
    /**
     * Passed as a ConnectivityManager network type in getConnectType, where it is checked after
     * ethernet and before Wi-Fi.
     */
    public static final int TYPE_PPPOE = 14;

    private static final String TAG = "NetworkUtils";

    /**
     * True only when active network info exists and is both available and connected; a null
     * context, no active network, or any exception, including from a missing manager, yields
     * false.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean result = false;
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager mConnectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo == null) {
                return false;
            }

            LogUtils.debug(TAG, "isNetworkConnected isAvailable = "
                    + mNetworkInfo.isAvailable() + ", isConnected = " + mNetworkInfo.isConnected()
                    + ", getType = " + mNetworkInfo.getType() + ", getTypeName = " + mNetworkInfo.getTypeName());

            if (mNetworkInfo.isAvailable() && mNetworkInfo.isConnected()) {
                result = true;
            }
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        }

        return result;
    }

    /**
     * Whether the guide states that need the network may go on: an active, connected network.
     */
    public static boolean isInternetAvailable(Context context) {
        return isNetworkConnected(context);
    }

    /**
     * Null info counts as not connected.
     */
    private static boolean isAvailableAndConnected(NetworkInfo info) {
        return info == null ? false : info.isConnected() && info.isAvailable();
    }

    /**
     * 获取网络类型
     */
    public static int getConnectType(Context context) {
        if (!isNetworkConnected(context)) {
            LogUtils.debug(TAG, "net is disconnect");
            return TYPE_DISCONNECT;
        }

        // Preference order is ethernet, PPPoE, Wi-Fi, WiMAX: with ethernet and Wi-Fi both
        // connected, the result is ethernet.
        NetworkInfo NetworkInfoEth = getNetworkInfo(context, ConnectivityManager.TYPE_ETHERNET);
        if (isAvailableAndConnected(NetworkInfoEth)) {
            return ConnectivityManager.TYPE_ETHERNET;
        }

        NetworkInfo NetworkInfoPPPoe = getNetworkInfo(context, TYPE_PPPOE);
        if (isAvailableAndConnected(NetworkInfoPPPoe)) {
            return TYPE_PPPOE;
        }

        NetworkInfo NetworkInfoWIFI = getNetworkInfo(context, ConnectivityManager.TYPE_WIFI);
        if (isAvailableAndConnected(NetworkInfoWIFI)) {
            return ConnectivityManager.TYPE_WIFI;
        }

        NetworkInfo networkInfoWimax = getNetworkInfo(context, ConnectivityManager.TYPE_WIMAX);
        if (isAvailableAndConnected(networkInfoWimax)) {
            return ConnectivityManager.TYPE_WIMAX;
        }

        // A connected network that matches none of the four types is still reported as ethernet.
        return ConnectivityManager.TYPE_ETHERNET;
    }

    /**
     * Null when the manager is missing or the system has no network of that type.
     */
    private static NetworkInfo getNetworkInfo(Context context, int type) {
        ConnectivityManager mConnectivityManager =
                (ConnectivityManager) context.getApplicationContext().
                        getSystemService(Context.CONNECTIVITY_SERVICE);
        return mConnectivityManager != null ? mConnectivityManager.getNetworkInfo(type) : null;
    }


    /**
     * Hardware address bytes of the interface named eth0, matched ignoring case; null when there
     * are no interfaces, no match or an error.
     */
    public static byte[] getMacAddressFormatByte() {
        byte[] buf = null;
        Enumeration<NetworkInterface> interfaces;
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return null;
            }
            buf = getMacFromNetworkInterface(interfaces, "eth0");
        } catch (Throwable e) {
            LogUtils.error(TAG, e);
        }
        return buf;
    }

    /**
     * Per-interface MAC cache; failed lookups store an empty or null value, which getMacAddress
     * treats as a miss and retries.
     */
    private static final Map<String, String> macMap = new HashMap<>();

    public static String getMacAddress(String deviceName) {
        //1、优先从内存中取macAddress
        String macAddress = macMap.get(deviceName);
        if (!TextUtils.isEmpty(macAddress)) {
            return macAddress;
        }
        //2、从网络接口中取macAddress
        try {
            byte[] buf = null;
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return macAddress;
            }
            // An interface with no match or no hardware address gives null, leaving macAddress as
            // it came from the cache.
            buf = getMacFromNetworkInterface(interfaces, deviceName);
            if (buf != null) {
                macAddress = StringUtils.byteArrayToHexString(buf, 0, buf.length);
            }
        } catch (Throwable e) {
            LogUtils.error(TAG, e);
        }
        LogUtils.debug(TAG, "getMacAddress : " + macAddress);
        //3、缓存在内存中
        macMap.put(deviceName, macAddress);
        return macAddress;
    }

    /**
     * With a non-blank devName, returns the hardware address of the first interface whose name
     * matches ignoring case; with a null or blank one, that of the first interface. It consumes
     * the enumeration and returns null when nothing matches.
     */
    private static byte[] getMacFromNetworkInterface(Enumeration<NetworkInterface> interfaces, String devName)
            throws SocketException {
        byte[] buf = null;
        boolean firstCheckDev = false;
        if (devName != null && devName.trim().length() > 0) {
            firstCheckDev = true;
        }
        while (interfaces.hasMoreElements()) {
            NetworkInterface ni = interfaces.nextElement();
            if (ni != null) {
                if (firstCheckDev) {
                    if (ni.getName().equalsIgnoreCase(devName)) {
                        buf = ni.getHardwareAddress();
                        break;
                    }
                } else {
                    buf = ni.getHardwareAddress();
                    break;
                }
            }
        }
        return buf;
    }

    /**
     * 获取以太网mac
     */
    public static String getEthMacAddress() {
        //即已知网卡名称
        return getMacAddress("eth0");
    }

    /**
     * 获取wifi mac
     */
    public static String getWifiMacAddress(Context ct) {

        String mac = "";

        // API 23 and above read the wlan0 interface; older releases ask WifiManager.
        if (Build.VERSION.SDK_INT >= 23) {
            mac = getMacAddress("wlan0");
        } else {
            try {
                WifiManager wifiManager = (WifiManager) ct.getApplicationContext().
                        getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifi = wifiManager.getConnectionInfo();
                mac = wifi.getMacAddress();
                // An empty or all-zero address counts as unusable.
                if (TextUtils.isEmpty(mac) || mac.equals("00:00:00:00:00:00")) {
                    // no usable MAC while WIFI is off, so open WIFI to get MAC
                    if (!wifiManager.isWifiEnabled()) {
                        wifiManager.setWifiEnabled(true);

                        // sleep at most 10 second to refresh mac addresss
                        for (int i = 0; i < 10; i++) {
                            LogUtils.debug(TAG, "try to get wifi mac " + i);

                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                // An interrupt is printed and polling goes on.
                                e.printStackTrace();
                            }

                            wifi = wifiManager.getConnectionInfo();
                            mac = wifi.getMacAddress();
                            if (mac == null || mac.equals("00:00:00:00:00:00")) {
                                // if return a dummy MAC, continue to sleep
                                continue;
                            }
                            // got a non-dummy MAC, break
                            break;
                        }
                        // close WIFI
                        wifiManager.setWifiEnabled(false);
                    }
                }
                // remove ':' chars from the MAC string
                mac = mac.replaceAll(":", "");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        LogUtils.debug(TAG, "getWifiMacAddress : " + mac);
        return mac;
    }

    /**
     * Same lookup without enabling Wi-Fi or retrying; a null WifiInfo leaves the empty string, and
     * colons are removed otherwise.
     */
    public static String getWifiMacAddressNoTry(Context ct) {
        String mac = "";
        if (Build.VERSION.SDK_INT >= 23) {
            mac = getMacAddress("wlan0");
        } else {
            try {
                WifiManager wifiManager = (WifiManager) ct.getApplicationContext().
                        getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifi = wifiManager.getConnectionInfo();
                if (wifi != null) {
                    mac = wifi.getMacAddress();
                    // remove ':' chars from the MAC string
                    mac = StringUtils.safeString(mac).replaceAll(":", "");
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        LogUtils.debug(TAG, "getWifiMacAddressNoTry : " + mac);
        return mac;
    }

    /**
     * Walks every interface in order and returns the first non-empty address; an empty deviceName
     * accepts any interface, so the result comes from the first interface with a usable address.
     */
    public static String getIPAddress(String deviceName) {
        String ip = "";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            if (en == null) {
                return ip;
            }
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                ip = getIPFromNetworkInterface(intf, deviceName);
                if (!TextUtils.isEmpty(ip)) {
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return ip;
    }

    private static String getIPFromNetworkInterface(NetworkInterface intf, String deviceName) {
        String ip = "";
        boolean firstCheckDev = !TextUtils.isEmpty(deviceName);
        if (intf != null) {
            // A non-matching interface gives an empty string, so the caller moves on to the next
            // one.
            if (firstCheckDev && !intf.getName().equalsIgnoreCase(deviceName)) {
                return ip;
            }
            Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
            if(enumIpAddr != null) {
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Loopback and link-local addresses are skipped; the first other address, IPv4
                    // or IPv6, is taken.
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        ip = inetAddress.getHostAddress();
                        break;
                    }
                }
            }
        }

        return ip;
    }

    public static String getWifiSsid(Context context) {
        // Any type other than Wi-Fi, including disconnected, gives an empty string.
        if (getConnectType(context) != ConnectivityManager.TYPE_WIFI) {
            return "";
        }
        String ssid = "";
        ConnectivityManager cm =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info != null && info.isConnected()) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(
                Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                // Returned as WifiInfo reports it, unmodified.
                ssid = wifiInfo.getSSID();
            }
        }
        return ssid;
    }

    public static int getWifiSignalStrenth(Context context) {
        // Stays 100 when there is no BSSID; otherwise it becomes a level from 0 to 4, since
        // calculateSignalLevel is given 5 levels.
        int signalStrenth = 100;
        WifiManager wifiManager = (WifiManager) context.getSystemService(
            Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo.getBSSID() != null) {
            int RSSI = wifiInfo.getRssi();
            signalStrenth = WifiManager.calculateSignalLevel(RSSI, 5);
        }
        return signalStrenth;
    }

}
