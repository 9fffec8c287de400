package talent.common.ble;

/**
 * BlueService implements these callbacks. It resets its stored status on disconnect, unsupported
 * device and error, and clears only the connection flag on link loss.
 */
public interface BlueManagerCallbacks {

        /**
         * Called when user connects app with Bluetooth Smart device
         */
        public void onDeviceConnected();

        /**
         * Called when Bluetooth device disconnects with app
         */
        public void onDeviceDisconnected();

        /**
         * Called when the device does not support the required service.
         */
        public void onDeviceNotSupported();

        /**
         * Called when a link loss alert comes form the peer device
         */
        public void onLinklossOccur();

        /**
         * Called when the device has been bonded.
         */
        public void onBonded();

        /**
         * Called when an error occurs in the Bluetooth manager.
         *
         * @param message
         * 		an error message
         * @param errorCode
         * 		error code
         */
        public void onError(final String message, final int errorCode);
}
