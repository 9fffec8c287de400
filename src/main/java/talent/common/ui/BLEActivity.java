/*
 * Settings screen for a Bluetooth LE device. It binds to BLEService, and once the connection
 * callback returns the service, it shows the device name, a connect icon and a battery image. Taps
 * either send commands through the service's BlueManager or open other screens. Local broadcasts
 * keep the icons current and turn device replies into new screens or alarm writes. A separate
 * Volley chain checks for app updates: read the installed versionName, ask for the latest edition,
 * prompt the user, then fetch a download link and open it in a viewer.
 */
package talent.common.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONException;
import org.json.JSONObject;

import talent.common.ble.BlueManager;
import talent.common.ble.BlueManagerCallbacks;
import talent.common.ble.entity.AlarmInfo;
import talent.common.ble.imp.BLEService;
import talent.common.ble.imp.BLEService_;
import talent.common.httptools.RequstQueue;
import talent.common.more.ToastUtils;
import talent.common.more.softwareUpdate;
import talent.common.more.versionInfo;
import talent.common.tools.AppManager;
import talent.common.tools.MyPrefs_;

import tanlent.common.simple.inphic.R;

/**
 * AndroidAnnotations generates a BLEActivity_ subclass that inflates this layout and injects the
 * annotated views, preferences, click handlers and receivers. Other screens here are likewise
 * started through their generated "_" classes.
 */
@EActivity(R.layout.setting)
public class BLEActivity extends Activity {

    /**
     * Shared preferences supplying the saved language, country and background color id.
     */
    @Pref
    MyPrefs_ perfers;
    @ViewById(R.id.battery)
    ImageView mBatteryLevelView;

    @ViewById(R.id.device_name)
    TextView mDeviceNameView;

    @ViewById(R.id.action_connect)
    ImageView mConnectButton;

    @ViewById(R.id.heart)
    RelativeLayout heart;
    @ViewById(R.id.setbg)
    RelativeLayout setbg;

    @ViewById(R.id.link)
    RelativeLayout link;
    @ViewById(R.id.time)
    RelativeLayout time;
    @ViewById(R.id.guanyuwomen)
    RelativeLayout guanyuwomen;
    @ViewById(R.id.fangdiu)
    RelativeLayout fangdiu;
    @ViewById(R.id.softwareup)
    RelativeLayout softwareup;
    @ViewById(R.id.relativebound)
    RelativeLayout relativebound;
    @ViewById(R.id.relativeLayout3)
    RelativeLayout relativeLayout3;
    @ViewById(R.id.relativeLayout4)
    RelativeLayout relativeLayout4;
    @ViewById(R.id.relativeLayout2)
    RelativeLayout relativeLayout2;

    @ViewById(R.id.include)
    RelativeLayout title;
    @ViewById(R.id.text_title_name)
    TextView text_title_name;
    @ViewById(R.id.image_title_left)
    ImageView image_title_left;
    @ViewById(R.id.update)
    RelativeLayout update;

    /**
     * Fetched again from myservice before each command rather than kept across connections, so it
     * is only meaningful while myservice is non-null and connected.
     */
    private BlueManager<BlueManagerCallbacks> mBleManager;
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected. Each use below
     * checks it before touching the device.
     */
    private BLEService myservice;

    /**
     * Runs once the views are injected. requestQueue is created here and must exist before any
     * update check adds requests to it. Binding starts only when no service is held yet, and the
     * view is filled later by onServiceConnected, not here.
     */
    @AfterViews
    void init() {
        requestQueue = Volley.newRequestQueue(this);
        if (myservice == null) {
            bindService();
        }
        setbackground();
        initTitle();
        AppManager.getAppManager().addActivity(this);
    }

