/*
 * Builds the account page: avatar, nickname, level and a shopping-cart badge, plus links to
 * orders, wallet, collection, history, feedback, settings, two web pages and a customer-service
 * dialer. initUI publishes the fragment through the static instance, finds the views, attaches a
 * BadgeView to the cart icon, shows the progress dialog and calls requestUserDetail, which
 * onResume calls again. The callback refreshes the badge from the stored "carnum" count and
 * dismisses the dialog. On code "1" it saves the nickname and avatar to preferences, then shows
 * them with the level. initListener relies on initUI having already found civ_avatar and
 * rb_shopping.
 */
package com.alneria.aogeya.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.gdswww.library.view.CircleImageView;
import com.gyf.barlibrary.ImmersionBar;
import com.alneria.aogeya.R;
import com.alneria.aogeya.activity.BrowsingHistoryActivity;
import com.alneria.aogeya.activity.CollectionActivity;
import com.alneria.aogeya.activity.FeedbackActivity;
import com.alneria.aogeya.activity.FenXiaoWebViewActivity;
import com.alneria.aogeya.activity.MainActivity;
import com.alneria.aogeya.activity.MineSettingActivity;
import com.alneria.aogeya.activity.MyWalletActivity;
import com.alneria.aogeya.activity.OrdersActivity;
import com.alneria.aogeya.activity.PersonInfoActivity;
import com.alneria.aogeya.activity.ShoppingCarActivity;
import com.alneria.aogeya.activity.ToolWebViewActivity;
import com.alneria.aogeya.base.MyBaseFragment;
import com.alneria.aogeya.utils.LHUtil;
import com.alneria.aogeya.utils.PreferenceUtil;
import com.alneria.aogeya.view.BadgeView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.json.JSONObject;

public class MineFragment extends MyBaseFragment {

    /**
     * Assigned in initUI, so getInstance returns null before the first initUI call.
     */
    private static MineFragment instance;
    private CircleImageView civ_avatar;
    private TextView tv_nick,tv_my_dengji;
    /**
     * Badge drawn over the cart icon, with its count taken from preferences rather than from the
     * server reply.
     */
    private BadgeView bv_shopping;
    private ImageView rb_shopping;


    public static MineFragment getInstance() {
        return instance;
    }

