/*
 * Runs the order confirmation screen: it loads a priced preview of the goods, lets the user change
 * the address and coupon, submits the order and then pays for it. initIntent reads the purchase
 * type and calls requestData (types 0 and 17) or requestData2 (type 1), and their callbacks fill
 * the address, goods list and totals. Shared fields totalPrice, freight, coupons and
 * discountedTotal feed updateAddUp, which writes heji, and requestPay sends heji as the order
 * total. After submitOrder returns an order number, ZhifuDialog calls PayOrder, which branches to
 * Alipay (result through mHandler), WeChat (result through onResp) or cash on delivery.
 */
package com.alneria.aogeya.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.gdswww.library.view.MyListView;
import com.alneria.aogeya.R;
import com.alneria.aogeya.adapter.SubmitOrderAdapter;
import com.alneria.aogeya.base.MyBaseActivity;
import com.alneria.aogeya.bean.AddressBean;
import com.alneria.aogeya.bean.SubmitOrder;
import com.alneria.aogeya.utils.PayResult;
import com.alneria.aogeya.utils.PreferenceUtil;
import com.alneria.aogeya.utils.SoftKeyBoardListener;
import com.alneria.aogeya.view.ZhifuDialog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单
 */
public class SureOrderActivity extends MyBaseActivity implements IWXAPIEventHandler {

	/**
	 * Data object of the last buy-now preview; only requestData assigns it.
	 */
	JSONObject Orderdata;
	private TextView tv_address;
	private TextView tv_phone;
	private TextView tv_consignee;
	private TextView tv_coupon_num;
	private MyListView submit_order_list;
	private RelativeLayout re_coupons;
	private RelativeLayout rl_goods_address;
	private TextView tv_goods_order_total;
	private TextView tv_goods_order_fee;
	private EditText et_goods_order_remark;
	private TextView tv_no_addres;
	private TextView tv_goods_order_total_price;
	private TextView tv_goods_order_total_price_a;
	private TextView goodsnuma;
	private TextView goodsnumb;
	private LinearLayout bottom_layout;
	private ScrollView mScrollView;
	private String token;
	private SubmitOrderAdapter adapter;
	/**
	 * Rows shown by the adapter; initGoods clears and refills this same instance so the adapter
	 * sees changes, and requestPay serializes it into idStr.
	 */
	private ArrayList<SubmitOrder> list = new ArrayList<SubmitOrder>();
	/**
	 * userCoupon array from the preview; handed as a string to the coupon chooser.
	 */
	JSONArray coupon;
	private String goodsName;
	private String goodsId;
	private String goodsNum;
	private String specId;
	/**
	 * Read from the intent's "type" extra; 17 follows the same path as 0, and the value is sent
	 * unchanged as the submit "type" parameter.
	 */
	private int type = 0;// 0立即购买 1购物车
	private String strId;
	/**
	 * Empty when no coupon applies; sent as couponid on submit.
	 */
	private String couponId = "";
	private AddressBean addressBean;
	/**
	 * Gates requestPay and PayOrder, and decides whether the address row opens the address manager
	 * or the new-address screen.
	 */
	private boolean isHasAddress = false; 
	private boolean isHasCoupon = false;
	/**
	 * Parsed from the server "total" in initOtherInfo; base for both the discount and the payable
	 * sum.
	 */
	private float totalPrice = 0;
	private float freight = 0;//运费
	/**
	 * Amount subtracted in updateAddUp: the fixed price for coupon type 1, the computed discount
	 * for type 2, zero for type 3.
	 */
	private float coupons = 0;//优惠券价格
	/**
	 * Sent as payType on submit; the method actually used is the dialog choice passed to PayOrder.
	 */
	private String pay_way = "1";
	/**
	 * Message code linking the Alipay worker thread to mHandler.
	 */
	private static final int SDK_PAY_ALI = 1;
	
	public final static String wxpay ="2";// 微信支付
	public final static  String deliverypay ="3";// 货到付款
	/**
	 * Set from the submitOrder response and required by PayOrder.
	 */
	private String ordernumber;//订单号
	private ZhifuDialog dialog;
	
