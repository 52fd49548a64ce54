/*
 * Answers reachability questions for the engine, either by contacting a host or by reading the
 * connection state of Wi-Fi and mobile networks. Host checks combine a TCP connect with
 * InetAddress.isReachable, each bounded by CONNECTION_TIME_OUT_MS. Network checks read
 * ConnectivityManager obtained through RCatGameActivity.getService. Host checks turn failures into
 * false instead of throwing.
 */
package com.renvelio.engine;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class RCatInternetConnection {

    static final int DEFAULT_PORT = 200;
    static final int CONNECTION_TIME_OUT_MS = 200;

    /**
     * Tries a TCP connect to DEFAULT_PORT, then isReachable with the same timeout; a name that
     * cannot be resolved throws inside the try and yields false. Each attempt can wait 200 ms, so
     * a miss can take about 400 ms plus two name lookups.
     */
    static boolean isHostReachable(String hostName) {

        // try a socket connection first, then fall back to InetAddress.isReachable
        boolean reachable = false;
        try {
            if (isInetAdressReachable(InetAddress.getByName(hostName), DEFAULT_PORT))
                reachable = true;
            else if (InetAddress.getByName(hostName).isReachable(CONNECTION_TIME_OUT_MS))
                reachable = true;
        } catch (Exception e) {
        }

        return reachable;
    }

    /**
     * Any connection error or timeout gives false; true means a TCP connection opened within the
     * timeout.
     */
    static boolean isInetAdressReachable(InetAddress address, int port) {
        boolean connected = false;
        try {
            SocketAddress sockaddr = new InetSocketAddress(address, port);
            Socket sock = new Socket();
            sock.connect(sockaddr, CONNECTION_TIME_OUT_MS);
            connected = true;
        } catch (Exception e) {
            connected = false;
        }
        return connected;
    }


    /**
     * InetAddress.getByAddress throws for arrays that are not 4 or 16 bytes long, and that becomes
     * false here.
     */
    static boolean isAddressReachable(byte[] ipAddress, int port) {
        boolean connected = false;
        try {
            connected = isInetAdressReachable(
                    InetAddress.getByAddress(ipAddress), port);
        } catch (Exception e) {
        }
        return connected;
    }


    static boolean isReachable() {

        boolean reachable = false;
        ConnectivityManager cm = (ConnectivityManager) RCatGameActivity.getService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // && binds tighter than ||, so this is true when Wi-Fi is available and connected, or when
        // a mobile network exists and is both available and connected.
        if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isAvailable() &&
                cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == State.CONNECTED ||
                cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null &&
                cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isAvailable() &&
                        cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == State.CONNECTED)
        {
            reachable = true;
        }

        return reachable;
    }


    static boolean isLocalWiFiReachable() {
        return isReachableViaWiFi();
    }

    /**
     * Checks only that a mobile network exists and is connected, without the availability test
     * that isReachable adds.
     */
    static boolean isReachableViaWWAN() {

        ConnectivityManager cm = (ConnectivityManager) RCatGameActivity.getService(Context.CONNECTIVITY_SERVICE);

        if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null &&
                cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == State.CONNECTED)
            return true;
        else
            return false;
    }

    static boolean isReachableViaWiFi() {

        ConnectivityManager cm = (ConnectivityManager) RCatGameActivity.getService(Context.CONNECTIVITY_SERVICE);

        if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == State.CONNECTED)
            return true;
        else
            return false;
    }

}
