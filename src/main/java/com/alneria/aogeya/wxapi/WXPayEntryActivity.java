/*
 * Receives WeChat payment results. onCreate and onNewIntent pass the intent to IWXAPI, which calls
 * onResp. onResp always finishes this activity, and for pay responses sends a success to the first
 * open payment screen in a fixed order, with a toast. A cancel or error only shows a toast.
 */
package com.alneria.aogeya.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.gdswww.library.activity.AppManager;
import com.alneria.aogeya.activity.ChongzhiActivity;
import com.alneria.aogeya.activity.OrderDetailActivity;
import com.alneria.aogeya.activity.SureOrderActivity;
import com.alneria.aogeya.activity.device.AddDeviceWebActivity;
import com.alneria.aogeya.activity.device.PackageSelectPayActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	public static String WX_APP_ID = "YOUR_WX_APP_ID";// 微信开放平台申请到的app ID
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The API is created from WX_APP_ID each time the activity is created and is reused by
		// onNewIntent.
		api = WXAPIFactory.createWXAPI(this, WX_APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent, so getIntent returns the new one from now on.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Each branch calls finish, so the activity closes whatever the result; the toasts below
		// still use it as their context.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:

			finish();

			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:

			finish();

			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:

			finish();

			break;
		default:

			finish();

			break;
		}

		// Only pay responses are routed; 0 is the ERR_OK code and -2 is ERR_USER_CANCEL.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if (resp.errCode == 0) {// 支付成功
				// Only the first non-null screen in this order gets the response: package payment,
				// device activation, recharge, then order. If the package and recharge screens are
				// both open, only the package screen is notified.
				if (PackageSelectPayActivity.getInstance() != null) {
					PackageSelectPayActivity.getInstance().onResp(resp);
				} else if (AddDeviceWebActivity.getInstance() != null) {
					AddDeviceWebActivity.getInstance().onResp(resp);
					Toast.makeText(WXPayEntryActivity.this, "设备激活支付成功", Toast.LENGTH_SHORT).show();
				} else if (ChongzhiActivity.getInstance() != null) {
					ChongzhiActivity.getInstance().onResp(resp);
					Toast.makeText(WXPayEntryActivity.this, "充值成功", Toast.LENGTH_SHORT).show();
				} else {
					if (SureOrderActivity.getInstance() != null) {
						SureOrderActivity.getInstance().onResp(resp);
						Toast.makeText(WXPayEntryActivity.this, "订单支付成功", Toast.LENGTH_SHORT).show();
					}
					// Checked separately from the order screen: if an order detail screen exists,
					// every activity tracked by AppManager is finished.
					if (OrderDetailActivity.getInstance() != null) {
						AppManager.getAppManager().finishAllActivity();
					}
				}
			} else if (resp.errCode == -2) {// 用户取消
				Toast.makeText(WXPayEntryActivity.this, "您已取消付款!", Toast.LENGTH_SHORT).show();
			} else {
				// Any other code, including auth denied, ends here.
				Toast.makeText(WXPayEntryActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
			}

		}
	}
}
