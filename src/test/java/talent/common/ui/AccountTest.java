/*
 * Drives the registration, login, profile-editing, password-reset and update-check screens under
 * Robolectric, then checks their effects in shared preferences, the local database and the HTTP
 * server at a fixed base URL. Helpers build a screen, fill its fields and click. waitUntil and
 * nextStarted then poll, idling the main looper every 10 ms for up to 10 seconds, because the
 * screens answer from background requests. post, photo, userInfo and download seed and read server
 * state directly over plain HttpURLConnections under the same base path. setUp calls
 * RestServer.start and reset and drops the database singleton; tearDown clears the edition
 * property that serveEdition sets.
 */
package talent.common.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.function.Predicate;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.Launcher;
import stubs.RestServer;
import talent.common.ble.imp.BLEService_;
import talent.common.greendao.UserInfo;
import talent.common.greendao.utils.DBHelper;
import tanlent.common.simple.inphic.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Accounts, profile and the update check, through the screens against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The account most tests register or seed; 13800000002 serves as a second account and
     * 13900000009 as a phone never registered.
     */
    private static final String PHONE = "13800000001";
    private Application app;

    @Before
    public void setUp() throws Exception {
        RestServer.start();
        RestServer.reset();
        app = RuntimeEnvironment.getApplication();
        // Reports external storage as mounted to any code under test that checks its state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Field db = DBHelper.class.getDeclaredField("instance");   // a new DB for each test's application
        db.setAccessible(true);
        db.set(null, null);
    }

    @After
    public void tearDown() {
        // serveEdition points this property at a temp file; clearing it keeps later tests from
        // seeing that edition list.
        System.clearProperty("stubs.editions");
    }

    @Test
    public void registeringOpensProfileEditingAndARegisteredPhoneShowsTheServerError() {
        register(PHONE, "abc123");
        PersonInfoActivity_ edit = Robolectric.buildActivity(PersonInfoActivity_.class,
                nextStarted(PersonInfoActivity_.class)).setup().get();
        // Profile editing opens with the step-length field already filled for a fresh account.
        assertEquals("60", ((TextView) edit.findViewById(R.id.steplenghEdit)).getText().toString());
        assertEquals("TRUE", prefs().getString("login", ""));
        assertEquals(PHONE, prefs().getString("loginName", ""));
        // Registration stores the login flag and the phone under loginName, but never the
        // password.
        assertFalse(prefs().contains("loginpassword"));

        // A second registration of the same phone starts no new screen; the server's refusal lands
        // as an error on the confirm-password field.
        RegisterActivity_ again = register(PHONE, "abc123");
        waitUntil(() -> again.reguserpasswprd2.getError() != null);
        assertEquals(again.getString(R.string.phoneisregistered), again.reguserpasswprd2.getError().toString());

        System.setProperty("http.proxyPort", "1");   // nothing listens there: the request fails
        register("13800000002", "abc123");
        // A failed connection is reported as a toast rather than a field error.
        waitUntil(() -> ShadowToast.showedToast("Network ERROR"));
    }

    @Test
    public void anEmptyRegistrationAnswerIsAnErrorAndNoLogin() throws Exception {
        HttpServer empty = HisBloodTest.answering("", new CountDownLatch(1));
        try {
            register(PHONE, "abc123");
            // An empty body gets the same toast as a failed connection, and no login flag is
            // written.
            waitUntil(() -> ShadowToast.showedToast("Network ERROR"));
            assertFalse(prefs().contains("login"));
        } finally {
            // Stopped in finally so the listener is freed even when a wait fails.
            empty.stop(0);
        }
    }

    @Test
    public void editingTheProfileSavesItLocallyAndOnTheServerWithTheAvatar() throws Exception {
        register(PHONE, "abc123");
        PersonInfoActivity_ edit = Robolectric.buildActivity(PersonInfoActivity_.class,
                nextStarted(PersonInfoActivity_.class)).setup().get();

        // avatar: gallery → crop → upload
        edit.findViewById(R.id.headlayout).performClick();
        // The gallery button starts a pick-image activity for result; feeding back a file URI
        // makes the screen start a crop next.
        popup().getContentView().findViewById(R.id.button_gallery).performClick();
        File picked = png(new File(app.getCacheDir(), "picked.png"));
        ShadowActivity screen = shadowOf(edit);
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        Intent crop = screen.getNextStartedActivityForResult().intent;
        // The crop intent's output extra names the file the screen reads back, so a PNG must exist
        // there before the crop result is delivered.
        png(new File(((Uri) crop.getParcelableExtra("output")).getPath()));
        screen.receiveResult(crop, Activity.RESULT_OK, null);
        // The upload runs in the background; download returns null until the server answers 200,
        // so this polls until the avatar is stored.
        waitUntil(() -> download(PHONE) != null);

        edit.findViewById(R.id.nicklayout).performClick();
        ((EditText) popup().getContentView().findViewById(R.id.editchoose)).setText("Neo");
        popup().getContentView().findViewById(R.id.button_ok).performClick();
        edit.findViewById(R.id.sexlayout).performClick();
        popup().getContentView().findViewById(R.id.womanchoose).performClick();
        // title_right saves: the edited nickname and sex go to the server, the config file and the
        // database, and the screen closes.
        edit.findViewById(R.id.title_right).performClick();

        // The server update is asynchronous, so the nickname is polled first and the other stores
        // are checked after it.
        waitUntil(() -> "Neo".equals(userInfo(PHONE).optString("nickname")));
        assertEquals(0, userInfo(PHONE).getInt("sex"));
        assertEquals("Neo", config().getString("mynike", ""));
        // The woman choice is stored as 0 on the server but as a character in config.
        assertEquals("女", config().getString("mysex", ""));
        assertEquals("Neo", DBHelper.getInstance(app).getOneUserInfo(PHONE).getNickname());
        assertTrue(edit.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // as the start draws its screens: the avatar is decoded for real
    public void loggingInKeepsTheProfileAndShowsPersonalInformationThenLogoutClearsTheLogin() throws Exception {
        // Seeds a full account straight on the server, including the signPicture and stepLongth
        // fields the login must copy down.
        account(PHONE, "abc123", "{\"nickname\":\"Neo\",\"sex\":0,\"age\":30,\"height\":175,\"weight\":70,"
                + "\"stepLongth\":65,\"signPicture\":\"hello\"}");
        // An avatar stored beforehand gives the login a picture to fetch into portraitUrl.
        photo(PHONE, Files.readAllBytes(png(new File(app.getCacheDir(), "me.png")).toPath()));
        login(PHONE, "abc123");
        Intent shown = nextStarted(PersonalInformation_.class);

        assertEquals("TRUE", prefs().getString("login", ""));
        // After login the phone is stored under loginPhone, whereas registration stored it under
        // loginName.
        assertEquals(PHONE, prefs().getString("loginPhone", ""));
        assertFalse(prefs().contains("loginpassword"));
        assertEquals("女", config().getString("mysex", ""));
        // Server numbers come back as text in config: sex 0 becomes the woman character and age 30
        // becomes "30".
        assertEquals("30", config().getString("myage", ""));
        assertTrue(new File(config().getString("portraitUrl", "")).isFile());   // the avatar, fetched
        UserInfo row = DBHelper.getInstance(app).getOneUserInfo(PHONE);
        assertEquals("Neo", row.getNickname());
        assertEquals(Integer.valueOf(175), row.getHeight());

        PersonalInformation_ info = Robolectric.buildActivity(PersonalInformation_.class, shown).setup().get();
        assertEquals("Neo", info.peopleCenterNicknameTv.getText().toString());
        assertEquals("hello", info.peopleCenterSignatureTv.getText().toString());
        // Logging out returns to MoveLogin_ and removes the login flag altogether.
        info.logoutLayout.performClick();
        nextStarted(MoveLogin_.class);
        assertFalse(prefs().contains("login"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // an empty path decodes to no picture, as on the phone
    public void loggingInWithANewerLocalProfileAndNoAvatarSendsTheProfileToTheServer() throws Exception {
        account(PHONE, "abc123", "{}");
        // A local profile for the same phone, while the server holds only an empty profile; the
        // login must push the local one up.
        DBHelper.getInstance(app).AddOrUpdateUserInfo(
                new UserInfo(null, PHONE, "", "Neo", "男", 30, 175, 70, 65, "hi", "", "9999999999999"));
        config().edit().putString("portraitUrl", new String("")).commit();   // as read back from the file
        login(PHONE, "abc123");
        nextStarted(PersonalInformation_.class);
        // Reaching the server's nickname proves the local profile was sent.
        waitUntil(() -> "Neo".equals(userInfo(PHONE).optString("nickname")));
    }

    @Test
    public void loginErrorsShowOnTheirFields() throws Exception {
        account(PHONE, "abc123", "{}");
        // Empty fields are flagged on click before any request, so these errors are checked
        // without waiting.
        MoveLogin_ screen = login("", "abc123");
        assertEquals(screen.getString(R.string.loginPhoneHintError), screen.loginUserNameEt.getError().toString());
        screen = login(PHONE, "");
        assertEquals(screen.getString(R.string.registerPasswordHintError),
                screen.loginUserPassEt.getError().toString());

        // A wrong password and an unknown phone are only known after the server answers, so both
        // are polled; each error lands on the password field.
        MoveLogin_ wrong = login(PHONE, "abc999");
        waitUntil(() -> wrong.loginUserPassEt.getError() != null);
        assertEquals(wrong.getString(R.string.passworderror), wrong.loginUserPassEt.getError().toString());
        MoveLogin_ unknown = login("13900000009", "abc123");
        waitUntil(() -> unknown.loginUserPassEt.getError() != null);
        assertEquals(unknown.getString(R.string.registernotexist), unknown.loginUserPassEt.getError().toString());
        assertFalse(prefs().contains("login"));
    }

    @Test
    public void forgottenPasswordIsResetAfterTheIdentityCheckAndTheNewOneLogsIn() throws Exception {
        // These answers equal the check form's untouched ones, since identityCheck fills in only
        // the phone.
        account(PHONE, "abc123", "{\"sex\":0,\"age\":18,\"height\":160,\"weight\":50}");
        PersonInfoCompareActivity_ check = identityCheck(PHONE);
        FindPasswordActivity_ reset = Robolectric.buildActivity(FindPasswordActivity_.class,
                nextStarted(FindPasswordActivity_.class)).setup().get();
        // The reset screen arrives with the phone carried over from the check.
        assertEquals(PHONE, reset.login_account.getText().toString());
        reset.login_passwd.setText("new123");
        reset.submit_btn.performClick();
        nextStarted(MoveLogin_.class);

        login(PHONE, "new123");
        nextStarted(PersonalInformation_.class);
        // The check screen finishes once it has handed over to the reset.
        assertTrue(check.isFinishing());
    }

    @Test
    public void identityCheckRefusesAMismatchAndAnUnknownPhone() throws Exception {
        // Age 30 differs from the form's untouched age, so the error shows on the age field.
        account(PHONE, "abc123", "{\"sex\":0,\"age\":30,\"height\":160,\"weight\":50}");
        PersonInfoCompareActivity_ check = identityCheck(PHONE);
        waitUntil(() -> check.ageEdit.getError() != null);
        // Age now matches but sex 1 does not, so the error moves to the sex field.
        account("13800000002", "abc123", "{\"sex\":1,\"age\":18,\"height\":160,\"weight\":50}");
        PersonInfoCompareActivity_ male = identityCheck("13800000002");
        waitUntil(() -> male.sexEdit.getError() != null);
        // Neither mismatch starts any screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        // An unknown phone is refused on the phone field with a fixed text, not a resource string.
        PersonInfoCompareActivity_ unknown = identityCheck("13900000009");
        waitUntil(() -> unknown.mobile.getError() != null);
        assertEquals("手机号未注册，账户不存在", unknown.mobile.getError().toString());
    }

    @Test
    public void aNewerEditionOffersTheUpdateOnHomeAndInSettingsAndOpensItsDownload() throws Exception {
        // Serves edition 1.1 as the latest for this app, newer than the installed one.
        serveEdition("1.1");
        Launcher.startService(BLEService_.intent(app).get());   // as the splash has it
        Robolectric.buildActivity(HomeActivity_.class).setup();
        confirmUpdate(null);
        // Kept so the settings check waits for a dialog other than the one home already showed.
        AlertDialog onHome = ShadowAlertDialog.getLatestAlertDialog();
        BLEActivity_ settings = Robolectric.buildActivity(BLEActivity_.class).setup().get();
        settings.findViewById(R.id.softwareup).performClick();
        confirmUpdate(onHome);
    }

    @Test
    public void theSameEditionIsReportedUpToDateInSettings() throws Exception {
        Launcher.startService(BLEService_.intent(app).get());
        BLEActivity_ settings = Robolectric.buildActivity(BLEActivity_.class).setup().get();
        settings.findViewById(R.id.softwareup).performClick();
        // With no served edition set, the settings check reports up to date by toast and shows no
        // dialog.
        waitUntil(() -> ShadowToast.showedToast(settings.getString(R.string.setting_softversion_new)));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aLowerEditionWithFewerDigitsIsNoUpdate() throws Exception {
        // Installed 1.10 against served 1.9: compared part by part, 10 beats 9, so there is no
        // update, although "1.9" sorts after "1.10" as text.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.10";
        serveEdition("1.9");
        Launcher.startService(BLEService_.intent(app).get());
        // Home is started too, so the assert below covers both the home check and the settings
        // check.
        Robolectric.buildActivity(HomeActivity_.class).setup();
        BLEActivity_ settings = Robolectric.buildActivity(BLEActivity_.class).setup().get();
        settings.findViewById(R.id.softwareup).performClick();
        waitUntil(() -> ShadowToast.showedToast(settings.getString(R.string.setting_softversion_new)));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    // ---- helpers ----

    private void serveEdition(String edition) throws IOException {
        // The temp file is deleted when the JVM exits.
        File editions = File.createTempFile("editions", ".json");
        editions.deleteOnExit();
        // One entry carrying this app's app_name string, type 1, the given edition and the
        // download URL that confirmUpdate expects the browser to open.
        Files.write(editions.toPath(), ("[{\"name\":\"" + app.getString(R.string.app_name) + "\",\"type\":\"1\","
                + "\"typeStr\":\"Android\",\"edition\":\"" + edition + "\",\"url\":\"http://example.com/band.apk\"}]")
                .getBytes(StandardCharsets.UTF_8));
        // The path travels in a system property, which tearDown clears again.
        System.setProperty("stubs.editions", editions.getPath());
    }

    private RegisterActivity_ register(String phone, String password) {
        RegisterActivity_ screen = Robolectric.buildActivity(RegisterActivity_.class).setup().get();
        screen.regusername.setText(phone);
        screen.reguserpasswprd.setText(password);
        // Both password fields get the same text, so only the server's answer can refuse the
        // registration.
        screen.reguserpasswprd2.setText(password);
        screen.regBtn.performClick();
        return screen;
    }

    private MoveLogin_ login(String phone, String password) {
        MoveLogin_ screen = Robolectric.buildActivity(MoveLogin_.class).setup().get();
        screen.loginUserNameEt.setText(phone);
        screen.loginUserPassEt.setText(password);
        screen.loginBtn.performClick();
        return screen;
    }

    /** The forgot-password screen: the phone typed in its popup, the other answers left at their defaults. */
    private PersonInfoCompareActivity_ identityCheck(String phone) {
        PersonInfoCompareActivity_ screen = Robolectric.buildActivity(PersonInfoCompareActivity_.class).setup().get();
        screen.findViewById(R.id.signlayout).performClick();
        ((EditText) popup().getContentView().findViewById(R.id.editchoose)).setText(phone);
        popup().getContentView().findViewById(R.id.button_ok).performClick();
        // Checks that the popup's text reached the phone field before submitting.
        assertEquals(phone, ((TextView) screen.findViewById(R.id.signEdit)).getText().toString());
        screen.submitlayout.performClick();
        return screen;
    }

    /** Waits for an update dialog newer than before, confirms it, and expects the browser on its URL. */
    private void confirmUpdate(AlertDialog before) {
        // Compared by identity: with null any dialog counts, otherwise only one shown after
        // before.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the update opens an ACTION_VIEW intent, not a screen of the app.
        Intent view = nextStarted(next -> Intent.ACTION_VIEW.equals(next.getAction()), "the browser");
        assertEquals("http://example.com/band.apk", view.getData().toString());
    }

    private Intent nextStarted(Class<?> screen) {
        // Intents without a component never match, so view intents are skipped here.
        return nextStarted(next -> next.getComponent() != null
                && next.getComponent().getClassName().equals(screen.getName()), screen.getSimpleName());
    }

    /** Skips the other started activities until one the test expects. */
    private Intent nextStarted(Predicate<Intent> wanted, String what) {
        // Each round idles the main looper, then drains every started intent and returns the first
        // match. The skipped ones are lost, so a later call cannot find them. After 10 seconds
        // without a match, this throws an AssertionError naming what was expected.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; pause()) {
            ShadowLooper.idleMainLooper();
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (wanted.test(next)) {
                    return next;
                }
            }
        }
        throw new AssertionError(what + " was not started");
    }

    /**
     * Any exception from the condition ends the wait at once as an AssertionError; only false is
     * retried. download therefore keeps polling on a non-200 status but fails fast when the
     * connection itself throws.
     */
    private static void waitUntil(Callable<Boolean> condition) {
        try {
            for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; pause()) {
                ShadowLooper.idleMainLooper();
                if (condition.call()) {
                    return;
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not reached");
    }

    private static void pause() {
        try {
            // A 10 ms gap between rounds gives background requests time to answer; an interrupt
            // fails the test.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private PopupWindow popup() {
        // Each click that opens a popup makes it the latest one, so callers read this again after
        // every click.
        return shadowOf(app).getLatestPopupWindow();
    }

    private SharedPreferences prefs() {
        // MyPrefs holds the login state, while config below holds the profile values and the
        // avatar path.
        return app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    private SharedPreferences config() {
        return app.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * Writes a blank 20 by 20 PNG, creating parent folders first; used for picked images, crop
     * output and the avatar.
     */
    private static File png(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** An account made elsewhere (another phone), straight on the server. */
    private static void account(String phone, String password, String profile) throws IOException {
        // Registers the phone first, then attaches the profile JSON as the strUserInfo form field.
        post("user/UserRegister", "strMobile", phone, "strPW", password);
        post("user/AppendUserInfo", "strMobile", phone, "strUserInfo", profile);
    }

    private static void photo(String phone, byte[] png) throws IOException {
        HttpURLConnection c = open("user/UploadPhotograph?strMobile=" + phone);
        // The multipart body is written by hand: one part named images holding the raw PNG, closed
        // by the boundary with a trailing double dash.
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0undary");
        try (OutputStream out = c.getOutputStream()) {
            out.write("--b0undary\r\nContent-Disposition: form-data; name=\"images\"\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            out.write(png);
            out.write("\r\n--b0undary--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    private static JSONObject userInfo(String phone) throws Exception {
        // Returns only the userInfo object of the server's answer; getJSONObject throws if that
        // object is absent.
        return new JSONObject(post("user/GetUserInfo", "strMobile", phone)).getJSONObject("userInfo");
    }

    private static byte[] download(String phone) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(
                "http://203.0.113.10:8080/healthy/rest/user/DownloadPhotograph?strMobile=" + phone).openConnection();
        // A 200 answer yields the bytes and any other status yields null, which callers use as the
        // not-yet condition.
        return c.getResponseCode() == 200 ? readAll(c.getInputStream()) : null;
    }

    /**
     * params alternate name and value, so their count must be even; values are URL-encoded as
     * UTF-8, names are sent as given.
     */
    private static String post(String path, String... params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = open(path);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        // Reading the answer completes the request; a non-2xx status throws an IOException here.
        return new String(readAll(c.getInputStream()), StandardCharsets.UTF_8);
    }

    /** A POST to the server, through the proxy setting as the app's requests go. */
    private static HttpURLConnection open(String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://203.0.113.10:8080/healthy/rest/" + path).openConnection();
        // With doOutput set, writing a body makes the request a POST, while download opens its own
        // GET connection.
        c.setDoOutput(true);
        return c;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // The stream is closed after being read in full.
        try (InputStream s = in) {
            return s.readAllBytes();
        }
    }
}
