/*
 * Abstract service base that owns a Bluetooth manager, which the subclass creates through
 * initializeManager, and mirrors the device's connection state, bond state, address and name in
 * plain fields. Clients drive the device through LocalBinder, whose methods forward to the
 * manager. The manager reports back through the BlueManagerCallbacks methods, which flip
 * mConnected and mbonded or call resetStatus to return to the default address and name. onCreate
 * must run before any binder call, since every forward dereferences the manager. onDestroy
 * disconnects, closes the GATT and clears the state.
 */
package talent.common.ble;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.List;

import talent.common.ble.entity.AlarmInfo;

public abstract class BlueService extends Service implements
        BlueManagerCallbacks {

    /**
     * Set in onCreate, created again in onStart if it is null, and set to null in onDestroy.
     */
    private BlueManager<BlueManagerCallbacks> BleManager;


    private static final String TAG = "BluetoothService";

    public int getBattaryValue() {
        return mBattaryValue;
    }

    public void setBattaryValue(int mBattaryValue) {
        this.mBattaryValue = mBattaryValue;
    }

    public static final String EXTRA_DEVICE_ADDRESS = "greennet.gamestool.EXTRA_DEVICE_ADDRESS";
    /** Default device address used while no device is connected */
    public static final String EXTRA_DEFAULT_ADDRESS = "00:00";
    /** Default device name used while no device is connected */
    public static final String EXTRA_DEFAULT_NAME = "DEFAULT_NAME";

    private String mDeviceAddress = BlueService.EXTRA_DEFAULT_ADDRESS;
    private String mDeviceName    = BlueService.EXTRA_DEFAULT_NAME;
    private boolean mConnected    = false;                    // Current connection status of desired device
    private boolean mbonded    = false;                    // Current bond status of desired device
    /**
     * Starts at -1 and changes only through setBattaryValue.
     */
    private int mBattaryValue = -1;
    /**
     * Initialize the Bluetooth Manager with a valid context
     *
     * @return
     * 		the Bluetooth Manager to be used in this service
     */
    protected abstract BlueManager<BlueManagerCallbacks> initializeManager();

    /**
     * Binder that forwards calls to the Bluetooth Manager of this service
     */
    public abstract class LocalBinder extends Binder {

        /**
         * Connects to given device
         *
         * @param device
         *            the device to connect to
         */
        public void connect(BluetoothDevice device) {
            // A null device is ignored; otherwise the name and address are recorded before
            // connecting, so the getters show the target even before onDeviceConnected arrives.
            if(device != null){
                mDeviceName = device.getName();
                mDeviceAddress = device.getAddress();
                BleManager.connect(device,BleManager.getGattCallback());
            }
        }

        /**
         * Unlike the BluetoothDevice overload, this one leaves mDeviceAddress and mDeviceName
         * unchanged.
         */
        public void connect(String device) {
            if(device != null){

                BleManager.connect(device,BleManager.getGattCallback());
            }
        }

        /**
         * Disconnects from connected device.
         */
        public final void disconnect() {
            BleManager.disconnect();
            // Status is cleared right after the manager is asked to disconnect, without waiting
            // for onDeviceDisconnected, which resets it again when it comes.
            resetStatus();
        }

        /**
         * Reads person information.
         */
        public void ReadPersonInfo() {
            BleManager.ReadPersonInfo();
        }


        /**
         * Reads alarm information.
         */
        public void ReadAlarmInfo() {
            BleManager.ReadAlarmInfo();
        }


        public void WriteAlertInfo(int info) {
            BleManager.WriteAlertInfo(info);

        }

        public void WritePersonInfo(byte[] info) {

            BleManager.WritePersonInfo(info);

        }

        public void WriteMessageInfo(byte[] info) {
            BleManager.WriteMessageInfo(info);

        }

        public void WriteCallInfo(byte[] info) {
            BleManager.WriteCallInfo(info);
        }



        public void WriteAlarmInfo(List<AlarmInfo> AlarmInfos) {
            BleManager.WriteAlarmInfo(AlarmInfos);
        }


        public void onRefresh() {
            Log.i("BlueService90","实时刷新");
            BleManager.onRefresh();
        }

        public void onPastRefresh() {
            BleManager.onPastRefresh();
        }




    }

    public BlueManager<BlueManagerCallbacks> getBleManager() {
        return BleManager;
    }

    public boolean isMbonded() {
        return mbonded;
    }

    public String getDeviceAddress() {
        return mDeviceAddress;
    }

    public void setmDeviceAddress(String mDeviceAddress) {
        this.mDeviceAddress = mDeviceAddress;
    }

    public void setmDeviceName(String mDeviceName) {
        this.mDeviceName = mDeviceName;
    }


    public String getDeviceName() {
        return mDeviceName;
    }

    public boolean isConnected() {
        return mConnected;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        BleManager = initializeManager();

    }

    @Override
    public void onStart(Intent intent, int startId){
        super.onStart(intent, startId);
        // super.onStartCommand calls onStart, so this check runs on each start request and creates
        // a manager only when none exists.
        if (BleManager == null)
            BleManager = initializeManager();


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The incoming flags go to super; the restart mode is START_REDELIVER_INTENT.
        super.onStartCommand(intent, flags, startId);
        // If the process is killed while the service is started, Android restarts it and
        // redelivers the last intent.
        return START_REDELIVER_INTENT;
    }

    protected void onServiceStarted() {
// Override the following method to perform additional operations when service is started and ready.
    }

    @Override
    public boolean onUnbind(Intent intent){
        // Returning true makes Android call onRebind instead of onBind when clients bind again
        // after all have unbound.
        return true;
    }




    @Override
    public void onDestroy() {
        super.onDestroy();

        // Runs after super.onDestroy; the address and name end as null here, not as the default
        // strings that resetStatus uses.
        BleManager.disconnect();
        BleManager.closeBluetoothGatt();
        BleManager      = null;
        mDeviceAddress  = null;
        mDeviceName     = null;
        mConnected      = false;
        mbonded         = false;
    }


    @Override
    public void onDeviceConnected() {
        mConnected = true;
    }

    /**
     * Shared reset used by disconnect, onDeviceDisconnected, onError and onDeviceNotSupported;
     * mBattaryValue is left as it is.
     */
    void resetStatus() {
        mbonded = false;
        mConnected = false;
        mDeviceAddress = EXTRA_DEFAULT_ADDRESS;
        mDeviceName = EXTRA_DEFAULT_NAME;
    }

    @Override
    public void onDeviceDisconnected() {
        resetStatus();
    }

    @Override
    public void onLinklossOccur() {
        // Only the connected flag drops; the bond flag, address and name keep their values.
        mConnected = false;
    }

    @Override
    public void onBonded() {
        mbonded = true;
    }

    @Override
    public void onError(String message, int errorCode) {
        BleManager.disconnect();    // disable services and disconnect from device immediately.
        resetStatus();
    }

    @Override
    public void onDeviceNotSupported() {
        resetStatus();
    }



}
