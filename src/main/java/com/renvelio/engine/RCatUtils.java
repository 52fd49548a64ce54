/*
 * Builds a device identifier from the Android ID and the Wi-Fi MAC address. Each string's hash
 * code fills one 64-bit half of a UUID.
 */
package com.renvelio.engine;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.util.UUID;

public class RCatUtils {

    private final static String TAG = "RCatUtils";

    static String generateGUID() {
        WifiManager wifiMan = (WifiManager) RCatGameActivity.getService(Context.WIFI_SERVICE);
        WifiInfo wifiInf = wifiMan.getConnectionInfo();
        String macAddr = wifiInf.getMacAddress();
        // Concatenating with "" turns a null result into the text "null", so hashCode below can
        // still be called.
        String androidId = "" + Settings.Secure.getString(RCatGameActivity.getActivity()
                .getContentResolver(), Settings.Secure.ANDROID_ID);
        UUID deviceUuid = new UUID(androidId.hashCode(), macAddr.hashCode());
        return deviceUuid.toString();
    }
}