    public static void setInstance(MineFragment instance) {
        MineFragment.instance = instance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initUI() {
        setInstance(this);
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .keyboardEnable(true) //解决软键盘与底部输入框冲突问题
                .statusBarDarkFont(false)
                .init();
        civ_avatar = view.findViewById(R.id.civ_mine_avatar);
        tv_nick = view.findViewById(R.id.tv_mine_nick);
        tv_my_dengji = view.findViewById(R.id.tv_my_dengji);
        rb_shopping = view.findViewById(R.id.rb_shopping);
        // The badge is created in code and attached to rb_shopping, so the layout needs no badge
        // view of its own.
        bv_shopping = new BadgeView(getContext());
        bv_shopping.setTargetView(rb_shopping);
        // Dismissed in the request callback, which runs on every reply, including a null one.
        appProgressDialog.show();
        requestUserDetail();
    }

    /**
     * Public so other code can update the badge through getInstance after changing the stored
     * "carnum" count.
     */
    public void FindShoppingCartNum() {
        // 设置数量
        bv_shopping.setBadgeCount(PreferenceUtil.getIntValue(getActivity(), "carnum"));
    }

    private void requestUserDetail() {
        // A fresh local map that carries only loginToken, rather than the inherited params map.
        HashMap<String, String> params = new HashMap<>();
        String token = PreferenceUtil.getStringValue(getActivity(), "token");
        params.put("loginToken", token);
        aQuery.ajax("https://api.shop.example/Api/user/showUserDetail.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                // Placed before the null check so the badge updates even when the request fails.
                FindShoppingCartNum();
                // Guarded because calls from onResume reach this point without showing the dialog
                // first.
                if (MineFragment.this.appProgressDialog.isShowing())
                    MineFragment.this.appProgressDialog.dismiss();
                if (object == null) {
                    return;
                }
                Log.e(TAG, object.toString());
                if ("1".equals(object.optString("code"))) {
                    jsonObject = object.optJSONObject("data");
                    nick = jsonObject.optString("nickname");
                    // Nickname and avatar URL are saved under the keys "nick" and "avatar" before
                    // they are displayed.
                    PreferenceUtil.setStringValue(getActivity(), "nick", nick);
                    avatar = jsonObject.optString("headimg");

                    PreferenceUtil.setStringValue(getActivity(), "avatar", avatar);
                    showData();
                    // The level is prefixed with a Chinese "Level:" label.
                    tv_my_dengji.setText("等级：" + jsonObject.optString("level"));
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-requests on every resume, so the profile and badge reload when the user returns from
        // the screens opened below.
        requestUserDetail();
    }

    /**
     * Filled by the request callback and read by showData.
     */
    private String nick, avatar;
    private JSONObject jsonObject;

    private void showData() {
        // Loads the avatar URL cropped to a 100dp square, and shows the launcher image while it
        // loads or if it fails.
        Picasso.with(getActivity()).load(avatar).resize(LHUtil.dp2px(getActivity(), 100),LHUtil.dp2px(getActivity(), 100)).centerCrop().placeholder(R.drawable.ic_launcher_copy).error(R.drawable.ic_launcher_copy).into(civ_avatar);
        tv_nick.setText(nick);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reapplies the initUI status-bar setup whenever the fragment is shown again.
        // MerchandiseFragment sets up dark fonts and window fitting, and this restores the
        // light-font, non-fitting style.
        if (!hidden) {
            ImmersionBar.with(this)
                    .fitsSystemWindows(false)
                    .keyboardEnable(true) //解决软键盘与底部输入框冲突问题
                    .statusBarDarkFont(false)
                    .init();
        }
    }

    // 打开拨号界面联系客服
    private  Runnable dialServiceRunnable = new Runnable() {
        @Override
        public void run() {
            // ACTION_DIAL opens the dialer with the service number filled in, and the user still
            // has to press call.
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:4000000000"));
            startActivity(callIntent);
        }};
    @Override
    protected void initListener() {
        rb_shopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(TAG, "2222");

                ShoppingCarActivity.startMySelf(getContext());
            }
        });
        aQuery.id(R.id.tv_mine_nick).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PersonInfoActivity.class);
                startActivity(intent);
            }
        });
        civ_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PersonInfoActivity.class);
                startActivity(intent);
            }
        });
        aQuery.id(R.id.tv_mine_setting).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MineSettingActivity.class);
                startActivity(intent);
            }
        });
        aQuery.id(R.id.collect).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CollectionActivity.class);
                startActivity(intent);
            }
        });
        aQuery.id(R.id.re_mine_order).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrdersActivity.startMySelf(getContext(), 1, 0, 0, "0");
            }
        });
        aQuery.id(R.id.re_mine_coupons).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyWalletActivity.startMySelf(getActivity());
            }
        });
        aQuery.id(R.id.re_mine_browsing_history).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), BrowsingHistoryActivity.class);
                startActivity(intent);
            }
        });
        aQuery.id(R.id.rl_mine_feedback).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(intent);
            }
        });
        aQuery.id(R.id.usertool).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls IndexMyQie on MainActivity's static instance, which must already be set
                // when this is clicked.
                MainActivity.getInstance().IndexMyQie();

            }
        });
        aQuery.id(R.id.lianxikefu).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A Handler on the current thread's looper runs the dial runnable 20 ms after the
                // click.
                Handler myHandler=new Handler();
                myHandler.postDelayed(dialServiceRunnable,20);

            }
        });
        aQuery.id(R.id.shaedevice).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ToolWebViewActivity.class);
                // The login token travels in the page URL's query string under the "Url" extra,
                // and "title" carries the screen heading.
                intent.putExtra("Url", "https://api.shop.example//h5/sharedevice.html?logintoken=" + getToken());
                intent.putExtra("title", "分享设备");
                startActivity(intent);
            }
        });
        aQuery.id(R.id.fenxiao).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FenXiaoWebViewActivity.class);
                // The same pattern as the share-device page, with the user id also appended as a
                // query parameter.
                intent.putExtra("Url", "https://api.shop.example//h5/fenxiao/home.html?logintoken=" + getToken()+"&userid="+getUid());
                intent.putExtra("title", "分销中心");
                startActivity(intent);
            }
        });
    }

}
