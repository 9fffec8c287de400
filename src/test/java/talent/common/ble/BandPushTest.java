/*
 * Robolectric tests of the band link, each starting from a fresh BLE service connected to a band
 * without a heart sensor. Pushes are checked through the bytes the band records on the message
 * characteristic. Requests from the band are checked through the shadow vibrator and media
 * players, and link loss through the shadow AlarmManager and the polling service.
 */
package talent.common.ble;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Process;
import android.os.Vibrator;
import android.service.notification.StatusBarNotification;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.Band;
import talent.common.ble.imp.BLEService;
import talent.common.service.MessageService;
import talent.common.service.NotificationService;
import talent.common.service.PollingService;
import talent.common.service.PollingService_;
import talent.common.service.PollingUtils;
import talent.common.tools.MyPrefs_;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talent.common.ble.BandPhone.ADDRESS;
import static talent.common.ble.BandPhone.connect;
import static talent.common.ble.BandPhone.idle;
import static talent.common.ble.BandPhone.service;
import static talent.common.ble.imp.BLECommManagerUUID.MESSAGE_CHARACTERISTIC_UUID;

/** What the phone pushes to the band, what the band asks of the phone, and the link. */
@RunWith(RobolectricTestRunner.class)
public class BandPushTest {

    private Application app;
    private BLEService service;
    private Band band;

    /**
     * Runs before each test, so every test gets a new service and a new connected band.
     */
    @Before
    public void connectBand() throws Exception {
        app = RuntimeEnvironment.getApplication();
        service = service();
        band = connect(service, false);
    }

    /**
     * Builds a real NotificationService and hands it a posted notification from the given package,
     * then runs the main looper so the work it posts reaches the band.
     */
    private void post(String pkg, String text) {
        NotificationService listener = Robolectric.buildService(NotificationService.class).create().get();
        Notification notification = new Notification.Builder(app).setContentText(text).build();
        listener.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, notification,
                Process.myUserHandle(), null, 0));
        idle();
    }

    /**
     * The filter lists one package, so only the second notification may cause a write, and the
     * test expects exactly one.
     */
    @Test
    public void notificationOfFilteredAppSendsReminder() {
        new MyPrefs_(app).filterApp().put("[\"com.example.chat\"]");
        post("com.example.other", "hi");
        post("com.example.chat", "hi");
        assertEquals(1, band.written(MESSAGE_CHARACTERISTIC_UUID).size());
        assertArrayEquals(new byte[]{1, 0}, band.written(MESSAGE_CHARACTERISTIC_UUID).get(0));
    }

    /**
     * The 40-byte text goes out as three packets. Each has a three-byte header that ends in its
     * 1-based index, followed by 17 text bytes, so 3 × 17 = 51 bytes carry the text plus 11
     * trailing spaces.
     */
    @Test
    public void weChatTextReachesBandAsThreePacketsInOrder() throws Exception {
        new MyPrefs_(app).textpushopen().put("TRUE");
        String text = "微信: meet me at the gate at 8:30, ok?";
        assertEquals(40, text.getBytes("UTF-8").length);
        post("com.tencent.mm", text);
        // Advances the main looper's clock by one second so that writes posted with a delay have
        // run.
        shadowOf(app.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<byte[]> packets = band.written(MESSAGE_CHARACTERISTIC_UUID);
        assertEquals(3, packets.size());
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        for (int i = 0; i < 3; i++) {
            assertArrayEquals(new byte[]{2, 3, (byte) (i + 1)}, new byte[]{packets.get(i)[0], packets.get(i)[1], packets.get(i)[2]});
            joined.write(packets.get(i), 3, 17);
        }
        assertEquals(text + "           ", joined.toString("UTF-8"));
    }

    /**
     * Creating MessageService registers its SMS receiver, and idling delivers the relay to the BLE
     * service, which writes the same reminder bytes as a filtered notification.
     */
    @Test
    public void smsSendsReminder() {
        Robolectric.buildService(MessageService.class).create();
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        idle();
        assertArrayEquals(new byte[]{1, 0}, band.written(MESSAGE_CHARACTERISTIC_UUID).get(0));
    }

    /**
     * Records every MediaPlayer created from here on and checks the latest one as the ringing
     * player.
     */
    @Test
    public void bandFindsPhoneRingingStartsAndStops() {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Vibrator vibrator = (Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE);
        band.findPhone(true);
        idle();
        assertEquals(2000, shadowOf(vibrator).getPattern()[0]);
        assertTrue(players.get(players.size() - 1).isPlaying());
        band.findPhone(false);
        idle();
        assertTrue(shadowOf(vibrator).isCancelled());
        assertFalse(players.get(players.size() - 1).isPlaying());
    }

    /**
     * After the link drops, one alarm must target PollingService_ with the band address and a
     * 15000 ms interval, which is 15 s × 1000.
     */
    @Test
    public void droppedLinkPollsUntilReconnected() throws Exception {
        band.dropLink();
        idle();
        assertFalse(service.isConnected());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm polling = alarms.peekNextScheduledAlarm();
        Intent intent = shadowOf(polling.operation).getSavedIntent();
        assertEquals(PollingService_.class.getName(), intent.getComponent().getClassName());
        assertEquals(ADDRESS, intent.getStringExtra("DEVICE_ADDRESS"));
        assertEquals(15000, polling.interval);

        // the alarm goes off: the polling service reconnects after its 2 s wait
        Robolectric.buildService(PollingService_.class, intent).create().startCommand(0, 1);
        for (int i = 0; i < 50 && !service.isConnected(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(service.isConnected());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    /**
     * A restart with a null intent must not fail, and a later start must return in under 1500 ms,
     * so the 2000 ms reconnect wait cannot block the calling thread.
     */
    @Test
    public void pollingRestartedWithoutIntentThenStartedWhileBoundReturnsAtOnce() {
        PollingService polling = Robolectric.buildService(PollingService_.class).create().get();
        polling.onStartCommand(null, Service.START_FLAG_RETRY, 1); // restarted by the system
        idle();
        long started = System.currentTimeMillis();
        polling.onStartCommand(new Intent().putExtra("DEVICE_ADDRESS", ADDRESS), 0, 2);
        assertTrue(System.currentTimeMillis() - started < 1500);   // reconnect waits 2000 ms
    }

    /**
     * Destroying the service must close the GATT connection it holds.
     */
    @Test
    public void destroyedServiceClosesTheBandsConnection() {
        BluetoothGatt gatt = service.getBleManager().getBluetoothGatt();
        service.onDestroy();
        assertTrue(shadowOf(gatt).isClosed());
    }

    /**
     * The start names the generated class and the stop names the base class; both resolve to the
     * same declared service, so the pending intents match and the cancel removes the alarm.
     */
    @Test
    public void pollingStopCancelsWhicheverClassIsNamed() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        PollingUtils.startPollingService(app, 15, "DEVICE_ADDRESS", ADDRESS, PollingService_.class, "TALENTPOLLINGSERVICE");
        PollingUtils.stopPollingService(app, PollingService.class, "TALENTPOLLINGSERVICE");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    /**
     * A pairing request for a device other than the connected band must be answered with a
     * refusal.
     */
    @Test
    public void pairingRequestOfAnotherDeviceIsRefused() {
        BluetoothDevice other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:66");
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST).putExtra(BluetoothDevice.EXTRA_DEVICE, other));
        idle();
        assertEquals(Boolean.FALSE, shadowOf(other).getPairingConfirmation());
    }
}