	/**
	 * Created on the activity's thread, so the Alipay result posted from the worker thread is
	 * shown on the UI thread; success and failure both open the orders list and close this screen.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_ALI:
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(SureOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					OrdersActivity.startMySelf(SureOrderActivity.this, 1, 0,0,"0");
					finish();
				} else {
					OrdersActivity.startMySelf(SureOrderActivity.this, 1, 0,0,"0");
					Log.e("payResult222", payResult.getResult());
					Toast.makeText(SureOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					finish();
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Set to the current screen in initUI so other classes can reach it through getInstance.
	 */
	private static SureOrderActivity instance = null;

	public static SureOrderActivity getInstance() {
		return instance;
	}

	public static void setInstance(SureOrderActivity instance) {
		SureOrderActivity.instance = instance;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_sure_order;
	}
	@SuppressLint("WrongViewCast")
	@Override
	protected void initUI() {
		setInstance(this);
		aQuery.id(R.id.tv_head_title).text(getString(R.string.alias_sure_order));
		token = PreferenceUtil.getStringValue(this, "token");
		tv_address=(TextView) findViewById(R.id.tv_address);
		tv_phone=(TextView) findViewById(R.id.address_tel);
		tv_consignee=(TextView) findViewById(R.id.tv_consignee);
		tv_coupon_num=(TextView) findViewById(R.id.tv_goods_order_coupon_num);
		submit_order_list=(MyListView) findViewById(R.id.submit_order_list);
		re_coupons=(RelativeLayout) findViewById(R.id.re_coupons);
		rl_goods_address=(RelativeLayout) findViewById(R.id.rl_goods_address);
		tv_goods_order_total=(TextView) findViewById(R.id.tv_goods_order_total);
		tv_goods_order_fee=(TextView) findViewById(R.id.tv_goods_order_fee);
		et_goods_order_remark=(EditText) findViewById(R.id.et_goods_order_remark);
		tv_no_addres=(TextView) findViewById(R.id.tv_no_address);
		tv_goods_order_total_price=(TextView) findViewById(R.id.tv_goods_order_total_price);
		tv_goods_order_total_price_a =(TextView)findViewById(R.id.tv_goods_order_total_price_a);
		goodsnuma = findViewById(R.id.goodsnuma);
		goodsnumb = findViewById(R.id.goodsnumb);
		bottom_layout = findViewById(R.id.bottom_layout);
		mScrollView = findViewById(R.id.mScrollView);
		initIntent();
		// While the keyboard is up for the remark field, the screen scrolls to the bottom and the
		// bottom bar is hidden; hiding the keyboard restores the bar.
		SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
			@Override
			public void keyBoardShow(int height) {
				mScrollView.smoothScrollTo(0,mScrollView.getHeight());
				bottom_layout.setVisibility(View.GONE);
			}

			@Override
			public void keyBoardHide(int height) {
				bottom_layout.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 立即购买请求数据
	 */
	private void requestData() {
		// Posts gid, specid and num; on code "1" it stores the data and fills the address, goods
		// and totals; otherwise it toasts the server info, or the AQuery status message when there
		// is no body.
		appProgressDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginToken", token);
		params.put("gid",goodsId);
		params.put("specid",specId);
		params.put("num",goodsNum);
		aQuery.ajax("https://api.mall.example/Api/shoppingCart/buyNow.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				super.callback(url, object, status);
				Log.e("GOODS_BUY_NOW", String.valueOf(object));
				appProgressDialog.dismiss();
				if (object != null) {
					Log.e("lihui",object.toString());
					// "1" is the success code checked on every endpoint in this class.
					if ("1".equals(object.optString("code"))) {
						Orderdata = object.optJSONObject("data");
						JSONObject address = Orderdata.optJSONObject("userAddressDefault");
						JSONArray goods = Orderdata.optJSONArray("goods");
						initAddress(address);
						initGoods(goods);
						initOtherInfo(Orderdata);
					} else {
						Toast.makeText(SureOrderActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(SureOrderActivity.this, status.getMessage(), Toast.LENGTH_SHORT).show();
					Log.e("lihui",status.getMessage());
				}
			}
		});
	}
	/**
	 * Refetches only the default address after the address screen returns without an id, using the
	 * cart or buy-now endpoint according to type; goods and totals in the reply are ignored.
	 */
	private void requestData3() {
		appProgressDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		String url="";
		if(type==1){//购物车提交
			url = "https://api.mall.example/Api/shoppingCart/goGalance.do";
			// The cart branch also writes the token and idStr into the inherited params map, while
			// the request itself uses the local map.
			this.params.put("loginToken", getToken());
			this.params.put("idStr", strId);
			params.put("loginToken", getToken());
			params.put("idStr", strId);
		}else{//立即购买
			url = "https://api.mall.example/Api/shoppingCart/buyNow.do";
			params.put("loginToken", token);
			params.put("gid",goodsId);
			params.put("specid",specId);
			params.put("num",goodsNum);
		}
		aQuery.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				super.callback(url, object, status);
				appProgressDialog.dismiss();
				Log.e("", String.valueOf(object));
				if (object != null) {
					if ("1".equals(object.optString("code"))) {
						JSONObject address = object.optJSONObject("data").optJSONObject("userAddressDefault");
						initAddress(address);
					} else {
						Toast.makeText(SureOrderActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(SureOrderActivity.this, status.getMessage(), Toast.LENGTH_SHORT).show();
					Log.e("lihui",status.getMessage());
				}
			}
		});
	}
	/**
	 * Types 0 and 17 read the goods extras and load the buy-now preview; type 1 reads the cart id
	 * string and loads the cart preview; any other type makes no request.
	 */
	private void initIntent() {
		Intent intent = getIntent();
		type=intent.getIntExtra("type", 0);
		switch (type) {
		case 17://限时抢购
		case 0://立即购买
			goodsName = intent.getStringExtra("goods_name");
			goodsId = intent.getStringExtra("goods_id");
			goodsNum = intent.getStringExtra("goods_num");
			specId = intent.getStringExtra("spec_id");
			requestData();
			break;
		case 1://购物车
			strId = getIntent().getStringExtra("id");
			requestData2();
			break;

		default:
			break;
		}
		
	}
	private void initUIData(AddressBean addressBean ) {
		 // Province and detail address are joined with no separator.
		 tv_address.setText("收货地址:"+addressBean.getProvincial()+addressBean.getAddress());
		 tv_consignee.setText("收货人:"+addressBean.getName());
		 tv_phone.setText(addressBean.getTel());
	}
	/**
	 * 有地址和无地址的切换
	 * 
	 * @param address
	 */
	private void initAddress(JSONObject address) {
		// A null default address marks the order as having no address, so submit only shows a
		// toast and the address row opens NewAddressActivity.
		if (address != null) {
			isHasAddress=true;
			// The bean's id is what requestPay sends as addressId, so it must exist before
			// submitting.
			addressBean=new AddressBean();
			addressBean.setId(address.optString("id"));
			addressBean.setTel(address.optString("phone"));
			addressBean.setAddress(address.optString("address"));
			addressBean.setProvincial(address.optString("province"));
			addressBean.setName(address.optString("consignee"));
			initUIData(addressBean);
			tv_no_addres.setVisibility(View.INVISIBLE);
		} else {
			isHasAddress=false;
			initNoAddress();
			tv_no_addres.setVisibility(View.VISIBLE);
		}
	}
	private void initNoAddress() {

	}
	private void requestData2() {
		// Clears the inherited params map and then posts the token and cart id string; replies
		// with a code other than "1" or with no body only close the progress dialog.
		appProgressDialog.show();
		params.clear();
		params.put("loginToken", getToken());
		params.put("idStr", strId);
		aQuery.ajax("https://api.mall.example/Api/shoppingCart/goGalance.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				super.callback(url, object, status);
				appProgressDialog.dismiss();
				Log.e(TAG, "requestData2返回: " + object);
				if (object != null) {
					if ("1".equals(object.optString("code"))) {
						JSONObject data = object.optJSONObject("data");
						JSONObject address = data.optJSONObject("userAddressDefault");
						JSONArray goods = data.optJSONArray("goods");
						initAddress(address);
						initGoods(goods);
						initOtherInfo(data);
					}
				}
			}
		});
	}

	/**
	 * Shows the server total and preselects the first coupon in userCoupon, then recomputes the
	 * payable sum.
	 */
	private void initOtherInfo(JSONObject data) {
		// Needs "total" to be numeric text; optString gives "" when it is absent, and
		// Float.valueOf throws on that.
		totalPrice=Float.valueOf(data.optString("total"));
		String totalText = getMoney(getMoney(data.optString("total")));
		// Splits at the first '.' so the fraction renders smaller: text 12.50 becomes 12 followed
		// by a small .50.
		String totalHtml = totalText.substring(0, totalText.indexOf("."))+"<font><small>" + totalText.substring(totalText.indexOf("."), totalText.length())+"</small></font>";
		tv_goods_order_total.setText(Html.fromHtml(totalHtml));
		coupon = data.optJSONArray("userCoupon");
		if (coupon == null || coupon.length() == 0) {
			isHasCoupon=false;
			tv_coupon_num.setText("无可用");
		} else {
			isHasCoupon=true;
			// Starting from the full total; a non-zero value switches updateAddUp to its
			// discountedTotal branch.
			discountedTotal = totalPrice;
			couponId = coupon.optJSONObject(0).optString("id");
			if("1".equals(coupon.optJSONObject(0).optString("type"))){
				coupons = Float.valueOf(coupon.optJSONObject(0).optString("price"));
				tv_coupon_num.setText("-"+getMoney(coupon.optJSONObject(0).optString("price")));
			} else if ("2".equals(coupon.optJSONObject(0).optString("type"))) {
				// For type 2 the price is a rate in tenths: total 100 with price 8 gives 100 −
				// 100·8/10 = 20 off, rounded half-up to cents.
				BigDecimal unrounded = new BigDecimal(discountedTotal - discountedTotal * Float.valueOf(coupon.optJSONObject(0).optString("price")) / 10);//折扣价格
				double rounded = unrounded.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
				
				coupons = (float) rounded;
				tv_coupon_num.setText("-" + getMoney("" + rounded));
			} else if ("3".equals(coupon.optJSONObject(0).optString("type"))) {
				// Type 3 subtracts nothing from the total; only its price is displayed.
				coupons = 0.00f;
				tv_coupon_num.setText("-"+getMoney(coupon.optJSONObject(0).optString("price")));
			}
			
			// Stores the base total rounded half-up to two decimals.
			BigDecimal unrounded = new BigDecimal(discountedTotal);//总价
			double rounded = unrounded.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			discountedTotal = (float) rounded;
			updateAddUp();
		}

		// Reached on both paths, so the no-coupon case also refreshes the payable labels.
		updateAddUp();

	}
	//总价
	private float heji = 0;
	/**
	 * Zero means no coupon base is set and selects the totalPrice branch in updateAddUp.
	 */
	Float discountedTotal = 0f;

	/**
	 * Example: totalPrice 100, freight 10 and a type 1 coupon of 15 give heji 95; both price
	 * labels get the same split text.
	 */
	private void updateAddUp() {
		if (discountedTotal == 0f) {
			heji = totalPrice+ freight - coupons;
			String totalText = getMoney("" + heji);
			String totalHtml = totalText.substring(0, totalText.indexOf("."))+"<font><small>" + totalText.substring(totalText.indexOf("."), totalText.length())+"</small></font>";
			tv_goods_order_total_price.setText(Html.fromHtml(totalHtml));
			tv_goods_order_total_price_a.setText(Html.fromHtml(totalHtml));
		} else {
			heji = discountedTotal + freight - coupons;
			String totalText = getMoney("" + heji);
			String totalHtml = totalText.substring(0, totalText.indexOf("."))+"<font><small>" + totalText.substring(totalText.indexOf("."), totalText.length())+"</small></font>";
			tv_goods_order_total_price.setText(Html.fromHtml(totalHtml));
			tv_goods_order_total_price_a.setText(Html.fromHtml(totalHtml));
			
		}
		Log.e("total_price", discountedTotal + "/" + heji);
	}

	/**
	 * The goods array must not be null. Unit counts are summed across rows: nums 2 and 3 show
	 * "共5件商品" in both labels.
	 */
	private void initGoods(JSONArray goods) {
		list.clear();
		int goodsnum = 0;
		for (int i = 0; i < goods.length(); i++) {
			JSONObject object = goods.optJSONObject(i);
			// The argument order matches the SubmitOrder constructor; the price passes through
			// getMoney before being stored.
			SubmitOrder submitOrder = new SubmitOrder(object.optString("id"),//id
					object.optString("goodsname"),//title
					object.optString("num"),//num
					object.optString("specname"),//specname
					getMoney(object.optString("discount")),////discount
					object.optString("gid"),/////gid
					object.optString("img"),///imgurl
					object.optString("specid"),////specid
					object.optString("goods_id"));
			list.add(submitOrder);
			goodsnum += object.optInt("num");
		}
		goodsnuma.setText("共"+goodsnum+"件商品");
		goodsnumb.setText("共"+goodsnum+"件商品");
		// The adapter is built once, because it holds the same list reference; later loads only
		// notify it.
		if (adapter == null) {
			adapter = new SubmitOrderAdapter(this, list);
			submit_order_list.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void initListener() {
		aQuery.id(R.id.iv_head_back).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rl_goods_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With an address, the manager opens with where=1 and request 0x125; without one,
				// the new-address screen opens, and onActivityResult answers request 100 by
				// reloading the preview.
				if (isHasAddress) {
					Intent intent = new Intent(SureOrderActivity.this, AddressMagagerActivity.class);
					intent.putExtra("where", "1");
					startActivityForResult(intent, 0x125);
				} else {
					NewAddressActivity.startMySelf(SureOrderActivity.this, 1,100);
				}
			}
		});
		re_coupons.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// Passes the coupon array as its string form; the choice returns as request
					// 101.
					OrderCouponsActivity.startMySelfForResult(SureOrderActivity.this, "" + coupon, 2, 101);
			}
		});
		aQuery.id(R.id.tv_goods_order_submit).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断有没有地址
				requestPay();
			}
		});
	}

	/**
	 * Builds the submit parameters from the current state; on success it keeps the order number
	 * and shows the payment dialog, whose choice goes to PayOrder.
	 */
	private void requestPay() {
		if (!isHasAddress) {
			Toast.makeText(SureOrderActivity.this, getString(R.string.alias_no_address), Toast.LENGTH_SHORT).show();
		} else {
			params.clear();
			params.put("loginToken", getToken());
			params.put("addressId", addressBean.getId());
			params.put("payType", pay_way);
			params.put("freight", String.valueOf(freight));
			params.put("remarks", et_goods_order_remark.getText().toString().trim());
			params.put("type", String.valueOf(type));// 0立即购买 1购物车
			// heji is only current if updateAddUp has run since the last price, freight or coupon
			// change.
			params.put("total", "" + heji);
			params.put("couponid", couponId);
			// 立即购买=》 idStr（gid、specid、num）
			// 购物车=》 idStr（gid、specid、num、id）
			if (type == 1) {
				params.put("idStr", getidStrJson(list));
			} else {
				params.put("idStr", getidStrJson2(list));
			}
			appProgressDialog.show();
			aQuery.ajax("https://api.mall.example/Api/order/submitOrder.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject object, AjaxStatus status) {
					super.callback(url, object, status);
					appProgressDialog.dismiss();
					if (object != null) {
						Log.e("返回数据", object.toString());
						if ("1".equals(object.optString("code"))) {
							JSONObject jsonObject = object.optJSONObject("data");
							ordernumber = jsonObject.optString("ordernumber");
							// The dialog position becomes the payType string that PayOrder matches
							// against "1", "2" and "3".
							dialog = new ZhifuDialog(SureOrderActivity.this, new com.alneria.aogeya.callback.Callback() {
								@Override
								public void onClick(int pos) {
									PayOrder(pos + "");
								}
							});
							dialog.show();
						} else {
							toastShort(object.optString("info"));
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					}
				}
			});
		}
	}



	/**
	 * The parameter type is the payment method and hides the purchase-type field. Posts the order
	 * number, then hands the reply's data object to the matching payment path.
	 */
	private void PayOrder(String type) {
		if (!isHasAddress) {
			Toast.makeText(SureOrderActivity.this, getString(R.string.alias_no_address), Toast.LENGTH_SHORT).show();
		} else {
			params.clear();
			params.put("loginToken", getToken());
			params.put("payType", type);
			params.put("ordernumber", ordernumber);
			appProgressDialog.show();
			aQuery.ajax("https://api.mall.example/Api/order/payOrder.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject object, AjaxStatus status) {
					super.callback(url, object, status);
					appProgressDialog.dismiss();
					if (object != null) {
						Log.e("支付返回数据", object.toString());
						if ("1".equals(object.optString("code"))) {
							JSONObject jsonObject = object.optJSONObject("data");
							// "1" passes the signed order string to Alipay, "2" passes the data
							// object to WeChat and "3" finishes at once; other values do nothing.
							if("1".equals(type)){//支付宝
								String orderInfo = jsonObject.optString("payresult");
								payByAli(orderInfo);
							}else if("2".equals(type)){//微信
								PayByWX(jsonObject);
							}else if("3".equals(type)){//货到付款
								toastShort("支付成功");
								OrdersActivity.startMySelf(SureOrderActivity.this, 1, 0,0,"0");
								finish();
							}
						} else {
							toastShort(object.optString("info"));
						}
					}
				}
			});
		}
	}
	/**
	 * 微信支付
	 * @param jsonObject
	 */
	private void PayByWX(JSONObject jsonObject) {
		  // Registers the app id from the server, copies the prepay fields into a PayReq and sends
		  // it; onResp below handles the payment response.
		  IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

          // 将该app注册到微信
          msgApi.registerApp(jsonObject.optString("appid"));
          PayReq request = new PayReq();
          request.appId = jsonObject.optString("appid");
          request.partnerId = jsonObject.optString("partnerid");
          request.prepayId= jsonObject.optString("prepayid");
          request.packageValue = jsonObject.optString("package");
          request.nonceStr= jsonObject.optString("noncestr");
          request.timeStamp= jsonObject.optString("timestamp");
          request.sign= jsonObject.optString("sign");
          Log.e("---",jsonObject.toString());
          Log.e("---",request.toString());
          msgApi.sendReq(request);
	}
	/**
	 * 支付宝支付
	 */
	private void payByAli(final String orderInfo) {
		// PayTask.payV2 blocks until the payment ends, so it runs on a new thread and posts its
		// result map to mHandler.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(SureOrderActivity.this);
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
	 * Buy-now form of idStr: one object per row with gid, specid and num, for example
	 * [{"gid":"5","specid":"2","num":"1"}].
	 */
	private String getidStrJson2(ArrayList<SubmitOrder> list) {
		JSONArray jsonArray2 = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			JSONObject temp = new JSONObject();
			try {
				temp.put("gid", list.get(i).getGid());
				temp.put("specid", list.get(i).getSpecid());
				temp.put("num", list.get(i).getNum());
				jsonArray2.put(temp);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		String idStr = jsonArray2.toString();
		Log.e(TAG, "getidStrJson: " + jsonArray2);
		return idStr;
	}

	/**
	 * Cart form of idStr: the same fields plus each row's cart id.
	 */
	private String getidStrJson(ArrayList<SubmitOrder> list) {
		JSONArray jsonArray2 = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			JSONObject temp = new JSONObject();
			try {
				temp.put("gid", list.get(i).getGid());
				temp.put("specid", list.get(i).getSpecid());
				temp.put("num", list.get(i).getNum());
				temp.put("id", list.get(i).getId());
				jsonArray2.put(temp);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		String idStr = jsonArray2.toString();
		Log.e(TAG, "getidStrJson: " + jsonArray2);
		return idStr;
	}

	@Override
	protected void beforeSetLayout() {
	}
	/***
	 * 选择地址、新建地址及选择优惠券的回调；优惠券 requestCode 101
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled, and each handled case reads data, so the returning
		// screen must supply an Intent.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0x125:
				tv_no_addres.setVisibility(View.INVISIBLE);
				// With no id in the result, the default address is refetched; otherwise freight
				// comes from "baoyou", the total is recomputed and the chosen address is shown.
				if (data.getStringExtra("id") == null) {
					requestData3();
				} else {
					freight = Float.valueOf(data.getStringExtra("baoyou"));
					String freightText = getMoney(data.getStringExtra("baoyou"));
					String freightHtml = freightText.substring(0, freightText.indexOf("."))+"<font><small>" + freightText.substring(freightText.indexOf("."), freightText.length())+"</small></font>";
					tv_goods_order_fee.setText(Html.fromHtml(freightHtml));
					updateAddUp();
					addressBean.setId(data.getStringExtra("id"));
					tv_address.setText(data.getStringExtra("address"));
					tv_consignee.setText(data.getStringExtra("name"));
					tv_phone.setText(data.getStringExtra("tel"));
				}
				break;
			// Returning from the new-address screen reloads the full preview for the current
			// purchase type.
			case 100:
				if (type == 1) {
					requestData2();
				} else if (type == 0 || type == 17) {
					requestData();
				}
				break;
			case 101:
				// No id means no coupon: clearing discountedTotal returns updateAddUp to the
				// totalPrice path, and couponid is sent empty.
				if (data.getStringExtra("id") == null) {
					tv_coupon_num.setText("不使用");
					coupons = 0.00f;
					couponId = "";
					discountedTotal = 0.00f;
					updateAddUp();
				} else {
					// Applies the same coupon rules as initOtherInfo to the chosen coupon's type
					// and price.
					discountedTotal = totalPrice;
					couponId = data.getStringExtra("id");
					if("1".equals(data.getStringExtra("type"))){
						coupons = Float.valueOf(data.getStringExtra("price"));
						tv_coupon_num.setText(data.getStringExtra("price"));
					} else if ("2".equals(data.getStringExtra("type"))) {
						BigDecimal unrounded = new BigDecimal(discountedTotal - discountedTotal * Float.valueOf(data.getStringExtra("price")) / 10);//折扣价格
						double rounded = unrounded.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
						
						coupons = (float) rounded;
						tv_coupon_num.setText("-" + rounded);
					} else if ("3".equals(data.getStringExtra("type"))) {
						coupons = 0.00f;
						tv_coupon_num.setText(data.getStringExtra("price"));
					}
					BigDecimal unrounded = new BigDecimal(discountedTotal);//总价
					double rounded = unrounded.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					discountedTotal = (float) rounded;
					updateAddUp();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(final BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if (resp.errCode == 0) {
				Toast.makeText(this, getString(R.string.alias_pay_success), Toast.LENGTH_SHORT).show();
				OrdersActivity.startMySelf(this, 1, 0,0,"0");
				finish();
			} else if (resp.errCode == -1) {
				Toast.makeText(this, getString(R.string.alias_pay_fail), Toast.LENGTH_SHORT).show();
				OrdersActivity.startMySelf(this, 1, 0,0,"0");
				finish();
			} else if (resp.errCode == -2) {
				Toast.makeText(this, getString(R.string.alias_pay_cansel), Toast.LENGTH_SHORT).show();
				OrdersActivity.startMySelf(this, 1, 0,0,"0");
				finish();
			}
		}
	}
}
