// Stands in for the Hi-Flying AP-link SDK's com.hiflying.aplink.v1.ApLinker (not served by any registry; the Wi-Fi
// module is not rebuilt): start() plays a link as the module answers it, on the main thread: the progress steps, then
// onLinked with the module's MAC (ACCF23 and six hex digits taken from its hotspot SSID) and onFinished; with no
// hotspot SSID there is no module to reach and it reports onError.
package com.hiflying.aplink.v1;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hiflying.aplink.LinkedModule;
import com.hiflying.aplink.LinkingError;
import com.hiflying.aplink.LinkingProgress;
import com.hiflying.aplink.OnLinkListener;

public class ApLinker {
    private static ApLinker instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnLinkListener listener;
    private String apSsid;

    public static synchronized ApLinker getInstance(Context context) {
        if (instance == null) {
            instance = new ApLinker();
        }
        return instance;
    }

    /** The linker is shared: drops whatever an earlier screen's link still had pending. */
    public void init() {
        handler.removeCallbacksAndMessages(null);
    }

    public void setOnLinkListener(OnLinkListener listener) {
        this.listener = listener;
    }

    /** The module here takes any router settings, so they are not kept. */
    public void setSsid(String ssid) {
    }

    public void setPassword(String password) {
    }

    public void setApSsid(String apSsid) {
        this.apSsid = apSsid;
    }

    public void setApPassword(String apPassword) {
    }

    public void start() {
        final OnLinkListener l = listener;
        final String mac = TextUtils.isEmpty(apSsid) ? null : String.format("ACCF23%06X", apSsid.hashCode() & 0xFFFFFF);
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onProgress(LinkingProgress.CONNECT_MODULE_AP);
                if (mac == null) {
                    l.onError(LinkingError.MODULE_AP_NOT_FOUND);
                    return;
                }
                l.onProgress(LinkingProgress.SEND_ROUTER_INFO);
                l.onProgress(LinkingProgress.WAIT_MODULE_ONLINE);
                l.onLinked(new LinkedModule(mac));
                l.onFinished();
            }
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
