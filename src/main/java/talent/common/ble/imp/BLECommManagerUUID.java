/*
 * Holds the UUIDs of the GATT services, characteristics and descriptor used by the BLE code. Each
 * one has the Bluetooth base UUID form 0000xxxx-0000-1000-8000-00805f9b34fb, and only the 16-bit
 * value in the first group differs. The standard entries cover battery, TX power, immediate alert,
 * link loss, device information, running speed and cadence, and the client characteristic
 * configuration descriptor. A custom group from 1523 to 1531 carries personal info, time, stored
 * measurements, calls, alarms, messages, find-phone, long-sit and twist settings, and three more
 * entries cover the WX service with its step count and target. The hex digits are mixed upper and
 * lower case, which UUID.fromString ignores.
 */
package talent.common.ble.imp;

import java.util.UUID;

/**
 * Holds constants only; UUID.equals compares the full 128-bit value, so these can be compared
 * directly with UUIDs returned by the Android GATT classes.
 */
public class BLECommManagerUUID {

    /** WX**/
    public final static UUID WX_SERVICE_UUID = UUID.fromString("0000FEE7-0000-1000-8000-00805f9b34fb");
    /**当前计步值**/
    public final static UUID CURRENT_PEDOMETER_MEASUREMENT_UUID = UUID.fromString("0000FEA1-0000-1000-8000-00805f9b34fb");
    /**WX更改目标值**/
    public final static UUID WX_TARGET_UUID = UUID.fromString("0000FEA2-0000-1000-8000-00805f9b34fb");
    /** Battery service UUID */
    public final static UUID BATTERY_SERVICE_UUID = UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb");
    /** Battery level characteristic UUID */
    public final static UUID BATTERY_LEVEL_CHARACTERISTIC_UUID = UUID.fromString("00002A19-0000-1000-8000-00805f9b34fb");
    /**
     * CLIENT CHARACTERISTIC CONFIG DESCRIPTOR
     **/
    public final static UUID CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");


    /**
     * TXPower service UUID
     **/
    public final static UUID TXPOWER_SERVICE_UUID = UUID.fromString("00001804-0000-1000-8000-00805f9b34fb");
    /**
     * TXPower measurement characteristic UUID
     **/
    public final static UUID TXPOWER_MEASUREMENT_CHARACTERISTIC_UUID = UUID.fromString("00002A07-0000-1000-8000-00805f9b34fb");

    /** Immediate alert service UUID */
    public final static UUID IMMEIDIATE_ALERT_SERVICE_UUID = UUID.fromString("00001802-0000-1000-8000-00805f9b34fb");
    /** Link loss service UUID */
    public final static UUID LINKLOSS_SERVICE_UUID = UUID.fromString("00001803-0000-1000-8000-00805f9b34fb");

    /** Device information service UUID */
    public final static UUID DEVICE_INFO_SERVICE_UUID = UUID
            .fromString("0000180a-0000-1000-8000-00805f9b34fb");
    /** Hardware Revision String */
    public final static UUID DEVICE_HARDWEAR_CHARACTERISTIC_UUID = UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb");
    /** Software Revision String */
    public final static UUID DEVICE_SOFTWEAR_CHARACTERISTIC_UUID = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");

    /** Alert Level Charac. */
    public final static UUID ALERT_LEVEL_CHARACTERISTIC_UUID = UUID.fromString("00002A06-0000-1000-8000-00805f9b34fb");

    /**
     * Running Speed and Cadence service UUID
     */
    public final static UUID RUNNING_SPEED_AND_CADENCE_SERVICE_UUID = UUID.fromString("00001814-0000-1000-8000-00805f9b34fb");
    /**
     * RSC Measurement characteristic UUID
     */
    public final static UUID RSC_MEASUREMENT_CHARACTERISTIC_UUID = UUID.fromString("00002A53-0000-1000-8000-00805f9b34fb");

    /** 个人信息 **/
    public final static UUID PERSONAL_INFORMATION_UUID = UUID.fromString("00001523-0000-1000-8000-00805f9b34fb");
    /** 时间 **/
    public final static UUID TIME_UUID = UUID.fromString("00001524-0000-1000-8000-00805f9b34fb");
    /** 离线数据**/
    public final static UUID PAST_RSC_MEASUREMENT_CHARACTERISTIC_UUID = UUID.fromString("00001525-0000-1000-8000-00805f9b34fb");
    /**电话**/
    public final static UUID CALL_CHARACTERISTIC_UUID = UUID.fromString("00001526-0000-1000-8000-00805f9b34fb");
    /**闹钟**/
    public final static UUID CLOCK_ALARM_1_4_CHARACTERISTIC_UUID = UUID.fromString("00001527-0000-1000-8000-00805f9b34fb");
    /**发短信**/
    public final static UUID MESSAGE_CHARACTERISTIC_UUID = UUID.fromString("00001528-0000-1000-8000-00805f9b34fb");
    /**寻找手机**/
    public final static UUID FIND_PHONE_CHARACTERISTIC_UUID = UUID.fromString("00001529-0000-1000-8000-00805f9b34fb");
    /** 久坐**/
    public final static UUID LONGSIT_CHARACTERISTIC_UUID = UUID.fromString("00001530-0000-1000-8000-00805f9b34fb");
    /** 翻腕亮屏*/
    public final static UUID TWIST_CHARACTERISTIC_UUID = UUID.fromString("00001531-0000-1000-8000-00805f9b34fb");
}
