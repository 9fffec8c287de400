/*
 * Runs the app's Bluetooth LE service: it keeps one BLECommManager, receives its callbacks and
 * relays each device reading to the app as a local broadcast keyed by the EXTRA_ constants. In the
 * other direction, @Receiver methods take phone events (app notifications, call state, new
 * messages, personal-info edits) and, when the device is connected and the matching preference
 * reads "TRUE", write them to the device through the superclass's manager. Static fields (myPrefs,
 * mInitQueue, LINKLOSS, APP_ONBACK) are shared with the rest of the app. onCreate must run first:
 * it sets myPrefs and Binder, which onStartCommand and reconnect() depend on. Link loss starts a
 * polling reconnect that onDeviceConnected stops.
 */
package talent.common.ble.imp;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.sharedpreferences.Pref;

import talent.common.ble.BlueManager;
import talent.common.ble.BlueService;
import talent.common.control.utils.StringUtils;
import talent.common.service.NotificationService;
import talent.common.service.PollingService_;
import talent.common.service.PollingUtils;
import talent.common.tools.AppManager;
import talent.common.tools.MyPrefs_;
import talent.common.tools.NotificationUtils;
import talent.common.tools.PushServiceUtils;
import talent.common.ui.HomeActivity_;

import tanlent.common.simple.inphic.R;

@EService
public class BLEService extends BlueService implements BLECommManagerCallbacks {

    /**
     * Actions of the local broadcasts this service sends. Each travels with EXTRA_ keys below,
     * e.g. BROADCAST_RSC_MEASUREMENT carries EXTRA_SPEED through EXTRA_ACTIVITY.
     */
    public static final String BROADCAST_BLOODDATA = "gamestool.rsc.BROADCAST_BLOODDATA";

    public static final String BROADCAST_BATTERY = "gamestool.rsc.BROADCAST_BATTERY";

    public static final String BROADCAST_CONNECT = "gamestool.rsc.BROADCAST_CONNECT";

    public static final String BROADCAST_RSC_MEASUREMENT = "gamestool.rsc.BROADCAST_RSC_MEASUREMENT";

    public static final String BROADCAST_RSC_PAST_MEASUREMENT = "gamestool.rsc.BROADCAST_RSC_PAST_MEASUREMENT";

    public static final String BROADCAST_PERSONINFO = "gamestool.rsc.BROADCAST_PERSONINFO";

    /**
     * Unlike the actions above, this one is received here: onAppNotification expects
     * EXTRA_NOTIFICATION (package name) and EXTRA_NOTIFICATION_TEXT.
     */
    public static final String BROADCAST_NOTIFICATION = "gamestool.rsc.BROADCAST_NOTIFICATION";

    public static final String BROADCAST_CLICKALARM = "gamestool.rsc.BROADCAST_CLICKALARM";

    public static final String BROADCAST_DATAFRESH = "gamestool.rsc.BROADCAST_DATAFRESH";

    public static final String BROADCAST_PASTDATAFRESH = "gamestool.rsc.BROADCAST_PASTDATAFRESH";

    /**
     * 来电广播
     */
    public static final String ACTION_CALL = "gamestool.rsc.ACTION_CALL";
    public static final String ACTION_MESSAGE = "gamestool.rsc.ACTION_MESSAGE";
    public static final String ACTION_CALL_OFFHOOK = "gamestool.rsc.ACTION_CALL_OFFHOOK";
    public static final String ACTION_CALL_IDLE = "gamestool.rsc.ACTION_CALL_IDLE";
    public static final String ACTION_CLICKALARM = "gamestool.rsc.ACTION_CLICKALARM";
    public static final String ACTION_PERAONALINFO = "gamestool.rsc.ACTION_PERAONALINFO";
    /**
     * Package names whose notification text is pushed in full to the device, each with its own
     * source byte in onAppNotification.
     */
    public static final String TEXTPUSH_NOTIFICATION_SMS = "com.android.mms";
    public static final String TEXTPUSH_NOTIFICATION_QQ = "com.tencent.mobileqq";
    public static final String TEXTPUSH_NOTIFICATION_WX = "com.tencent.mm";
    /**
     * Matching uses String.contains, so it is a substring test: a package name that is only a
     * substring, such as "com.android", also passes but then hits the switch's default branch, and
     * nothing is sent.
     */
    public static final String TEXTPUSH_NOTIFICATION_COLLECTION = TEXTPUSH_NOTIFICATION_QQ + ";" + TEXTPUSH_NOTIFICATION_WX + ";" + TEXTPUSH_NOTIFICATION_SMS;

