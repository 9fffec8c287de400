package talent.common.ble.imp;

import java.util.ArrayList;

import talent.common.ble.BlueManagerCallbacks;

/**
 * <p>The target (f.e. activity or service) which uses BleCommManager should implement this interface in order to receive callbacks of changes of state of Bluetooth connection.</p>
 */

public interface BLECommManagerCallbacks extends BlueManagerCallbacks {
    /**
     * NOT_AVAILABLE (-1) lies outside the activity codes 0x00 and 0x01.
     */
    final static int NOT_AVAILABLE = -1;
    final static int ACTIVITY_WALKING = 0x00;
    final static int ACTIVITY_RUNNING = 0x01;

    /**
     * Called when a new measurement has been received from the device.
     */
    void onMeasurementReceived(float speed, int cadence, int strideLength, int totalDistance, int calories, int hour, int min, int sec, int type);

    /**
     * Same parameters as onMeasurementReceived, used for past data rather than live data.
     */
    void onPastMeasurementReceived(float speed, int cadence, int strideLength, int totalDistance, int calories, int hour, int min, int sec, int type);


    void onPersonInfoReceived(int height, int weight, int sex, int stepGoals, int age);

    /**
     * Same as the five-argument overload, plus a target value.
     */
    void onPersonInfoReceived(int height, int weight, int sex, int stepGoals, int age, int target);


    void onClickAlarmInfoReceived(ArrayList<String> alarmInfo);

    void onFindPhone(byte flag);

    void onBatteryValueReceived(int value);

    void onRecivedBloodData(int value,int actionType);
}
