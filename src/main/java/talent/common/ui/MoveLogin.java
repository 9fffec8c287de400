/*
 * Signs a user in by phone number and password against a remote health service, then sends them on
 * to the personal information screen. On start it applies the saved language and refills
 * remembered credentials. If the login flag in prefs is already "TRUE", it jumps straight ahead. A
 * login tap checks the two fields and posts them, and the JSON reply then takes one of two paths.
 * On failure, a localized error appears on the password field; on success, the returned profile is
 * reconciled with the local database copy by modify time and cached in the "config" shared
 * preferences and the login flags. The portrait download queued after reconciliation ends the
 * screen from its success or error callback.
 */
package talent.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import talent.common.control.utils.ImageUtils;
import talent.common.control.utils.StringUtils;
import talent.common.greendao.UserInfo;
import talent.common.greendao.utils.DBHelper;
import talent.common.httptools.LoginRequest;
import talent.common.httptools.MultipartEntity;
import talent.common.httptools.MultipartRequest;
import talent.common.httptools.MyRequest;
import talent.common.httptools.RequstQueue;
import talent.common.httptools.errorRequest;
import talent.common.more.ToastUtils;
import talent.common.tools.AppManager;
import talent.common.tools.MyPrefs_;

import tanlent.common.simple.inphic.R;

/**
 * Layout, view binding and click wiring come from the AndroidAnnotations processing of this class;
 * other screens are started through their generated classes ending in an underscore, such as
 * MoveLogin_.
 */
@EActivity(R.layout.more_login)
@Fullscreen
public class MoveLogin extends Activity {


    @ViewById(R.id.loginUserNameEt)
    EditText loginUserNameEt;

    @ViewById(R.id.loginUserPassEt)
    EditText loginUserPassEt;

    @ViewById(R.id.loginForgetPassTv)
    TextView loginForgetPassTv;

    @ViewById(R.id.LoginLoginBtn)
    Button loginBtn;

    @ViewById(R.id.register_button)
    TextView registerBtn;

    @ViewById(R.id.setbg)
    RelativeLayout setbg;
    /**
     * Typed preference store read throughout this screen: login flag, remembered name and
     * password, language, country and background choice.
     */
    @Pref
    MyPrefs_ prefs;

    private TextView textview_style;
    private ImageView more_login_imageView1;
    private ImageView image_qq;
    private ImageView image_weibo;
    private ImageView image_weixin;

    private final static int REQUEST_CODE_OPENID = 1000;
    private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/Gamestool/Portrait/";

    /**
     * Created in init and stopped in onDestroy; login, profile push, portrait upload and portrait
     * download all go through this queue.
     */
    private RequestQueue requestQueue;
    private RequestQueue requestQueue2;

    private StringRequest stringRequest;
    private StringRequest stringRequest2;
    /**
     * Rebound to the private "config" store each time it is used; it holds portraitUrl and the
     * cached profile fields written after a successful login.
     */
    private SharedPreferences preference;
    private SharedPreferences preference2;
    String SocialType;
    String strSocialAccount;
    String username;
    private DBHelper dBManager;
    /**
     * Filled from the typed phone number when a login is sent; the path that stores the server
     * profile replaces it with the profile's mobile number before the portrait download reads it.
     */
    private String mUserName = "";
    private String mPassword = "";
    /**
     * Used inside the anonymous login listener to resolve the localized error strings.
     */
    final Context mContext = this;

