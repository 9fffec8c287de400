/*
 * Stand-in for the wristband (the BLE peripheral the app talks to), on Robolectric's Bluetooth
 * shadows: the device's connection interceptor, ShadowBluetoothGatt's discoverable services, reads
 * answered from the characteristics' values and the gatt callback. It offers the services and
 * characteristics of BLECommManagerUUID with the packet layouts written in BLECommManager's header,
 * answers reads from what it stores (today's and yesterday's data, person info, alarms, battery),
 * stores and keeps in order what the app writes, and notifies live data, find-phone, battery and
 * heart rate / blood oxygen (while the app has switched measuring on) on the characteristics whose
 * notifications the app has enabled.
 */
package stubs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothGatt;

import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE;
import static org.robolectric.Shadows.shadowOf;
import static talent.common.ble.imp.BLECommManagerUUID.*;

public class Band {

    public final BluetoothDevice device;
    private final List<BluetoothGattService> services = new ArrayList<>();
    private final Map<UUID, List<byte[]>> written = new HashMap<>();
    private BluetoothGatt gatt;

    /** A band with heartSensor offers service 1804 (heart rate and blood oxygen). */
    public Band(String name, String address, boolean heartSensor) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        service(RUNNING_SPEED_AND_CADENCE_SERVICE_UUID,
                RSC_MEASUREMENT_CHARACTERISTIC_UUID, PROPERTY_READ | PROPERTY_NOTIFY,
                PAST_RSC_MEASUREMENT_CHARACTERISTIC_UUID, PROPERTY_READ,
                PERSONAL_INFORMATION_UUID, PROPERTY_READ | PROPERTY_WRITE,
                TIME_UUID, PROPERTY_WRITE,
                CALL_CHARACTERISTIC_UUID, PROPERTY_WRITE,
                CLOCK_ALARM_1_4_CHARACTERISTIC_UUID, PROPERTY_READ | PROPERTY_WRITE,
                MESSAGE_CHARACTERISTIC_UUID, PROPERTY_WRITE,
                FIND_PHONE_CHARACTERISTIC_UUID, PROPERTY_NOTIFY,
                LONGSIT_CHARACTERISTIC_UUID, PROPERTY_READ | PROPERTY_WRITE,
                TWIST_CHARACTERISTIC_UUID, PROPERTY_WRITE);
        service(BATTERY_SERVICE_UUID, BATTERY_LEVEL_CHARACTERISTIC_UUID, PROPERTY_READ | PROPERTY_NOTIFY);
        service(IMMEIDIATE_ALERT_SERVICE_UUID, ALERT_LEVEL_CHARACTERISTIC_UUID, PROPERTY_WRITE);
        service(LINKLOSS_SERVICE_UUID, ALERT_LEVEL_CHARACTERISTIC_UUID, PROPERTY_READ | PROPERTY_WRITE);
        service(DEVICE_INFO_SERVICE_UUID, DEVICE_HARDWEAR_CHARACTERISTIC_UUID, PROPERTY_READ,
                DEVICE_SOFTWEAR_CHARACTERISTIC_UUID, PROPERTY_READ);
        service(WX_SERVICE_UUID, CURRENT_PEDOMETER_MEASUREMENT_UUID, PROPERTY_READ | PROPERTY_NOTIFY,
                WX_TARGET_UUID, PROPERTY_READ | PROPERTY_WRITE);
        if (heartSensor)
            service(TXPOWER_SERVICE_UUID, TXPOWER_MEASUREMENT_CHARACTERISTIC_UUID, PROPERTY_WRITE | PROPERTY_NOTIFY);
        characteristic(DEVICE_HARDWEAR_CHARACTERISTIC_UUID).setValue(heartSensor ? "D2H" : "D2");
        characteristic(DEVICE_SOFTWEAR_CHARACTERISTIC_UUID).setValue("1.0");
        today(0, 0, 0, 0, 0, 0, 0);
        yesterday(0, 0, 0, 0, 0, 0, 0);
        person(1, 25, 60, 170, 60, 60);
        battery(100);
        for (int slot = 1; slot <= 4; slot++)
            alarm(slot, 63, 0, 0, 0, 0, 0);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    private void service(UUID uuid, Object... characteristics) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (int i = 0; i < characteristics.length; i += 2) {
            int properties = (Integer) characteristics[i + 1];
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic((UUID) characteristics[i],
                    properties, BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            if ((properties & PROPERTY_NOTIFY) != 0)
                characteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID,
                        BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(characteristic);
        }
        services.add(service);
    }

    private BluetoothGattCharacteristic characteristic(UUID uuid) {
        for (BluetoothGattService service : services)
            if (service.getCharacteristic(uuid) != null)
                return service.getCharacteristic(uuid);
        return null;
    }

