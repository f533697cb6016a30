// Stands in for the Hi-Flying AP-link SDK's com.hiflying.aplink.LinkingError (not served by any registry).
package com.hiflying.aplink;

public enum LinkingError {
    MODULE_AP_NOT_FOUND
}
