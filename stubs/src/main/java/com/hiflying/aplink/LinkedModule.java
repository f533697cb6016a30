// Stands in for the Hi-Flying AP-link SDK's com.hiflying.aplink.LinkedModule (not served by any registry):
// the Wi-Fi module that took the router settings.
package com.hiflying.aplink;

public class LinkedModule {
    private final String mac;

    public LinkedModule(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }

    @Override
    public String toString() {
        return "LinkedModule{mac=" + mac + "}";
    }
}