    /** The phone asks for a connection: the band offers its services and accepts it. */
    private void accept(BluetoothGatt connection) {
        ShadowBluetoothGatt shadow = shadowOf(connection);
        for (BluetoothGattService service : services) {
            shadow.addDiscoverableService(service);
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                BluetoothGattDescriptor config = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID);
                if (config != null) {
                    config.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                    shadow.allowCharacteristicNotification(characteristic);
                }
            }
        }
        shadow.setGattCallback(new Relay(shadow.getGattCallback()));
        gatt = connection;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!shadow.isClosed())
                shadow.notifyConnection(device.getAddress());
        });
    }

    /** Passes the band's answers on to the app's callback and keeps what the app writes. */
    private class Relay extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Relay(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            app.onCharacteristicRead(g, c, value, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            written.computeIfAbsent(c.getUuid(), k -> new ArrayList<>()).add(c.getValue().clone());
            app.onCharacteristicWrite(g, c, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            app.onCharacteristicChanged(g, c, value);
        }
    }

    /** What the app has written to the characteristic, in order. */
    public List<byte[]> written(UUID uuid) {
        return written.getOrDefault(uuid, new ArrayList<>());
    }

    /** The characteristic's value now (what the band stores, or what the app wrote last). */
    public byte[] value(UUID uuid) {
        return characteristic(uuid).getValue();
    }

    private void notify(UUID uuid, byte[] value) {
        BluetoothGattCharacteristic characteristic = characteristic(uuid);
        characteristic.setValue(value);
        BluetoothGattDescriptor config = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID);
        if (gatt != null && shadowOf(gatt).isConnected()
                && Arrays.equals(config.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE))
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic, value);
    }

    /** Today's data, notified as live data. Times in minutes. */
    public void today(int steps, int distance, int calorie, int sport, int deep, int light, int rest) {
        notify(RSC_MEASUREMENT_CHARACTERISTIC_UUID, measurement(steps, distance, calorie, sport, deep, light, rest));
    }

    /** Yesterday's data, read by the app. */
    public void yesterday(int steps, int distance, int calorie, int sport, int deep, int light, int rest) {
        characteristic(PAST_RSC_MEASUREMENT_CHARACTERISTIC_UUID)
                .setValue(measurement(steps, distance, calorie, sport, deep, light, rest));
    }

    private static byte[] measurement(int steps, int distance, int calorie, int sport, int deep, int light, int rest) {
        // walking at 1 m/s
        return le(1, 0, 2, 256, 3, steps, 3, distance, 2, calorie, 2, sport, 2, deep, 2, light, 2, rest);
    }

    /** Pairs of (byte count, number), little-endian. */
    private static byte[] le(int... fields) {
        int size = 0;
        for (int i = 0; i < fields.length; i += 2)
            size += fields[i];
        byte[] bytes = new byte[size];
        for (int i = 0, at = 0; i < fields.length; i += 2)
            for (int k = 0; k < fields[i]; k++)
                bytes[at++] = (byte) (fields[i + 1] >> (8 * k));
        return bytes;
    }

    /** Person info with long-sit time (9 bytes), or without it when longSit is negative (7 bytes). */
    public void person(int sex, int age, int stepLength, int height, int weight, int longSit) {
        byte[] value = le(1, sex, 1, age, 1, stepLength, 2, height, 2, weight, 2, longSit);
        characteristic(PERSONAL_INFORMATION_UUID).setValue(longSit < 0 ? Arrays.copyOf(value, 7) : value);
    }

    /** An alarm in a slot 1-4; a year of 63 (after 2000) marks the slot empty. */
    public void alarm(int slot, int year, int month, int day, int hour, int minute, int weekdays) {
        long bits = (long) year << 34 | (long) month << 30 | day << 25 | hour << 20 | minute << 14 | slot << 11 | weekdays;
        BluetoothGattCharacteristic alarms = characteristic(CLOCK_ALARM_1_4_CHARACTERISTIC_UUID);
        byte[] value = alarms.getValue() == null ? new byte[20] : alarms.getValue().clone();
        for (int i = 0; i < 5; i++)
            value[(slot - 1) * 5 + i] = (byte) (bits >> (32 - 8 * i));
        alarms.setValue(value);
    }

    public void battery(int level) {
        notify(BATTERY_LEVEL_CHARACTERISTIC_UUID, new byte[]{(byte) level});
    }

    /** The band's find-phone button: ring, or stop ringing. */
    public void findPhone(boolean ring) {
        notify(FIND_PHONE_CHARACTERISTIC_UUID, new byte[]{(byte) (ring ? 1 : 0)});
    }

    /** A heart rate and blood oxygen reading, sent only while the app has switched measuring on. */
    public void heart(int rate, int blood) {
        List<byte[]> switched = written(TXPOWER_MEASUREMENT_CHARACTERISTIC_UUID);
        if (!switched.isEmpty() && switched.get(switched.size() - 1)[0] == 1)
            notify(TXPOWER_MEASUREMENT_CHARACTERISTIC_UUID, new byte[]{(byte) rate, (byte) blood});
    }

    /** The band shows up in the phone's scan. */
    public void advertise(int rssi) {
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())
            callback.onLeScan(device, rssi, new byte[0]);
    }

    /** The link drops (the band went out of range). */
    public void dropLink() {
        shadowOf(gatt).notifyDisconnection(device.getAddress());
        gatt = null;
    }
}