    /**
     * Process-wide flags. APP_ONBACK is set by onBackCommand. LINKLOSS is set on link loss, or on
     * a disconnect while UserDisconnectedFlag is false, and cleared in onDeviceConnected.
     */
    public static Boolean APP_ONBACK = false;
    public static Boolean APP_ONFRONT = false;
    public static Boolean APP_HASHEART = false;
    public static Boolean LINKLOSS = false;
    public static boolean UserDisconnectedFlag = false;
    /**
     * Intent extra keys shared by sender and receiver. onSetPerson reads the personal-info keys
     * back as literal strings with the same values.
     */
    public static final String EXTRA_DEVICENAME = "gamestool.rsc.EXTRA_DEVICENAME";
    public static final String EXTRA_DEVICEADDR = "gamestool.rsc.EXTRA_DEVICEADDR";
    public static final String EXTRA_CONNECTSTATUS = "gamestool.rsc.EXTRA_CONNECTSTATUS";
    public static final String EXTRA_BATTERYVALUE = "gamestool.rsc.EXTRA_BATTERYVALUE";
    public static final String EXTRA_SPEED = "gamestool.rsc.EXTRA_SPEED";
    public static final String EXTRA_STRIDES = "gamestool.rsc.EXTRA_STRIDES";
    public static final String EXTRA_TOTAL_DISTANCE = "gamestool.rsc.EXTRA_TOTAL_DISTANCE";
    public static final String EXTRA_CALORIE = "gamestool.rsc.EXTRA_CALORIE";
    public static final String EXTRA_INCOMING_NUMBER = "gamestool.rsc.EXTRA_INCOMING_NUMBER";
    public static final String EXTRA_INCOMING_NUMBER_TYPE = "gamestool.rsc.EXTRA_INCOMING_NUMBER_TYPE";
    public static final String EXTRA_SEX = "gamestool.rsc.EXTRA_SEX";
    public static final String EXTRA_AGE = "gamestool.rsc.EXTRA_AGE";
    public static final String EXTRA_STEPLENGHT = "gamestool.rsc.EXTRA_STEPLENGHT";
    public static final String EXTRA_HEIGHT = "gamestool.rsc.EXTRA_HEIGHT";
    public static final String EXTRA_WEIGHT = "gamestool.rsc.EXTRA_WEIGHT";
    public static final String EXTRA_SPORTTIME = "gamestool.rsc.EXTRA_SPORTTIME";
    public static final String EXTRA_DEEPTIME = "gamestool.rsc.EXTRA_DEEPTIME";
    public static final String EXTRA_LIGHTTIME = "gamestool.rsc.EXTRA_LIGHTTIME";
    public static final String EXTRA_WAKETIMES = "gamestool.rsc.EXTRA_WAKETIMES";
    public static final String EXTRA_LONGSITTIME = "gamestool.rsc.EXTRA_LONGSITTIME";
    public static final String EXTRA_ACTIVITY = "gamestool.rsc.EXTRA_ACTIVITY";
    public static final String EXTRA_RATE = "gamestool.rsc.EXTRA_RATE";
    public static final String EXTRA_BLOOD = "gamestool.rsc.EXTRA_BLOOD";
    public static final String EXTRA_CLICKALARM = "gamestool.rsc.EXTRA_CLICKALARM";


    public static final String EXTRA_GOAL = "gamestool.rsc.EXTRA_GOAL";

    public static final String EXTRA_NOTIFICATION = "gamestool.rsc.EXTRA_NOTIFICATION";
    public static final String EXTRA_NOTIFICATION_TEXT = "gamestool.rsc.EXTRA_NOTIFICATION_TEXT";

    /**
     * Shared by startForeground and onCommand, so the notification onCommand posts replaces the
     * foreground one instead of adding a second.
     */
    public static final int APP_NOTIFICATION_ID = 1111;


    /**
     * Queued request to be written to the device
     */
    protected static final class Request {
        /**
         * Available request types
         */
        public enum Type {
            /**
             * pushTextToDevice builds WRITE requests only.
             */
            WRITE, READ, ENABLE_NOTIFICATIONS, ENABLE_INDICATIONS
        }

        private final Type type;
        /**
         * Held as passed in; the constructor stores the caller's array without copying it.
         */
        private final byte[] value;

        public Type getType() {
            return type;
        }

        public byte[] getValue() {
            return value;
        }

        /**
         * WRITE request constructor
         *
         * @param value Data to be written
         */
        private Request(final Type type, final byte[] value) {
            // Used by pushTextToDevice with a 20-byte packet.
            this.type = type;
            this.value = value;
        }

        /**
         * READ request constructor
         */
        private Request(final Type type) {
            // Non-write requests carry no payload, so getValue returns null for them.
            this.type = type;
            this.value = null;
        }

