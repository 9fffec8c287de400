package talent.common.ble.imp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import talent.common.ble.BlueManager;
import talent.common.ble.entity.AlarmInfo;

import static talent.common.ble.imp.BLECommManagerUUID.*;

/**
 * 手环的蓝牙协议管理 (one per process). It connects with BluetoothDevice.connectGatt and its own
 * callback, discovers the services, switches notifications on (descriptor 2902) and hands what the
 * band sends to BLECommManagerCallbacks, in the order of BLEService's parameter names. GATT
 * operations run one at a time: the next starts when the band has answered the one before.
 * <p>
 * Packets (numbers of two or three bytes are little-endian):
 * <ul>
 * <li>2A53 in service 1814, live data of today (read, notify), and 1525, yesterday's data (read),
 * 19 bytes: activity (0 walking, 1 running), speed u16 (1/256 m/s), steps u24, distance u24 (m),
 * calorie u16 (kcal), sport time u16, deep sleep u16, light sleep u16, rest time u16 (minutes).</li>
 * <li>1523 person info (read, write): sex (1 man, 0 woman), age, step length (cm), height u16 (cm),
 * weight u16 (kg), and on a band with the long-sit reminder long-sit time u16 (min): 9 bytes, or 7
 * without it.</li>
 * <li>1527 alarms (read, write): 4 slots of 5 bytes. Each slot is 40 bits, most significant first:
 * year-2000 (6), month (4), day (5), hour (5), minute (6), slot 1-4 (3), unused (4), weekday mask
 * (7). A slot starting with six 1 bits is empty (ChangeClick's 2063-02-31 23:59 marker); 40 1 bits
 * end the list.</li>
 * <li>1529 find phone (notify): 0x01 ring, 0x00 stop.</li>
 * <li>2A19 in service 180F, battery level in % (read, notify).</li>
 * <li>2A07 in service 1804, heart rate and blood oxygen. A band that offers service 1804 has the
 * sensor (BLEService.APP_HASHEART). Write 0x01 starts measuring, 0x00 stops; notify: rate (bpm),
 * blood oxygen (%).</li>
 * <li>2A06 in service 1802, alert level (write): 0 off, 1 mild, 2 high.</li>
 * <li>1526 call (write): status (0x01 ringing, 0x00 no call), unanswered calls, 18 bytes caller
 * in UTF-8 padded with spaces (HomeActivity builds it); the status packet is 2 bytes.</li>
 * <li>1528 message (write): the reminder 0x01 0x00, or text packets of 20 bytes: type (1 QQ,
 * 2 WeChat, 3 SMS), packet count, 1-based index, 17 bytes UTF-8 text, the last padded with 0x20
 * (BLEService builds them). After each completed write the next packet queued in
 * BLEService.mInitQueue is written.</li>
 * <li>1531 raise to wake (write): 1 on, 0 off.</li>
 * <li>1524 time (write, at each connection): year u16, month, day, hour, minute, second.</li>
 * <li>FEA2 in service FEE7, WeChat step target (write): 0x01, steps u24.</li>
 * </ul>
 * 1523 to 1531 belong to service 1814; a band without it is not supported.
 */
public class BLECommManager implements BlueManager<BLECommManagerCallbacks> {

    private static final String TAG = "BLECommManager";

    private static BLECommManager managerInstance;

    private Context mContext;
    private BLECommManagerCallbacks mCallbacks;
    private BluetoothGatt mBluetoothGatt;
    private boolean mUserDisconnected = false;
    private boolean mBloodEnabled = false;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /** characteristic or descriptor, and the value to write (null: read) */
    private LinkedList<Pair<Object, byte[]>> mQueue = new LinkedList<Pair<Object, byte[]>>();
    private boolean mBusy = false;

    private BLECommManager(Context context) {
        mContext = context;
    }

    public static synchronized BLECommManager getManagerInstance(Context context) {
        if (managerInstance == null) {
            managerInstance = new BLECommManager(context.getApplicationContext());
        }
        return managerInstance;
    }

    @Override
    public void setManagerCallbacks(BLECommManagerCallbacks callback) {
        mCallbacks = callback;
    }

