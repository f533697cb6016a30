// Stands in for the Hi-Flying AP-link SDK's com.hiflying.aplink.OnLinkListener (not served by any registry).
package com.hiflying.aplink;

import android.net.wifi.WifiInfo;

public interface OnLinkListener {
    void onWifiConnectivityChangedBeforeLink(boolean isWifiConnected, String ssid, WifiInfo wifiInfo);

    void onLinked(LinkedModule module);

    void onFinished();

    void onTimeOut();

    void onError(LinkingError error);

    void onProgress(LinkingProgress progress);
}