    /**
     * Applies the stored locale so strings loaded afterwards resolve in the chosen language.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String language = perfers.language().get();
        String country = perfers.country().get();
        // 本地语言设置
        Locale myLocale = getResources().getConfiguration().locale;
        Locale locale;
        // Only Chinese keeps the region: language "zh" with country "TW" gives zh_TW, while "en"
        // with "US" becomes plain en.
        if (language.equals("zh")) {
            locale = new Locale(language, country);
        } else {
            locale = new Locale(language);
        }
        switchLanguage(locale);

    }

    /**
     * Overwrites the locale in the base context's current Configuration and pushes it back with
     * updateConfiguration, so later resource lookups through these Resources use the new locale.
     */
    public void switchLanguage(Locale locale) {
        Resources resources = getBaseContext().getResources();// 获得res资源对象
        Configuration config = resources.getConfiguration();// 获得设置对象
        DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
        config.locale = locale;
        resources.updateConfiguration(config, dm);
    }

    /**
     * Unbinds before removing this activity from AppManager's list and calling super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        unbindService();
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }

    private void unbindService() {
        unbindService(sconnection);
    }

    /**
     * Fills the header from the bound service: the name always, then either the connected icon
     * with the service's battery value or the disconnected icon with -1. With no service, only the
     * battery is set to -1, which shows the unknown image.
     */
    private void initView() {

        if (myservice != null) {
            String name = myservice.getDeviceName();
            mDeviceNameView.setText(name);
            final boolean connect = myservice.isConnected();
            if (connect) {
                mConnectButton.setImageResource(R.drawable.settings_bt_connect);
                int value = myservice.getBattaryValue();
                Log.i("BLEActivity", "显示电量-" + value);
                DiaplayBatterayImage(value);
            } else {
                mConnectButton.setImageResource(R.drawable.settings_bt_disconnect);
                Log.i("BLEActivity", "显示断开电量--1");
                DiaplayBatterayImage(-1);
            }

        } else {
            Log.i("BLEActivity", "显示没有服务电量--1");
            DiaplayBatterayImage(-1);

        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Rereads the background in case it changed on another screen. With no service it binds and
     * lets onServiceConnected refresh the view; otherwise it refreshes directly.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setbackground();
        if (myservice == null) {
            bindService();
        } else {
            initView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Maps a percentage to one of six images by bands of upper bounds 100, 90, 60, 30, 10 and 5.
     * For example, 75 shows the 90 image and 7 shows the 10 image. -1 shows the unknown image, and
     * any other value, above 100 or negative but not -1, leaves the current image unchanged.
     */
    private void DiaplayBatterayImage(int baterrayValue) {

        if (baterrayValue <= 100 && baterrayValue > 90) {
            mBatteryLevelView.setImageResource(R.drawable.settings_battery_100);
        } else if (baterrayValue <= 90 && baterrayValue > 60) {
            mBatteryLevelView
                    .setImageResource(R.drawable.settings_battery_90);
        } else if (baterrayValue <= 60 && baterrayValue > 30) {
            mBatteryLevelView
                    .setImageResource(R.drawable.settings_battery_60);
        } else if (baterrayValue <= 30 && baterrayValue > 10) {
            mBatteryLevelView
                    .setImageResource(R.drawable.settings_battery_30);
        } else if (baterrayValue <= 10 && baterrayValue > 5) {
            mBatteryLevelView
                    .setImageResource(R.drawable.settings_battery_10);
        } else if (baterrayValue <= 5 && baterrayValue >= 0) {
            mBatteryLevelView.setImageResource(R.drawable.settings_battery_5);
        } else if (baterrayValue == -1) {
            mBatteryLevelView
                    .setImageResource(R.drawable.settings_battery_unknown);
        }
    }

    private void initTitle() {
        text_title_name.setText(R.string.setting_setting);
    }

    /**
     * Only background id 2 changes anything: the second background image plus a semi-transparent
     * tint on the title bar. Any other id keeps the layout's default look.
     */
    private void setbackground() {
        int backId = perfers.backgroundcolor().get();
        switch (backId) {
/*=========设置背景2==========*/
            case 2:
                setbg.setBackgroundResource(R.drawable.second_bg);

                title.setBackgroundColor(Color.parseColor("#7f333366"));
                Log.i("BLEActivity", "--改 背景2-----");
                break;
        }
    }

    // 开启服务事件
    private ServiceConnection sconnection = new ServiceConnection() {
        // Called asynchronously after bindService succeeds. This is where myservice first becomes
        // available and the header is drawn.
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works only because BLEService returns its myLocalBinder from onBind in the
            // same process.
            myservice = ((BLEService.myLocalBinder) service).getService();
            Log.i("BLEActivity", "--绑定服务-----");
            initView();
        }

        // Clears the reference so the null checks below treat the device as unreachable until it
        // is bound again.
        public void onServiceDisconnected(ComponentName name) {
            myservice = null;
            Log.i("BLEActivity", "--解绑服务-----");
        }
    };

    /**
     * BIND_AUTO_CREATE starts the service if it is not running. The result arrives later through
     * sconnection, not from this call.
     */
    private void bindService() {
        Intent bindIntent = new Intent(this, BLEService_.class);
        bindService(bindIntent, sconnection, Context.BIND_AUTO_CREATE);

    }


    @Click(R.id.relativeLayout2)
    void relativeLayout2Clicked() {
        // NEW_TASK is set although the caller is an activity, so MoveLogin_ may start in a
        // separate task depending on its manifest affinity.
        Intent intent = new Intent(BLEActivity.this, MoveLogin_.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Click(R.id.relativeLayout3)
    void relativeLayout3Clicked() {


        // Asks the device for its personal info. The reply is not read here; onPerson opens the
        // settings screen when BROADCAST_PERSONINFO arrives. When there is no service or no
        // connection, a disconnect toast is shown instead.
        if (myservice != null) {
            mBleManager = myservice.getBleManager();
            if (myservice.isConnected()) {
                mBleManager.ReadPersonInfo();
                return;
            }
        }
        Toast.makeText(BLEActivity.this, R.string.info_device_disconnect, Toast.LENGTH_SHORT).show();
    }

    @Click(R.id.relativeLayout4)
    void relativeLayout4Clicked() {
        Intent intent = new Intent(BLEActivity.this, RemindActivity_.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Click(R.id.link)
    void linkClicked() {
        // NO_HISTORY keeps the system settings screen off the back stack once the user leaves it.
        Intent intent = new Intent(BLEActivity.this, SystemSettingAtivity_.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }

    @Click(R.id.heart)
    void heartClicked() {
        // The heart-rate screen opens only when BLEService.APP_HASHEART is true; otherwise the tap
        // does nothing.
        if (BLEService.APP_HASHEART) {
            Intent intent = new Intent(BLEActivity.this, BloodRateActivity_.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    @Click(R.id.relativebound)
    void relativeboundClicked() {
        Intent intent = new Intent(BLEActivity.this, BondActivity_.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Click(R.id.guanyuwomen)
    void guanyuwomenClicked() {

    }

    /**
     * Local guess at the find-device alert state. It is not read from the device and starts false
     * for each new activity instance.
     */
    private boolean colour = false;

    @Click(R.id.fangdiu)
    void fangdiuClicked() {
        if (myservice != null) {
            mBleManager = myservice.getBleManager();
            if (myservice.isConnected()) {

                // Alternates alert levels: first connected tap writes 2 and flips colour to true,
                // next writes 0 and flips back to false.
                if (colour == false) {
                    mBleManager.WriteAlertInfo(2);
                    ToastUtils.showShort(BLEActivity.this, R.string.setting_open_find);
                } else if (colour == true) {
                    mBleManager.WriteAlertInfo(0);
                    ToastUtils.showShort(BLEActivity.this, R.string.setting_close_find);
                }
                colour = !colour;
                Log.i("BLEActivity", "===颜色o=" + colour);
                return;
            }
        }
        // A tap while disconnected resets the toggle, so the next connected tap starts again by
        // writing 2.
        ToastUtils.showShort(BLEActivity.this, R.string.info_device_disconnect);
        colour = false;
        Log.i("BLEActivity", "===颜色=" + colour);

    }

    @Click(R.id.softwareup)
    void softwareupClicked() {
        checkVision();
    }

    /**
     * Holds the installed versionName from checkVision. VersionListener overwrites it with the
     * server's latest edition, and that value is then sent by getVisionRequest.
     */
    String myversion = "";// 本机上的软件版本号

    /**
     * If the package lookup fails, myversion keeps its previous value ("" on first use) and the
     * request is still sent.
     */
    private void checkVision() {
        PackageManager pm = this.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
            myversion = pi.versionName;// 版本号
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        initVisionRequest();
    }

    /**
     * Network or server errors on the download-link request are dropped without any message to the
     * user.
     */
    private Response.ErrorListener VersionGetErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };
    /**
     * Second step of the update chain. It reads the nested "softwareUpdate" object and opens its
     * url with ACTION_VIEW.
     */
    private Response.Listener<String> VersionGetListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {

            Log.i("====发送数据打印了么？", "==========" + response);
            String recivedStr = response;
            Gson gson = new Gson();
            if (recivedStr != null && recivedStr != "") {
                Log.i("====获取版本信息打印了么？", "数据上传成功!");
                JSONObject resultJSON;
                try {
                    resultJSON = new JSONObject(recivedStr);
                    // The status value is compared through its string form, so both boolean true
                    // and the string "true" pass. A missing key throws JSONException, which is
                    // caught below.
                    if (resultJSON.get("status").toString().equals("true")) {
                        // The nested object is turned back into a JSON string and then mapped to
                        // softwareUpdate by Gson.
                        String softdata = resultJSON.get("softwareUpdate").toString();
                        softwareUpdate softwareInfo = gson.fromJson(softdata, softwareUpdate.class);
                        if (softwareInfo != null) {
                            String url = softwareInfo.url;
                            if (url != null && url != "") {
                                Uri uri = Uri.parse(url);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * Created in init and shared by both update requests.
     */
    private RequestQueue requestQueue;

    /**
     * Sent only from the confirm button of getNewVision, so strEdition carries the latest edition
     * stored by VersionListener rather than the installed one.
     */
    public void getVisionRequest() {
        String url = "http://203.0.113.10:8080/healthy/rest/system/GetSoftwareInfo?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("strName", this.getString(R.string.app_name));
        params.put("iType", "1");
        params.put("strEdition", myversion);
        StringRequest stringRequest;
        stringRequest = RequstQueue.initRequest(url, params, VersionGetErrorListener, VersionGetListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Failures of the latest-edition request are likewise ignored.
     */
    private Response.ErrorListener VersionErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };
    /**
     * First step of the update chain. Unlike step two, it maps the whole response onto
     * versionInfo.
     */
    private Response.Listener<String> VersionListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Log.i("====发送数据打印了么？", "==========" + response);
            String recivedStr = response;
            Gson gson = new Gson();
            if (recivedStr != null && recivedStr != "") {
                Log.i("====获取版本信息打印了么？", "数据上传成功!");
                JSONObject resultJSON;
                try {
                    resultJSON = new JSONObject(recivedStr);
                    if (resultJSON.get("status").toString().equals("true")) {
                        versionInfo info = gson.fromJson(recivedStr, versionInfo.class);
                        if (info != null) {
                            String version = info.latestSoftwareEdition;
                            // With the installed version "1.0" and a server edition that
                            // isNewerThan reports as newer, such as "1.2", myversion becomes "1.2"
                            // and the prompt appears. Otherwise the "already newest" toast is
                            // shown.
                            if (info.isNewerThan(myversion)) {
                                myversion = version;
                                getNewVision();

                            } else {
                                showNewVision();
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Starts the update check with the app name and iType 1. The reply is handled by
     * VersionListener.
     */
    public void initVisionRequest() {
        String url = "http://203.0.113.10:8080/healthy/rest/system/GetLatestSoftwareEdition?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("strName", this.getString(R.string.app_name));
        params.put("iType", "1");
        StringRequest stringRequest;
        stringRequest = RequstQueue.initRequest(url, params, VersionErrorListener, VersionListener);
        requestQueue.add(stringRequest);
    }

    /**
     * The annotation posts this to the UI thread, so it can be called from any listener.
     */
    @UiThread
    void showNewVision() {
        Toast.makeText(BLEActivity.this, R.string.setting_softversion_new, Toast.LENGTH_LONG).show();
    }

    /**
     * Uses the Material alert theme on API 21 and above and the default dialog theme below. Both
     * branches build the same prompt.
     */
    @UiThread
    void getNewVision() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            new AlertDialog.Builder(BLEActivity.this, android.R.style.Theme_Material_Dialog_Alert)
                    .setTitle(R.string.softwareupdateprompt).setMessage(R.string.softwareupdate)
                    .setNegativeButton(cn.sharesdk.onekeyshare.R.string.cancel, new DialogInterface.OnClickListener() {
                        // Cancel only dismisses the dialog. No request is sent, and myversion
                        // keeps the server edition.
                        public void onClick(DialogInterface dialog, int which) {
                            return;
                        }
                    })
                    .setPositiveButton(R.string.setting_confirm, new DialogInterface.OnClickListener() {
                        // Confirm starts the second request, which fetches the download link.
                        public void onClick(DialogInterface dialog, int whichButton) {
                            getVisionRequest();
                        }
                    }).show();

        } else {
            new AlertDialog.Builder(this).setTitle(R.string.softwareupdateprompt).setMessage(R.string.softwareupdate)
                    .setNegativeButton(cn.sharesdk.onekeyshare.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            return;
                        }
                    })
                    .setPositiveButton(R.string.setting_confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            getVisionRequest();
                        }
                    }).show();
        }
    }

    /**
     * The update row simply closes this screen.
     */
    @Click(R.id.update)
    void clickfinish() {
        finish();
    }

    //接收宫格界面,状态变化时的广播
    @Receiver(actions = "gamestool.rsc.BROADCAST_BATTERY", local = true)
    protected void onBattery(final Intent intent) {
        // A missing extra defaults to 0, which shows the 5% image.
        final int value = intent.getIntExtra("gamestool.rsc.EXTRA_BATTERYVALUE", 0);
        Log.i("BLEActivity", "收到电池电量广播");
        // Receiving a battery report is treated as proof of connection, so the connected icon is
        // set without asking the service.
        mConnectButton.setImageResource(R.drawable.settings_bt_connect);
        if (myservice != null) {
            mDeviceNameView.setText(myservice.getDeviceName());
        }
        DiaplayBatterayImage(value);

    }

    @Receiver(actions = "gamestool.rsc.BROADCAST_CONNECT", local = true)
    protected void onConnectStatus(final Intent intent) {
        // Only status 2 changes the icon, to the weak-connection image; other statuses leave it as
        // is. The battery image updates either way, showing 5% when the value extra is absent.
        final int value = intent.getIntExtra("gamestool.rsc.EXTRA_BATTERYVALUE", 0);
        final int status = intent.getIntExtra("gamestool.rsc.EXTRA_CONNECTSTATUS", 0);
        Log.i("BLEActivity", "收到LinkLoss广播");
        if (status == 2) {
            mConnectButton
                    .setImageResource(R.drawable.settings_bt_weakconnect);
        }
        DiaplayBatterayImage(value);
    }

    @Receiver(actions = "gamestool.rsc.BROADCAST_CLICKALARM", local = true)
    protected void onAlarm(final Intent intent) {
        // Forwards the alarm strings from the broadcast unchanged to ChangeClick_ for editing.
        final ArrayList<String> click = intent.getStringArrayListExtra("gamestool.rsc.EXTRA_CLICKALARM");
        Log.i("BLEActivity", "收到闹钟广播?gamestool.rsc.BROADCAST_CLICKALARM" + intent);
        Intent aintent = new Intent(this, ChangeClick_.class);
        aintent.putStringArrayListExtra("gamestool.rsc.EXTRA_CLICKALARM", click);
        aintent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(aintent);
    }

    @Receiver(actions = "gamestool.rsc.ACTION_CLICKALARM", local = true)
    protected void onSetAlarm(final Intent intent) {

        // The extra is expected to be a serialized List of AlarmInfo. It is written to the device
        // only while connected; otherwise a disconnect toast is shown.
        List<AlarmInfo> alarmClick = (List<AlarmInfo>) intent.getSerializableExtra("gamestool.rsc.EXTRA_CLICKALARM");
        Log.i("BLEActivity", "收到设置闹钟广播" + alarmClick.toString());
        if (myservice != null) {
            mBleManager = myservice.getBleManager();
            if (myservice.isConnected()) {
                mBleManager.WriteAlarmInfo(alarmClick);
                Toast.makeText(BLEActivity.this, R.string.setting_clock_setting_OK, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        Toast.makeText(BLEActivity.this, R.string.info_device_disconnect, Toast.LENGTH_SHORT).show();
    }

    /**
     * 接收设备返回的个人信息广播,打开个人信息设置界面
     */
    @Receiver(actions = "gamestool.rsc.BROADCAST_PERSONINFO", local = true)
    protected void onPerson(final Intent intent) {
        // Copies the device's personal values into the SettingTag_ intent, using defaults such as
        // age 25, height 170 and weight 50 for missing extras.
        Intent sintent = new Intent(this, SettingTag_.class);
        // The long-sit time is forwarded only when present, so SettingTag_ applies its own default
        // when the device omits it.
        if (intent.hasExtra("gamestool.rsc.EXTRA_LONGSITTIME")) {
            int longsit = intent.getIntExtra("gamestool.rsc.EXTRA_LONGSITTIME", 60);
            sintent.putExtra("gamestool.rsc.EXTRA_LONGSITTIME", longsit);
        }
        int sex = intent.getIntExtra("gamestool.rsc.EXTRA_SEX", 0);
        int age = intent.getIntExtra("gamestool.rsc.EXTRA_AGE", 25);
        int height = intent.getIntExtra("gamestool.rsc.EXTRA_HEIGHT", 170);
        int weight = intent.getIntExtra("gamestool.rsc.EXTRA_WEIGHT", 50);
        int steplenght = intent.getIntExtra("gamestool.rsc.EXTRA_STEPLENGHT", 50);
        int goal = intent.getIntExtra("gamestool.rsc.EXTRA_GOAL", 5000);
        sintent.putExtra("gamestool.rsc.EXTRA_SEX", sex);
        sintent.putExtra("gamestool.rsc.EXTRA_AGE", age);
        sintent.putExtra("gamestool.rsc.EXTRA_STEPLENGHT", steplenght);
        sintent.putExtra("gamestool.rsc.EXTRA_HEIGHT", height);
        sintent.putExtra("gamestool.rsc.EXTRA_WEIGHT", weight);
        sintent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(sintent);

    }

    @Override
    public void onBackPressed() {
        // On leaving, a connected device is asked to refresh real-time data so the previous screen
        // receives current values.
        if (myservice != null) {
            mBleManager = myservice.getBleManager();
            if (myservice.isConnected()) {
                mBleManager.onRefresh();
                Log.i("BLEActivity", "刷新实时数据");
            }
        }

        // finish is called after the default back handling, which ends the activity.
        super.onBackPressed();
        finish();
    }

}
