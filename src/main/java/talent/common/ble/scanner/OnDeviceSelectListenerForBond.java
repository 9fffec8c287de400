/*
 * Callback that receives one ExtendedBluetoothDevice chosen for bonding.
 */
package talent.common.ble.scanner;

public interface OnDeviceSelectListenerForBond {
    public void onDeviceSelectedForBond(ExtendedBluetoothDevice device);
}
