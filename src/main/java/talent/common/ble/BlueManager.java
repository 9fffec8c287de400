package talent.common.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

import java.util.List;

import talent.common.ble.entity.AlarmInfo;

/**
 * C is the callback type that receives connection and error events. Implementations report through
 * the object passed to setManagerCallbacks.
 */
public interface BlueManager<C extends BlueManagerCallbacks> {

    /**
     * Set the manager callback.
     *
     * @param callback the callback object
     */
    void setManagerCallbacks(C callback);

    /**
     * Connects to the Bluetooth Smart device
     *
     * @param address
     *            the Bluetooth address of the paired device
     */
    void connect(final String address, BluetoothGattCallback gattCallback);


    /**
     * Connects to the Bluetooth Smart device
     *
     * @param bluetoothDevice
     *            device to which connection context is established
     */
    void connect(BluetoothDevice bluetoothDevice, BluetoothGattCallback gattCallback);

    /**
     * Disconnects from the device
     */
    public void disconnect();

    /**
     * get Bluetooth gatt
     *
     * @return the Manager's Bluetooth gatt
     */
    public BluetoothGatt getBluetoothGatt();

    public BluetoothDevice GetConnectedDevice();

    /**
     * close Bluetooth gatt
     */
    public void closeBluetoothGatt();

    /**
     * Has the same name as BlueManagerCallbacks.onLinklossOccur; this one is called on the
     * manager.
     */
    public void onLinklossOccur();

    /**
     * Get the callback object associated with the manager's Bluetooth gatt
     *
     * @return the Bluetooth gatt callback
     */
    public BluetoothGattCallback getGattCallback();

    /**
     * Reads person information.
     */
    void ReadPersonInfo();


    /**
     * Reads alarm information.
     */
    void ReadAlarmInfo();


    void WriteAlertInfo(int value);


    void WritePersonInfo(byte[] value);

    void WriteMessageInfo(byte[] value);

    void WriteCallInfo(byte[] value);


    void WriteAlarmInfo(List<AlarmInfo> AlarmInfo);

    public void writeSysTime();



    /**
     * Paired with DisenableBloodRate.
     */
    void EnableBloodRate();

    void DisenableBloodRate();


    /**
     * Kept separate from readUnAnsweredCall.
     */
    void fristReadUnAnsweredCall();

    void readUnAnsweredCall();

    /**
     * onRefresh and onPastRefresh match the live and past measurement callbacks in
     * BLECommManagerCallbacks.
     */
    void onRefresh();

    void onPastRefresh();

    void WriteTwistInfo(int value);

    void WriteTargetToWx(int steps);

}