    /**
     * Runs once the views are bound. An already logged-in user is sent on to the personal
     * information screen, which also finishes this one, but the rest of the setup still runs, so
     * onDestroy finds both queues created.
     */
    @AfterViews
    void init() {
        if (isLogin()) {
            toPersonInfo();
        }
        dBManager = DBHelper.getInstance(this);
        initView();
        requestQueue = Volley.newRequestQueue(this);
        requestQueue2 = Volley.newRequestQueue(this);
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only Chinese keeps the country part, so language "zh" with country "TW" gives a zh_TW
        // locale while "en" with any country gives plain en.
        String language = prefs.language().get();
        String country = prefs.country().get();

        Locale currentLocale = getResources().getConfiguration().locale;
        Locale locale;
        if (language.equals("zh"))
            locale = new Locale(language, country);
        else
            locale = new Locale(language);
        switchLanguage(locale);
    }
    /**
     * Overwrites the locale in the shared resource configuration and pushes it back with the
     * current display metrics, so strings looked up afterwards through these resources resolve in
     * that locale; being called from onCreate, it applies before any click handler reads its
     * messages.
     */
    public void switchLanguage(Locale locale) {
        Resources resources = getBaseContext().getResources();
        Configuration config = resources.getConfiguration();
        // 获得设置对象
        DisplayMetrics dm = resources.getDisplayMetrics();
        // 获得屏幕参数：主要是分辨率，像素等。
        config.locale = locale;

        resources.updateConfiguration(config, dm);
    }

