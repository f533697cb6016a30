/*
 * Hosts the bottom-tab screen, where a RadioGroup switches between the index, home, capture and
 * mine fragments stacked in fl_content. Each fragment is created and added on first use and
 * afterwards only hidden or shown. Every switch begins a transaction in the shared transaction
 * field, calls hideFragment, shows or adds one fragment through switchFragment and commits, so
 * those two helpers must run between beginTransaction and commit. On start it requests missing
 * runtime permissions, loads the user's nickname and avatar, and fetches the cart count shown on a
 * badge over the mine tab. A static instance lets other code call IndexMyQie, DeviceMyQie and
 * DeviceHomeQie to change tabs, and two back presses in quick succession send the task to the
 * background.
 */
package com.alneria.aogeya.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.gyf.barlibrary.ImmersionBar;
import com.alneria.aogeya.R;
import com.alneria.aogeya.base.MyApplication;
import com.alneria.aogeya.base.MyBaseFragment;
import com.alneria.aogeya.base.MyBaseNoSwipeActivity;
import com.alneria.aogeya.camera.CaptureFragment;
import com.alneria.aogeya.fragment.HomeFragment;
import com.alneria.aogeya.fragment.IndexFragment;
import com.alneria.aogeya.fragment.MineFragment;
import com.alneria.aogeya.utils.PreferenceUtil;
import com.alneria.aogeya.view.BadgeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 首页tab
 */
public class MainActivity extends MyBaseNoSwipeActivity {

    private RadioGroup radioGroup;
    private RadioButton rb_mine;

    /**
     * Set in initUI, so it refers to the MainActivity that started most recently, and is null
     * before any has.
     */
    private static MainActivity instance;
    private FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * Shared by every tab switch; hideFragment and switchFragment queue their operations on
     * whichever transaction was begun last.
     */
    private FragmentTransaction transaction;
    private IndexFragment indexFragment;//主页
    private HomeFragment homeFragment;//计划
    private CaptureFragment captureFragment;//滤芯
    private MineFragment mineFragment;//设备
    /**
     * Badge drawn over rb_mine; FindShoppingCartNum sets its count.
     */
    private BadgeView bv_shopping;


    public static MainActivity getInstance() {
        return instance;
    }