        /**
         * Factory method for WRITE request
         */
        public static Request newWriteRequest(final byte[] value) {
            return new Request(Request.Type.WRITE, value);
        }
    }

    /**
     * "00:00" is the sentinel for "no known device". It is replaced on connect, reloaded from
     * prefs on disconnect, and checked before starting a polling reconnect.
     */
    private String addr = "00:00";
    @SystemService
    Vibrator vibratorob;
    /**
     * Set in initializeManager. The callbacks below dereference it, so they rely on the superclass
     * having called initializeManager first.
     */
    private BLECommManager bleManager;

    @Override
    public String getDeviceAddress(){
        // Falls back to the address saved by onDeviceConnected when the superclass still holds the
        // sentinel, e.g. right after a restart before any connection.
        String sup = super.getDeviceAddress();
        if(sup.equals("00:00"))
            sup = prefers.deviceaddr().get();
        return sup;
    }

    //判断是否退出APP
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the device
        boolean isActing = false;
        // Returns true only if a process whose name equals this package reports
        // IMPORTANCE_FOREGROUND. A null process list yields false.
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return isActing;
        String packageName = getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    isActing = true;
                }
            }
        }
        return isActing;
    }

    /**
     * Returned by onBind so bound clients can reach this instance. reconnect() also calls its
     * inherited connect method.
     */
    public  class myLocalBinder extends LocalBinder {
        public BLEService getService() {
            return BLEService.this;
        }

    }

    //多语言
    public void switchLanguage(Locale locale) {
        // Changes the base context's resources in place, so strings looked up afterwards use the
        // new locale. onStartCommand calls this before fetching its notification strings.
        Resources resources = this.getBaseContext().getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, dm);
    }

    /**
     * BLE Service Return Data
     */

    @Override
    protected BlueManager initializeManager() {
        // Registers this service as the manager's callback target, so the onXxx methods below
        // receive parsed device data. The returned manager is handed to the superclass.
        bleManager = BLECommManager.getManagerInstance(this);
        bleManager.setManagerCallbacks(this);
        Log.i("BLEService","初始化MAnager");
        return bleManager;
    }

    @Override
    public void onMeasurementReceived(float speed, int strides, int totaldistance, int calorie, int sporttime, int deeptime, int lighttime, int waketimes, int activity) {
        // Speed is a float and the rest are ints, so receivers must read EXTRA_SPEED with
        // getFloatExtra and the others with getIntExtra.
        final Intent broadcast = new Intent(BROADCAST_RSC_MEASUREMENT);
        broadcast.putExtra(EXTRA_SPEED, speed);
        broadcast.putExtra(EXTRA_STRIDES, strides);
        broadcast.putExtra(EXTRA_TOTAL_DISTANCE, totaldistance);
        broadcast.putExtra(EXTRA_CALORIE, calorie);
        broadcast.putExtra(EXTRA_SPORTTIME, sporttime);
        broadcast.putExtra(EXTRA_DEEPTIME, deeptime);
        broadcast.putExtra(EXTRA_LIGHTTIME, lighttime);
        broadcast.putExtra(EXTRA_WAKETIMES, waketimes);
        broadcast.putExtra(EXTRA_ACTIVITY, activity);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
        Log.i("BLEService","发送实时数据广播");
    }

    @Override
    public void onPastMeasurementReceived(float speed, int strides, int totaldistance, int calorie, int sporttime, int deeptime, int lighttime, int waketimes, int activity) {
        // Same payload as live measurements, but sent under a separate action so listeners can
        // tell stored history from live data.
        final Intent broadcast = new Intent(BROADCAST_RSC_PAST_MEASUREMENT);
        broadcast.putExtra(EXTRA_SPEED, speed);
        broadcast.putExtra(EXTRA_STRIDES, strides);
        broadcast.putExtra(EXTRA_TOTAL_DISTANCE, totaldistance);
        broadcast.putExtra(EXTRA_CALORIE, calorie);
        broadcast.putExtra(EXTRA_SPORTTIME, sporttime);
        broadcast.putExtra(EXTRA_DEEPTIME, deeptime);
        broadcast.putExtra(EXTRA_LIGHTTIME, lighttime);
        broadcast.putExtra(EXTRA_WAKETIMES, waketimes);
        broadcast.putExtra(EXTRA_ACTIVITY, activity);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    @Override
    public void onPersonInfoReceived(int sex, int age, int lenth, int height, int weight, int longsit) {
        // This overload adds EXTRA_LONGSITTIME. Because the five-argument one omits it, receivers
        // should check hasExtra before reading it.
        final Intent broadcast = new Intent(BROADCAST_PERSONINFO);
        broadcast.putExtra(EXTRA_SEX, sex);
        broadcast.putExtra(EXTRA_AGE, age);
        broadcast.putExtra(EXTRA_STEPLENGHT, lenth);
        broadcast.putExtra(EXTRA_HEIGHT, height);
        broadcast.putExtra(EXTRA_WEIGHT, weight);
        broadcast.putExtra(EXTRA_LONGSITTIME, longsit);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    @Override
    public void onPersonInfoReceived(int sex, int age, int lenth, int height, int weight) {
        final Intent broadcast = new Intent(BROADCAST_PERSONINFO);
        broadcast.putExtra(EXTRA_SEX, sex);
        broadcast.putExtra(EXTRA_AGE, age);
        broadcast.putExtra(EXTRA_STEPLENGHT, lenth);
        broadcast.putExtra(EXTRA_HEIGHT, height);
        broadcast.putExtra(EXTRA_WEIGHT, weight);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    @Override
    public void onClickAlarmInfoReceived(ArrayList<String> infos) {
        // Forwards the device's alarm entries as a string list.
        final Intent broadcast = new Intent(BROADCAST_CLICKALARM);
        broadcast.putStringArrayListExtra(EXTRA_CLICKALARM, infos);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    @Override
    public void onFindPhone(byte flag) {
        // The ringtone is created lazily on the first find-phone request.
        if (mRingtoneAlarm == null) {
            initializeAlarm(getApplicationContext());
        }
        // Flag 0x01 starts a one-shot vibration pattern (repeat index -1) plus the alarm tone.
        // Flag 0x00 stops both. Any other flag does nothing.
        if (flag == (byte) 0x01) {
            // The array alternates wait and vibrate times starting with a wait: 2 s wait, then
            // five 1 s pulses separated by 2 s pauses, 15 s in total.
            vibratorob.vibrate(new long[]{2000, 1000, 2000, 1000, 2000, 1000, 2000, 1000, 2000, 1000}, -1);
            // RingtoneManager.getRingtone can return null, so playback is guarded.
            if (null != mRingtoneAlarm) {
                mRingtoneAlarm.play();
            }
        } else if (flag == (byte) 0x00) {
            vibratorob.cancel();
            if (mRingtoneAlarm != null) {
                mRingtoneAlarm.stop();
            }
        }
    }

    /**
     * Static copy of the injected prefers, set in onCreate, so static callers and onMessage can
     * read preferences. It is null until the first onCreate.
     */
    static  MyPrefs_ myPrefs;

    public static MyPrefs_ getMyPrefs(){return myPrefs;}

    @Receiver(actions = BROADCAST_NOTIFICATION, local = true)
    protected void onAppNotification(Intent intent) {

        // Two paths. With full-text push on (textpush and textpushopen both "TRUE"), non-empty
        // text from a listed package is sent in packets. Otherwise, with textpush alone "TRUE", a
        // short alert is written if the package is in the user's saved app list.
        String appPkgName = intent.getStringExtra(EXTRA_NOTIFICATION);
        String appNotifiText = intent.getStringExtra(EXTRA_NOTIFICATION_TEXT);
        String textPush = prefers.textpush().get();
        String textPushopen = prefers.textpushopen().get();
        if (!StringUtils.isEmpty(appNotifiText) && textPush.equals("TRUE") && textPushopen.equals("TRUE") && TEXTPUSH_NOTIFICATION_COLLECTION.contains(appPkgName)) {
            switch (appPkgName) {
                case BLEService.TEXTPUSH_NOTIFICATION_SMS:
                    Log.i("BLEService", "SMS消息  ");
                    pushTextToDevice((byte) 0x03, appNotifiText);
                    break;
                case BLEService.TEXTPUSH_NOTIFICATION_QQ:
                    Log.i("BLEService", "QQ消息  ");
                    pushTextToDevice((byte) 0x01, appNotifiText);
                    break;
                case BLEService.TEXTPUSH_NOTIFICATION_WX:
                    Log.i("BLEService", "WX消息  ");
                    pushTextToDevice((byte) 0x02, appNotifiText);
                    break;
                default:
                    break;
            }
        } else if (textPush.equals("TRUE")) {
            Log.i("BLEService", "收到第三方通知 " + appPkgName);
            if (appPkgName != null && appPkgName != "") {
                String applist = prefers.filterApp().get();
                if (applist != "") {
                    Log.i("BLEService", "保存的APP列表  " + applist);
                    Gson gson = new Gson();
                    // The TypeToken subclass keeps the generic type so Gson builds an
                    // ArrayList<String>. Gson returns null for empty input, which the next check
                    // covers.
                    ArrayList<String> apps = gson.fromJson(applist, new TypeToken<ArrayList<String>>() {
                    }.getType());
                    if (apps != null && apps.contains(appPkgName)) {
                        Log.i("BLEService", "收到第三方提醒  " + appPkgName);
                        byte[] switchBuffer = {0x01, 0x00};
                        // Writes only while connected; otherwise the alert is dropped, not queued.
                        if (super.isConnected())
                            super.getBleManager().WriteMessageInfo(switchBuffer);
                    }
                }
            }
        }
    }

    /**
     * Splits the UTF-8 text into 17-byte chunks, each framed as a 20-byte packet: [source, total
     * packets, 1-based index, 17 payload bytes]. For example, 40 bytes gives 40 % 17 = 6, so 40 /
     * 17 + 1 = 3 packets carrying bytes 0–16, 17–33 and 34–39, with the last packet padded with 11
     * spaces.
     */
    private void pushTextToDevice(byte sourceType, String appNotifiText) {
        byte[] appNotifiTextBytes = null;
        try {
            appNotifiTextBytes = appNotifiText.getBytes("UTF-8");
            int lenth = appNotifiTextBytes.length;
            int pakeage;
            if (lenth % 17 == 0)
                pakeage = lenth / 17;
            else
                pakeage = lenth / 17 + 1;
            //最多发送60包
            if (pakeage >= 60)
                pakeage = 60;
            Log.i("BLEService", "写消息推送:包总数：" + pakeage);
            for (int i = 0; i < pakeage; i++) {
                byte[] switchBuffer = new byte[20];
                StringBuilder sb = new StringBuilder("0x");
                switchBuffer[0] = sourceType;
                sb.append(sourceType + " 0x");
                switchBuffer[1] = (byte) pakeage;
                sb.append(pakeage + " 0x");
                switchBuffer[2] = (byte) (i + 1);
                sb.append((i + 1) + " 0x");
                // Only the last packet can be short. If the length is an exact multiple, e.g. 34,
                // the last packet gets 34 - 17 = 17 bytes. At the cap, packet 60 sees 1020 <
                // length and takes a full 17, so the index never passes the array.
                int startlength = i * 17;
                int writelength;
                if ((i + 1) * 17 < lenth)
                    writelength = 17;
                else
                    writelength = lenth - (i * 17);
                for (int k = 0; k < writelength; k++) {
                    switchBuffer[k + 3] = appNotifiTextBytes[startlength + k];
                    sb.append(Integer.toHexString(appNotifiTextBytes[startlength + k] & 0xFF) + " 0x");
                }
                // Only the last packet needs padding: the earlier ones always carry 17 payload
                // bytes. Padding uses 0x20 (space) rather than the array's default zeros.
                if ((i) == pakeage - 1)
                    for (int k = writelength; k < 17; k++) {
                        switchBuffer[k + 3] = 32;
                        sb.append("0x20 ");
                    }
                // mInitQueue is static, so packets from every push share one queue in order.
                mInitQueue.add(new Request(Request.Type.WRITE, switchBuffer));
                Log.i("BLEService", "写消息推送" + sb.toString());
                if (i == pakeage - 1) {
                    // The queue size is recorded after the last packet is added. The delayed task
                    // writes the queue's head only if the size is unchanged a second later. If a
                    // newer push added packets in that second, this task writes nothing and the
                    // newer push's own task handles it.
                    final int size = mInitQueue.size();
                    if (size > 0) {
                        // new Handler() binds to the calling thread's Looper, so this must run on
                        // a thread that has one.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int sizeBuffer = mInitQueue.size();
                                if (sizeBuffer == size) {
                                    Log.i("BLEService", "写消息推送" + size);
                                    getBleManager().WriteMessageInfo(mInitQueue.poll().getValue());
                                    Log.i("BLEService", "写消息推送 remain " + mInitQueue.size());
                                }
                            }
                        }, 1000);
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
        }
    }

    @Receiver(actions = ACTION_CALL_IDLE, local = true)
    protected void onCallIdle(Intent intent) {
        Log.i("BLEService", "gamestool.rsc.ACTION_CALL_IDLE");
        if (super.isConnected()) {
            if (prefers.callpush().get().equals("TRUE"))
                super.getBleManager().fristReadUnAnsweredCall();
        }
    }


    @Receiver(actions = ACTION_CALL_OFFHOOK, local = true)
    protected void onCallHook(Intent intent) {
        Log.i("BLEService", "gamestool.rsc.ACTION_CALL_OFFHOOK");
        if (super.isConnected()) {
            if (prefers.callpush().get().equals("TRUE"))
                super.getBleManager().fristReadUnAnsweredCall();
        }
    }

    @Receiver(actions = ACTION_MESSAGE, local = true)
    protected void onMessage(Intent intent) {
        Log.i("BLEService", "短信来到了么?");
        byte[] switchBuffer = {0x01, 0x00};
        if (super.isConnected()) {
            String message = getMyPrefs().textpush().get();
            String textopen = getMyPrefs().textpushopen().get();
            if (message.equals("TRUE") && textopen.equals("FALSE"))
                super.getBleManager().WriteMessageInfo(switchBuffer);
        }
    }

    @Receiver(actions = ACTION_PERAONALINFO, local = true)
    protected void onSetPerson(final Intent intent) {

        // Builds the device's personal-info record: sex, age and step length as single bytes, then
        // height, weight and optional sit time as little-endian 16-bit pairs. For example, height
        // 170 becomes 0xAA 0x00 and weight 300 becomes 0x2C 0x01.
        byte[] buffer = new byte[9];
        // Missing extras fall back to sex 0, age 25, height 170, weight 50, step 50. The
        // single-byte fields are truncated by the cast, e.g. 300 becomes 44.
        int sex = intent.getIntExtra("gamestool.rsc.EXTRA_SEX", 0);
        int age = intent.getIntExtra("gamestool.rsc.EXTRA_AGE", 25);
        int height = intent.getIntExtra("gamestool.rsc.EXTRA_HEIGHT", 170);
        int weight = intent.getIntExtra("gamestool.rsc.EXTRA_WEIGHT", 50);
        int steplenght = intent.getIntExtra("gamestool.rsc.EXTRA_STEPLENGHT", 50);
        // The record is 9 bytes when a sit time is present and 7 bytes otherwise. Its length tells
        // the device which layout it got.
        if (intent.hasExtra("gamestool.rsc.EXTRA_LONGSITTIME")) {
            int longsit = intent.getIntExtra("gamestool.rsc.EXTRA_LONGSITTIME", 60);
            buffer[0] = (byte) sex;
            buffer[1] = (byte) age;
            buffer[2] = (byte) steplenght;
            buffer[3] = (byte) (height & 0xFF);
            buffer[4] = (byte) ((height >> 8) & 0xff);
            buffer[5] = (byte) (weight & 0xff);
            buffer[6] = (byte) ((weight >> 8) & 0xff);
            buffer[7] = (byte) (longsit & 0xff);
            buffer[8] = (byte) ((longsit >> 8) & 0xff);
        } else {

            buffer = new byte[7];
            buffer[0] = (byte) sex;
            buffer[1] = (byte) age;
            buffer[2] = (byte) steplenght;
            buffer[3] = (byte) (height & 0xFF);
            buffer[4] = (byte) ((height >> 8) & 0xff);
            buffer[5] = (byte) (weight & 0xff);
            buffer[6] = (byte) ((weight >> 8) & 0xff);
        }
        // Without a connection nothing is written or queued; only the disconnect toast is shown.
        if (super.isConnected()) {
            super.getBleManager().WritePersonInfo(buffer);
            Log.i("BLEService", "设置个人信息");
            showToast(R.string.setting_personinfo_setting_OK);
            return;
        }
        showToast(R.string.info_device_disconnect);

    }

    @Receiver(actions = "android.bluetooth.device.action.PAIRING_REQUEST")
    protected void onParing(Intent intent){
        Log.i("BLEService","配对请求来到了么?");
        BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        intent.getIntExtra("android.bluetooth.device.extra.PAIRING_VARIANT", Integer.MIN_VALUE);
        try {
            Log.d("BLEService", "取消配对");
            showToast("PAIRING_CANCEL");
            if (btDevice.setPairingConfirmation(false)) {
                cancelBondProcess(btDevice.getClass(), btDevice);
                int NOTIFICATION_ID = android.R.drawable.stat_sys_data_bluetooth;
                cancelBondProcess(btDevice.getClass(), btDevice);
                NotificationManager nManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
                nManager.cancel(NOTIFICATION_ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 取消配对
     */
    boolean cancelBondProcess(Class btClass, BluetoothDevice device)
            throws Exception
    {
        // Looks up a public no-argument method by name on the given class and invokes it on the
        // device. A missing method throws, which onParing catches.
        Method cancelBondMethod = btClass.getMethod("cancelBondProcess");
        Boolean returnValue = (Boolean) cancelBondMethod.invoke(device);
        Log.d("BLEService", "取消配对" + returnValue);
        return returnValue.booleanValue();
    }

    private Ringtone mRingtoneAlarm;


    /**
     * Uses the default alarm sound on the alarm stream, so find-phone plays at alarm volume rather
     * than ringer volume.
     */
    private void initializeAlarm(Context context) {
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        mRingtoneAlarm = RingtoneManager.getRingtone(context, uri);
        mRingtoneAlarm.setStreamType(AudioManager.STREAM_ALARM);
    }

    @Override
    public void onBatteryValueReceived(int value) {
        final Intent broadcast = new Intent(BROADCAST_BATTERY);
        broadcast.putExtra(EXTRA_BATTERYVALUE, value);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
        super.setBattaryValue(value);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        checkPushNotification();
        myPrefs = prefers;
        Binder = new myLocalBinder();
        Log.i("BLEService","onCreate" + prefers.deviceaddr().get());
        reconnect();
    }

    /**
     * Starts or stops the call and message helper services to match the prefs. Values other than
     * "TRUE" or "FALSE" leave them as they are.
     */
    void checkPushNotification() {
        ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CALL_LOG);
        String callpush = prefers.callpush().get();
        if (callpush.equals("FALSE")) {
            PushServiceUtils.stopCallService(getApplicationContext());
        } else if (callpush.equals("TRUE")) {
            PushServiceUtils.startCallService(getApplicationContext());
        }
        String textpush = prefers.textpush().get();
        if (textpush.equals("FALSE")) {
            PushServiceUtils.stopMessageService(getApplicationContext());
        } else if (textpush.equals("TRUE")) {
            PushServiceUtils.startMessageService(getApplicationContext());
        }
    }

    /**
     * Posts the ongoing notification so it reopens the current activity, or HomeActivity_ when
     * none is tracked, then records that the app went to the background.
     */
    public static void onBackCommand(Context context) {
        if (AppManager.getAppManager().currentActivity() != null)
            onCommand(context, AppManager.getAppManager().currentActivity().getClass());
        else
            onCommand(context, HomeActivity_.class);
        APP_ONBACK = true;
    }

    /**
     * Posting under APP_NOTIFICATION_ID replaces the foreground notification's content intent with
     * one for the given activity.
     */
    public static void onCommand(Context context, Class<?> cls) {
        //First we need to build a new notification.

        Intent cmdIntent = new Intent(context, cls);

        PendingIntent cmdPendingIntent = PendingIntent.getActivity(context, 0, cmdIntent, 0);

        String ticker = context.getResources().getString(R.string.app_name);
        String title = context.getResources().getString(R.string.application_state);
        String content = context.getResources().getString(R.string.app_name);

        Notification mNotification = NotificationUtils.CreateAppNotification(context, ticker, title, content, cmdPendingIntent);
        // Assigning rather than OR-ing leaves FLAG_ONGOING_EVENT as the only flag set on the
        // notification.
        mNotification.flags = Notification.FLAG_ONGOING_EVENT;

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(APP_NOTIFICATION_ID, mNotification);
    }

    /**
     * Filled in by AndroidAnnotations; onCreate already reads it.
     */
    @Pref
    MyPrefs_ prefers;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // "zh" keeps the stored country, e.g. zh + CN gives zh_CN. Any other language uses the
        // language alone, e.g. "en". Either way the configuration's current locale is replaced.
        String language = myPrefs.language().get();
        String country = myPrefs.country().get();
        Locale myLocale = getResources().getConfiguration().locale;
        if (language.equals("zh")) {
            myLocale = new Locale(language, country);
        } else {
            myLocale = new Locale(language);
        }
        Log.i("BLEService", "onStartCommand" + super.getDeviceName());
        switchLanguage(myLocale);

        // 常驻通知，点击打开主界面
        Intent final_intent = new Intent(this, HomeActivity_.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, final_intent, 0);

        String ticker = getResources().getString(R.string.app_name);
        String title = getResources().getString(R.string.application_state);
        String content = getString(R.string.app_name);

        Notification mNotification = NotificationUtils.CreateAppNotification(this, ticker, title, content, contentIntent);
        mNotification.flags = Notification.FLAG_ONGOING_EVENT;

        // Runs on every start command with the same id, so repeated starts update the one
        // foreground notification.
        startForeground(APP_NOTIFICATION_ID, mNotification);

        this.getBaseContext();
        return super.onStartCommand(intent, flags, startId);
    }

    //延迟时间写入消息推送的线程 Queue
    public static volatile LinkedList<Request> mInitQueue = new LinkedList<>();

    private boolean isStop = false;


    @Override
    public void onDestroy() {
        // Leaves the foreground state and removes its notification, then starts the service again
        // through the generated intent builder, so destruction is followed by a restart.
        super.onDestroy();
        stopForeground(true);
        isStop = true;
        Log.i("BLEService", "onDestroymmmmmm" + prefers.deviceaddr().get());
        // 服务被销毁后重新启动
        BLEService_.intent(getApplicationContext()).start();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDeviceConnected() {
        // Copies the connected device's name and address into the superclass and saves them to
        // prefs. The next onCreate's reconnect() and the getDeviceAddress fallback then use this
        // device.
        super.onDeviceConnected();
        super.setmDeviceName(bleManager.GetConnectedDevice().getName());
        super.setmDeviceAddress(bleManager.GetConnectedDevice().getAddress());
        // Stops the polling reconnect started on link loss and shows the connected toast.
        stopReconnenct();
        LINKLOSS = false;
        addr = super.getDeviceAddress();
        prefers.deviceaddr().put(addr);
        prefers.devicename().put(super.getDeviceName());
        // Done on every connect, so the notification listener is refreshed each time the device
        // returns.
        toggleNotificationListenerService();
    }

    private void toggleNotificationListenerService() {
        // Disabling and then re-enabling NotificationService with DONT_KILL_APP cycles the
        // component's enabled state without stopping this process.
        PackageManager pm = getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(this, NotificationService.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        Log.i("BLEService", "NotificationListenerService stop");
        pm.setComponentEnabledSetting(new ComponentName(this, NotificationService.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        Log.i("BLEService", "NotificationListenerService start");
    }

    @Override
    public void onDeviceDisconnected() {
        // Battery is reset to -1. The {0, 100} pattern gives an immediate 100 ms buzz.
        super.onDeviceDisconnected();
        super.setBattaryValue(-1);
        Vibrator myVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        myVibrator.vibrate(new long[]{0, 100}, -1);
        addr = prefers.deviceaddr().get();
        // A disconnect counts as link loss only when it was not user-initiated.
        if (!UserDisconnectedFlag)
            LINKLOSS = true;
    }

    @Override
    public void onLinklossOccur() {
        super.onLinklossOccur();
        LINKLOSS = true;

        final Intent broadcast = new Intent(BROADCAST_CONNECT);
        broadcast.putExtra(EXTRA_CONNECTSTATUS, 2);
        broadcast.putExtra(EXTRA_BATTERYVALUE,-1);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);

        showToast(R.string.LinkLoss);

        playNotification(this);
        // Polling reconnect starts only when an address is known; with the sentinel "00:00" it is
        // skipped.
        if (!addr.equals("00:00")){
            reconnection(addr);
            Log.i("BLEService", "reconnection(addr)" + System.currentTimeMillis());}
        super.setBattaryValue(-1);
        Vibrator myVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        myVibrator.vibrate(new long[]{0, 3000}, -1);
    }


    @Override
    public void onBonded() {
        super.onBonded();
        showToast(R.string.bonded);
    }

    @Override
    public void onError(String message, int errorCode) {
        super.onError(message, errorCode);
    }

    @Override
    public void onDeviceNotSupported() {
        super.onDeviceNotSupported();
    }

    myLocalBinder Binder;

    /**
     * Every bind gets the same binder, created in onCreate.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return Binder;
    }


    @UiThread
    protected void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @UiThread
    protected void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }


    /**
     * Starts PollingService_ with interval 15, the address under "DEVICE_ADDRESS" and action
     * "TALENTPOLLINGSERVICE". stopReconnenct must use the same class and action to cancel it.
     */
    public void reconnection(String address) {
        PollingUtils.startPollingService(this, 15, "DEVICE_ADDRESS", address,
                PollingService_.class, "TALENTPOLLINGSERVICE");
    }

    void stopReconnenct() {
        PollingUtils.stopPollingService(this, PollingService_.class, "TALENTPOLLINGSERVICE");
        showToast(R.string.info_device_connect);
    }

    /**
     * Connects at startup only when an address was saved and is not the sentinel. The local addr
     * shadows the field and leaves it unchanged.
     */
    private void reconnect() {
        if (prefers.deviceaddr().exists()) {
            String addr = prefers.deviceaddr().get();
            if (!addr.equals("00:00"))
                Binder.connect(addr);
        }
    }

    private void playNotification(Context mContext) {
        Log.d("BLEService", "playNotification");
        // A new Ringtone is obtained on each call, so each link loss plays the current default
        // notification sound.
        if (mContext != null)
            getNotification(mContext).play();
    }

    private Ringtone getNotification(Context mContext) {
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        return RingtoneManager.getRingtone(mContext, notification);
    }

    @Override
    public void onRecivedBloodData(int rate, int blood) {
        final Intent broadcast = new Intent(BROADCAST_BLOODDATA);
        broadcast.putExtra(EXTRA_RATE, rate);
        broadcast.putExtra(EXTRA_BLOOD, blood);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }
}
