/*
 * Runs the login screen, which offers phone and password login, two-step SMS registration and
 * third-party login through Umeng, with each flow driven by button listeners that post forms with
 * AQuery. Password login and third-party login both store the server reply in the shared field
 * data, then call imLogin, which reads that field, saves token, id and yuntoken to preferences,
 * registers a JPush alias and opens MainActivity. Registration goes in order: requestCode sends an
 * SMS, verifyCode checks it and goNext shows the second panel, then requestRegister creates the
 * account and switches back to the login panel. switchLogin and goNext change which panels are
 * visible, and MyCountDownTimer locks the get-code button for a minute after each request.
 */
package com.alneria.aogeya.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.gdswww.library.toolkit.TextUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.alneria.aogeya.R;
import com.alneria.aogeya.base.MyApplication;
import com.alneria.aogeya.base.MyBaseActivity;
import com.alneria.aogeya.utils.PreferenceUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends MyBaseActivity {

  /**
   * Sex sent by requestRegister: 1 when the man option is chosen (the default), 0 when the woman
   * option is chosen.
   */
  private int sex=1;
  private int imType = 0;
  private EditText et_register_phone_number, et_register_code, et_register2_pass, et_register2_pass2, et_register2_nick, et_login_phone, et_login_pass;
  private TextView tv_register_get_code, tv_register_next, tv_register2_finish, tv_register2_man, tv_register2_woman, tv_forget_pass;
  private RelativeLayout tixoa;
  private ImageView iv_login_wechat;


  /**
   * Each value is read from its field only when its button is clicked; phoneRegister is set only
   * by the get-code click and is reused by the next and finish steps.
   */
  private String phoneRegister, codeRegister, register2Pass, register2Pass2, register2Nick, loginPhone, loginPass;// 注册输入基本信息
  /**
   * Last accepted login reply; imLogin and saveToPreference read its nested "data" object, so it
   * must be set before either runs.
   */
  private JSONObject data;
  private MyCountDownTimer myCountDownTimer;// 定义倒计时
  private static final String KICK_OUT = "KICK_OUT";


  /**
   * Starts the screen with no extras, so the back key falls to the press-twice branch of
   * dispatchKeyEvent.
   */
  public static void startMySelf(Context context) {
    Intent intent = new Intent(context, LoginActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_login;
  }

  @Override
  protected void initUI() {
    // Clears any stored token as soon as the login screen is built, so it stays empty until a
    // login succeeds.
    PreferenceUtil.setStringValue(this, "token", "");
    ImmersionBar.with(this).fitsSystemWindows(false).keyboardEnable(true).init();// 初始化沉浸式状态栏
    initView();
    // Runs for 60000 ms with a tick every 1000 ms, and is started by the get-code click.
    myCountDownTimer = new MyCountDownTimer(60000, 1000);
  }

  private void initView() {

    // The login panel is the starting state, so the register tab's indicator starts hidden.
    aQuery.id(R.id.v_register_indicate).invisible();
    et_register_phone_number = (EditText) findViewById(R.id.et_register_mobile_number);
    et_register_code = (EditText) findViewById(R.id.et_register_code);
    tv_register_get_code = (TextView) findViewById(R.id.tv_register_get_code);
    tv_register_next = (TextView) findViewById(R.id.tv_register_next);

    tv_register2_finish = (TextView) findViewById(R.id.tv_register2_finish);
    et_register2_pass = (EditText) findViewById(R.id.et_register2_pass);
    et_register2_pass2 = (EditText) findViewById(R.id.et_register2_pass2);
    et_register2_nick = (EditText) findViewById(R.id.et_register2_nick);
    tv_register2_man = (TextView) findViewById(R.id.tv_register2_man);
    tv_register2_woman = (TextView) findViewById(R.id.tv_register2_woman);

    et_login_phone = (EditText) findViewById(R.id.et_login_mobile_number);
    et_login_pass = (EditText) findViewById(R.id.et_login_pass);
    tv_forget_pass = (TextView) findViewById(R.id.tv_forget_pass);
    iv_login_wechat = (ImageView) findViewById(R.id.iv_login_wechat);
    tixoa = (RelativeLayout) findViewById(R.id.tixoa);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultcode, Intent data) {
    super.onActivityResult(requestCode, resultcode, data);
    // Passes the result on to Umeng so that the authorization started by getPlatformInfo can
    // report to authListener.
    UMShareAPI.get(this).onActivityResult(requestCode, resultcode, data);
  }

  @Override
  protected void initListener() {

    iv_login_wechat.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        // requestSubmit shows the dialog again; it is closed by requestSubmit's callback or by
        // onPause.
        appProgressDialog.show();
        // An openid cached from an earlier WEIXIN authorization skips the authorization step, and
        // the nickname and image are then sent empty.
        if (!TextUtil.checkIsEmpty(MyApplication.WX_OPPEN_ID)) {
          requestSubmit(1,MyApplication.WX_OPPEN_ID,"","");
        }else {
          wxPermisson();
        }
      }
    });

    tv_forget_pass.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ForgetPassActivity.startMySelf(LoginActivity.this);
      }
    });

    aQuery.id(R.id.rl_login).clicked(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        switchLogin();
      }
    });

    aQuery.id(R.id.angerxieyi).clicked(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        startActivity(new Intent(LoginActivity.this, ToolWebViewActivity.class).putExtra("Url","https://api.app.example//h5/angerxieyi.html").putExtra("title","示例用户协议"));
      }
    });

    aQuery.id(R.id.reangerxieyi).clicked(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        startActivity(new Intent(LoginActivity.this, ToolWebViewActivity.class).putExtra("Url","https://api.app.example//h5/regeditxieyi.html").putExtra("title","示例注册协议"));
      }
    });

    // Shows registration step one and hides the login panel, step two and the back icon.
    aQuery.id(R.id.rl_register).clicked(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        aQuery.id(R.id.iv_login_back).invisible();
        aQuery.id(R.id.v_register_indicate).visible();
        aQuery.id(R.id.v_login_indicate).invisible();
        aQuery.id(R.id.ll_login).invisible();
        aQuery.id(R.id.ll_register).visible();
        aQuery.id(R.id.ll_register2).invisible();
      }
    });

    aQuery.id(R.id.tv_login_login).clicked(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        loginPhone = et_login_phone.getText().toString();
        loginPass = et_login_pass.getText().toString();
        // Checks for empty fields first and the phone format second, and requests nothing until
        // both checks pass.
        if (TextUtil.checkIsEmpty(loginPass) || TextUtil.checkIsEmpty(loginPhone)) {
          Toast.makeText(LoginActivity.this, getString(R.string.alias_cannot_empty), Toast.LENGTH_SHORT).show();
        }else {
          if (!TextUtil.isMobileNumber(loginPhone)) {
            Toast.makeText(LoginActivity.this, getString(R.string.alias_not_phone), Toast.LENGTH_SHORT).show();
          }else {
            requestLogin();
          }
        }
      }
    });

    tv_register_get_code.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        phoneRegister = et_register_phone_number.getText().toString();
        if (TextUtil.checkIsEmpty(phoneRegister)) {
          Toast.makeText(LoginActivity.this, getString(R.string.alias_cannot_empty), Toast.LENGTH_SHORT).show();
        }else if (!TextUtil.isMobileNumber(phoneRegister)) {
          Toast.makeText(LoginActivity.this, getString(R.string.alias_not_phone), Toast.LENGTH_SHORT).show();
        }else {
          // The countdown starts whatever the server replies, so the button stays locked for the
          // full minute even if sending fails.
          requestCode();
          myCountDownTimer.start();
        }
      }
    });

    tv_register_next.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        codeRegister = et_register_code.getText().toString();
        // phoneRegister comes from the get-code click, so this fails with the empty message until
        // a code has been requested.
        if (TextUtil.checkIsEmpty(codeRegister) || TextUtil.checkIsEmpty(phoneRegister)) {
          Toast.makeText(LoginActivity.this, getString(R.string.alias_cannot_empty), Toast.LENGTH_SHORT).show();
        }else {
          if (!TextUtil.isMobileNumber(phoneRegister)) {
            Toast.makeText(LoginActivity.this, getString(R.string.alias_not_phone), Toast.LENGTH_SHORT).show();
          }else {
            verifyCode();
          }
        }
      }
    });

    tv_register2_woman.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The chosen option gets pagedot1 and the other gets pagedot2; the woman click sets sex to
        // 0 and the man click sets it to 1.
        tv_register2_man.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_showye_pagedot2));
        tv_register2_woman.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_showye_pagedot1));
        sex = 0;
      }
    });
    tv_register2_man.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        tv_register2_man.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_showye_pagedot1));
        tv_register2_woman.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_showye_pagedot2));
        sex = 1;
      }
    });

    tv_register2_finish.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Password, confirmation and nickname must all be non-empty and the two passwords must
        // match before the account is posted with the phone from step one.
        register2Pass = et_register2_pass.getText().toString();
        register2Pass2 = et_register2_pass2.getText().toString();
        register2Nick = et_register2_nick.getText().toString();
        if (TextUtil.checkIsEmpty(register2Pass) || TextUtil.checkIsEmpty(register2Pass2) || TextUtil.checkIsEmpty(register2Nick)) {
          Toast.makeText(LoginActivity.this, getString(R.string.alias_cannot_empty), Toast.LENGTH_SHORT).show();
        }else if (!register2Pass.equals(register2Pass2)) {
          Toast.makeText(LoginActivity.this, getString(R.string.alias_pass_not_same), Toast.LENGTH_SHORT).show();
        }else {
          requestRegister();
        }
      }
    });
  }

  private void wxPermisson() {
    // Authorizes with WEIXIN and fetches the profile; the result arrives in
    // authListener.onComplete.
    MyApplication.shareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
  }

  private void qqPermisson() {
    MyApplication.shareAPI.getPlatformInfo(this, SHARE_MEDIA.QQ, authListener);
  }

  /**
   * Turns a fetched profile into a third-party login: WEIXIN is sent as type 1 and QQ as type 2,
   * and the openid is cached in MyApplication for later clicks.
   */
  UMAuthListener authListener= new UMAuthListener() {
    @Override
    public void onStart(SHARE_MEDIA platform) {
    }
    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

      if (platform==SHARE_MEDIA.QQ) {
        final String id = data.get("openid");
        MyApplication.QQ_OPEN_ID = id;
        requestSubmit(2,id,data.get("name"),data.get("profile_image_url"));
      }else if (platform==SHARE_MEDIA.WEIXIN) {

        // Keeps the WEIXIN name and avatar in preferences before the login is posted.
        PreferenceUtil.setStringValue(LoginActivity.this,"nickname",data.get("name"));
        PreferenceUtil.setStringValue(LoginActivity.this,"headimg",data.get("profile_image_url"));

        Log.e("微信资料",data.get("name") + data.get("profile_image_url"));

        final String id = data.get("openid");
        MyApplication.WX_OPPEN_ID = id;
        requestSubmit(1,id,data.get("name"),data.get("profile_image_url"));
      }
    }
    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
      // A failed authorization shows the error message in a toast and posts nothing.
      Toast.makeText(LoginActivity.this,"失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
    }
    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
      Toast.makeText(LoginActivity.this,"分享失败", Toast.LENGTH_LONG).show();
    }
  };


  /**
   * Posts type, openid, nickname and headimg; reply code "0" sends the user to phone binding, code
   * "1" completes the login with imLogin(1), and the info text is shown as a toast in every case
   * where a reply arrives.
   */
  private void requestSubmit(int type, final String openid, String name, String image) {
    appProgressDialog.show();
    AQuery aQuery = new AQuery(this);
    Map<String,Object> params = new HashMap<>();
    // type：微信登入 1，QQ登入 2
    params.put("type",type);
    params.put("openid",openid);
    params.put("nickname",name);
    params.put("headimg",image);
    aQuery.ajax("https://api.app.example/Api/user/scopeLogin.do", params, JSONObject.class, new AjaxCallback<JSONObject>(){

      @Override
      public void callback(String url, final JSONObject object, AjaxStatus status) {
        super.callback(url, object, status);
        appProgressDialog.dismiss();
        Log.e("object",object+"");
        if (object != null) {

          // Stored before branching because imLogin(1) reads the reply from this field.
          data = object;
          Log.e(TAG, object.toString());
          if ("0".equals(object.optString("code"))) {
            // 绑定手机号
            goBind(openid,type,name,image);
          }else if ("1".equals(object.optString("code"))) {
            imLogin(1);
          }
          Toast.makeText(LoginActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  // 页面被停止时消掉加载框
  @Override
  protected void onPause() {
    super.onPause();
    // Closing the dialog on pause keeps it from staying up after the screen has been left, for
    // example during an authorization flow or after goBind.
    appProgressDialog.dismiss();
  }

  private void goBind(String openid, int type, String name, String img) {
    // Passes the third-party profile to the binding screen, then finishes this one.
    BindVertifyActivity.startMySelf(this, type, openid, name, img);
    finish();
  }

  /**
   * 点击切换登录
   */
  private void switchLogin() {

    // Shows the login panel and hides both registration steps; the login tab calls this, and so
    // does requestRegister after a successful registration.
    aQuery.id(R.id.iv_login_back).invisible();
    aQuery.id(R.id.v_register_indicate).invisible();
    aQuery.id(R.id.v_login_indicate).visible();
    aQuery.id(R.id.ll_login).visible();
    aQuery.id(R.id.ll_register).invisible();
    aQuery.id(R.id.ll_register2).invisible();
  }

  /**
   * 登录
   */
  private void requestLogin() {
    // On success the dialog stays open and imLogin closes it; every other path closes it here.
    appProgressDialog.show();
    Map<String, Object> params = new HashMap<>();
    params.put("phone", loginPhone);
    params.put("password", loginPass);
    Log.e("login", loginPhone);
    aQuery.ajax("https://api.app.example/Api/user/login.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
      @Override
      public void callback(String url, JSONObject object, AjaxStatus status) {
        super.callback(url, object, status);
        // A null object means no JSON reply was parsed, so the AjaxStatus message is shown.
        if (object != null) {
          if ("1".equals(object.optString("code"))) {
            data = object;
            imLogin(0);
          } else {
            appProgressDialog.dismiss();
            Toast.makeText(LoginActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
          }
        } else {
          appProgressDialog.dismiss();
          Toast.makeText(LoginActivity.this, status.getMessage(), Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  /**
   * 云信登录
   */
  private void imLogin(int imType) {

    // Called only after data has been set by requestLogin or requestSubmit.
    appProgressDialog.dismiss();

    String account = data.optJSONObject("data").optString("id");
    final String token = data.optJSONObject("data").optString("yuntoken");
    // imType picks the token key: requestLogin passes 0 and requestSubmit passes 1.
    saveToPreference(imType);
    goMain();
  }

  /**
   * 保存信息到本地
   */
  private void saveToPreference(int imType) {

    String token="";
    // Worked case: imLogin(0) stores data.data.token, while imLogin(1) stores data.data.logintoken
    // under the same "token" preference.
    if (imType==0) {
      token = data.optJSONObject("data").optString("token");
    }else {
      token = data.optJSONObject("data").optString("logintoken");
    }

    String id = data.optJSONObject("data").optString("id");
    String yuntoken = data.optJSONObject("data").optString("yuntoken");
    PreferenceUtil.setStringValue(LoginActivity.this, "token", token);
    PreferenceUtil.setStringValue(LoginActivity.this, "id", id);
    PreferenceUtil.setStringValue(LoginActivity.this, "yuntoken", yuntoken);
    PreferenceUtil.setBooleanValue(LoginActivity.this, "isLogin", true);
    // loginPhone is set only by the password login click, so a third-party login stores whatever
    // that field held at that moment.
    PreferenceUtil.setStringValue(LoginActivity.this, "phone", loginPhone);

    // 设置别名，极光推送
    init(id);
  }

  /**
   * 去首页
   */
  private void goMain() {
    Toast.makeText(this, getResources().getString(R.string.alias_login_success), Toast.LENGTH_SHORT).show();
    // Finishes this screen after starting MainActivity, so back from the main screen does not
    // return here.
    Intent intent = new Intent(this, MainActivity.class);
    startActivity(intent);
    finish();
  }

  /**
   * 请求注册
   */
  private void requestRegister() {
    // is_distributor is always sent as "1"; success only switches to the login panel, and the user
    // still has to log in.
    appProgressDialog.show();
    Map<String, Object> params = new HashMap<>();
    params.put("password", register2Pass);
    params.put("nickname", register2Nick);
    params.put("sex", sex);
    params.put("phone", phoneRegister);
    params.put("is_distributor", "1");
    Log.e("requestRegister", "phone=" + phoneRegister + ", nickname=" + register2Nick + ", sex=" + sex);
    aQuery.ajax("https://api.app.example/Api/user/regist.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
      @Override
      public void callback(String url, JSONObject object, AjaxStatus status) {
        super.callback(url, object, status);
        appProgressDialog.dismiss();
        if (object != null) {
          if ("1".equals(object.optString("code"))) {
            switchLogin();
            Toast.makeText(LoginActivity.this, getResources().getString(R.string.alias_register_success), Toast.LENGTH_SHORT).show();
          } else {
            Toast.makeText(LoginActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
          }
        } else {
          Toast.makeText(LoginActivity.this, status.getMessage(), Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  /**
   * 验证码验证
   */
  private void verifyCode() {
    // Success needs outer code "1" and the "data" string, parsed as JSON, to carry code "200".
    appProgressDialog.show();
    Map<String, Object> params = new HashMap<>();
    params.put("phone", phoneRegister);
    params.put("code", codeRegister);
    aQuery.ajax("https://api.app.example/Api/user/checkSMS.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
      @Override
      public void callback(String url, JSONObject object, AjaxStatus status) {
        super.callback(url, object, status);
        appProgressDialog.dismiss();
        if (object != null) {
          JSONObject data = null;
          try {
            // optString gives an empty string for a missing key, which fails to parse; data then
            // stays null and the reply counts as a failure.
            data = new JSONObject(object.optString("data"));
          } catch (JSONException e) {
            e.printStackTrace();
          }
          if ("1".equals(object.optString("code")) && data != null && "200".equals(data.optString("code"))) {
            goNext();
            Toast.makeText(LoginActivity.this, getResources().getString(R.string.alias_code_verify_success), Toast.LENGTH_SHORT).show();
          } else {
            Toast.makeText(LoginActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
          }
        } else {
          Toast.makeText(LoginActivity.this, status.getMessage(), Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  /**
   * 下一步
   */
  private void goNext() {
    // Shows registration step two together with the back icon.
    aQuery.id(R.id.iv_login_back).visible();
    aQuery.id(R.id.v_register_indicate).visible();
    aQuery.id(R.id.v_login_indicate).invisible();
    aQuery.id(R.id.ll_login).invisible();
    aQuery.id(R.id.ll_register).invisible();
    aQuery.id(R.id.ll_register2).visible();
    //男性默认  设置成默认图片颜色
    aQuery.id(R.id.tv_register2_woman).getTextView().setBackgroundDrawable(new ColorDrawable(0xffffff));
  }

  /**
   * 发送验证码
   */
  private void requestCode() {
    // Uses the same success rule as verifyCode; on failure, when the inner code is "416", the
    // inner msg is added after the info text.
    appProgressDialog.show();
    Map<String, Object> params = new HashMap<>();
    params.put("phone", phoneRegister);
    aQuery.ajax("https://api.app.example/Api/user/sendSMS.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
      @Override
      public void callback(String url, JSONObject object, AjaxStatus status) {
        super.callback(url, object, status);
        appProgressDialog.dismiss();
        if (object != null) {
          JSONObject data = null;
          try {
            data = new JSONObject(object.optString("data"));
          } catch (JSONException e) {
            e.printStackTrace();
          }
          if ("1".equals(object.optString("code")) && data != null && "200".equals(data.optString("code"))) {
            Toast.makeText(LoginActivity.this, getResources().getString(R.string.alias_code_send_success), Toast.LENGTH_SHORT).show();
          } else {
            String msg = null;
            if (data != null && "416".equals(data.optString("code"))) {
              msg = data.optString("msg");
            }
            Toast.makeText(LoginActivity.this, object.optString("info") + msg, Toast.LENGTH_SHORT).show();
          }
        } else {
          Toast.makeText(LoginActivity.this, status.getMessage(), Toast.LENGTH_SHORT).show();
        }
      }
    });
  }



  /**
   * 验证码倒计时
   */
  public class MyCountDownTimer extends CountDownTimer {
    /**
     * The owner passes 60000 and 1000 as the total time and the tick interval.
     */
    public MyCountDownTimer(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
      // Shows whole seconds left; for example 45300 ms left gives 45300 / 1000 = 45.
      tv_register_get_code.setClickable(false);
      tv_register_get_code.setText(String.valueOf(millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
      // Restores the label and the click so another code can be requested.
      tv_register_get_code.setText(getResources().getString(R.string.alias_code_count_down));
      tv_register_get_code.setClickable(true);
    }
  }

  /**
   * **************************** 拦截返回事件 ****************************
   */

  private long oldTime = 0;
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Only the back key's ACTION_DOWN is handled and consumed; all other events go to the default
    // dispatch.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
      // A "where" extra reopens MainActivity and closes every activity, a "show" extra only closes
      // this screen, and without either extra the user must press back twice.
      if (getIntent().getStringExtra("where")!=null) {
        Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);
        MyApplication.finishAllActivity();
      }else if (getIntent().getStringExtra("show")!=null) {
        finish();
      }else {
        long time = System.currentTimeMillis();
        // Example: a press at 10000 ms shows the toast and stores 10000; a press at 11500 ms is
        // 1500 ms later, under 2000, so the task moves to the back.
        if (time - oldTime < 2000) {
          // 移动至后台
          moveTaskToBack(true);
        } else {
          Toast.makeText(getApplicationContext(), "再按一次返回桌面", Toast.LENGTH_SHORT).show();
          oldTime = time;
        }
      }

      return true;
    }
    return super.dispatchKeyEvent(event);
  }

  /**
   * 全屏，不沉浸式
   */
  @Override
  protected void beforeSetLayout() {
    // Sets the window to full screen before the layout is applied.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }



  /**
   * **************************** 推送 ****************************
   */

  private void init(String id){
    // Initializes JPush, then posts the alias request with the user id to handlers at once.
    JPushInterface.init(getApplicationContext());
    //调用JPush API设置Alias
    handlers.sendMessage(handlers.obtainMessage(SET_ALIAS,id));
  }

  // 延迟时间
  private final int DELAY_TIME = 1000*60;
  // 设置别名
  private int SET_ALIAS = 100;

  /**
   * Built with the no-argument constructor while the activity is created, so it runs on that
   * thread's looper and applies the alias with null tags.
   */
  private Handler handlers = new Handler(){
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == SET_ALIAS) {
          JPushInterface.setAliasAndTags(LoginActivity.this,
              (String) msg.obj,
              null,
              mAliasCallback);
      }
      super.handleMessage(msg);
    }
  };
  // 设置别名后的回调
  private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
    @Override
    public void gotResult(int code, String alias, Set<String> tags) {
      String logs ;
      Log.e("Tag--------------->", code + alias);
      switch (code) {
        case 0:
          // 设置成功
          break;
        case 6002:
          //延迟60秒来调用Handler设置别名
          handlers.sendMessageDelayed(handlers.obtainMessage(SET_ALIAS, alias), DELAY_TIME);
          break;
        default:
          logs = "Failed with errorCode = " + code;
          Log.e("Tag--------------->", logs) ;
      }
    }
  };
}
