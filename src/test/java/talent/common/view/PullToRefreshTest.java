/*
 * Tests the pull-to-refresh header that LayoutAdder puts first in a container and hides with a
 * negative top margin. The first test pulls on the home screen with a connected band, then waits
 * for the new values and for the header to hide again. The second drives a bare LayoutAdder to
 * show that only a pull past the header height refreshes, and only once until
 * setRefreshingCompleted.
 */
package talent.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import talent.common.ble.BandPhone;
import talent.common.ble.imp.BLECommManager;
import talent.common.ble.imp.BLECommManagerUUID;
import talent.common.ble.imp.BLEService;
import talent.common.greendao.utils.DBHelper;
import talent.common.ui.HomeActivity_;
import tanlent.common.simple.inphic.R;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {

	@Test
	public void pullingDownOnHomeAsksTheBandForFreshData() throws Exception {
		// The static DBHelper instance is cleared, so the home screen creates it again in this
		// test.
		Field db = DBHelper.class.getDeclaredField("instance");
		db.setAccessible(true);
		db.set(null, null);
		BLEService service = BandPhone.service();
		BandPhone.connect(service, false);
		HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
		BandPhone.idle();
		// the band counts on without notifying: 4321 steps, 3000 m, 150 kcal
		BLECommManager.getManagerInstance(home).getBluetoothGatt()
				.getService(BLECommManagerUUID.RUNNING_SPEED_AND_CADENCE_SERVICE_UUID)
				.getCharacteristic(BLECommManagerUUID.RSC_MEASUREMENT_CHARACTERISTIC_UUID)
				.setValue(new byte[] { 0, 0, 1, (byte) 0xE1, 0x10, 0, (byte) 0xB8, 0x0B, 0, (byte) 150, 0, 30, 0, 0,
						0, 0, 0, 0, 0 });

		View ring = home.findViewById(R.id.roundProgressBar2); // a place on the content that takes no clicks
		int[] at = new int[2];
		ring.getLocationInWindow(at);
		// Coordinates are in window space, so the pull is dispatched to the decor view at the
		// ring's centre and moves 300 px down.
		pull(home.getWindow().getDecorView(), at[0] + ring.getWidth() / 2, at[1] + ring.getHeight() / 2, 300);
		LinearLayout container = (LinearLayout) home.findViewById(R.id.scrollview_container);
		View header = container.getChildAt(0);
		assertEquals(0, ((LinearLayout.LayoutParams) header.getLayoutParams()).topMargin); // refreshing

		TextView steps = (TextView) home.findViewById(R.id.CurrentSteps);
		// Polls up to 60 times, 50 ms apart (about 3 s), until the steps read 4321 and the header
		// is hidden; the assertions below then show which part did not happen.
		for (int i = 0; i < 60 && (!"4321".equals(steps.getText().toString()) || top(header) >= 0); i++) {
			BandPhone.idle();
			Thread.sleep(50);
		}
		assertEquals("4321", steps.getText().toString());
		assertEquals("3000", ((TextView) home.findViewById(R.id.distance)).getText().toString());
		assertTrue(top(header) < 0); // done, the header is hidden again
	}

	@Test
	public void onlyAPullPastTheHeaderRefreshesAndOnlyOnceUntilCompleted() {
		LinearLayout container = new LinearLayout(RuntimeEnvironment.getApplication());
		LinearLayout inner = new LinearLayout(RuntimeEnvironment.getApplication());
		container.addView(inner);
		LayoutAdder adder = new LayoutAdder(inner, container, RuntimeEnvironment.getApplication());
		final int[] refreshes = new int[1];
		adder.setOnPullToRefreshListener(new LayoutAdder.PullToRefreshListener() {
			@Override
			public void onPullToRefreshing() {
				refreshes[0]++;
			}
		});
		View header = container.getChildAt(0);
		// Pull distances are dp times density, so the dp thresholds hold at any screen density.
		float dp = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;

		pull(container, 10, 10, (int) (100 * dp)); // shows 50 of the 60 dp header
		assertEquals(0, refreshes[0]);
		assertTrue(top(header) < 0);
		// Starts at y 300 and ends at y 100, an upward move, which must not refresh.
		pull(container, 10, 300, -200); // pushing up
		assertEquals(0, refreshes[0]);

		// At the halving seen above, a 140 dp pull shows 70 dp, past the 60 dp header, so this
		// pull starts a refresh.
		pull(container, 10, 10, (int) (140 * dp));
		assertEquals(1, refreshes[0]);
		pull(container, 10, 10, (int) (140 * dp)); // still refreshing
		assertEquals(1, refreshes[0]);
		assertEquals(0, top(header));
		adder.setRefreshingCompleted();
		// Completion hides the header again and lets the next pull refresh.
		assertTrue(top(header) < 0);
		pull(container, 10, 10, (int) (140 * dp));
		assertEquals(2, refreshes[0]);
	}

	/**
	 * The header's top margin, which is 0 when the header is fully shown and negative while it is
	 * hidden.
	 */
	static int top(View header) {
		return ((LinearLayout.LayoutParams) header.getLayoutParams()).topMargin;
	}

	/** A finger put down at (x, y), moved down by distance pixels in steps, and lifted. */
	static void pull(View view, int x, int y, int distance) {
		// Every event shares the down time. The five moves come 20 ms apart at distance*step/5
		// with integer division, so 300 px gives 60, 120, 180, 240 and 300, and the up comes at
		// the end point.
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int step = 1; step <= 5; step++) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, x,
					y + distance * step / 5, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x, y + distance, 0));
	}
}
