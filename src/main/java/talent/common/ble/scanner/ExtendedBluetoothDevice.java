/*
 * Wraps a scanned BluetoothDevice with its signal strength and bond flag. Two wrappers are equal
 * when their devices report the same hardware address, even if rssi or isBonded differ.
 */
package talent.common.ble.scanner;

import android.bluetooth.BluetoothDevice;

public class ExtendedBluetoothDevice {
    public BluetoothDevice device;
    public int rssi;
    public boolean isBonded;

    public ExtendedBluetoothDevice(BluetoothDevice device, int rssi, boolean isBonded){
        this.device = device;
        this.rssi = rssi;
        this.isBonded = isBonded;
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof ExtendedBluetoothDevice)
            return device.getAddress().equals(((ExtendedBluetoothDevice)o).device.getAddress());
        return super.equals(o);
    }

    /**
     * Holds only an address string, and its equals is true for any ExtendedBluetoothDevice whose
     * device reports that address.
     */
    public static class AddressComparator{
        public String address;
        @Override
        public boolean equals(Object o) {
            if(o instanceof ExtendedBluetoothDevice)
                return address.equals(((ExtendedBluetoothDevice)o).device.getAddress());
            return super.equals(o);
        }
    }
}
