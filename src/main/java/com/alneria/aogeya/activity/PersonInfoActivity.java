/*
 * Shows and edits the signed-in user's profile. Each time the screen resumes, requestData posts
 * the stored login token, caches the returned data object in preferences under "UserInfo", and
 * parseData copies its fields into string members that showData turns into labels. Coded values
 * are mapped to text, and the secrecy flags decide what is hidden. Each row opens an editor
 * screen, and onActivityResult writes returned nickname, sex and friend values straight into their
 * labels. Changing the avatar follows a chain: showPicSelect, then onActivityResult previews the
 * local file, then uploadImg sends it to the file store, then requestSave posts the new URL, then
 * requestData reloads.
 */
package com.alneria.aogeya.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.gdswww.library.view.CircleImageView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.alneria.aogeya.R;
import com.alneria.aogeya.base.MyApplication;
import com.alneria.aogeya.base.MyBaseActivity;
import com.alneria.aogeya.utils.PreferenceUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 个人信息
 */

public class PersonInfoActivity extends MyBaseActivity {

    private CircleImageView circleImageView;
    private TextView tv_sex, tv_age, tv_intent_friend, tv_intent_sex, tv_marry_status, tv_location, tv_hometown, tv_brief;
    private TextView tv_nick,tv_save;
    /**
     * These hold the raw strings from the last profile response. showData maps the coded ones to
     * labels, and the click handlers pass them on to the editor screens.
     */
    private String avatarUrl, headimg, sex, nickname, age, location, profile, xingzuo, secretAge, sex_orientation;
    private String secretMarry, relationship_status, secretHome, hometown, friend, secretSex,id;
    private RelativeLayout rl_nick_avatar, rl_nick, rl_sex, rl_age, rl_intent_friend, rl_intent_sex, rl_marry_status, rl_location, rl_hometown, rl_brief,rl_safe;
    /**
     * Holds the "data" object of the last successful showUserDetail response. parseData reads
     * every field from it, so it must be assigned before parseData runs.
     */
    private JSONObject jsonObject;
    private String string="";
    /**
     * Holds the local path of the image picked in the gallery. uploadImg sends the file while this
     * is non-empty and falls back to headimg otherwise. requestSave resets it to an empty string
     * after a successful save.
     */
    private String imagesPath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_person_info;
    }

    @Override
    protected void beforeSetLayout() {

    }

    @Override
    protected void initUI() {
        avatarUrl = PreferenceUtil.getStringValue(this, "avatar");
        circleImageView = (CircleImageView) findViewById(R.id.civ_person_info_avatar);
        tv_nick = (TextView) findViewById(R.id.tv_nick);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_intent_friend = (TextView) findViewById(R.id.tv_intent_friend);
        tv_intent_sex = (TextView) findViewById(R.id.tv_intent_sex);
        tv_marry_status = (TextView) findViewById(R.id.tv_marry_status);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_hometown = (TextView) findViewById(R.id.tv_hometown);
        tv_brief = (TextView) findViewById(R.id.tv_brief);
        tv_save = (TextView) findViewById(R.id.tv_save);
        rl_nick_avatar = (RelativeLayout) findViewById(R.id.rl_nick_avatar);
        rl_nick = (RelativeLayout) findViewById(R.id.rl_nick);
        rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
        rl_age = (RelativeLayout) findViewById(R.id.rl_age);
        rl_intent_friend = (RelativeLayout) findViewById(R.id.rl_intent_friend);
        rl_intent_sex = (RelativeLayout) findViewById(R.id.rl_intent_sex);
        rl_marry_status = (RelativeLayout) findViewById(R.id.rl_marry_status);
        rl_location = (RelativeLayout) findViewById(R.id.rl_location);
        rl_hometown = (RelativeLayout) findViewById(R.id.rl_hometown);
        rl_brief = (RelativeLayout) findViewById(R.id.rl_brief);
        // The account-safety row is found through the ll_safe id, so that view must be a
        // RelativeLayout in the layout or this cast fails.
        rl_safe= (RelativeLayout) findViewById(R.id.ll_safe);
    }

    @Override
    protected void onResume() {
        // The profile is fetched here rather than in initUI, so it is reloaded each time the user
        // comes back from an editor screen and the labels show what the server then returns.
        super.onResume();
        requestData();
    }

    /**
     * The progress dialog opened here is dismissed in the callback whether or not a response
     * object arrives.
     */
    private void requestData() {
        appProgressDialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("loginToken", PreferenceUtil.getStringValue(this, "token"));
        aQuery.ajax("https://app-backend.example/Api/user/showUserDetail.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                appProgressDialog.dismiss();
                // AQuery passes a null object when the request fails or the body is not JSON. In
                // that case the screen keeps the values it already shows.
                if (object == null) {
                    return;
                }
                Log.e(TAG, object.toString());
                // Only code "1" counts as success. Any other code leaves the fields, the cache and
                // the labels unchanged.
                if ("1".equals(object.optString("code"))) {
                    jsonObject = object.optJSONObject("data");
                    // The whole data object is cached as JSON. The sex row, the age row and
                    // requestSave later read single fields from this cache instead of from the
                    // member fields.
                    PreferenceUtil.setStringValue(getApplicationContext(),"UserInfo",jsonObject.toString());
                    /**
                     * 首先,初始化所有数据
                     */
                    parseData();
                }
            }
        });
    }

    private void parseData() {
        // optString returns an empty string for a missing key, so absent fields become "" and
        // never null. In showData, "" matches none of the explicit codes.
        age = jsonObject.optString("age");
        secretMarry = jsonObject.optString("secretMarry");
        headimg = jsonObject.optString("headimg");
        secretAge = jsonObject.optString("secretAge");
        sex = jsonObject.optString("sex");
        nickname = jsonObject.optString("nickname");
        friend = jsonObject.optString("friend");
        secretHome = jsonObject.optString("secretHome");
        location = jsonObject.optString("location");
        id = jsonObject.optString("id");
        secretSex = jsonObject.optString("secretSex");
        relationship_status = jsonObject.optString("relationship_status");
        hometown = jsonObject.optString("hometown");
        // xingzuo is not shown on this screen. Only the age row's handler uses it, passing it on
        // to AgeActivity.
        if (jsonObject.optString("profile") != xingzuo) {
            xingzuo = jsonObject.optString("xingzuo");
        }
        if (jsonObject.optString("sex_orientation") != null) {
            sex_orientation = jsonObject.optString("sex_orientation");
        }
        if (jsonObject.optString("profile") != null) {
            profile = jsonObject.optString("profile");
        }
        // showData reads every member assigned above, so it runs only after all of them are set.
        showData();
    }

    private void showData() {

        // Picasso shows the launcher drawable while the avatar loads and keeps it if loading
        // fails.
        Picasso.with(this).load(headimg).placeholder(R.drawable.ic_launcher_copy).error(R.drawable.ic_launcher_copy).into(circleImageView);
        SetText(tv_nick,nickname);
        // Only "0" maps to 女. Any other value, including "" for a missing key, shows 男.
        if ("0".equals(sex)) {
            tv_sex.setText("女");
        } else {
            tv_sex.setText("男");
        }
        /**
         * 婚姻状况是否保密
         */
        if ("0".equals(secretMarry)) {
            // This branch runs only when secretMarry is "0". Codes 1, 2 and 3 map to single, in a
            // relationship and married, and anything else, such as "" or "4", falls to 离异/丧偶.
            if ("1".equals(relationship_status)) {
                tv_marry_status.setText("单身");
            } else if ("2".equals(relationship_status)) {
                tv_marry_status.setText("恋爱中");
            } else if ("3".equals(relationship_status)) {
                tv_marry_status.setText("已婚");
            } else {
                tv_marry_status.setText("离异/丧偶");
            }
        } else {
            // Any secretMarry other than "0", including "", shows 保密.
            tv_marry_status.setText("保密");
        }
        /**
         * 交友意向
         */
        if ("1".equals(friend)) {      /*如果是随缘*/
            tv_intent_friend.setText("随缘");
        } else if ("2".equals(friend)) {   /*如果是勿扰*/
            tv_intent_friend.setText("勿扰");
        } else {/*如果是求撩*/
            // This is the catch-all branch, so friend values other than "1" and "2", including ""
            // for a missing key, all show 求撩.
            tv_intent_friend.setText("求撩");
        }
        /**
         * 性向是否保密
         */
        if ("0".equals(secretSex)) {
            // This branch runs only when secretSex is "0". Codes 1 to 3 have their own labels, and
            // any other value, even "", shows 无性恋.
            if ("1".equals(sex_orientation)) {
                tv_intent_sex.setText("爱好男");
            } else if ("2".equals(sex_orientation)) {
                tv_intent_sex.setText("爱好女");
            } else if ("3".equals(sex_orientation)) {
                tv_intent_sex.setText("双性恋");
            } else {
                tv_intent_sex.setText("无性恋");
            }
        } else {
            tv_intent_sex.setText("保密");
        }

        /**
         * 年龄是否保密
         */
        if ("0".equals(secretAge)) {
            // Even when the age is not secret, an age string of "0" is shown as 保密, the same as a
            // hidden age.
            if ("0".equals(age)) {
                tv_age.setText("保密");
            } else {
                tv_age.setText(age);
            }
        } else {
            tv_age.setText("保密");
        }

        SetText(tv_location,location);
        // Only a secretHome of "0" reveals the hometown. Any other flag, including "", shows 保密.
        if ("0".equals(secretHome)) {
            tv_hometown.setText(hometown);
        } else {
            tv_hometown.setText("保密");
        }
        SetText(tv_brief,profile);
    }
    @Override
    protected void initListener() {
        // Each row opens its own editor. Only the sex row passes an explicit request code here;
        // the nickname and friend results are matched by request code in onActivityResult.
        rl_safe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转账号安全
                AccountSafeActivity.startMySelf(PersonInfoActivity.this);
            }
        });
        aQuery.id(R.id.iv_head_back).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonInfoActivity.this.finish();
            }
        });
        // The picked image comes back in onActivityResult under PictureConfig.CHOOSE_REQUEST, and
        // that starts the upload-and-save chain.
        rl_nick_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicSelect();
            }
        });

        rl_nick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* 修改昵称*/
                string="1";
                // The editor starts from the nickname now on screen. onActivityResult takes
                // request 201 with result 202 as the new nickname.
                ChangeInfoActivity.startMySelf(PersonInfoActivity.this,getString(R.string.alias_nick),tv_nick.getText().toString());
            }
        });
        rl_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The current sex is read from the UserInfo cache, not from the sex field.
               // onActivityResult matches request code 301 with result 302 to update the sex
               // label.
               SexActivity.startMySelf(PersonInfoActivity.this,getString(R.string.alias_sex),PreferenceUtil.getString_Json_Value(getApplicationContext(), "UserInfo", "sex"), 301);
            }
        });
        rl_hometown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*  修改家乡*/
                string=" ";
                // Editors built on ChangeInfoActivity3 get a page URL and a query fragment
                // starting with "&" that carries the current values. Each value goes through
                // getStringNull before it is appended.
                ChangeInfoActivity3.startMySelf(PersonInfoActivity.this,getString(R.string.alias_hometown),"https://app-backend.example/Api/home.html","&hometown="+getStringNull(hometown)+"&secretHome="+getStringNull(secretHome));
            }
        });
        rl_intent_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               /* 跳转到性向*/
                string=" ";
                // When no orientation is on record, the page gets an empty query string and no
                // current values.
                if(sex_orientation==null||"".equals(sex_orientation)){
                    ChangeInfoActivity3.startMySelf(PersonInfoActivity.this,getString(R.string.alias_sex_intent),"https://app-backend.example/Api/quxiang.html","");
                }else{
                    ChangeInfoActivity3.startMySelf(PersonInfoActivity.this,getString(R.string.alias_sex_intent),"https://app-backend.example/Api/quxiang.html","&sex_orientation="+getStringNull(sex_orientation)+"&secretSex="+getStringNull(secretSex));
                }
            }
        });
        rl_marry_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*跳转到婚姻*/
               string=" ";
               // The marriage values are appended without getStringNull. For example, status "2"
               // with flag "0" gives "&relationship_status=2&secretMarry=0".
               ChangeInfoActivity3.startMySelf(PersonInfoActivity.this,getString(R.string.alias_marry_status),"https://app-backend.example/Api/marry.html","&relationship_status="+
                       relationship_status+"&secretMarry="+secretMarry);
            }
        });
        rl_brief.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* 跳转到简介*/
                string=" ";
              ChangeInfoActivity3.startMySelf(PersonInfoActivity.this,getString(R.string.alias_person_brief),"https://app-backend.example/Api/jianjie.html","&profile="+getStringNull(profile));
            }
        });
        rl_age.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*  修改年龄和星座*/
                HashMap<String,String> hashMap = new HashMap<>();
                // Age, zodiac and the age-secrecy flag are bundled for AgeActivity. Birthday is
                // put twice, and the second put replaces the empty string with the cached UserInfo
                // birthday, which is "" if that key is absent.
                hashMap.put("age",age);
                hashMap.put("xingzuo",xingzuo);
                hashMap.put("secretAge",secretAge);
                hashMap.put("birthday","");
                hashMap.put("birthday",PreferenceUtil.getString_Json_Value(getApplicationContext(), "UserInfo", "birthday"));
                AgeActivity.startMySelf(PersonInfoActivity.this,getString(R.string.alias_age),hashMap);
            }
        });
        rl_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               /*  跳转到所在地*/
               string=" ";
               // The current location goes through getStringNull before it is appended after
               // "&location=".
               ChangeInfoActivity3.startMySelf(PersonInfoActivity.this,getString(R.string.alias_location),"https://app-backend.example/Api/location.html","&location="+getStringNull(location));
            }
        });
        rl_intent_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**   交友意向*/
                string=" ";
                // An empty or null friend value sends an empty query, so the page starts with
                // nothing selected from this screen.
                if(friend==null||"".equals(friend)) {
                    ChangeInfoActivity3.startMySelf(PersonInfoActivity.this,getString(R.string.alias_make_friend_intent),"https://app-backend.example/Api/jiaoyou.html","");
                }else{
                    // The friend code is passed under the key tv_intent_friend. For example,
                    // friend "2" gives "&tv_intent_friend=2".
                    ChangeInfoActivity3.startMySelf(PersonInfoActivity.this,getString(R.string.alias_make_friend_intent),"https://app-backend.example/Api/jiaoyou.html","&tv_intent_friend="+friend);
                }
            }
        });
    }

    /**
     * headimg comes from the member field that uploadImg has just set. Nickname, sex, friend and
     * location come from the UserInfo cache, which holds the values of the last successful fetch.
     */
    private void requestSave() {
        appProgressDialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("loginToken", PreferenceUtil.getStringValue(this, "token"));
        params.put("headimg", headimg);
        params.put("nickname", PreferenceUtil.getString_Json_Value(this, "UserInfo", "nickname"));
        params.put("sex", PreferenceUtil.getString_Json_Value(this, "UserInfo", "sex"));
        params.put("friend", PreferenceUtil.getString_Json_Value(this, "UserInfo", "friend"));
        params.put("location", PreferenceUtil.getString_Json_Value(this, "UserInfo", "location"));
        aQuery.ajax("https://app-backend.example/Api/user/editUserInfo.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                appProgressDialog.dismiss();
                if (object == null) {
                    return;
                }
                Log.e(TAG, object.toString());
                if ("1".equals(object.optString("code"))) {
                    // Success sets the application-wide isIsJustUpdateInfo flag in MyApplication.
                    MyApplication.isIsJustUpdateInfo = true;
                    Toast.makeText(PersonInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    // Once this is cleared, a later uploadImg without a new pick would send the
                    // headimg string instead of a file.
                    imagesPath="";
                    // Reloading refreshes both the labels and the UserInfo cache from the server's
                    // saved copy.
                    requestData();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker result depends on RESULT_OK. The request-code checks below run for any
        // result code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // The picker is set to single selection with a minimum of one, so index 0
                    // holds the chosen image.
                    imagesPath = selectList.get(0).getPath();
                    // The local file is shown at once, before the upload finishes. The label
                    // refreshes with the server URL only after the save and reload succeed.
                    Picasso.with(this).load(new File(imagesPath)).placeholder(R.drawable.ic_launcher_copy).error(R.drawable.ic_launcher_copy).into(circleImageView);
                    uploadImg();
                    break;
                default:
                    break;
            }
        }
        /*修改昵称*/
        if (requestCode == 201 && resultCode == 202) {
            // Editors return their value in the "data" extra. It updates only the field and label
            // here; the UserInfo cache changes only on the next fetch.
            nickname = data.getStringExtra("data");
            tv_nick.setText(nickname);
        }
        /*   修改性别*/
        if (requestCode == 301 && resultCode == 302) {
            // The returned string is shown as it is, without the "0"→女 mapping that showData
            // applies to the sex code.
            sex = data.getStringExtra("data");
            Log.e(TAG, sex);
            tv_sex.setText(sex);
        }
        // A friend-intent result arrives as request 401 with result code 302, and its text goes
        // straight into the label.
        if (requestCode == 401 && resultCode == 302) {
            friend = data.getStringExtra("data");
            tv_intent_friend.setText(friend);
        }
    }

    /**
     * With a non-empty imagesPath, live_cover is a File, which AQuery sends as a multipart file
     * upload. Otherwise the current headimg string is sent in that field.
     */
    private void uploadImg() {
        appProgressDialog.setMessage("正在上传,请稍后！");
        appProgressDialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("appkey", "YOUR_APP_KEY");
        if(!imagesPath.equals("")){
            params.put("live_cover", new File(imagesPath));
        }else{
            params.put("live_cover", headimg);
        }
        aQuery.ajax("https://file-store.example/fileUpload/upload", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                appProgressDialog.dismiss();
                if (object == null) {
                    return;
                }
                Log.e(TAG, object.toString());
                if ("1".equals(object.optString("code"))) {
                    headimg = "https://file-store.example/" + object.optJSONArray("data").optJSONObject(0).optString("live_cover");
                    requestSave();
                }
            }
        });
    }


    private void showPicSelect() {
        // The gallery is limited to images with exactly one selection and a camera button, and
        // chosen files are compressed. The result returns to onActivityResult under
        // PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(PersonInfoActivity.this)
                .openGallery(PictureMimeType.ofImage())//全部.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最少图片选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)// 单选
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频
                .isCamera(true)// 是否显示拍照按钮
                .imageFormat(PictureMimeType.PNG)// 拍照保存图片格式后缀
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .sizeMultiplier(0.5f)// 加载图片大小比例
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                .compress(true)// 是否压缩
                .cropCompressQuality(60)// 裁剪压缩质量
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .recordVideoSecond(600)//录制视频秒数
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .isGif(true)// 是否显示gif图片
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code

    }
}
