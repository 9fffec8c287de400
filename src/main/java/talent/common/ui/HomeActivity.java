/*
 * Home screen of a fitness-band app. It shows today's steps, distance, calories, sport time, deep
 * and light sleep and rest time, stores each day's figures through DBHelper, and uploads them with
 * Volley while the user is logged in. init binds BLEService_, sets up pull-to-refresh and starts a
 * version check. Local broadcasts from the BLE side then deliver measurements to
 * onMeasurementReceived (today) or onPastMeasurementReceived (yesterday), and these write a
 * SportData row and post it to the server. myservice stays null until onServiceConnected runs, so
 * every BLE call checks it first and falls back to database data or a toast.
 */
package talent.common.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONException;
import org.json.JSONObject;

import talent.common.ble.BlueManager;
import talent.common.ble.BlueManagerCallbacks;
import talent.common.ble.imp.BLECommManager;
import talent.common.ble.imp.BLEService;
import talent.common.ble.imp.BLEService_;
import talent.common.greendao.SportData;
import talent.common.greendao.utils.DBHelper;
import talent.common.httptools.RequstQueue;
import talent.common.more.softwareUpdate;
import talent.common.more.versionInfo;
import talent.common.service.NotificationService;
import talent.common.tools.AppManager;
import talent.common.tools.MyPrefs_;
import talent.common.view.LayoutAdder;
import talent.common.view.RoundProgressBar;

import tanlent.common.simple.inphic.R;

@EActivity(R.layout.activity_frist)
@WindowFeature(Window.FEATURE_NO_TITLE)
public  class HomeActivity extends AppCompatActivity{

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, subtracted from the current time to get yesterday's
     * date string.
     */
    public final static long OneDayMillmunitues = 24*60*60*1000;

    private Activity context = this;

    /**
     * Clicking this view asks the band for history and opens HisActivity_.
     */
    @ViewById(R.id.left)
    RelativeLayout left;



    /******************************蓝牙***************************/
    BLEService.myLocalBinder mBinder;//服务绑定后的Binder
    /**
     * Null until the asynchronous bind completes, and again after an unexpected disconnect. Every
     * caller checks it before touching the band.
     */
    private BLEService myservice;

    /**
     * Re-fetched from myservice.getBleManager() right before each use, so it follows whatever
     * manager the service currently holds.
     */
    private BlueManager<BlueManagerCallbacks> mBleManager;

    /**
     * Filled from the "myage" preference in sendPersonInfo. It is boxed, and sendPersonInfo
     * unboxes it into the broadcast.
     */
    private Integer age;
    private double longitude;
    private double latitude;
    /**
     * Daily step goal, loaded from the "goal" preference in SyniData. It becomes the progress
     * ring's maximum, each SportData row's steptag and the uploaded planSteps.
     */
    private int goalsteps;
    /**
     * SyniData stores today's saved step count here and uses it as the ring's progress.
     * sendPersonInfo overwrites it from the "mytag" preference and sends it as the step-length
     * extra.
     */
    private int isteplenth;

    private int mysex;
    private int iheight;
    private int iweight;
    private int oremind;

    /**
     * Request code passed with the system prompt to enable Bluetooth in checkBleEable.
     */
    private final static int REQUEST_ENABLE_BT = 2;

    private BluetoothAdapter mBluetoothAdapter = null;

    /**
     * Generated preferences. Flags such as login, callpush and personCache are kept as the strings
     * "TRUE"/"FALSE" and compared with equals.
     */
    @Pref
    MyPrefs_ prefers;






    @ViewById(R.id.textView11)
    TextView goalText;