    //获取系统当前语言
    public void getText() {
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.toString();
        switchLanguage(locale);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default handling has finished this activity, a user whose login flag is
        // missing or "FALSE" gets a fresh instance of this screen started.
        if (prefs.login().getOr("FALSE").equals("FALSE")) {
            finish();
            Intent in = new Intent(this, MoveLogin_.class);
            in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(in);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the app-wide activity list and stops both Volley queues so queued
        // requests are not dispatched further.
        AppManager.getAppManager().finishActivity(this);
        requestQueue.stop();
        requestQueue2.stop();
    }

    private void setbackground() {
        // Only value 2 swaps in the second background drawable; any other stored value keeps the
        // layout's own background.
        int backId = prefs.backgroundcolor().get();
        switch (backId) {
            case 2:
                setbg.setBackgroundResource(R.drawable.second_bg);
                Log.i("BLEActivity", "--改 背景2-----");
                break;
            default:
                break;
        }
    }

    /**
     * Called from init and again from every onResume, so the background and remembered credentials
     * are reapplied whenever the screen comes back to the front.
     */
    private void initView() {
        setbackground();//设置背景方法
        mUserName = prefs.loginName().get();
        mPassword = prefs.loginpassword().get();
        if (mUserName != "" && mPassword != "")
        {
            loginUserNameEt.setText(mUserName);
            loginUserPassEt.setText(mPassword);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initView();
    }

    @Click({ R.id.LoginLoginBtn, R.id.register_button, R.id.moreloginphone,
            R.id.moreloginqq, R.id.moreloginwx, R.id.loginForgetPassTv })
    void Click(View v) {
        switch (v.getId()) {
            case R.id.LoginLoginBtn: {
                login();
                break;
            }
            case R.id.register_button: {
                toRegister();
                break;
            }
            case R.id.loginForgetPassTv: {
                toFindPassword();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Only the exact string "TRUE" counts as logged in; a missing value is read as "FALSE".
     */
    private boolean isLogin() {
        return prefs.login().getOr("FALSE").equals("TRUE");
    }
    /**
     * Registration finishes this screen, while toFindPassword below does not, so back from
     * password recovery returns here.
     */
    private void toRegister() {
        Intent in = new Intent(this, RegisterActivity_.class);
        in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(in);
        finish();
    }

    private void toFindPassword() {
        Intent in = new Intent(this, PersonInfoCompareActivity_.class);
        in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(in);
    }

    private void toPersonInfo() {
        Intent in = new Intent(this, PersonalInformation_.class);
        in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(in);
        finish();
    }

    /**
     * prepareForLogin returns true when a field is empty, so the request goes out only when both
     * fields have text; the values are copied into mUserName and mPassword because
     * initLoginRequest reads those fields.
     */
    private void login() {

        if (!prepareForLogin()) {
            mUserName = loginUserNameEt.getText().toString();
            mPassword = loginUserPassEt.getText().toString();

            // 发送登陆请求
            initLoginRequest();
        }
    }

    /**
     * The username is checked first, so each tap marks and focuses at most one field; the result
     * is true when something is missing.
     */
    private boolean prepareForLogin() {
        boolean isNull = true;
        // 用户名不为空
        if (loginUserNameEt.length() == 0) {
            loginUserNameEt.setError(Html.fromHtml("<font color='red'>"
                    + getString(R.string.loginPhoneHintError) + "</font>"));
            loginUserNameEt.requestFocus();
        }
        // 密码不为空
        else if (loginUserPassEt.length() == 0) {
            loginUserPassEt.setError(Html.fromHtml("<font color='red'>"
                    + getString(R.string.registerPasswordHintError)
                    + "</font>"));
            loginUserPassEt.requestFocus();
        } else
            isNull = false;
        return isNull;
    }

    // 处理登录回复
    Response.Listener<String> loginListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {

            Log.i("====登陆的这句话打印了么？", "==========" + response);
            String recivedStr = response;
            Gson gson = new Gson();
            // A null or empty reply does nothing at all; text that is not valid JSON shows a
            // network error toast and stops.
            if (recivedStr != null && !recivedStr.equals("")) {
                LoginRequest requst = new LoginRequest();
                try {
                    // fromJson can return null, for instance for a reply of the literal null,
                    // which is why every later use checks requst.
                    requst = gson.fromJson(recivedStr, LoginRequest.class);
                } catch (JsonSyntaxException e) {
                    ToastUtils.showShort(MoveLogin.this, "Network ERROR");
                    return;
                }
                Log.i("====登陆回复了吗？", "==========" + (requst != null ? requst.getUserInfo() : null));
                if (requst != null && requst.getUserInfo() != null) {
                    Log.i("====登陆回复了吗？",
                            "==========" + requst.getUserInfo().getMobileTelephone());
                }
                // Only a status of exactly "true" counts as success; anything else is parsed again
                // as an errorRequest below.
                if (requst != null && "true".equals(requst.getStatus())) {

                    UserInfo info;
                    info = requst.getUserInfo();
                    if (info != null) {
                        // The server sends sex as a code: "1" becomes the male label, any other
                        // value the female label, and a missing value defaults to male;
                        // initUserInfoRequest maps it back, female to 0 and anything else to 1.
                        String infosex = info.getSex();
                        if (infosex != null)
                            info.setSex(infosex.equals("1") ? "男" : "女");
                        else
                            info.setSex("男");
                        /**
                         * 先获取本地缓存用户信息
                         */
                        UserInfo user = dBManager.getOneUserInfo(info
                                .getMobileTelephone());

                        if (info != null) {

                            // The local copy is looked up by the server profile's mobile number;
                            // when none exists, the server profile is stored as is.
                            if (user != null) {
                                // 若本地修改时间较新则更新服务器，若服务器时间较新，则更新本地缓存
                                if (info.getModifyTime().compareTo(
                                        user.getModifyTime()) < 0) {
                                    // When the server's modify time sorts before the cached one,
                                    // the local profile wins: it replaces info for all steps
                                    // below, is pushed to the server, and the stored portrait
                                    // file, scaled to 200 by 200, is uploaded.
                                    info = user;
                                    // 更新服务器数据

                                    initUserInfoRequest(info);

                                    // 上传图像

                                    preference = MoveLogin.this.getSharedPreferences("config",
                                            Activity.MODE_PRIVATE);
                                    String imagePath = preference.getString("portraitUrl",
                                            "");
                                    // An empty portraitUrl means there is no local picture, so no
                                    // upload is sent.
                                    if (!imagePath.equals("")) {
                                        Bitmap protraitBitmap = ImageUtils
                                                .loadImgThumbnail(imagePath, 200, 200);
                                        // 组合上传的URL
                                        String url = "http://203.0.113.10:8080/healthy/rest/user/UploadPhotograph?strMobile="
                                                + user.getMobileTelephone();
                                        // 发送图片
                                        initUploadImageRequst(url, protraitBitmap);
                                    }
                                } else {
                                    // 更新本地数据
                                    UserInfoFromServerToDatabase(info);
                                }
                            } else {
                                // Storing the server profile also replaces mUserName with its
                                // mobile number, which the portrait download then uses.
                                UserInfoFromServerToDatabase(info);
                            }
                            // 下载用户头像
                            initDownloadPhotoRequest(mUserName);

                            // The portrait download is queued before these writes; its callback
                            // later overwrites portraitUrl with the saved file path, or with an
                            // empty string on error, and finishes the screen.
                            preference = MoveLogin.this.getSharedPreferences("config",
                                    Activity.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preference.edit();
                            // portraitUrl is only replaced when the profile carries one, keeping
                            // any previously stored path otherwise.
                            if (info.getPortraitUrl() != null)
                                editor.putString("portraitUrl",
                                        info.getPortraitUrl());


                            // Each missing profile field gets a default in info itself before
                            // being cached: nickname "smart", signature "SMART", sex male, age 25,
                            // height 170, weight 60 and step length 60; numbers are stored as
                            // text, so age 25 becomes "25".
                            if (info.getNickname() == null)
                                info.setNickname("smart");
                            editor.putString("mynike",
                                    info.getNickname());



                            if (info.getSignPicture()==null)
                                info.setSignPicture("SMART");
                            editor.putString("mysigntext",
                                    info.getSignPicture());



                            if (info.getSex()==null)
                                info.setSex("男");
                            editor.putString("mysex",
                                    info.getSex());


                            if (info.getAge()==null)
                                info.setAge(25);
                            editor.putString("myage",
                                    info.getAge() + "");


                            if (info.getHeight()==null)
                                info.setHeight(170);
                            editor.putString("myheight",
                                    info.getHeight() + "");


                            if (info.getWeight()==null)
                                info.setWeight(60);
                            editor.putString("myweight",
                                    info.getWeight() + "");

                            if (info.getStepLongth()==null)
                                info.setStepLongth(60);
                            // Step length is cached under the key "mytag".
                            editor.putString("mytag",
                                    info.getStepLongth() + "");

                            // commit writes synchronously, so the cached profile is on disk before
                            // the login flags below are set.
                            editor.commit();

                            //保存用户登录信息
                            prefs.login().put("TRUE");
                            // With the flag just set to "TRUE", isLogin passes on the next start;
                            // mUserName, which may now be the profile's number, is remembered as
                            // phone and login name, and the saved password is dropped.
                            prefs.loginPhone().put(mUserName);
                            prefs.nickName().put(info.getNickname());
                            prefs.loginName().put(mUserName);
                            prefs.loginpassword().remove();

                        }
                    }
                } else{
                    // When status is "false", the server's error text is swapped for the matching
                    // localized string; text without a match is shown unchanged on the password
                    // field.
                    errorRequest error = gson.fromJson(recivedStr, errorRequest.class);
                    Log.i("====登陆回复了吗？", "==========" + (error != null ? error.getStatus() : null));
                    if(error != null && "false".equals(error.getStatus()))
                    {
                        String errorStr = error.getError();
                        switch (errorStr){
                            case "手机号无效":
                                errorStr = mContext.getString(R.string.phoneinvaild);
                                break;
                            case "手机号已经注册":
                                errorStr = mContext.getString(R.string.phoneisregistered);
                                break;
                            case "手机号未注册，账户不存在":
                                errorStr = mContext.getString(R.string.registernotexist);
                                break;
                            case "密码不能为空！":
                                errorStr = mContext.getString(R.string.passwordcannotnull);
                                break;
                            case "密码错误":
                                errorStr = mContext.getString(R.string.passworderror);
                                break;
                        }
                        loginUserPassEt.requestFocus();
                        loginUserPassEt.setError(Html.fromHtml("<font color='red'>"
                                + errorStr + "</font>"));
                    }
                }
            }
        }
    };
	private String wifiMac;
	private String sex;
	private String email;
	private String nickName;
	private String realName;
	private String registDate;
	private String Identity;
	private String position;
	private String signature;
	private String headIconStr;
	private int accountType;
	private int userID;
	private String loginOsId;
	private String message;
	private Boolean IsAuthenticated;
	private double lat;
	private double lng;
	private Boolean IsSuccess;
	private int status;
	private String Result;
	private int id;
	private String tel;
	private int error;
	private String loginName;
	private String loginUserName;
	private String loginUserPass;

    /**
     * Only logs the reply to the portrait upload.
     */
    private Response.Listener<String> UploadListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Log.i("====发送数据打印了么？", "==========" + response);
            String recivedStr = response;
            if (recivedStr != null && recivedStr != "") {
                Log.i("====上传图片打印了么？", "图片上传成功!  " + recivedStr);
            }
        }
    };
    /**
     * Ends this screen when the profile push replies, through finally so a logging failure still
     * finishes it; the portrait download callback also finishes it, so whichever reply arrives
     * first closes the screen.
     */
    private Response.Listener<String> AppendUserInfoListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                Log.i("====发送数据打印了么？", "==========" + response);
                String recivedStr = response;
                if (recivedStr != null && recivedStr != "") {
                    Log.i("====上传用户信息打印了么？", "上传用户信息成功否  " + recivedStr);
                }

            } finally {
                MoveLogin.this.finish();
            }
        }
    };
    private Response.ErrorListener UploadErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };
    private Response.ErrorListener AppendUserInfoErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };
    /**
     * Any transport or server error during login only shows a short toast, and the fields stay as
     * typed.
     */
    Response.ErrorListener loginErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            ToastUtils.showShort(MoveLogin.this, "Network ERROR");
        }
    };

    /**
     * Sends the bitmap as a PNG binary part named "images" in a multipart request on the main
     * queue; the bitmap must be non-null, since bitmapToBytes compresses it directly.
     */
    void initUploadImageRequst(String url, Bitmap bitmap) {
        MultipartRequest multipartRequest = new MultipartRequest(url,
                UploadListener, UploadErrorListener);
        // 添加请求头
        multipartRequest.addHeader("header-name", "value");
        // 标识不同的实体
        MultipartEntity multi = multipartRequest.getMultiPartEntity();
        // 添加二进制输入流
        multi.addBinaryPart("images", bitmapToBytes(bitmap));
        requestQueue.add(multipartRequest);
    }

    /**
     * PNG is lossless, so the quality argument of 100 does not change the bytes.
     */
    private byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Inserts or updates the server profile in the local database and adopts its mobile number as
     * mUserName.
     */
    private void UserInfoFromServerToDatabase(UserInfo info) {
        // 修改登录名称
        mUserName = info.getMobileTelephone();
        dBManager.AddOrUpdateUserInfo(info);

    }

    /**
     * Sends the local profile as a JSON string in strUserInfo with strMobile beside it. Age,
     * height, weight, step length and sex are read without null checks, so the cached record must
     * have them. For example, sex "女" and age 30 give "sex":0 and "age":30 in the JSON, and
     * nationCode is sent as an empty string.
     */
    private void initUserInfoRequest(UserInfo user) {

        String url = "http://203.0.113.10:8080/healthy/rest/user/AppendUserInfo";
        Gson gson = new Gson();
        Map<String, Object> usermap = new HashMap<String, Object>();
        usermap.put("nationCode", "");
        usermap.put("name", user.getName());
        usermap.put("nickname", user.getNickname());
        usermap.put("age", user.getAge().intValue());
        usermap.put("sex", Integer.valueOf(user.getSex().equals("女") ? "0" : "1"));
        usermap.put("height", user.getHeight().intValue());
        usermap.put("weight", user.getWeight().intValue());
        usermap.put("stepLongth", user.getStepLongth().intValue());
        usermap.put("signPicture", user.getSignPicture());

        String strDataMap = gson.toJson(usermap);
        Map<String, String> params = new HashMap<String, String>();
        params.put("strMobile", user.getMobileTelephone());
        params.put("strUserInfo", strDataMap);


        StringRequest stringRequest = RequstQueue.initRequest(
                url, params,
                AppendUserInfoErrorListener, AppendUserInfoListener);

        requestQueue.add(stringRequest);
    }

    /**
     * Posts mobile and password as form fields built by RequstQueue.initRequest; the reply reaches
     * loginListener or loginErrorListener.
     */
    private void initLoginRequest() {

        String url = "http://203.0.113.10:8080/healthy/rest/user/Login";
        Map<String, String> params = new HashMap<String, String>();
        params.put("strMobile", mUserName);
        params.put("strPW", mPassword);

        StringRequest stringRequest = RequstQueue.initRequest(
                url, params,
                loginErrorListener, loginListener);

        requestQueue.add(stringRequest);
    }

    /**
     * Requests the portrait scaled to at most 200 by 200 in RGB_565. On success the picture is
     * written to a new timestamped file whose path goes into portraitUrl; on error portraitUrl is
     * cleared. Both paths then open the personal information screen and finish this one.
     */
    private void initDownloadPhotoRequest(String mobile) {

        String url = "http://203.0.113.10:8080/healthy/rest/user/DownloadPhotograph?strMobile="
                + mobile;
        ImageRequest imageRequest = new ImageRequest(url,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        // 存储图片到文件
                        String photoPath = getPhotoPath();


                        saveBitmap(photoPath, response);
                        preference = MoveLogin.this.getSharedPreferences("config",
                                Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preference.edit();
                        editor.putString("portraitUrl", photoPath);
                        editor.commit();
                        MoveLogin.this.toPersonInfo();
                        MoveLogin.this.finish();

                    }
                }, 200, 200, Bitmap.Config.RGB_565, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        preference = MoveLogin.this.getSharedPreferences("config",
                                Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preference.edit();
                        editor.putString("portraitUrl", "");
                        editor.commit();
                        MoveLogin.this.toPersonInfo();
                        MoveLogin.this.finish();
                    }
                });
        requestQueue.add(imageRequest);
    }

    /**
     * 获取图片存储路径
     *
     * @return
     */
    private String getPhotoPath() {
        String savePath = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Gamestool/Portrait/";
            File saveFile = new File(savePath);
            if (!saveFile.exists()) {
                saveFile.mkdirs();
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String fileName = "osc_" + timeStamp + ".jpg";

        return savePath + fileName;
    }

    /**
     * A failed createNewFile is ignored because opening the FileOutputStream creates the file
     * anyway; only when that open fails does the method return without writing. Flush and close
     * are tried separately, so close still runs when flush fails, and the data is written as PNG.
     */
    public void saveBitmap(String bitName, Bitmap mBitmap) {
        File f = new File(bitName);
        try {
            f.createNewFile();
        } catch (IOException e) {
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);

        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取文件扩展名
     *
     * @return
     */
    public static String getFileFormat(String fileName) {
        if (StringUtils.isEmpty(fileName))
            return "";

        int point = fileName.lastIndexOf('.');
        return fileName.substring(point + 1);
    }

    private void initRequest() {

        String url = "http://203.0.113.10:8080/healthy/rest/user/Login?";
        stringRequest = new MyRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("====登陆的这句话打印了么？", "==========" + response);
                        if (response != null) {
                            String str = response.substring(0, 4);
                            preference = MoveLogin.this.getSharedPreferences("config",
                                    Activity.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preference.edit();
                            editor.putBoolean("isLogin", true);
                            editor.putString("loginname", str);
                            Log.i("===strstr=登陆的这句话打印了么？", "==========" + str);
                            editor.commit();
                            MoveLogin.this.finish();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("strMobile", loginUserName);
                params.put("strPW", loginUserPass);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    private void initRequest2() {

        String url = "http://203.0.113.10:8080/healthy/rest/user/CheckSocialAccountLinked?";
        stringRequest2 = new MyRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("====登陆的这句话打印了么？", "==========" + response);
                        if (response != null) {
                            preference = MoveLogin.this.getSharedPreferences("config",
                                    Activity.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preference.edit();
                            editor.putBoolean("isLogin", true);
                            editor.putString("loginname", username);
                            Log.i("===strstr=登陆的这句话打印了么？", "==========" + username);
                            editor.commit();
                            MoveLogin.this.finish();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("strSocialAccount", strSocialAccount);
                params.put("iSocialType", SocialType);
                Log.i("==11111111111==", "=====" + strSocialAccount);
                Log.i("==222222222222==", "=====" + SocialType);
                return params;
            }
        };
        requestQueue2.add(stringRequest2);
    }

    /**
     * 判断电话号码是否正确
     */
    public boolean isMobileNO(String mobiles) {
        Pattern p = Pattern
                .compile("^((13[0-9])|(15[^4,\\D])|(18[0,2,5-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }
}
