/*
 * Reacts to connectivity-change broadcasts and passes the result to an optional listener of its
 * own and to the InternetState singleton. Each event is stamped to the second, and the event is
 * dropped when that stamp matches the moment of a change already recorded. It then reads the
 * connected state and connection type from NetworkUtils. A notification goes out only when the
 * type differs from the last one seen. The stamps and LAST_TYPE are static, so every instance of
 * the receiver shares them.
 */
package com.lanvezo.ott.framework.internet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.sdk.access.inside.utils.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class InternetStatusReceiver extends BroadcastReceiver {

    public static final String TAG = "InternetStatusReceiver";

    /**
     * Each of these holds the stamp from getTime at which that type last became current. They
     * start at 0.
     */
    public static long MOBILE_TIME; // 数据网络连接时间戳
    public static long WIMAX_TIME; // WiMax网络连接时间戳
    public static long PPPOE_TIME; // PPPOE网络连接时间戳
    public static long WIFI_TIME; // WIFI网络连接时间戳
    public static long ETHERNET_TIME; // ETHERNET网络连接时间戳
    public static long NONE_TIME; // NONE网络连接时间戳
    /**
     * -99 matches no connection type, so the first recognised type always counts as a change.
     */
    public static int LAST_TYPE = -99; // 最近最新网络连接类型

    // PPPOE网络连接类型
    private static final int TYPE_PPPOE = 14;

    /**
     * May be null when the no-argument constructor is used; it is called before the InternetState
     * singleton.
     */
    public InternetStatusChangedListener mListener;

    /**
     * Formats the current time with the pattern yyyyMMddhhmmss and parses it as a number, giving a
     * 14-digit value that changes once per second, so equal values mean the same second.
     */
    public long getTime() {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddhhmmss");
        Date curDate = new Date();
        return Long.valueOf(df.format(curDate));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            long time = getTime();
            // When a type change was already recorded in this same second, the whole event is
            // dropped. For example, if two broadcasts arrive in one second after a switch to
            // Wi-Fi, the first sets WIFI_TIME and the second returns here.
            if (time == MOBILE_TIME || time == WIMAX_TIME || time == PPPOE_TIME
                    || time == WIFI_TIME || time == ETHERNET_TIME || time == NONE_TIME) {
                return;
            }
            ConnectivityManager connectMgr =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean isConnect = NetworkUtils.isNetworkConnected(context);
            int nCurType = NetworkUtils.getConnectType(context);
            // Each branch requires the type to differ from LAST_TYPE. Wi-Fi followed by Wi-Fi
            // therefore notifies no one, while Wi-Fi followed by Ethernet takes this branch.
            if (nCurType == ConnectivityManager.TYPE_ETHERNET && LAST_TYPE != ConnectivityManager.TYPE_ETHERNET) {
                // The stamp and LAST_TYPE are set before the callbacks, so a repeat broadcast is
                // filtered even if a callback is slow.
                ETHERNET_TIME = time;
                LAST_TYPE = nCurType;
                if (mListener != null) {
                    mListener.onInternetStatusChanged(isConnect);
                }
                // The singleton is told after the receiver's own listener; both receive the same
                // isConnect value.
                InternetState.INSTANCE.setInternetConnected(isConnect);
                LogUtils.info(TAG, "Ethernet");
            } else if (nCurType == TYPE_PPPOE && LAST_TYPE != TYPE_PPPOE) {
                PPPOE_TIME = time;
                LAST_TYPE = nCurType;
                if (mListener != null) {
                    mListener.onInternetStatusChanged(isConnect);
                }
                InternetState.INSTANCE.setInternetConnected(isConnect);
                LogUtils.info(TAG, "PPPOE");
            } else if (nCurType == ConnectivityManager.TYPE_WIFI && LAST_TYPE != ConnectivityManager.TYPE_WIFI) {
                WIFI_TIME = time;
                LAST_TYPE = nCurType;
                if (mListener != null) {
                    mListener.onInternetStatusChanged(isConnect);
                }
                InternetState.INSTANCE.setInternetConnected(isConnect);
                LogUtils.info(TAG, "WIFI");
            } else if (nCurType == ConnectivityManager.TYPE_WIMAX && LAST_TYPE != ConnectivityManager.TYPE_WIMAX) {
                WIMAX_TIME = time;
                LAST_TYPE = nCurType;
                if (mListener != null) {
                    mListener.onInternetStatusChanged(isConnect);
                }
                InternetState.INSTANCE.setInternetConnected(isConnect);
                LogUtils.info(TAG, "WIMAX");
            } else if (nCurType == ConnectivityManager.TYPE_MOBILE && LAST_TYPE != ConnectivityManager.TYPE_MOBILE) {
                MOBILE_TIME = time;
                LAST_TYPE = nCurType;
                if (mListener != null) {
                    mListener.onInternetStatusChanged(isConnect);
                }
                InternetState.INSTANCE.setInternetConnected(isConnect);
                LogUtils.info(TAG, "数据网络");
            } else if (nCurType == ConnectivityManager.TYPE_MOBILE && LAST_TYPE != ConnectivityManager.TYPE_MOBILE) {
                NONE_TIME = time;
                LAST_TYPE = nCurType;
                if (mListener != null) {
                    mListener.onInternetStatusChanged(false);
                }
                InternetState.INSTANCE.setInternetConnected(false);
                LogUtils.info(TAG, "无网络");
            }
        }
    }

    /**
     * With this constructor mListener stays null, so only the InternetState singleton hears about
     * changes.
     */
    public InternetStatusReceiver() {
    }

    public InternetStatusReceiver(InternetStatusChangedListener listener) {
        mListener = listener;
    }
}
