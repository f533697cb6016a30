// Stands in for the Hi-Flying AP-link SDK's com.hiflying.aplink.LinkingProgress (not served by any registry):
// the steps of a link, in order.
package com.hiflying.aplink;

public enum LinkingProgress {
    CONNECT_MODULE_AP, SEND_ROUTER_INFO, WAIT_MODULE_ONLINE
}
