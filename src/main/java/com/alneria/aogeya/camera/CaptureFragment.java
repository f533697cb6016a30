package com.alneria.aogeya.camera;

import android.content.Intent;
import android.widget.TextView;

import com.alneria.aogeya.R;
import com.alneria.aogeya.activity.device.AddDeviceWebActivity;
import com.alneria.aogeya.activity.device.LvXinWebViewActivity;
import com.alneria.aogeya.base.MyBaseFragment;
import com.alneria.aogeya.utils.Url;
import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * QR scanner page. On the main screen's filter tab a scanned filter code opens the filter page;
 * inside CaptureActivity (the device pages' scan) a scanned device code opens the add-device page.
 * The camera runs only while the page is shown and its activity is in front.
 */
public class CaptureFragment extends MyBaseFragment implements ZXingScannerView.ResultHandler {

    private static CaptureFragment instance;
    private ZXingScannerView scannerView;

    public static CaptureFragment getInstance() {
        return instance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_capture;
    }

    @Override
    protected void initUI() {
        instance = this;
        scannerView = (ZXingScannerView) view.findViewById(R.id.scanner_view);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The page in front is the one getInstance() hands to its host.
        instance = this;
        if (scannerView != null && !isHidden()) {
            qrqie();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        closeDriver();
    }

    public void SetTtile(String title) {
        ((TextView) view.findViewById(R.id.tv_head_title)).setText(title);
    }

    /**
     * Releases the camera.
     */
    public void closeDriver() {
        if (scannerView != null) {
            scannerView.stopCamera();
        }
    }

    /**
     * (Re)starts the camera and waits for the next code.
     */
    public void qrqie() {
        scannerView.stopCamera();
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    public void handleResult(Result result) {
        String code = result.getText();
        if (getActivity() instanceof CaptureActivity) {
            startActivity(new Intent(getActivity(), AddDeviceWebActivity.class)
                    .putExtra("title", "添加智能设备")
                    .putExtra("Url", Url.Adddevicetwo + "?token=" + getToken() + "&devicekey=" + code));
            getActivity().finish();
        } else {
            // Back from the filter page, onResume scans again.
            startActivity(new Intent(getActivity(), LvXinWebViewActivity.class)
                    .putExtra("title", "滤芯信息")
                    .putExtra("Url", Url.LvxinInfo + "?token=" + getToken() + "&code=" + code));
        }
    }
}