    public static void setInstance(MainActivity instance) {
        MainActivity.instance = instance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void beforeSetLayout() {

    }

    @Override
    protected void initUI() {
        // The result of the permission check is not read here; the request dialog runs on its own
        // while setup continues.
        checkPublishPermission();
        //初始化控件
        instance = this;
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarDarkFont(false)
                .keyboardEnable(true)
                .init();
        radioGroup = (RadioGroup) findViewById(R.id.rg_main);
        rb_mine = (RadioButton) findViewById(R.id.rb_mine);
        bv_shopping = new BadgeView(this);
        // Attaches the badge to the mine tab button so the cart count shows over it.
        bv_shopping.setTargetView(rb_mine);
        requestNick();
        FindShoppingCartNum();
    }

    /**
     * Fetches the user profile with the stored token and reacts to its result code.
     */
    private void requestNick() {
        Map<String, String> params = new HashMap<>();
        params.put("loginToken", getToken());
        aQuery.ajax("https://api.shop.example/Api/user/findUser.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object != null) {
                    Log.e(TAG, object.toString());
                    // Code "1" stores nickname and avatar in preferences and then starts MQTT;
                    // other codes except "2", and a null response, change nothing.
                    if ("1".equals(object.optString("code"))) {
                        String nick = object.optJSONObject("data").optString("nickname");
                        PreferenceUtil.setStringValue(MainActivity.this, "nick", nick);
                        String avatar = object.optJSONObject("data").optString("headimg");
                        PreferenceUtil.setStringValue(MainActivity.this, "avatar", avatar);
                        MyApplication.StartMqtt();
                    } else if ("2".equals(object.optString("code"))) {
                        PreferenceUtil.setStringValue(MainActivity.this, "token", "");
                        PreferenceUtil.setStringValue(MainActivity.this, "id", "");
                        PreferenceUtil.setStringValue(MainActivity.this, "yuntoken", "");
                        PreferenceUtil.setBooleanValue(MainActivity.this, "isLogin", false);
                        PreferenceUtil.setStringValue(MainActivity.this, "phone", "");
                        MyApplication.StopMqtt();
                        startActivity(new Intent(MainActivity.this, LoginActivity.class));
                        finish();
                    }
                }
            }
        });
    }


    /**
     * Request code tying the permission request below to its result callback.
     */
    private final int WRITE_PERMISSION_REQ_CODE = 100;

    /**
     * Gathers the storage, camera and phone-state permissions not yet granted and asks for all of
     * them in one request. Returns false when a request was made and true when nothing was missing
     * or the device is below Android M, where runtime permissions do not apply.
     */
    private boolean checkPublishPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //存储、读取手机状态、拍照权限
            List<String> permissions = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (permissions.size() != 0) {
                ActivityCompat.requestPermissions(this,
                        permissions.toArray(new String[0]),
                        WRITE_PERMISSION_REQ_CODE);
                return false;

            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case WRITE_PERMISSION_REQ_CODE: {
                // The break only leaves the for loop; no further action is taken on the grant
                // results.
                for (int ret : grantResults) {
                    if (ret != 0) {
                        break;
                    }
                }
                break;
            }
            default:
                break;
        }
    }


    @Override
    protected void initListener() {
        //初始化fragment
        radioGroup.check(R.id.rb_index);
        transaction = fragmentManager.beginTransaction();
        if (indexFragment == null) {
            indexFragment = new IndexFragment();
            transaction.add(R.id.fl_content, indexFragment);
        } else {
            switchFragment(indexFragment);
        }
        transaction.commit();

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                // A fresh transaction per switch, since a committed transaction cannot be reused;
                // hideFragment and switchFragment below depend on it.
                transaction = fragmentManager.beginTransaction();
                FindShoppingCartNum();
                hideFragment();
                // Whenever a tab other than rb_lvxin is chosen while the capture fragment exists,
                // closeDriver is called on it.
                if (captureFragment != null) {
                    if (checkedId != R.id.rb_lvxin) {
                        CaptureFragment.getInstance().closeDriver();
                    }
                }
                // rb_mine has no case here, so selecting it through the group hides every
                // fragment; the mine fragment is shown by rb_mine's click handler and by
                // DeviceMyQie instead.
                switch (checkedId) {

                    case R.id.rb_home:
                        if (homeFragment == null) {
                            homeFragment = new HomeFragment();
                            transaction.add(R.id.fl_content, homeFragment);
                        } else {
                            switchFragment(homeFragment);
                            HomeFragment.getInstance().refresh();
                        }
                        break;
                    case R.id.rb_index:
                        //判断用户是否登录，没有登录先去登录
                        if (!MyApplication.IsUserLogin()) {
                            startLogin();
                            return;
                        }
                        if (indexFragment == null) {
                            indexFragment = new IndexFragment();
                            transaction.add(R.id.fl_content, indexFragment);
                        } else {
                            switchFragment(indexFragment);
                            IndexFragment.getInstance().onVisible();
                        }
                        break;
                    case R.id.rb_lvxin://选择滤芯时判断用户是否登录，没有登录先去登录
                        if (!MyApplication.IsUserLogin()) {
                            startLogin();
                            return;
                        }
                        if (captureFragment == null) {
                            captureFragment = new CaptureFragment();
                            transaction.add(R.id.fl_content, captureFragment);
                        } else {
                            switchFragment(captureFragment);
                            // An existing capture fragment is shown again and qrqie is called on
                            // it.
                            CaptureFragment.getInstance().qrqie();
                        }
                        break;

                }
                transaction.commit();
                // The title is set 600 ms later on the capture fragment's instance, after the
                // commit has had time to run.
                if (checkedId == R.id.rb_lvxin) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CaptureFragment.getInstance().SetTtile("滤芯");
                        }
                    }, 600);
                }

            }


        });


        rb_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-out users are sent to login and the fragments are left as they are.
                if (!MyApplication.IsUserLogin()) {
                    startLogin();
                } else {
                    FindShoppingCartNum();
                    hideFragment();
                    //循环切换三次到设备页
                    for (int i = 0; i < 3; i++) {
                        transaction = fragmentManager.beginTransaction();
                        if (mineFragment == null) {
                            mineFragment = new MineFragment();
                            transaction.add(R.id.fl_content, mineFragment);
                        } else {
                            switchFragment(mineFragment);
                        }
                        transaction.commit();
                        radioGroup.check(R.id.rb_mine);
                    }
                    // Two seconds later the mine fragment refreshes its own cart count.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MineFragment.getInstance().FindShoppingCartNum();
                        }
                    }, 2000);

                }
            }
        });
    }

    /**
     * Opens LoginActivity with the "where" extra set to "login".
     */
    private void startLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("where", "login");
        startActivity(intent);
    }

    /**
     * Shows the index fragment at once, then 1200 ms later checks rb_index, which goes through
     * onCheckedChanged again with its login check and hide-and-show pass.
     */
    public void IndexMyQie() {
        transaction = fragmentManager.beginTransaction();
        hideFragment();
        if (indexFragment == null) {
            indexFragment = new IndexFragment();
            transaction.add(R.id.fl_content, indexFragment);
        } else {
            switchFragment(indexFragment);
            IndexFragment.getInstance().onVisible();
        }
        transaction.commit();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                radioGroup.check(R.id.rb_index);
            }
        }, 1200);
    }

    /**
     * 延迟切换到设备页
     */
    public void DeviceMyQie(String type) {
        // Runs after a 50 ms delay, then switches to the mine fragment and refreshes the cart
        // count.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FindShoppingCartNum();
                hideFragment();
                //循环切换三次到设备页
                for (int i = 0; i < 3; i++) {
                    transaction = fragmentManager.beginTransaction();
                    if (mineFragment == null) {
                        mineFragment = new MineFragment();
                        transaction.add(R.id.fl_content, mineFragment);
                    } else {
                        switchFragment(mineFragment);
                    }
                    transaction.commit();
                    radioGroup.check(R.id.rb_mine);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MineFragment.getInstance().FindShoppingCartNum();
                    }
                }, 2000);
            }
        }, 50);


    }

    /**
     * After 50 ms shows the home fragment and refreshes the cart count; at 500 ms checks rb_home,
     * which runs onCheckedChanged and, with homeFragment now existing, shows it and calls refresh.
     */
    public void DeviceHomeQie() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                hideFragment();
                transaction = fragmentManager.beginTransaction();
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.fl_content, homeFragment);
                } else {
                    switchFragment(homeFragment);
                }
                transaction.commit();
                FindShoppingCartNum();
            }
        }, 50);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                radioGroup.check(R.id.rb_home);
            }
        }, 500);

    }

    /**
     * 查询购物车数量
     */
    public void FindShoppingCartNum() {
        Map<String, String> params = new HashMap<>();
        // Without a stored token no request is sent, and the badge and saved count keep their old
        // values.
        if (getToken() != null && !"".equals(getToken())) {
            params.put("loginToken", getToken());
            aQuery.ajax("https://api.shop.example/Api/shoppingCart/findShoppingCartNum.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    super.callback(url, object, status);
                    if (object != null) {
                        Log.e("购物车数量", object.toString());
                        if ("1".equals(object.optString("code"))) {
                            // The same count updates the badge and is saved as "carnum" for other
                            // screens to read.
                            bv_shopping.setBadgeCount(object.optInt("data"));
                            PreferenceUtil.setIntValue(MainActivity.this, "carnum", object.optInt("data"));

                        } else {
                            Toast.makeText(MainActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(MainActivity.this, status.getMessage(), Toast.LENGTH_SHORT).show();
                        Log.e("debug", status.getMessage());
                    }
                }
            });
        }
    }


    /**
     * fragment隐藏
     */
    public void hideFragment() {
        // Queues a hide on the current transaction for every fragment created so far; fragments
        // still null are skipped.
        if (indexFragment != null) {
            transaction.hide(indexFragment);

        }
        if (homeFragment != null) {
            transaction.hide(homeFragment);

        }
        if (captureFragment != null) {
            transaction.hide(captureFragment);

        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);

        }
    }

    /**
     * Only queues the show; the caller's commit makes it take effect.
     */
    public void switchFragment(MyBaseFragment myBaseFragment) {
        transaction.show(myBaseFragment);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 连按两次返回键回到桌面
     */
    private long oldTime = 0;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret;
        // Only back key-down events are handled here. Example: a press at t shows the toast and
        // stores t; another press at t + 1500 is within 2000 ms and moves the task back, while one
        // at t + 2500 shows the toast again.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();

            if (currentTime - oldTime < 2000) {
                moveTaskToBack(true);

            } else {
                Toast.makeText(getApplicationContext(), "再按一次返回桌面", Toast.LENGTH_SHORT)
                        .show();
                oldTime = currentTime;

            }
            // The back key-down event is always consumed, so it never reaches the default handling
            // that would finish the activity.
            ret = true;
        } else {

            ret = super.dispatchKeyEvent(event);
        }

        return ret;
    }
}
