/*
 * Drives the app's screens against a Band connected through the BLEService that
 * BandPhone.service() returns. Each test checks what a job leaves behind: views, SportData rows,
 * preferences, toasts, what reached the REST server, and the bytes the app wrote to band
 * characteristics as Band records them. Most tests follow one order: connect the band, queue band
 * data, open a screen with open(), act, then idle(). The idle() call lets queued main-looper work
 * and BLE callbacks run before the assertions. started() returns the intent a click launched so
 * the test can open that screen with it, and last() picks the newest write to a characteristic.
 */
package talent.common.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.CallLog;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.simonvt.numberpicker.NumberPicker;

import org.achartengine.model.XYSeries;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Band;
import stubs.RestServer;
import talent.common.ble.imp.BLEService;
import talent.common.greendao.SportData;
import talent.common.greendao.utils.DBHelper;
import talent.common.service.Myservice;
import talent.common.tools.MyPrefs_;

import tanlent.common.simple.inphic.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talent.common.ble.BandPhone.ADDRESS;
import static talent.common.ble.BandPhone.connect;
import static talent.common.ble.BandPhone.idle;
import static talent.common.ble.BandPhone.service;
import static talent.common.ble.imp.BLECommManagerUUID.*;

/** The screens' band jobs, with the band stand-in connected through the app's BLE service. */
@RunWith(RobolectricTestRunner.class)
public class BandScreensTest {

    /**
     * Taken fresh in startService before each test body, as is service.
     */
    private Application app;
    /**
     * The service every connect() call in this class attaches the band to.
     */
    private BLEService service;

    @Before
    public void startService() throws Exception {
        app = RuntimeEnvironment.getApplication();
        service = service();
    }

