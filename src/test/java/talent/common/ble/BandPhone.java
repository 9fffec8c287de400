package talent.common.ble;

import android.content.Context;
import android.media.AudioManager;
import android.support.v4.content.LocalBroadcastManager;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowLooper;

import stubs.Band;
import stubs.Launcher;
import stubs.RestServer;
import talent.common.ble.imp.BLEService;
import talent.common.ble.imp.BLEService_;

/** Set-up of the band tests: the BLE service as the splash starts it, and a band it is connected to. */
public class BandPhone {

    public static final String ADDRESS = "C0:FF:EE:00:00:01";

    /** Starts the REST stand-in and the service; the phone plays its default sounds aloud. */
    public static BLEService service() throws Exception {
        // LocalBroadcastManager keeps its instance in a static field; drop the last test's screens and receivers
        Field local = LocalBroadcastManager.class.getDeclaredField("mInstance");
        local.setAccessible(true);
        local.set(null, null);
        RestServer.start();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
        return (BLEService) Launcher.startService(BLEService_.intent(RuntimeEnvironment.getApplication()).get());
    }

    /** A band, with or without the heart sensor, that the service connects to as BondActivity has it do. */
    public static Band connect(BLEService service, boolean heart) {
        Band band = new Band("D2", ADDRESS, heart);
        ((BLEService.myLocalBinder) service.onBind(null)).connect(ADDRESS);
        idle();
        return band;
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }
}
