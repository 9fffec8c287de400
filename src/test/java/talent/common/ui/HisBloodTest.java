/*
 * Checks the heart-rate and blood-oxygen history screen. It asks the server for the shown day's
 * sessions, draws them in time order on two charts, and steps between days with previous and next.
 * Sessions are seeded through HistoryTest.post in the same form the app uploads. Answers arrive
 * off the main thread, so waitForLabel and delivered poll the main looper until the chart or the
 * answer appears. answering points http.proxyPort at a local HttpServer with a fixed body, and
 * each caller restarts RestServer in a finally block.
 */
package talent.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.RestServer;
import talent.common.more.HeartRateBloodOx;
import talent.common.tools.MyPrefs_;
import talent.common.view.Drawn;
import tanlent.common.simple.inphic.R;

@RunWith(RobolectricTestRunner.class)
public class HisBloodTest {
	static final String PHONE = "13800000002";

	@Test
	public void plotsADaysSessionsFromTheServerAndMovesBetweenDays() throws Exception {
		// Read once so the today and yesterday keys come from the same moment.
		long now = System.currentTimeMillis();
		String today = HomeActivity.getSystemDataATime(now);
		String yesterday = HomeActivity.getSystemDataATime(now - HistoryTest.DAY);
		int port = RestServer.start();
		// reset clears earlier sessions, so only the three uploaded below exist.
		RestServer.reset();
		// Today's sessions are sent out of order, 20:15 before 08:30, so the label order on the
		// chart shows the screen sorts them.
		upload(port, today + " 20:15", "80,90", "96,96");
		upload(port, today + " 08:30", "70,74", "97,98");
		upload(port, yesterday + " 12:00", "60,62", "95,97");
		new MyPrefs_(RuntimeEnvironment.getApplication()).loginPhone().put(PHONE);

		HisBloodRateActivity_ screen = Robolectric.buildActivity(HisBloodRateActivity_.class).setup().get();
		Drawn heart = waitForLabel(screen, R.id.heartchart_layout, "20:15");
		assertTrue(heart.texts.indexOf("08:30") < heart.texts.indexOf("20:15")); // in time order
		assertEquals(2, heart.points.size());
		Drawn blood = waitForLabel(screen, R.id.bloodchart_layout, "08:30");
		assertEquals(2, blood.points.size());
		// On today next is hidden; after previous it must show.
		assertEquals(View.GONE, screen.findViewById(R.id.next).getVisibility());

		screen.findViewById(R.id.previous).performClick();
		heart = waitForLabel(screen, R.id.heartchart_layout, "12:00");
		assertEquals(yesterday, ((TextView) screen.findViewById(R.id.time_text)).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.next).getVisibility());
		assertFalse(heart.texts.contains("20:15"));
		assertEquals(1, heart.points.size());
		blood = waitForLabel(screen, R.id.bloodchart_layout, "12:00");
		assertFalse(blood.texts.contains("20:15"));

		// Nothing was uploaded for two days back: both charts must draw no points and yesterday's
		// label must be gone.
		screen.findViewById(R.id.previous).performClick(); // a day without sessions
		HistoryTest.idle();
		heart = chart(screen, R.id.heartchart_layout);
		assertEquals(0, heart.points.size());
		assertFalse(heart.texts.contains("12:00"));
		assertEquals(0, chart(screen, R.id.bloodchart_layout).points.size());

		// Two clicks on next return to today with its two sessions.
		screen.findViewById(R.id.next).performClick();
		screen.findViewById(R.id.next).performClick();
		assertEquals(2, waitForLabel(screen, R.id.heartchart_layout, "08:30").points.size());
	}

	@Test
	public void anEmptyAnswerLeavesTheDayWithoutCurves() throws Exception {
		CountDownLatch asked = new CountDownLatch(1);
		// answering replies to every request with an empty body.
		HttpServer empty = answering("", asked);
		try {
			new MyPrefs_(RuntimeEnvironment.getApplication()).loginPhone().put(PHONE);
			HisBloodRateActivity_ screen = Robolectric.buildActivity(HisBloodRateActivity_.class).setup().get();
			delivered(asked);
			assertEquals(0, chart(screen, R.id.heartchart_layout).points.size());
		} finally {
			RestServer.start(); // back to the stand-in
			empty.stop(0);
		}
	}

	@Test
	public void aSessionReadFromItsPlotsKeepsItsOwnExtremes() {
		// Extremes come from each plot string: rates 70,164,72 give 70 and 164, oxygen 97,99 gives
		// 97 and 99.
		HeartRateBloodOx session = new HeartRateBloodOx("2020-01-01 08:30", "70,164,72", "97,99");
		assertEquals(70, session.heartRateMin);
		assertEquals(164, session.heartRateMax);
		assertEquals(97, session.bloodOxMin);
		assertEquals(99, session.bloodOxMax);
	}

	/** A server in place of the stand-in that answers every request with this body. */
	static HttpServer answering(String body, CountDownLatch asked) throws Exception {
		// RestServer.start() runs first and the proxy port is set after it, so this server's port
		// is the one left in http.proxyPort.
		RestServer.start();
		// Port 0 lets the system pick a free port, read back through getAddress().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] bytes = body.getBytes("UTF-8");
			// For HttpServer a length of -1 sends no body, while 0 would mean a chunked body, so
			// an empty body uses -1.
			ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
			// Counted down only after the answer is written and the exchange closed.
			asked.countDown();
		});
		server.start();
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}

	/** Waits for the request and lets the main looper take its answer. */
	static void delivered(CountDownLatch asked) throws InterruptedException {
		// Fails if no request came within 5 seconds; the ten rounds of 50 ms sleep and idle then
		// let the answer reach the screen.
		assertTrue(asked.await(5, TimeUnit.SECONDS));
		for (int i = 0; i < 10; i++) {
			Thread.sleep(50);
			HistoryTest.idle();
		}
	}

	/** What the chart in the layout draws, once it shows the label (the answer comes off the main thread). */
	static Drawn waitForLabel(HisBloodRateActivity screen, int layout, String label) throws InterruptedException {
		Drawn drawn = chart(screen, layout);
		// At most 100 rounds of 50 ms, about 5 seconds; the assert message lists the labels that
		// were drawn.
		for (int i = 0; i < 100 && !drawn.texts.contains(label); i++) {
			HistoryTest.idle();
			Thread.sleep(50);
			drawn = chart(screen, layout);
		}
		assertTrue(label + " in " + drawn.texts, drawn.texts.contains(label));
		return drawn;
	}

	static Drawn chart(HisBloodRateActivity screen, int layout) {
		// The chart is the layout's first child.
		return Drawn.of(((LinearLayout) screen.findViewById(layout)).getChildAt(0));
	}

	/** One measurement session, sent the way BloodRateActivity uploads it. */
	static void upload(int port, String detectTime, String rates, String oxygen) throws Exception {
		// detectData uses unquoted keys, heartRate and bloodOx, each holding a comma-separated
		// string.
		HistoryTest.post(port, "user/AppendUserHeartRateBloodOxInfo", "strMobile", PHONE, "strDeviceInfo",
				"dido D2", "detectTime", detectTime, "detectData",
				"{heartRate:\"" + rates + "\",bloodOx:\"" + oxygen + "\"}");
	}
}