    @Override
    public void connect(String address, BluetoothGattCallback gattCallback) {
        connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address), gattCallback);
    }

    @Override
    public void connect(BluetoothDevice bluetoothDevice, BluetoothGattCallback gattCallback) {
        closeBluetoothGatt();
        mUserDisconnected = false;
        Log.i(TAG, "connect " + bluetoothDevice.getAddress());
        mBluetoothGatt = bluetoothDevice.connectGatt(mContext, false, gattCallback);
    }

    @Override
    public void disconnect() {
        mUserDisconnected = true;
        if (mBluetoothGatt != null)
            mBluetoothGatt.disconnect();
    }

    @Override
    public BluetoothGatt getBluetoothGatt() {
        return mBluetoothGatt;
    }

    @Override
    public BluetoothDevice GetConnectedDevice() {
        return mBluetoothGatt == null ? null : mBluetoothGatt.getDevice();
    }

    @Override
    public synchronized void closeBluetoothGatt() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        mQueue.clear();
        mBusy = false;
    }

    /**
     * The link dropped without the user asking: the connection is closed (BLEService reconnects
     * through its polling) and the callbacks are told.
     */
    @Override
    public void onLinklossOccur() {
        closeBluetoothGatt();
        mCallbacks.onLinklossOccur();
    }

    @Override
    public BluetoothGattCallback getGattCallback() {
        return mGattCallback;
    }

    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.i(TAG, "onConnectionStateChange " + status + " " + newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mBluetoothGatt = gatt;
                mCallbacks.onDeviceConnected();
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                if (mUserDisconnected) {
                    closeBluetoothGatt();
                    mCallbacks.onDeviceDisconnected();
                } else {
                    onLinklossOccur();
                }
            } else if (status != BluetoothGatt.GATT_SUCCESS) {
                mCallbacks.onError("Error on connection state change", status);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                mCallbacks.onError("Error on discovering services", status);
                return;
            }
            if (gatt.getService(RUNNING_SPEED_AND_CADENCE_SERVICE_UUID) == null) {
                mCallbacks.onDeviceNotSupported();
                disconnect();
                return;
            }
            BLEService.APP_HASHEART = gatt.getService(TXPOWER_SERVICE_UUID) != null;
            if (gatt.getDevice().getBondState() == BluetoothDevice.BOND_BONDED)
                mCallbacks.onBonded();
            enableNotification(RUNNING_SPEED_AND_CADENCE_SERVICE_UUID, RSC_MEASUREMENT_CHARACTERISTIC_UUID);
            enableNotification(RUNNING_SPEED_AND_CADENCE_SERVICE_UUID, FIND_PHONE_CHARACTERISTIC_UUID);
            enableNotification(BATTERY_SERVICE_UUID, BATTERY_LEVEL_CHARACTERISTIC_UUID);
            enableNotification(TXPOWER_SERVICE_UUID, TXPOWER_MEASUREMENT_CHARACTERISTIC_UUID);
            read(BATTERY_SERVICE_UUID, BATTERY_LEVEL_CHARACTERISTIC_UUID);
            writeSysTime();
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS)
                onDataReceived(characteristic);
            nextOp(true);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            nextOp(true);
            // 长消息: 写完一包再写下一包
            if (MESSAGE_CHARACTERISTIC_UUID.equals(characteristic.getUuid()) && !BLEService.mInitQueue.isEmpty())
                WriteMessageInfo(BLEService.mInitQueue.poll().getValue());
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            nextOp(true);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            onDataReceived(characteristic);
        }
    };

    private void onDataReceived(BluetoothGattCharacteristic characteristic) {
        UUID uuid = characteristic.getUuid();
        byte[] value = characteristic.getValue();
        if (RSC_MEASUREMENT_CHARACTERISTIC_UUID.equals(uuid)) {
            mCallbacks.onMeasurementReceived(uint(value, 1, 2) / 256f, uint(value, 3, 3), uint(value, 6, 3),
                    uint(value, 9, 2), uint(value, 11, 2), uint(value, 13, 2), uint(value, 15, 2),
                    uint(value, 17, 2), value[0]);
        } else if (PAST_RSC_MEASUREMENT_CHARACTERISTIC_UUID.equals(uuid)) {
            mCallbacks.onPastMeasurementReceived(uint(value, 1, 2) / 256f, uint(value, 3, 3), uint(value, 6, 3),
                    uint(value, 9, 2), uint(value, 11, 2), uint(value, 13, 2), uint(value, 15, 2),
                    uint(value, 17, 2), value[0]);
        } else if (PERSONAL_INFORMATION_UUID.equals(uuid)) {
            if (value.length >= 9)
                mCallbacks.onPersonInfoReceived(value[0], value[1] & 0xFF, value[2] & 0xFF, uint(value, 3, 2),
                        uint(value, 5, 2), uint(value, 7, 2));
            else
                mCallbacks.onPersonInfoReceived(value[0], value[1] & 0xFF, value[2] & 0xFF, uint(value, 3, 2),
                        uint(value, 5, 2));
        } else if (CLOCK_ALARM_1_4_CHARACTERISTIC_UUID.equals(uuid)) {
            ArrayList<String> alarms = new ArrayList<String>();
            for (int i = 0; i + 5 <= value.length; i += 5) {
                StringBuilder bits = new StringBuilder();
                for (int k = i; k < i + 5; k++)
                    bits.append(Integer.toBinaryString((value[k] & 0xFF) | 0x100).substring(1));
                alarms.add(bits.toString());
            }
            mCallbacks.onClickAlarmInfoReceived(alarms);
        } else if (FIND_PHONE_CHARACTERISTIC_UUID.equals(uuid)) {
            mCallbacks.onFindPhone(value[0]);
        } else if (BATTERY_LEVEL_CHARACTERISTIC_UUID.equals(uuid)) {
            mCallbacks.onBatteryValueReceived(value[0] & 0xFF);
        } else if (TXPOWER_MEASUREMENT_CHARACTERISTIC_UUID.equals(uuid) && mBloodEnabled) {
            mCallbacks.onRecivedBloodData(value[0] & 0xFF, value[1] & 0xFF);
        }
    }

    private static int uint(byte[] value, int offset, int length) {
        int result = 0;
        for (int i = length - 1; i >= 0; i--)
            result = (result << 8) | (value[offset + i] & 0xFF);
        return result;
    }

    /**
     * The four slots in ChangeClick's bit layout; a slot without an enabled alarm gets ChangeClick's
     * empty marker.
     */
    static byte[] alarmBytes(List<AlarmInfo> infos) {
        byte[] value = new byte[20];
        for (int slot = 1; slot <= 4; slot++) {
            AlarmInfo info = new AlarmInfo(slot, 2063, 2, 31, 23, 59, 127, false);
            for (AlarmInfo alarm : infos)
                if (alarm.AlarmNo == slot)
                    info = alarm;
            long bits = (long) (info.Year - 2000) << 34 | (long) info.Mouth << 30 | info.Day << 25
                    | info.Hour << 20 | info.Munite << 14 | slot << 11 | info.RepeatType;
            for (int i = 0; i < 5; i++)
                value[(slot - 1) * 5 + i] = (byte) (bits >> (32 - 8 * i));
        }
        return value;
    }

    private BluetoothGattCharacteristic getCharacteristic(UUID serviceUuid, UUID uuid) {
        BluetoothGatt gatt = mBluetoothGatt;
        BluetoothGattService service = gatt == null ? null : gatt.getService(serviceUuid);
        return service == null ? null : service.getCharacteristic(uuid);
    }

    private void enableNotification(UUID serviceUuid, UUID uuid) {
        BluetoothGattCharacteristic characteristic = getCharacteristic(serviceUuid, uuid);
        if (characteristic == null)
            return;
        mBluetoothGatt.setCharacteristicNotification(characteristic, true);
        enqueue(characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID),
                BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    }

    private void read(UUID serviceUuid, UUID uuid) {
        enqueue(getCharacteristic(serviceUuid, uuid), null);
    }

    private void write(UUID serviceUuid, UUID uuid, byte[] value) {
        enqueue(getCharacteristic(serviceUuid, uuid), value);
    }

    /** A characteristic or descriptor this band does not have is skipped. */
    private synchronized void enqueue(Object target, byte[] value) {
        if (target == null)
            return;
        mQueue.add(new Pair<Object, byte[]>(target, value));
        nextOp(false);
    }

    /**
     * Starts the next queued operation unless one is running; done is true when the band has just
     * answered the running one.
     */
    private synchronized void nextOp(boolean done) {
        if (done)
            mBusy = false;
        if (mBusy || mQueue.isEmpty() || mBluetoothGatt == null)
            return;
        Pair<Object, byte[]> op = mQueue.poll();
        mBusy = true;
        boolean started;
        if (op.first instanceof BluetoothGattDescriptor) {
            ((BluetoothGattDescriptor) op.first).setValue(op.second);
            started = mBluetoothGatt.writeDescriptor((BluetoothGattDescriptor) op.first);
        } else if (op.second == null) {
            started = mBluetoothGatt.readCharacteristic((BluetoothGattCharacteristic) op.first);
        } else {
            ((BluetoothGattCharacteristic) op.first).setValue(op.second);
            started = mBluetoothGatt.writeCharacteristic((BluetoothGattCharacteristic) op.first);
        }
        if (!started)
            nextOp(true);
    }

    @Override
    public void ReadPersonInfo() {
        read(RUNNING_SPEED_AND_CADENCE_SERVICE_UUID, PERSONAL_INFORMATION_UUID);
    }

    @Override
    public void ReadAlarmInfo() {
        read(RUNNING_SPEED_AND_CADENCE_SERVICE_UUID, CLOCK_ALARM_1_4_CHARACTERISTIC_UUID);
    }

    @Override
    public void WriteAlertInfo(int value) {
        write(IMMEIDIATE_ALERT_SERVICE_UUID, ALERT_LEVEL_CHARACTERISTIC_UUID, new byte[]{(byte) value});
    }

    @Override
    public void WritePersonInfo(byte[] value) {
        write(RUNNING_SPEED_AND_CADENCE_SERVICE_UUID, PERSONAL_INFORMATION_UUID, value);
    }

    @Override
    public void WriteMessageInfo(byte[] value) {
        write(RUNNING_SPEED_AND_CADENCE_SERVICE_UUID, MESSAGE_CHARACTERISTIC_UUID, value);
    }

    @Override
    public void WriteCallInfo(byte[] value) {
        write(RUNNING_SPEED_AND_CADENCE_SERVICE_UUID, CALL_CHARACTERISTIC_UUID, value);
    }

    @Override
    public void WriteAlarmInfo(List<AlarmInfo> AlarmInfo) {
        write(RUNNING_SPEED_AND_CADENCE_SERVICE_UUID, CLOCK_ALARM_1_4_CHARACTERISTIC_UUID, alarmBytes(AlarmInfo));
    }

    @Override
    public void writeSysTime() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        write(RUNNING_SPEED_AND_CADENCE_SERVICE_UUID, TIME_UUID, new byte[]{(byte) year, (byte) (year >> 8),
                (byte) (now.get(Calendar.MONTH) + 1), (byte) now.get(Calendar.DAY_OF_MONTH),
                (byte) now.get(Calendar.HOUR_OF_DAY), (byte) now.get(Calendar.MINUTE), (byte) now.get(Calendar.SECOND)});
    }

    @Override
    public void EnableBloodRate() {
        mBloodEnabled = true;
        write(TXPOWER_SERVICE_UUID, TXPOWER_MEASUREMENT_CHARACTERISTIC_UUID, new byte[]{0x01});
    }

    @Override
    public void DisenableBloodRate() {
        mBloodEnabled = false;
        write(TXPOWER_SERVICE_UUID, TXPOWER_MEASUREMENT_CHARACTERISTIC_UUID, new byte[]{0x00});
    }

    /**
     * The phone has just gone idle or off-hook: the band stops showing the call now, and gets the
     * unanswered count again once the call log has the call (it is written a moment later).
     */
    @Override
    public void fristReadUnAnsweredCall() {
        readUnAnsweredCall();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                readUnAnsweredCall();
            }
        }, 3000);
    }

    @Override
    public void readUnAnsweredCall() {
        WriteCallInfo(new byte[]{0x00, (byte) UpdateUnAnsweredCalls(mContext)});
    }

    /** 未接来电数: the missed calls in the call log not seen yet. */
    public static int UpdateUnAnsweredCalls(Context context) {
        Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls._ID},
                CallLog.Calls.TYPE + "=" + CallLog.Calls.MISSED_TYPE + " AND " + CallLog.Calls.NEW + "=1", null, null);
        if (cursor == null)
            return 0;
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Override
    public void onRefresh() {
        read(RUNNING_SPEED_AND_CADENCE_SERVICE_UUID, RSC_MEASUREMENT_CHARACTERISTIC_UUID);
    }

    @Override
    public void onPastRefresh() {
        read(RUNNING_SPEED_AND_CADENCE_SERVICE_UUID, PAST_RSC_MEASUREMENT_CHARACTERISTIC_UUID);
    }

    @Override
    public void WriteTwistInfo(int value) {
        write(RUNNING_SPEED_AND_CADENCE_SERVICE_UUID, TWIST_CHARACTERISTIC_UUID, new byte[]{(byte) value});
    }

    @Override
    public void WriteTargetToWx(int steps) {
        write(WX_SERVICE_UUID, WX_TARGET_UUID, new byte[]{0x01, (byte) steps, (byte) (steps >> 8), (byte) (steps >> 16)});
    }
}
