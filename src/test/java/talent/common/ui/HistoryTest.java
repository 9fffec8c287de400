/*
 * Checks the step history screen against SportData rows. A stored day fills the texts, the bars
 * and the ring, and previous and next move one day. A day missing locally is fetched from the
 * server when logged in, then stored. freshDatabase clears DBHelper's static fields before each
 * test, post seeds the REST server with a form POST, and idle runs the main looper. Tests that
 * wait on network answers loop idle with short sleeps.
 */
package talent.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.RestServer;
import talent.common.greendao.SportData;
import talent.common.greendao.utils.DBHelper;
import talent.common.tools.MyPrefs_;
import talent.common.view.Drawn;
import talent.common.view.HomeColumnar;
import tanlent.common.simple.inphic.R;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
	/**
	 * Milliseconds in a day, 24 * 60 * 60 * 1000.
	 */
	static final long DAY = 86400000L;
	/**
	 * Read once per test, so every date key in a test comes from the same moment.
	 */
	final long now = System.currentTimeMillis();

	@Before
	public void freshDatabase() throws Exception {
		// DBHelper keeps its session in a static field; each test has a new app and database
		for (String name : new String[] { "instance", "appContext" }) {
			// Both fields are static, so set(null, null) clears them without an instance.
			Field f = DBHelper.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	@Test
	public void showsAStoredDayAndMovesToThePreviousAndNextDay() {
		// The assertions below tie 4000 to mubiao, 2800 to textView1, 250 to textView14, 120 and
		// 300 to the hour fields and 5000 to nowtag.
		SportData day = new SportData(null, HisActivity.getSystemDataATime(now), "4000", "2800", "250", "120",
				"300", "180", "60", "5000");
		DBHelper.getInstance(RuntimeEnvironment.getApplication()).AddOrUpdateSportData(day);

		HisActivity_ screen = Robolectric.buildActivity(HisActivity_.class).setup().get();
		idle();
		assertEquals(HisActivity.getSystemDataATime(now), text(screen, R.id.textView2));
		assertEquals("2800", text(screen, R.id.textView1));
		assertEquals("250", text(screen, R.id.textView14));
		// Minutes show as hours: sport 120 / 60 = 2 and deep sleep 300 / 60 = 5.
		assertEquals("2", text(screen, R.id.textView12)); // sport 120 min
		assertEquals("5", text(screen, R.id.textView11)); // deep sleep 300 min
		assertEquals("4000", text(screen, R.id.mubiao));
		assertEquals("5000", text(screen, R.id.nowtag));
		// imageView2, which moves to the next day, is hidden while today is shown.
		assertEquals(View.GONE, screen.findViewById(R.id.imageView2).getVisibility());
		List<android.graphics.RectF> bars = bars(screen);
		assertEquals(6, bars.size());
		float dp = screen.getResources().getDisplayMetrics().density;
		// Bar heights are fractions of 195 dp: steps 4000 / 5000 = 0.8 of it, sport 2 of 24 hours
		// is 8.33 percent, about 16.25 dp.
		assertEquals(0.8f * 195 * dp, bars.get(0).height(), 0.01f); // 4000 of 5000 steps
		assertEquals(2 * 100f / 24 * 195 / 100 * dp, bars.get(3).height(), 0.01f); // 2 h of sport
		// The first bar must end before the second starts.
		assertTrue(bars.get(0).right <= bars.get(1).left);
		// The ring shows 4000 / 5000 = 80%.
		assertTrue(Drawn.of(screen.findViewById(R.id.roundProgressBar2)).texts.contains("80%"));

		// imageView1 goes back one day, which has no row, so every field reads 0 while the goal in
		// nowtag stays 5000.
		screen.findViewById(R.id.imageView1).performClick();
		idle();
		assertEquals(HisActivity.getSystemDataATime(now - DAY), text(screen, R.id.textView2));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.imageView2).getVisibility());
		assertEquals("0", text(screen, R.id.mubiao));
		for (int id : new int[] { R.id.textView1, R.id.textView10, R.id.textView11, R.id.textView12, R.id.textView13, R.id.textView14 })
			assertEquals("0", text(screen, id)); // the day before has no data
		assertEquals("5000", text(screen, R.id.nowtag));
		assertTrue(Drawn.of(screen.findViewById(R.id.roundProgressBar2)).texts.contains("0%"));

		// imageView2 returns to today and its stored steps.
		screen.findViewById(R.id.imageView2).performClick();
		idle();
		assertEquals(HisActivity.getSystemDataATime(now), text(screen, R.id.textView2));
		assertEquals("4000", text(screen, R.id.mubiao));
	}

	@Test
	public void fetchesADayItLacksFromTheServerWhenLoggedIn() throws Exception {
		int port = RestServer.start();
		// reset clears stored data; the upload then files today's record, with the date in
		// yyyyMMdd form, under the phone used for login below.
		RestServer.reset();
		post(port, "user/AppendUserSportInfo", "strMobile", "13800000001", "dataStr",
				HomeActivity.getSystemDataATime(now, "yyyyMMdd"), "strSport",
				"{\"steps\":6000,\"planSteps\":8000,\"distance\":4200,\"calorie\":300,\"sportTime\":90,"
						+ "\"depthSleep\":240,\"shallowSleep\":120,\"restTime\":30}");
		MyPrefs_ prefs = new MyPrefs_(RuntimeEnvironment.getApplication());
		// The login flag and phone are set before the screen opens, with the same phone the record
		// was uploaded for.
		prefs.login().put("TRUE");
		prefs.loginPhone().put("13800000001");

		HisActivity_ screen = Robolectric.buildActivity(HisActivity_.class).setup().get(); // today is not stored
		// Up to 100 rounds, 50 ms apart, until the fetched steps show in mubiao.
		for (int i = 0; i < 100 && !"6000".equals(text(screen, R.id.mubiao)); i++) {
			idle();
			Thread.sleep(50);
		}
		assertEquals("6000", text(screen, R.id.mubiao));
		assertEquals("8000", text(screen, R.id.nowtag));
		assertEquals("4200", text(screen, R.id.textView1));
		// 6000 of 8000 planned steps gives 75%.
		assertTrue(Drawn.of(screen.findViewById(R.id.roundProgressBar2)).texts.contains("75%"));
		// The fetched day must also be written to the local table.
		SportData kept = DBHelper.getInstance(screen).getOneSportData(HisActivity.getSystemDataATime(now));
		assertEquals("6000", kept.getSteps());
	}

	@Test
	public void anUnreadableAnswerLeavesTheDayAtZero() throws Exception {
		MyPrefs_ prefs = new MyPrefs_(RuntimeEnvironment.getApplication());
		prefs.login().put("TRUE");
		prefs.loginPhone().put("13800000001");
		CountDownLatch asked = new CountDownLatch(1);
		// Every request gets an HTML body instead of the JSON record, and the day must stay at 0.
		HttpServer busy = HisBloodTest.answering("<html>busy</html>", asked);
		try {
			HisActivity_ screen = Robolectric.buildActivity(HisActivity_.class).setup().get();
			HisBloodTest.delivered(asked);
			assertEquals("0", text(screen, R.id.mubiao));
		} finally {
			RestServer.start(); // back to the stand-in
			busy.stop(0);
		}
	}

	static List<android.graphics.RectF> bars(HisActivity screen) {
		RelativeLayout pillars = (RelativeLayout) screen.findViewById(R.id.pillars);
		// Exactly one child, a HomeColumnar, must hold the bars.
		assertEquals(1, pillars.getChildCount());
		assertTrue(pillars.getChildAt(0) instanceof HomeColumnar);
		return Drawn.of(pillars.getChildAt(0)).bars;
	}

	static String text(HisActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Seeds the REST stand-in the way the app uploads: a form POST. */
	static void post(int port, String op, String... params) throws Exception {
		// params alternate name and value; an odd count throws ArrayIndexOutOfBoundsException at
		// params[i + 1], and only the values are URL-encoded.
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < params.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/healthy/rest/" + op)
				.openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = c.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		// Any reply other than 200 fails the test at seeding time.
		assertEquals(200, c.getResponseCode());
		c.disconnect();
	}
}