    /**
     * Starts as the installed versionName from checkVision. VersionListener replaces it with the
     * server's newer edition before the update dialog, so getVisionRequest sends that edition.
     */
    private String myversion = "";
    /**
     * Errors from the download-info request are ignored, so a failed lookup just leaves the user
     * on this screen.
     */
    private Response.ErrorListener VersionGetErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };
    /**
     * Handles the download-info reply. It reads "status" and, when it stringifies to "true",
     * parses the "softwareUpdate" object with Gson. A non-empty url is then opened with an
     * ACTION_VIEW intent so the system picks an app to fetch it.
     */
    private Response.Listener<String> VersionGetListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            Log.i("====发送数据打印了么？", "==========" + response);
            String recivedStr = response;

            Gson gson = new Gson();

            if (recivedStr != null && recivedStr != "") {
                Log.i("====获取版本信息打印了么？", "数据上传成功!");
                try {
                    JSONObject resultJSON = new JSONObject(recivedStr);

                    // get throws JSONException when "status" is missing, and the catch below
                    // handles it. Calling toString lets both a JSON boolean true and the string
                    // "true" match.
                    String IsSuccess = resultJSON.get("status").toString();
                    if (IsSuccess.equals("true")) {
                        //-----success
                        String softdata = resultJSON.get("softwareUpdate").toString();

                        softwareUpdate onfo;
                        onfo = gson.fromJson(softdata, softwareUpdate.class);
                        if (onfo != null) {
                            String url = onfo.url;
                            if (url != null && !url.equals("")) {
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
     * Errors from the latest-edition query are ignored, so no update prompt appears when the
     * server is unreachable.
     */
    private Response.ErrorListener VersionErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };
    /**
     * Handles the latest-edition reply. Unlike the listener above, it deserializes the whole body
     * into versionInfo, not a nested field.
     */
    private Response.Listener<String> VersionListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            Log.i("====发送数据打印了么？", "==========" + response);
            String recivedStr = response;

            Gson gson = new Gson();

            if (recivedStr != null && recivedStr != "") {
                Log.i("====获取版本信息打印了么？", "数据上传成功!");
                try {
                    JSONObject resultJSON = new JSONObject(recivedStr);

                    String IsSuccess = resultJSON.get("status").toString();
                    if (IsSuccess.equals("true")) {
                        //-----success
                        versionInfo mverinfo;
                        mverinfo = gson.fromJson(recivedStr, versionInfo.class);
                        if (mverinfo != null) {
                            String newversion = mverinfo.latestSoftwareEdition;
                            // Only a newer edition moves on. myversion is overwritten first so the
                            // follow-up request names the new edition, and then the confirmation
                            // dialog is shown.
                            if (mverinfo.isNewerThan(myversion)) {
                                myversion = newversion;
                                getNewVision();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    private Boolean exit = false;    //退出标识符





    /**
     * 下拉刷新的监听器
     */
    LayoutAdder.PullToRefreshListener pullListener = new LayoutAdder.PullToRefreshListener() {

        // Runs on a pull gesture. A worker thread posts message 0 so the main-thread handler calls
        // ReFresh, waits a second, then posts message 1 from finally so the refresh indicator is
        // always closed, even if the sleep is interrupted.
        @Override
        public void onPullToRefreshing() {
            new Thread() {

                @Override
                public void run() {
                    try {
                        handler.sendEmptyMessage(0);
                        Log.d("mytest", "sendEmptyMessage0");
                        // The pause keeps the indicator visible for about a second. The band's
                        // data itself arrives later through the measurement broadcast, not through
                        // this thread.
                        Thread.sleep(1000);
                    } catch (Exception e) {
                    } finally {
                        handler.sendEmptyMessage(1);
                    }
                }

            }.start();

        }
    };

    /**
     * Outer container that getControl hands to LayoutAdder together with the inner layout.
     */
    LinearLayout scrollView;

    @ViewById(R.id.shareView)
    ImageView shareView;


    @ViewById(R.id.settingView)
    ImageView settingView;

    @ViewById(R.id.CurrentSteps)
    TextView mCurrentStepsView;
    @ViewById(R.id.distance)
    TextView mdistanceView;
    @ViewById(R.id.calorie)
    TextView mcalorieView;

    /**
     * Looked up by findViewById in setGui rather than injected, so setGui has to run before any
     * RefreshTag1 call.
     */
    private RoundProgressBar mRoundProgressBar2;

    @ViewById(R.id.timeText)
    TextView timeText;

    @ViewById(R.id.sporttimehr)
    TextView msporttimehrView;

    @ViewById(R.id.sporttimemin)
    TextView msporttimeminView;

    @ViewById(R.id.deeptimehr)
    TextView mdeeptimehrView;

    @ViewById(R.id.deeptimemin)
    TextView mdeeptimeminView;

    @ViewById(R.id.lighttimehr)
    TextView mlighttimehrView;

    @ViewById(R.id.lighttimemin)
    TextView mlighttimeminView;

    @ViewById(R.id.resettimehr)
    TextView mresethrView;

    @ViewById(R.id.resettimemin)
    TextView mresetminuteView;

    private LayoutAdder layoutAdder;

    /**
     * Created with the activity on the main thread, so handleMessage runs on the UI thread.
     * Message 0 starts a band refresh; message 1 ends the pull-to-refresh animation.
     */
    private  Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ReFresh();
                    break;
                case 1:
                    layoutAdder.setRefreshingCompleted();
                    break;
                default:
                    break;
            }
        }
    };



    @ViewById(R.id.goalView)
    ImageView goalView;




    /**
     * AndroidAnnotations runs this on the UI thread whoever calls it. The goal becomes the ring's
     * maximum and the step count its progress, e.g. goal 5000 with 2500 steps fills half the ring.
     */
    @UiThread
    void RefreshTag1(int mubiaoTag, int nowbushu1) {

        mRoundProgressBar2.setMax(mubiaoTag);

        mRoundProgressBar2.setProgress(nowbushu1);
    }





    private int mubiaoTag = 5000;

    /**
     * Set in init and used by SyniData and both measurement handlers.
     */
    private DBHelper dBManager;



    /**
     * On every return to the screen, this re-checks notification access, reloads the goal and
     * today's figures, and refreshes the date text and progress-bar reference.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setBackground();
        SyniData();
        setGui();

    }





    /**
     * A single handler for the five clickable views, dispatched by view id.
     */
    @Click({R.id.settingView, R.id.shareView, R.id.left, R.id.pluse, R.id.goalView})
    void onClickView(View  view) {

        int id = view.getId();
        switch (id)
        {
            case R.id.settingView:{
                Intent intent = new Intent(this,BLEActivity_.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
            break;
            case R.id.shareView:{
                showShare(this);
            }
            break;
            case R.id.left:{
                // The history refresh is requested before HisActivity_ opens, so the band's reply
                // can arrive through the past-measurement broadcast while that screen loads.
                PastReFresh();
                Intent intentent = new Intent(this,HisActivity_.class);
                intentent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentent);
            }
            break;
            case R.id.pluse:{
                // The heart-rate screen opens only when BLEService.APP_HASHEART is set. Otherwise
                // the click does nothing.
                if (BLEService.APP_HASHEART){
                    Intent heartintent = new Intent(this, BloodRateActivity_.class);
                    heartintent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(heartintent);
                }
            }
            break;
            case R.id.goalView:
            {
                // When the band is connected, this asks it for the stored personal info. onPerson,
                // which opens the settings screen, listens for the person-info broadcast.
                if (myservice != null) {
                    mBleManager = myservice.getBleManager();
                    if (myservice.isConnected()) {
                        mBleManager.ReadPersonInfo();
                        // This break leaves the switch early so the toast below shows only when
                        // the service is unbound or the band is disconnected.
                        break;
                    }
                }
                Toast.makeText(this,R.string.info_device_disconnect, Toast.LENGTH_SHORT).show();
            }
            break;
            default:break;

        }
    }

    /**
     * Turns an incoming-call broadcast into a 20-byte packet for the band. Byte 0 is a status of
     * 0x01, byte 1 the unanswered-call count, and bytes 2 to 19 hold up to 18 bytes of the
     * caller's number.
     */
    @Receiver(actions = "gamestool.rsc.ACTION_CALL", local = true)
    protected void onCall( Intent intent) {
        Log.i("HomeActivity", "BLEService.ACTION_CALL");

        String sPhoneNumber = intent
                .getStringExtra("gamestool.rsc.EXTRA_INCOMING_NUMBER");
        intent.getStringExtra("gamestool.rsc.EXTRA_INCOMING_NUMBER_TYPE");
        // Fetched on each call. The cast below keeps only the low 8 bits, so a count of 300 would
        // be sent as 44.
        int unansweredCalls = BLECommManager.UpdateUnAnsweredCalls(this);
        Log.i("BLEService", "UpdateUnAnsweredCalls" + unansweredCalls);
        byte[] switchBuffer = new byte[20];

        switchBuffer[0] = (byte) 0x01; // Status
        switchBuffer[1] = (byte) unansweredCalls;

        if (sPhoneNumber != null) {
            try {
                // %-18s left-justifies the number and pads it with spaces to 18 characters, e.g. a
                // 5-digit number becomes 5 digits and 13 spaces. A longer number or multibyte
                // characters can go past 18 bytes.
                byte[] phoneBytes = String.format("%-18s", sPhoneNumber)
                        .getBytes("UTF-8");
                int lenth = phoneBytes.length;
                // Clamping to 18 keeps the last index written at 2 + 17 = 19, the buffer's final
                // byte.
                if (lenth > 18)
                    lenth = 18;

                for (int i = 0; i < lenth; i++) {
                    switchBuffer[i + 2] = phoneBytes[i];
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // The packet is sent only if the band is connected and the callpush preference is exactly
        // "TRUE". Otherwise it is built and dropped.
        if (myservice != null && myservice.isConnected() &&
                prefers.callpush().get().equals("TRUE")) {
            myservice.getBleManager().WriteCallInfo(switchBuffer);
        }
    }

    //接收设置广播
    @Receiver(actions = "gamestool.rsc.BROADCAST_PERSONINFO", local = true, registerAt = Receiver.RegisterAt.OnResumeOnPause)
    protected void onPerson( Intent intent) {
        // Forwards the band's personal info to SettingTag_. Missing extras fall back to sex 0, age
        // 25, height 170, weight 50 and step length 50. The long-sit time is copied only when
        // present. This receiver is registered only between onResume and onPause, so it acts only
        // while this screen is visible.
        Intent sintent = new Intent(this,SettingTag_.class);
        int longsit;
        int sex;
        int age;
        int height;
        int weight;
        int steplenght;
        if (intent.hasExtra("gamestool.rsc.EXTRA_LONGSITTIME")) {
            longsit = intent.getIntExtra("gamestool.rsc.EXTRA_LONGSITTIME", 60);
            sintent.putExtra("gamestool.rsc.EXTRA_LONGSITTIME",longsit);
        }
        sex = intent.getIntExtra("gamestool.rsc.EXTRA_SEX", 0);
        age = intent.getIntExtra("gamestool.rsc.EXTRA_AGE", 25);
        height = intent.getIntExtra("gamestool.rsc.EXTRA_HEIGHT", 170);
        weight = intent.getIntExtra("gamestool.rsc.EXTRA_WEIGHT", 50);
        steplenght = intent.getIntExtra("gamestool.rsc.EXTRA_STEPLENGHT", 50);
        intent.getIntExtra("gamestool.rsc.EXTRA_GOAL", 5000);
        sintent.putExtra("gamestool.rsc.EXTRA_SEX",sex);
        sintent.putExtra("gamestool.rsc.EXTRA_AGE",age);
        sintent.putExtra("gamestool.rsc.EXTRA_STEPLENGHT", steplenght);
        sintent.putExtra("gamestool.rsc.EXTRA_HEIGHT",height);
        sintent.putExtra("gamestool.rsc.EXTRA_WEIGHT",weight);
        sintent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(sintent);
    }

    /**
     * The system sends TIME_TICK every minute. Redrawing the date text on it lets the displayed
     * day change at midnight without a resume.
     */
    @Receiver(actions = "android.intent.action.TIME_TICK")
    protected void onDataChange() {
        Log.i("时间更新", "TIME_TICK");
        timeText.setText(getSystemDataATime());
    }


    /**
     * Today's figures from the band. Every missing extra reads as 0, and the activity argument is
     * always 0.
     */
    @Receiver(actions = "gamestool.rsc.BROADCAST_RSC_MEASUREMENT", local = true)
    protected void onMeasurementReceivedBroadcast( Intent intent) {
        float speed;
        int steps;
        int distance;
        int calorie;
        int sporttime;
        int deeptime;
        int lighttime;
        int weektimes;

        speed = intent.getFloatExtra("gamestool.rsc.EXTRA_SPEED", 0);
        Log.i("FUCK", "今天数据有没有" + speed);
        steps = intent.getIntExtra("gamestool.rsc.EXTRA_STRIDES", 0);
        distance = intent.getIntExtra("gamestool.rsc.EXTRA_TOTAL_DISTANCE", 0);
        calorie = intent.getIntExtra("gamestool.rsc.EXTRA_CALORIE", 0);
        sporttime = intent.getIntExtra("gamestool.rsc.EXTRA_SPORTTIME", 0);
        deeptime = intent.getIntExtra("gamestool.rsc.EXTRA_DEEPTIME", 0);
        lighttime = intent.getIntExtra("gamestool.rsc.EXTRA_LIGHTTIME", 0);
        weektimes = intent.getIntExtra("gamestool.rsc.EXTRA_WAKETIMES", 0);
        onMeasurementReceived(0,speed,steps,distance,calorie,
                sporttime,deeptime,lighttime,weektimes);
    }


    //接收昨天历史广播
    @Receiver(actions = "gamestool.rsc.BROADCAST_RSC_PAST_MEASUREMENT", local = true)
    protected void onPastMeasurementReceivedBroadcast( Intent intent) {
        // Carries the same extras as today's broadcast, but the data goes to the handler that
        // files it under yesterday's date.
        Log.i("FUCK", "昨天数据有没有======");
        float speed;
        int steps;
        int distance;
        int calorie;
        int sporttime;
        int deeptime;
        int lighttime;
        int weektimes;
        speed = intent.getFloatExtra("gamestool.rsc.EXTRA_SPEED", 0);
        Log.i("FUCK", "speed====昨天数据有没有" + speed);
        steps = intent.getIntExtra("gamestool.rsc.EXTRA_STRIDES",0);
        distance = intent.getIntExtra("gamestool.rsc.EXTRA_TOTAL_DISTANCE",0);
        calorie = intent.getIntExtra("gamestool.rsc.EXTRA_CALORIE",0);
        sporttime = intent.getIntExtra("gamestool.rsc.EXTRA_SPORTTIME",0);
        deeptime = intent.getIntExtra("gamestool.rsc.EXTRA_DEEPTIME", 0);
        lighttime = intent.getIntExtra("gamestool.rsc.EXTRA_LIGHTTIME",0);
        weektimes = intent.getIntExtra("gamestool.rsc.EXTRA_WAKETIMES",0);
        onPastMeasurementReceived(0,speed,steps,distance,calorie,
                sporttime,deeptime,lighttime,weektimes);
    }



    /**
     * Saves yesterday's figures: the date is the current time minus 86,400,000 ms formatted as
     * yyyy-MM-dd. The row's steptag is the current goal. The views are not touched, and the same
     * values are uploaded under a yyyyMMdd date only when logged in.
     */
    private void onPastMeasurementReceived(int activity,
                                           float speed,
                                           int steps,
                                           int distance,
                                           int calorie,
                                           int sporttime,
                                           int deeptime,
                                           int lighttime,
                                           int weektimes){
        SportData sportData = null;
        long ctime = System.currentTimeMillis();
        long btime = ctime - OneDayMillmunitues;
        String yestday = getSystemDataATime(btime);
        sportData = new SportData();
        sportData.setTime(yestday);
        sportData.setSteps(String.format("%d", steps));
        sportData.setDistance(String.format("%d", distance));
        sportData.setCalorie(String.format("%d", calorie));
        sportData.setSporttime(String.format("%d", sporttime));
        sportData.setDeeptime(String.format("%d", deeptime));
        sportData.setLighttime(String.format("%d", lighttime));
        sportData.setResettime(String.format("%d", weektimes));
        sportData.setSteptag(String.format("%d", goalsteps));
        dBManager.UpdateSportData(sportData);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("steps", steps);
        map.put("distance", distance);
        map.put("calorie", calorie);
        // Every upload sends a fixed planned distance of 3000, whatever the user's settings.
        map.put("planDistance", 3000);
        map.put("depthSleep", deeptime);
        map.put("shallowSleep", lighttime);
        map.put("sportTime", sporttime);
        map.put("restTime", weektimes);
        map.put("speed", speed);
        map.put("planSteps", goalsteps);
        // getOr("FALSE") treats a never-set login flag as logged out, so no upload is attempted.
        if (prefers.login().getOr("FALSE").equals("TRUE") ){
            String date = getSystemDataATime(btime, "yyyyMMdd");
            initSportDataRequest(map,date);
        }
    }

    /**
     * Setup after the layout is injected. The steps run in this order: redirect to login if needed
     * (this screen stays beneath it), register with AppManager, lift StrictMode limits, look up
     * views, set up pull-to-refresh, prompt for notification access and Bluetooth, bind the
     * service, then open the database and the request queue.
     */
    @AfterViews
    void init() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (prefers.login().getOr("FALSE").equals("FALSE")) {
            Intent intent = new Intent(this, MoveLogin_.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }

        AppManager.getAppManager().addActivity(this);

        // permitAll lets the main thread do disk and network work without StrictMode penalties,
        // e.g. the screenshot file written in showShare.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        setGui();
        getControl();
        setBackground();
        checkBleEable();

        // Binding is asynchronous and onServiceConnected is posted to the main thread later. So
        // myservice is still null for the rest of this first init, SyniData reads from the
        // database, and SyniPersonInfo sends nothing.
        if (myservice == null)bindService();

        dBManager = DBHelper.getInstance(this);

        // Created before checkVision because initVisionRequest immediately adds its request to
        // this queue.
        requestQueue = Volley.newRequestQueue(this);

        checkVision();
        SyniData();

        SyniPersonInfo();
    }

    private SharedPreferences preference;

    /**
     * Applies the saved language before the rest of the screen loads its resources. Only "zh" also
     * uses the saved country, so Chinese variants stay distinct. Other languages use the language
     * code alone.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String language = prefers.language().get();
        String country = prefers.country().get();

        Locale defLocale = getResources().getConfiguration().locale;

        Locale locale;
        if (language.equals("zh")) {
            locale = new Locale(language, country);
        } else {
            locale = new Locale(language);
        }

        switchLanguage(locale);

    }

    /**
     * Changes the app's shared Resources configuration in place. Strings and layouts looked up
     * afterwards use the new locale, but views that already exist are not redrawn.
     */
    public void switchLanguage(Locale locale) {
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        config.locale = locale;
        resources.updateConfiguration(config, dm);
    }


    /**
     * Reads the installed versionName and then asks the server for its latest edition. If the
     * package lookup fails, myversion stays empty and the query is still sent.
     */
    private void checkVision() {
        // ----app update-------
        PackageManager pm = getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(getPackageName(), 0);
            myversion = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        initVisionRequest();
    }


    /**
     * 获取新版本的下载信息
     **/
    public void getVisionRequest() {
        // Asks for download details with app name, type "1" and myversion as the edition. The
        // reply is handled by VersionGetListener.
        final String url = "http://203.0.113.10:8080/healthy/rest/system/GetSoftwareInfo?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("strName", getString(R.string.app_name));
        params.put("iType", "1");
        params.put("strEdition",myversion);
        StringRequest stringRequest = RequstQueue.initRequest(url, params,
                VersionGetErrorListener, VersionGetListener);
        requestQueue.add(stringRequest);
    }

    private RequestQueue requestQueue;
    /**
     * 获得app的最新version
     **/
    public void initVisionRequest() {
        // Asks only for the latest edition number, by app name and type "1". VersionListener
        // compares the reply with the installed version.
        final String url = "http://203.0.113.10:8080/healthy/rest/system/GetLatestSoftwareEdition?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("strName", getString(R.string.app_name));
        params.put("iType", "1");
        StringRequest stringRequest = RequstQueue.initRequest(url, params,
                VersionErrorListener, VersionListener);
        requestQueue.add(stringRequest);
    }

    /**
     * Both branches build the same dialog. API 21 and above add the Material light alert theme,
     * which earlier releases lack. Cancel only dismisses; confirm fetches the download info.
     */
    @UiThread
    void getNewVision(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert)
                    .setTitle(R.string.softwareupdateprompt)
                    .setMessage(R.string.softwareupdate)
                    .setNegativeButton(cn.sharesdk.onekeyshare.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int which) {
                        }
                    })
                    .setPositiveButton(R.string.setting_confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            getVisionRequest();
                        }
                    }).show();
        }
        else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.softwareupdateprompt)
                    .setMessage(R.string.softwareupdate)
                    .setNegativeButton(cn.sharesdk.onekeyshare.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int which) {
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
     * Releases the service binding made in init and removes this activity from AppManager's
     * tracking.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService();

        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * Back sends the whole task to the background instead of finishing. The activity, its
     * receivers and its service binding stay alive.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }


    /**
     * Reloads the goal and today's figures. parseInt throws if the goal preference is not numeric.
     * With the service bound, a disconnected band zeroes the views and a connected one leaves them
     * to the measurement broadcast. With no binding, today's saved row fills the views.
     */
    private void SyniData() {
        SportData sportData = null;

        String goaltag = prefers.goal().getOr("5000");
        int goals = Integer.parseInt(goaltag);
        goalText.setText(goaltag);
        // goalsteps starts at 0, so the first call always redraws the ring unless the stored goal
        // is also 0.
        if( goalsteps != goals) {
            goalsteps = goals;
            RefreshTag1(goalsteps, isteplenth);
        }
        if (myservice != null){
            if (!myservice.isConnected()) {
                TextViewReset();
            }
        }
        else {
            long dates = System.currentTimeMillis();
            String time = getSystemDataATime(dates);
            sportData = dBManager.getOneSportData(time);
            if (sportData != null) {
                isteplenth = Integer.parseInt(sportData.getSteps());
                // The ring's maximum here is the goal saved with the row, not the current
                // preference, so an old goal can still show until new data arrives.
                int tag = Integer.parseInt(sportData.getSteptag());

                mCurrentStepsView.setText(sportData.getSteps());
                mdistanceView.setText(sportData.getDistance());
                mcalorieView.setText(sportData.getCalorie());
                int sporttim = Integer.parseInt(sportData.getSporttime());
                // Stored values are minutes split into hours and remainder, e.g. 135 shows as 2
                // and 15.
                msporttimehrView.setText(String.format("%d", sporttim / 60));
                msporttimeminView.setText(String.format("%d", sporttim % 60));

                int sleeptime = Integer.parseInt(sportData.getDeeptime());
                mdeeptimehrView.setText(String.format("%d", sleeptime / 60));
                mdeeptimeminView.setText(String.format("%d", sleeptime % 60));

                int lighttim = Integer.parseInt(sportData.getLighttime());
                mlighttimehrView.setText(String.format("%d", lighttim / 60));
                mlighttimeminView.setText(String.format("%d", lighttim % 60));

                int resetim = Integer.parseInt(sportData.getResettime());
                mresethrView.setText(String.format("%d", resetim / 60));
                mresetminuteView.setText(String.format("%d", resetim % 60));
                RefreshTag1(tag, isteplenth);
            }
        }
    }



    /************************蓝牙连接*********************************/




    private void SyniPersonInfo(){
        // Sends personal info once per pending flag. The flag is cleared before sending and only
        // when the band is connected, so a disconnected band keeps it pending.
        if (prefers.personCache().get().equals("TRUE") && (myservice != null) && myservice.isConnected()) {
            prefers.personCache().put("FALSE");
            Log.i("BLEActivity", "personCache FALSE");
            // -----蓝牙发送信息

            sendPersonInfo(); //--send
        }
    }


    /**
     * Each field is replaced only when its preference holds a non-empty string or non-zero int.
     * Otherwise the field keeps its last value. The values then go out in a local
     * ACTION_PERAONALINFO broadcast.
     */
    void sendPersonInfo(){
        if (!preference.getString("myage","").equals("")) {
            String sage = preference.getString("myage","20");
            age = Integer.valueOf(sage);
        }
        if (!preference.getString("myheight","").equals("")) {
            String sheight = preference.getString("myheight","175");
            // Parsing as double and then truncating accepts values such as "175.5", which becomes
            // 175.
            iheight = (int)Double.parseDouble(sheight);
        }
        if (!preference.getString("myweight","").equals("")) {
            String sweight = preference.getString("myweight","60");
            iweight = (int)Double.parseDouble(sweight);
        }
        if (preference.getInt("mubiao",0) != 0) {
            int smubiao = preference.getInt("mubiao",5000);
            goalsteps = smubiao;
        }
        if (!preference.getString("mytag","").equals("")) {
            String asteplenth = preference.getString("mytag","60");
            isteplenth = (int)Double.parseDouble(asteplenth);
        }
        if (!preference.getString("mysex","").equals("")) {
            // A stored value equal to "男" maps to 1. Any other non-empty value maps to 0.
            mysex = preference.getString("mysex","男").equals("男") ? 1 : 0;
        }
        if (preference.getInt("remind",0) != 0) {
            oremind = preference.getInt("remind",60);
        }
        Intent mIntent = new Intent();
        mIntent.setAction("gamestool.rsc.ACTION_PERAONALINFO");
        mIntent.putExtra("gamestool.rsc.EXTRA_SEX", mysex);
        mIntent.putExtra("gamestool.rsc.EXTRA_AGE", Integer.valueOf(age.intValue()));
        mIntent.putExtra("gamestool.rsc.EXTRA_HEIGHT", Integer.valueOf(iheight));
        mIntent.putExtra("gamestool.rsc.EXTRA_WEIGHT", Integer.valueOf(iweight));
        mIntent.putExtra("gamestool.rsc.EXTRA_STEPLENGHT", Integer.valueOf(isteplenth));

        mIntent.putExtra("gamestool.rsc.EXTRA_LONGSITTIME", oremind);
        mIntent.putExtra("gamestool.rsc.EXTRA_GOAL", goalsteps);

        LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent);

    }



    /**
     * Opens the system dialog to turn Bluetooth on when the default adapter is off. The result
     * arrives with REQUEST_ENABLE_BT.
     */
    private void checkBleEable() {

        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        }
    }



    /**
     * Called from both init and onResume, so the notification-access screen reappears on every
     * resume until NotificationService reports it enabled.
     */
    private void setBackground() {
        //------开启消息通知的权限-------------------
        if (!NotificationService.isEnabled(this)) {
            NotificationService.openNotificationAccess(this);
        }
    }

    /**********************初始化UI变量************************************/
    private void setGui() {
        //Setup the controls
        mCurrentStepsView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);

        // Shows the current date as yyyy-MM-dd. onDataChange refreshes it each minute.
        timeText.setText(getSystemDataATime());

        mRoundProgressBar2  = (RoundProgressBar) findViewById(R.id.roundProgressBar2);
    }

    /**
     * Wraps the inner container and the scroll container in LayoutAdder and attaches pullListener,
     * which drives the handler's refresh cycle.
     */
    private void getControl() {

        LinearLayout layout_innerLayout = (LinearLayout) findViewById(R.id.inner_container);
        scrollView = (LinearLayout) findViewById(R.id.scrollview_container);

        /*******************************下拉刷新控件********************************/
        layoutAdder = new LayoutAdder(layout_innerLayout,scrollView,this);
        layoutAdder.setOnPullToRefreshListener(pullListener);
    }


    /**
     * 分享功能：截屏后通过一键分享发送
     */
    private void showShare(Context mContext) {
        // Builds a one-click share of the current screen. The screenshot is written on the calling
        // thread before the share UI opens, so the image file already exists when the share UI
        // reads it.
        ShareSDK.initSDK(mContext);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        //  title标题，在印象笔记、邮箱、信息、微信、人人网、QQ空间和学信网使用
        oks.setTitle(mContext.getString(cn.sharesdk.onekeyshare.R.string.share));
        // text是分享文本，所有平台都需要这个字段
        oks.setText("嗨，我正在使用智能手环,速来围观!");
        // imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
        Bitmap pic = takeScreenShot(this);
        // Bitmap.compress writes PNG here, and PNG is lossless, so the quality value of 90 has no
        // effect.
        savePic(pic, "sdcard/share.jpg");
        oks.setImagePath("/sdcard/share.jpg");//确保SDcard下面存在此张图片

        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl("http://sharesdk.cn");

        // 启动分享GUI
        oks.show(mContext);
    }


    /**
     * Write errors are only printed. The stream is closed in finally whether compress succeeded or
     * not.
     */
    private static void savePic(Bitmap b, String strFileName) {
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(strFileName);
            if (null != fos) {
                b.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 获取指定Activity的截屏
    private static Bitmap takeScreenShot(Activity activity) {
        // View是你需要截图的View
        View view = activity.getWindow().getDecorView();
        // Copies the decor view's drawing cache, which holds the whole window including the status
        // bar.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b1 = view.getDrawingCache();

        // 获取状态栏高度
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The visible frame's top edge equals the status-bar height, and that many rows are cut
        // from the top.
        int statusBarHeight = frame.top;
        Log.i("TAG", "" + statusBarHeight);

        // 获取屏幕长和高
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay()
                .getHeight();
        // 去掉状态栏
        Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, width, height
                - statusBarHeight);
        view.destroyDrawingCache();
        return b;
    }



/******************************重新刷新****************************************/

    /**
     * 刷新历史数据
     */
    private void PastReFresh() {
        // Asks the band for history only when it is bound and connected. Otherwise nothing is
        // requested.
        Log.d("mytest", "BROADCAST_PASTDATAFRESH");
        if (myservice != null) {
            mBleManager = myservice.getBleManager();
            if (myservice.isConnected()) {
                mBleManager.onPastRefresh();
            }
        }
    }


    /**
     * 刷新今天数据
     */
    private void ReFresh() {
        // Called on the main thread through handler message 0. The band answers through the
        // measurement broadcast, not a return value.
        Log.d("mytest", "ACTION_DATAFRESH");
        if (myservice != null) {
            mBleManager = myservice.getBleManager();
            if (myservice.isConnected()) {
                mBleManager.onRefresh();
            }
        }
    }

    /**
     * Saves and shows today's figures. The row goes to the database with the current goal as
     * steptag. Each minute total is split into hours and remainder, e.g. 75 sport minutes show 1
     * and 15. The ring uses the current goal, and the values are uploaded under today's yyyyMMdd
     * date when logged in.
     */
    public void onMeasurementReceived(int activity,
                                      float speed,
                                      int steps,
                                      int distance,
                                      int calorie,
                                      int sporttime,
                                      int deeptime,
                                      int lighttime,
                                      int weektimes) {
        Log.i("FUCK", "这句话执行了么");
        SportData sportData = null;
        sportData = new SportData();
        sportData.setTime(getSystemDataATime());
        sportData.setSteps(String.format("%d", steps));
        sportData.setDistance(String.format("%d", distance));
        sportData.setCalorie(String.format("%d", calorie));
        sportData.setSporttime(String.format("%d", sporttime));
        sportData.setDeeptime(String.format("%d", deeptime));
        sportData.setLighttime(String.format("%d", lighttime));
        sportData.setResettime(String.format("%d", weektimes));
        sportData.setSteptag(String.format("%d", goalsteps));

        dBManager.AddOrUpdateSportData(sportData);

        mCurrentStepsView.setText(String.format("%d", steps));
        mdistanceView.setText(String.format("%d", distance));
        mcalorieView.setText(String.format("%d", calorie));
        msporttimehrView.setText(String.format("%d", sporttime / 60));
        msporttimeminView.setText(String.format("%d", sporttime % 60));
        mdeeptimehrView.setText(String.format("%d", deeptime / 60));
        mdeeptimeminView.setText(String.format("%d", deeptime % 60));
        mlighttimehrView.setText(String.format("%d", lighttime / 60));
        mlighttimeminView.setText(String.format("%d", lighttime % 60));
        mresethrView.setText(String.format("%d", weektimes / 60));
        mresetminuteView.setText(String.format("%d", weektimes % 60));

        RefreshTag1(goalsteps, steps);

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("steps", steps);
        map.put("distance", distance);
        map.put("calorie", calorie);
        map.put("planDistance", 3000);
        map.put("depthSleep", deeptime);
        map.put("shallowSleep", lighttime);
        map.put("sportTime", sporttime);
        map.put("restTime", weektimes);
        map.put("speed", speed);
        map.put("planSteps", goalsteps);
        if (prefers.login().getOr("FALSE").equals("TRUE") ){
            String date = getSystemDataATime("yyyyMMdd");
            initSportDataRequest(map,date);
        }
    }

    /**
     * Zeroes every figure and empties the ring while keeping the current goal as its maximum.
     */
    void TextViewReset(){
        mCurrentStepsView.setText(("0"));
        mdistanceView.setText(("0"));
        mcalorieView.setText(("0"));
        msporttimehrView.setText(("0"));
        msporttimeminView.setText(("0"));
        mdeeptimehrView.setText(("0"));
        mdeeptimeminView.setText(("0"));
        mlighttimehrView.setText(("0"));
        mlighttimeminView.setText(("0"));
        mresethrView.setText(("0"));
        mresetminuteView.setText(("0"));

        RefreshTag1(goalsteps, 0);
    }

    /**
     * Gson turns the map into one JSON string, e.g. {"steps":1234,...}. HashMap key order is
     * unspecified. The string is sent with the login phone and the date.
     */
    public void initSportDataRequest(Map<String,Object>  sportMap, String dateString) {
        final String url = "http://203.0.113.10:8080/healthy/rest/user/AppendUserSportInfo?";
        Gson gson = new Gson();
        String strDataMap = gson.toJson(sportMap);

        Map<String, String> params = new HashMap<String, String>();
        String userPhone = prefers.loginPhone().get();
        params.put("strMobile", userPhone);
        params.put("dataStr", dateString);
        params.put("strSport", strDataMap);
        StringRequest stringRequest = RequstQueue.initRequest(url, params,
                UserSportErrorListener, UserSportListener);
        requestQueue.add(stringRequest);
    }


    /**
     * Upload failures are ignored, and nothing here queues a retry.
     */
    private Response.ErrorListener UserSportErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };
    /**
     * A successful reply is only logged. Its contents are not checked.
     */
    private Response.Listener<String> UserSportListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            Log.i("====发送数据打印了么？", "==========" + response);
            String recivedStr = response;


            if (recivedStr != null && recivedStr != "") {
                Log.i("====发送数据打印了么？", "数据上传成功!");
            }
        }
    };



    /**
     * doInBackground returns null without doing any work.
     */
    class SportTask extends AsyncTask<String, Integer, Map> {
        @Override
        protected Map doInBackground(String... params) {
            return null;
        }

        @Override protected void onPreExecute() {
        }
    }

    /** 获得系统当前日期 */
    public static String getSystemDataATime() {
        // Builds a fresh SimpleDateFormat on each call, in the default locale and time zone.
        // DateFormat.format(Object) accepts a Long as epoch milliseconds.
        long time = System.currentTimeMillis();
        SimpleDateFormat dateFormat24 = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat24.format(time);
    }

    /** 按指定格式获得系统当前时间 */
    public static String getSystemDataATime(String format) {
        long time = System.currentTimeMillis();
        SimpleDateFormat dateFormat24 = new SimpleDateFormat(format);
        return dateFormat24.format(time);
    }

    /**
     * 根据一个时间戳，返回yyyy-MM-dd格式的日期字符串
     * @param timeLong
     * @return
     */
    public  static String getSystemDataATime(long timeLong) {
        SimpleDateFormat dateFormat24 = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat24.format(timeLong);
    }

    /** 按指定格式格式化一个时间戳 */
    public  static String getSystemDataATime(long timeLong, String format) {
        // Used for the yyyyMMdd upload dates, e.g. yesterday's timestamp formatted for the server.
        SimpleDateFormat dateFormat24 = new SimpleDateFormat(format);
        return dateFormat24.format(timeLong);
    }



    private void bindService() {
        Intent bindIntent = new Intent(this, BLEService_.class);
        // BIND_AUTO_CREATE starts the service if it is not already running. The binder arrives
        // later in sconnection.
        bindService(bindIntent, sconnection, Context.BIND_AUTO_CREATE);
    }

    private void unbindService() {
        // Drops the binding made in bindService.
        unbindService(sconnection);
    }

    /**
     * The binder is cast to BLEService's local binder, so the service must run in this process.
     * onServiceDisconnected fires only when the connection is lost unexpectedly, not after
     * unbindService.
     */
    private ServiceConnection sconnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            myservice = null;
            mBinder = null;
            Log.i("MainActivity", "--解绑服务-----");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            myservice = ((BLEService.myLocalBinder) service).getService();
            mBinder = (BLEService.myLocalBinder) service;
            Log.i("MainActivity", "--绑定服务-----");
        }
    };

}