    /**
     * setup() takes the activity through create, start and resume; the idle() after it lets work
     * posted during those steps run before the caller looks at the screen.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** The intent of the screen started last of that class, or null. */
    private Intent started(Class<?> screen) {
        // getNextStartedActivity removes each intent it returns, so this loop empties the whole
        // queue and a later call sees only screens started after it; intents without a component
        // are skipped, and null comes back when none match.
        Intent found = null;
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; )
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName()))
                found = intent;
        return found;
    }

    /**
     * Needs at least one recorded write; an empty list makes values.size() - 1 equal -1 and get
     * throws IndexOutOfBoundsException.
     */
    private static byte[] last(List<byte[]> values) {
        return values.get(values.size() - 1);
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void scannedBandChosenInBondActivityConnectsAndIsSaved() {
        // BLE support is declared on the shadow package manager before the bond screen is built,
        // since the scan starts from that screen.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        Band band = new Band("D2", ADDRESS, false);
        BondActivity_ bond = open(BondActivity_.class, null);
        // The click starts the search, so the band must advertise after it for the scan to see it.
        bond.findViewById(R.id.SearchProgressBar).performClick();
        band.advertise(-60);
        idle();
        // Row 0 is the advertised band; the dialog's positive button confirms the choice, and
        // idle() lets the connection and the saving of the address finish.
        shadowOf((ListView) bond.findViewById(R.id.devicelist)).performItemClick(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(service.isConnected());
        assertEquals(ADDRESS, new MyPrefs_(app).deviceaddr().get());
    }

    @Test
    public void liveMeasurementIsShownOnHomeAndStoredForToday() {
        Band band = connect(service, false);
        HomeActivity_ home = open(HomeActivity_.class, null);
        // Deep time is sent as 300 and stored as "300", while the home field deeptimehr shows 300
        // / 60 = 5.
        band.today(1234, 950, 61, 45, 300, 120, 20);
        idle();
        assertEquals("1234", text(home, R.id.CurrentSteps));
        assertEquals("950", text(home, R.id.distance));
        assertEquals("5", text(home, R.id.deeptimehr));
        // getSystemDataATime() with no argument gives today's key, the same key the stored row
        // uses.
        SportData today = DBHelper.getInstance(home).getOneSportData(HomeActivity.getSystemDataATime());
        assertEquals("1234", today.getSteps());
        assertEquals("300", today.getDeeptime());
    }

    @Test
    public void yesterdaysDataFromBandReplacesOlderRow() {
        Band band = connect(service, false);
        // Yesterday's data is queued on the band before home opens, and a row for that date with
        // "10" steps is written first, so the values asserted below prove it was overwritten.
        band.yesterday(4321, 3000, 150, 60, 400, 90, 30);
        HomeActivity_ home = open(HomeActivity_.class, null);
        String yesterday = HomeActivity.getSystemDataATime(System.currentTimeMillis() - HomeActivity.OneDayMillmunitues);
        DBHelper db = DBHelper.getInstance(home);
        db.AddOrUpdateSportData(new SportData(null, yesterday, "10", "7", "1", "0", "0", "0", "0", "5000"));
        // The click on left is what leads to yesterday's row being replaced with the band's
        // values.
        home.findViewById(R.id.left).performClick();
        idle();
        assertEquals("4321", db.getOneSportData(yesterday).getSteps());
        assertEquals("400", db.getOneSportData(yesterday).getDeeptime());
    }

    @Test
    public void settingsShowBattery() {
        Band band = connect(service, false);
        BLEActivity_ settings = open(BLEActivity_.class, null);
        ImageView battery = settings.findViewById(R.id.battery);
        // With no battery report yet the icon is the 100 one; a report of 50 switches it to the 60
        // icon.
        assertEquals(R.drawable.settings_battery_100, shadowOf(battery.getDrawable()).getCreatedFromResId());
        band.battery(50);
        idle();
        assertEquals(R.drawable.settings_battery_60, shadowOf(battery.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void batteryArrivingBeforeTheServiceIsBoundIsShown() {
        // Only create() runs, so the activity is not resumed; sendBroadcastSync delivers to
        // registered receivers before returning, so no idle is needed before the assertion.
        BLEActivity_ settings = Robolectric.buildActivity(BLEActivity_.class).create().get(); // still binding
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent(BLEService.BROADCAST_BATTERY)
                .putExtra(BLEService.EXTRA_BATTERYVALUE, 50));
        ImageView battery = settings.findViewById(R.id.battery);
        assertEquals(R.drawable.settings_battery_60, shadowOf(battery.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void personInfoFromBandOpensSettingTagAndFinishingWritesItBack() {
        Band band = connect(service, false);
        // Band holds this personal record; clicking relativeLayout3 in settings must start
        // SettingTag carrying it.
        band.person(0, 31, 65, 168, 58, 45);
        BLEActivity_ settings = open(BLEActivity_.class, null);
        settings.findViewById(R.id.relativeLayout3).performClick();
        idle();
        // With the intent from the click, the pickers must show the band's values: np1 31, np2
        // 168, np3 58, np5 45, np6 65.
        SettingTag_ tag = open(SettingTag_.class, started(SettingTag_.class));
        assertEquals(31, ((NumberPicker) tag.findViewById(R.id.np1)).getValue());
        assertEquals(168, ((NumberPicker) tag.findViewById(R.id.np2)).getValue());
        assertEquals(58, ((NumberPicker) tag.findViewById(R.id.np3)).getValue());
        assertEquals(45, ((NumberPicker) tag.findViewById(R.id.np5)).getValue());
        assertEquals(65, ((NumberPicker) tag.findViewById(R.id.np6)).getValue());
        // The click finishes the screen and writes the record back; 168 is above Java's signed
        // byte range, so the expected array casts it.
        tag.findViewById(R.id.image_screening).performClick();
        idle();
        assertArrayEquals(new byte[]{0, 31, 65, (byte) 168, 0, 58, 0, 45, 0}, last(band.written(PERSONAL_INFORMATION_UUID)));
    }

    @Test
    public void personSettingsOpenedFromHomesRingAreWrittenToTheBandWithSettingsClosed() {
        Band band = connect(service, false);
        band.person(0, 31, 65, 168, 58, 45);
        HomeActivity_ home = open(HomeActivity_.class, null);
        // The same record reached through home's ring: the write must still go out and show the OK
        // toast although BLEActivity is never opened.
        home.findViewById(R.id.goalView).performClick();
        idle();
        SettingTag_ tag = open(SettingTag_.class, started(SettingTag_.class));
        tag.findViewById(R.id.image_screening).performClick();
        idle();
        assertArrayEquals(new byte[]{0, 31, 65, (byte) 168, 0, 58, 0, 45, 0}, last(band.written(PERSONAL_INFORMATION_UUID)));
        assertEquals(app.getString(R.string.setting_personinfo_setting_OK), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void personInfoReadFromSettingsOverHomeOpensOneSettingTag() {
        Band band = connect(service, false);
        band.person(0, 31, 65, 168, 58, 45);
        // Home stays created but paused while settings is opened, so both screens are alive when
        // the record arrives, and exactly one SettingTag start is allowed.
        Robolectric.buildActivity(HomeActivity_.class).setup().pause();
        open(BLEActivity_.class, null).findViewById(R.id.relativeLayout3).performClick();
        idle();
        int settingTags = 0;
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; )
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(SettingTag_.class.getName()))
                settingTags++;
        assertEquals(1, settingTags);
    }

    @Test
    public void personInfoOfSevenBytesHasNoLongSit() {
        Band band = connect(service, false);
        // With -1 as the last value the intent must carry no long-sit extra, and the record
        // written back is seven bytes instead of nine.
        band.person(1, 25, 60, 180, 75, -1);
        BLEActivity_ settings = open(BLEActivity_.class, null);
        settings.findViewById(R.id.relativeLayout3).performClick();
        idle();
        Intent intent = started(SettingTag_.class);
        assertFalse(intent.hasExtra(BLEService.EXTRA_LONGSITTIME));
        open(SettingTag_.class, intent).findViewById(R.id.image_screening).performClick();
        idle();
        assertArrayEquals(new byte[]{1, 25, 60, (byte) 180, 0, 75, 0}, last(band.written(PERSONAL_INFORMATION_UUID)));
    }

    @Test
    public void alarmsFromBandOpenChangeClickAndSavingWritesThem() {
        Band band = connect(service, false);
        band.alarm(2, 25, 6, 15, 7, 30, 0x15);
        // Cloned so the comparison below uses the value from before saving, even if Band changes
        // its array later.
        byte[] stored = band.value(CLOCK_ALARM_1_4_CHARACTERISTIC_UUID).clone();
        open(BLEActivity_.class, null);
        RemindActivity_ remind = open(RemindActivity_.class, null);
        remind.findViewById(R.id.time).performClick();
        idle();
        // The intent carries one bit string per alarm slot; slot 1 must match the band's alarm
        // exactly and slot 0 must start with six ones.
        Intent intent = started(ChangeClick_.class);
        List<String> slots = intent.getStringArrayListExtra(BLEService.EXTRA_CLICKALARM);
        assertEquals("011001" + "0110" + "01111" + "00111" + "011110" + "010" + "0000" + "0010101", slots.get(1));
        assertTrue(slots.get(0).startsWith("111111"));

        ChangeClick_ clock = open(ChangeClick_.class, intent);
        ListView list = clock.findViewById(R.id.listView1);
        // getView(1, null, list) builds row 1 directly, so no layout pass is needed to read its
        // date.
        TextView date = list.getAdapter().getView(1, null, list).findViewById(R.id.data1);
        assertEquals("2025-6-15", date.getText().toString());
        clock.findViewById(R.id.button1).performClick();
        idle();
        byte[] written = last(band.written(CLOCK_ALARM_1_4_CHARACTERISTIC_UUID));
        // Each slot takes five bytes, starting at slot * 5; bytes 5 to 9 are slot 1 and must come
        // back unchanged, while slots 0, 2 and 3 must have the top six bits of their first byte
        // set, checked by masking with 0xFC.
        assertArrayEquals(Arrays.copyOfRange(stored, 5, 10), Arrays.copyOfRange(written, 5, 10));
        for (int slot : new int[]{0, 2, 3})
            assertEquals(0xFC, written[slot * 5] & 0xFC);
    }

    @Test
    public void alarmRowScrolledIntoViewShowsItsOwnSlot() {
        // slot 1 set on 2025-6-15, the others off
        ArrayList<String> slots = new ArrayList<>(Arrays.asList("011001" + "0110" + "01111" + "00111" + "011110" + "001" + "0000" + "0010101"));
        ChangeClick_ clock = open(ChangeClick_.class, new Intent(app, ChangeClick_.class).putStringArrayListExtra(BLEService.EXTRA_CLICKALARM, slots));
        ListView list = clock.findViewById(R.id.listView1);
        // With the list only one row tall, two scrolls of one row each bring position 2 into view
        // through a recycled row view, and the assertions need it to show its own name and today's
        // date.
        int row = list.getChildAt(0).getHeight();
        list.layout(0, 0, list.getWidth(), row); // one row shown: scrolling reuses the first row's view
        list.scrollListBy(row);
        list.scrollListBy(row);
        // Child indices count from the first visible row, so position 2 is child 2 minus
        // getFirstVisiblePosition().
        android.view.View third = list.getChildAt(2 - list.getFirstVisiblePosition());
        assertEquals(app.getString(R.string.time_remind), ((TextView) third.findViewById(R.id.clickname)).getText().toString());
        assertEquals(ChangeClick.getSystemDataATime(), ((TextView) third.findViewById(R.id.data1)).getText().toString());
    }

    @Test
    public void findTheBandWritesAlertLevelOnAndOff() {
        Band band = connect(service, false);
        BLEActivity_ settings = open(BLEActivity_.class, null);
        // Two clicks turn finding on and then off: the writes must be alert level 2 then 0, and
        // the last toast the closing message.
        settings.findViewById(R.id.fangdiu).performClick();
        settings.findViewById(R.id.fangdiu).performClick();
        idle();
        List<byte[]> alerts = band.written(ALERT_LEVEL_CHARACTERISTIC_UUID);
        assertArrayEquals(new byte[]{2}, alerts.get(0));
        assertArrayEquals(new byte[]{0}, alerts.get(1));
        assertEquals(app.getString(R.string.setting_close_find), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void incomingCallWritesCallPacketWithCaller() {
        Band band = connect(service, false);
        open(HomeActivity_.class, null);
        // The call log query gets a cursor that reports two rows; close() is overridden to do
        // nothing.
        shadowOf(app.getContentResolver()).setCursor(CallLog.Calls.CONTENT_URI, new BaseCursor() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public void close() {
            }
        });
        // started by the splash's service and again by the reminders screen
        Myservice calls = Robolectric.buildService(Myservice.class).create().startCommand(0, 1).startCommand(0, 2).get();
        TelephonyManager telephony = (TelephonyManager) calls.getSystemService(Context.TELEPHONY_SERVICE);
        // Both the shadow call state and the PHONE_STATE broadcast carry the same ringing number.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800138000");
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13800138000"));
        idle();
        assertEquals(1, band.written(CALL_CHARACTERISTIC_UUID).size());
        byte[] call = band.written(CALL_CHARACTERISTIC_UUID).get(0);
        // Byte 0 must be 1 and byte 1 must be 2; bytes 2 to 19 hold the caller as text, the 11
        // digits padded with seven spaces to 18 bytes.
        assertEquals(1, call[0]);
        assertEquals(2, call[1]);
        assertEquals("13800138000       ", new String(call, 2, 18, StandardCharsets.UTF_8));
    }

    @Test
    public void heartRateBandOpensHeartScreenFromHomeAndSettings() {
        // With true passed to connect, both home's pluse and settings' heart must start
        // BloodRateActivity.
        connect(service, true);
        HomeActivity_ home = open(HomeActivity_.class, null);
        home.findViewById(R.id.pluse).performClick();
        assertEquals(BloodRateActivity_.class.getName(), started(BloodRateActivity_.class).getComponent().getClassName());
        BLEActivity_ settings = open(BLEActivity_.class, null);
        settings.findViewById(R.id.heart).performClick();
        assertEquals(BloodRateActivity_.class.getName(), started(BloodRateActivity_.class).getComponent().getClassName());
    }

    @Test
    public void heartTestDrawsRatesAndUploadsSession() throws Exception {
        Band band = connect(service, true);
        // The login phone is set before the screen opens, and the server query below asks for the
        // same number.
        new MyPrefs_(app).loginPhone().put("13900000001");
        BloodRateActivity_ screen = open(BloodRateActivity_.class, null);
        screen.findViewById(R.id.testbutton).performClick();
        // Two readings arrive; the texts must show the newer one, 75 and 97.
        band.heart(72, 98);
        band.heart(75, 97);
        idle();
        assertEquals("75", text(screen, R.id.text_rate));
        assertEquals("97", text(screen, R.id.text_omi));
        // heartSeries is private, so it is read by reflection; it must hold both readings, with 75
        // at index 0.
        java.lang.reflect.Field heart = BloodRateActivity.class.getDeclaredField("heartSeries");
        heart.setAccessible(true);
        XYSeries drawn = (XYSeries) heart.get(screen);
        assertEquals(2, drawn.getItemCount());
        assertEquals(75, drawn.getY(0), 0);

        // The second click stops the test, and the last write to the TX power characteristic must
        // be the single byte 0.
        screen.findViewById(R.id.testbutton).performClick();
        assertArrayEquals(new byte[]{0}, last(band.written(TXPOWER_MEASUREMENT_CHARACTERISTIC_UUID)));
        String day = HomeActivity.getSystemDataATime("yyyyMMdd");
        String plot = "";
        // The upload finishes off the main thread, so the server is asked up to 50 times, 100 ms
        // apart, with the looper idled between tries; the plot lists the rates in arrival order,
        // "72,75".
        for (int i = 0; i < 50 && plot.isEmpty(); i++) {
            Thread.sleep(100);
            idle();
            URL url = new URL("http://127.0.0.1:" + RestServer.start()
                    + "/healthy/rest/user/GetUserHeartRateBloodOxInfoByDate?strMobile=13900000001&detectData=" + day);
            // NO_PROXY makes this query ignore proxy system properties such as the http.proxyPort
            // that HisBloodTest.answering sets.
            try (InputStream in = url.openConnection(java.net.Proxy.NO_PROXY).getInputStream()) {
                JsonObject answer = new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
                if (answer.getAsJsonArray("userData").size() > 0)
                    plot = answer.getAsJsonArray("userData").get(0).getAsJsonObject().getAsJsonObject("data")
                            .getAsJsonObject("heartRate").get("plot").getAsString();
            }
        }
        assertEquals("72,75", plot);
    }

    @Test
    public void withoutBandTheScreensSayNotConnected() {
        // No band is connected in this test.
        String disconnected = app.getString(R.string.info_device_disconnect);
        BLEActivity_ settings = open(BLEActivity_.class, null);
        HomeActivity_ home = open(HomeActivity_.class, null);
        BloodRateActivity_ heart = open(BloodRateActivity_.class, null);
        // Each click must add exactly one toast, and that toast must be the disconnected message.
        int shown = ShadowToast.shownToastCount();
        for (android.view.View view : new android.view.View[]{settings.findViewById(R.id.relativeLayout3),
                settings.findViewById(R.id.fangdiu), home.findViewById(R.id.goalView), heart.findViewById(R.id.testbutton)}) {
            view.performClick();
            assertEquals(++shown, ShadowToast.shownToastCount());
            assertEquals(disconnected, ShadowToast.getTextOfLatestToast());
        }
    }
}
