/*
 * Lets the user top up a wallet: it loads recharge packages from the server into a grid, collects
 * a payment-way choice through a ChongzjiDialog, asks the server to create the recharge order,
 * then hands the returned order to PayTask or to the IWXAPI SDK. Data moves requestData →
 * parseData → initGridView, and control moves from a dialog callback → recharge → payByAli or
 * payByWX. The fields money and wallet_id are shared by the typed-amount path and the grid path,
 * and the confirm button shows whichever dialog was built last. Payment outcomes come back through
 * mHandler or through onResp, and success on either path finishes the activity.
 */
package com.alneria.aogeya.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.alneria.aogeya.R;
import com.alneria.aogeya.adapter.ChongzhiAdapter;
import com.alneria.aogeya.base.MyBaseActivity;
import com.alneria.aogeya.bean.ChongzhiBean;
import com.alneria.aogeya.callback.Callback;
import com.alneria.aogeya.utils.PayResult;
import com.alneria.aogeya.utils.PreferenceUtil;
import com.alneria.aogeya.view.ChongzjiDialog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChongzhiActivity extends MyBaseActivity implements IWXAPIEventHandler {

    private GridView gridView;
    /**
     * Backing list for ChongzhiAdapter; parseData appends to it and the grid click handler clears
     * every select flag before setting one, so at most one bean is selected.
     */
    private ArrayList<ChongzhiBean> chongzhiBeens = new ArrayList<>();
    private JSONArray jsonArray;
    private EditText et_money;
    private TextView tv_sure;
    private ChongzhiAdapter chongzhiAdapter;
    /**
     * Read by recharge as the request values; filled either from et_money and the launch intent,
     * or from the tapped package bean.
     */
    private String money, wallet_id;
    /**
     * Replaced on each grid tap, so tv_sure shows whichever dialog was built most recently.
     */
    private ChongzjiDialog dialog;

    // 支付宝
    private static final int SDK_PAY_ALI = 1;

    /**
     * Holds the activity that last ran initUI; it is set there and never cleared in this class.
     */
    private static ChongzhiActivity instance;

    public static ChongzhiActivity getInstance() {
        return instance;
    }

    public static void setInstance(ChongzhiActivity instance) {
        ChongzhiActivity.instance = instance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chongzhi;
    }

    @Override
    protected void beforeSetLayout() {

    }

    // 启动自己
    public static void startMySelf(Context context, String wallet_id) {
        // The wallet_id extra is read back by the first dialog's callback when the user pays a
        // typed amount.
        Intent intent = new Intent(context, ChongzhiActivity.class);
        intent.putExtra("wallet_id", wallet_id);
        context.startActivity(intent);
    }

    @Override
    protected void initUI() {
        setInstance(this);
        aQuery.id(R.id.tv_head_title).text(getString(R.string.alias_chongzhi));
        gridView = (GridView) findViewById(R.id.gv);
        et_money = (EditText) findViewById(R.id.et_money);
        tv_sure = (TextView) findViewById(R.id.tv_sure);


        // This first dialog reads the typed amount and the launch wallet_id at click time, then
        // passes the dialog position as payway; for example pos 2 becomes the string "2", which
        // recharge routes to payByWX.
        dialog = new ChongzjiDialog(ChongzhiActivity.this, new Callback() {
            @Override
            public void onClick(int pos) {
                money = et_money.getText().toString();
                wallet_id = getIntent().getStringExtra("wallet_id");
                recharge(pos + "");
            }
        });

        requestData();
    }


    /**
     * On code "1" the data array is stored in jsonArray and parsed, otherwise the server's info
     * text is toasted; a null response only dismisses the progress dialog.
     */
    private void requestData() {
        appProgressDialog.show();
        // params is shared with recharge, so it is cleared to drop fields left from an earlier
        // request.
        params.clear();
        aQuery.ajax("https://api.shop.example/Api/wallet/findWalletCount.do",
                params, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject object, AjaxStatus status) {
                        super.callback(url, object, status);
                        appProgressDialog.dismiss();
                        if (object != null) {
                            Log.e(TAG, "callback: " + object.toString());
                            if ("1".equals(object.optString("code"))) {
                                jsonArray = object.optJSONArray("data");
                                parseData();
                            } else {
                                toastShort(object.optString("info"));
                            }
                        }
                    }
                });
    }

    // 充值
    private void recharge(final String type) {
        // type is both the payway sent to the server and the switch for the client SDK: "1" reads
        // data.payresult as an order string for payByAli, "2" passes the whole data object to
        // payByWX, and any other value only hides the dialog.
        appProgressDialog.show();
        params.clear();
        params.put("wallet_id", wallet_id);
        params.put("money", money);
        params.put("payway", type);
        params.put("loginToken", getToken());

        aQuery.ajax("https://api.shop.example/Api/wallet/recharge.do",
                params, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject object, AjaxStatus status) {
                        super.callback(url, object, status);
                        appProgressDialog.dismiss();
                        if (object != null) {
                            Log.e("返回数据", "callback: " + object.toString());
                            if ("1".equals(object.optString("code"))) {

                                final String orderInfo;
                                dialog.hide();
                                JSONObject jsonObject = object.optJSONObject("data");
                                if ("1".equals(type)) {
                                    orderInfo = jsonObject.optString("payresult");
                                    payByAli(orderInfo);
                                } else if ("2".equals(type)) {
                                    payByWX(jsonObject);
                                }
                            } else {
                                toastShort(object.optString("info"));
                            }
                        }
                    }
                });
    }

    //  解析接口数据
    private void parseData() {
        // Each array entry becomes one unselected bean appended in order; the list is not cleared
        // here, so entries already present stay ahead of the new ones.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            ChongzhiBean chongzhiBean = new ChongzhiBean();
            chongzhiBean.setCount(jsonObject.optString("count"));
            chongzhiBean.setMoney(jsonObject.optString("money"));
            chongzhiBean.setId(jsonObject.optString("id"));
            chongzhiBean.setSend(jsonObject.optString("send"));
            chongzhiBean.setSelect(false);
            chongzhiBeens.add(chongzhiBean);
        }
        initGridView();
    }

    private void initGridView() {
        // The adapter is built around chongzhiBeens on the first call; later calls only notify it.
        if (chongzhiAdapter == null) {
            chongzhiAdapter = new ChongzhiAdapter(ChongzhiActivity.this, chongzhiBeens);
            gridView.setAdapter(chongzhiAdapter);
        } else {
            chongzhiAdapter.notifyDataSetChanged();
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // 先将所有的item设置为false
                for (int j = 0; j < chongzhiBeens.size(); j++) {
                    chongzhiBeens.get(j).setSelect(false);
                }
                // The tapped bean supplies money and wallet_id, overriding the typed amount and
                // the launch extra for the next recharge.
                money = chongzhiBeens.get(i).getMoney();
                wallet_id = chongzhiBeens.get(i).getId();
                chongzhiBeens.get(i).setSelect(true);
                chongzhiAdapter.notifyDataSetChanged();
                // This dialog's callback goes straight to recharge, so it uses the package values
                // set above rather than rereading et_money.
                dialog = new ChongzjiDialog(ChongzhiActivity.this, new Callback() {
                    @Override
                    public void onClick(int pos) {
                        recharge(pos + "");
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    protected void initListener() {

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the current dialog field, which is the first dialog until a grid tap
                // replaces it.
                dialog.show();
            }
        });
    }


    /**
     * Builds one view_chongzhi view per package showing its count and money, and swaps the
     * background to shape_violet_round when the flow layout selects a tag and to
     * shape_gray_stroke_round3 when it unselects one.
     */
    private class MyTagAdapter extends TagAdapter {

        private List<ChongzhiBean> datas;

        public MyTagAdapter(List<ChongzhiBean> datas) {
            super(datas);
            this.datas = datas;
        }

        @Override
        public View getView(FlowLayout parent, int position, Object o) {
            View view = View.inflate(ChongzhiActivity.this, R.layout.view_chongzhi, null);
            TextView tv_coin = (TextView) view.findViewById(R.id.tv_coin);
            TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
            tv_coin.setText(datas.get(position).getCount());
            tv_money.setText(datas.get(position).getMoney());
            return view;
        }

        @Override
        public void onSelected(int position, View view) {
            super.onSelected(position, view);
            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_violet_round));
        }

        @Override
        public void unSelected(int position, View view) {
            super.unSelected(position, view);
            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_gray_stroke_round3));
        }
    }

    // 微信支付
    private void payByWX(JSONObject jsonObject) {
        // Stores "充值" under the preference key "where" before the SDK takes over.
        PreferenceUtil.setStringValue(ChongzhiActivity.this, "where", "充值");
        // registerApp uses the appid from the server response and the same value goes into the
        // PayReq; each PayReq field is copied from the matching key of the data object, and a
        // missing key yields an empty string through optString.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(ChongzhiActivity.this, null);

        msgApi.registerApp(jsonObject.optString("appid"));

        PayReq request = new PayReq();
        request.appId = jsonObject.optString("appid");
        request.partnerId = jsonObject.optString("partnerid");
        request.prepayId = jsonObject.optString("prepayid");
        request.packageValue = jsonObject.optString("package");
        request.nonceStr = jsonObject.optString("noncestr");
        request.timeStamp = jsonObject.optString("timestamp");
        request.sign = jsonObject.optString("sign");
        msgApi.sendReq(request);
    }

    // 开线程进行支付宝支付
    private void payByAli(final String orderInfo) {

        // payV2 waits for the payment flow, so it runs on a new thread; the result map is sent to
        // mHandler so the toast and finish() run on the thread that owns the handler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ChongzhiActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_ALI;
                msg.obj = result;
                mHandler.sendMessage(msg);

            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * Created while the activity is constructed, so it is bound to that thread's looper; only
     * SDK_PAY_ALI messages are acted on.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_ALI:
                    // msg.obj is the map returned by payV2 and only its resultStatus drives the
                    // branch; success finishes the activity, while failure leaves it open for
                    // another try.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {//9000------支付成功
                        Toast.makeText(ChongzhiActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {//其他状态值则为支付失败
                        Toast.makeText(ChongzhiActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // ===================================微信支付==========================================


    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * Acts only on pay-type responses: errCode 0 toasts alias_pay_success and finishes the
     * activity, -1 and -2 toast alias_pay_fail and alias_pay_cansel and keep it open, and any
     * other code shows nothing.
     */
    @Override
    public void onResp(BaseResp resp) {

        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        // 5: 微信支付的回调类型
        if (resp.getType() == 5) {

            if (resp.errCode == 0) {
                Toast.makeText(this, getString(R.string.alias_pay_success), Toast.LENGTH_SHORT).show();
                finish();
            } else if (resp.errCode == -1) {
                Toast.makeText(this, getString(R.string.alias_pay_fail), Toast.LENGTH_SHORT).show();
            } else if (resp.errCode == -2) {
                Toast.makeText(this, getString(R.string.alias_pay_cansel), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
