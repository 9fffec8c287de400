/*
 * Checks the remind screen's switches: each click flips a string flag in MyPrefs_ and swaps the
 * switch image, and each switch has its own side effect. A second screen built afterwards shows
 * the stored states.
 */
package talent.common.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import stubs.Band;
import talent.common.ble.BandPhone;
import talent.common.ble.imp.BLECommManagerUUID;
import talent.common.service.MessageService;
import talent.common.service.Myservice;
import talent.common.tools.MyPrefs_;
import tanlent.common.simple.inphic.R;

@RunWith(RobolectricTestRunner.class)
public class RemindTest {

	@Test
	public void togglesFlipAndSave() throws Exception {
		// The band is connected before the screen exists, so the twist switch has a characteristic
		// to write to; written() later returns what reached it.
		Band band = BandPhone.connect(BandPhone.service(), false);
		MyPrefs_ prefs = new MyPrefs_(RuntimeEnvironment.getApplication());
		RemindActivity_ screen = Robolectric.buildActivity(RemindActivity_.class).setup().get();
		BandPhone.idle();
		ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
		assertSwitch(screen, R.id.pushnotification, true); // all on by default

		screen.findViewById(R.id.pushnotification).performClick();
		assertEquals("FALSE", prefs.callpush().get());
		assertSwitch(screen, R.id.pushnotification, false);
		// Stopped services queue on the application shadow, and each getNextStoppedService takes
		// the oldest, so this is the stop caused by the click above.
		assertEquals(Myservice.class.getName(), host.getNextStoppedService().getComponent().getClassName());

		screen.findViewById(R.id.textpush_imageView).performClick();
		assertEquals("FALSE", prefs.textpush().get());
		assertSwitch(screen, R.id.textpush_imageView, false);
		assertEquals(MessageService.class.getName(), host.getNextStoppedService().getComponent().getClassName());
		screen.findViewById(R.id.textpush_imageView).performClick();
		assertEquals("TRUE", prefs.textpush().get());
		assertSwitch(screen, R.id.textpush_imageView, true);

		screen.findViewById(R.id.twist_imageView).performClick();
		BandPhone.idle();
		assertEquals("FALSE", prefs.twistopen().get());
		assertSwitch(screen, R.id.twist_imageView, false);
		screen.findViewById(R.id.twist_imageView).performClick();
		BandPhone.idle();
		assertSwitch(screen, R.id.twist_imageView, true);
		// Only the last two writes are checked, one per click, with off as 0 and on as 1; reading
		// from the end ignores any writes made earlier.
		List<byte[]> raiseToWake = band.written(BLECommManagerUUID.TWIST_CHARACTERISTIC_UUID);
		assertArrayEquals(new byte[] { 0 }, raiseToWake.get(raiseToWake.size() - 2));
		assertArrayEquals(new byte[] { 1 }, raiseToWake.get(raiseToWake.size() - 1));

		RemindActivity_ again = Robolectric.buildActivity(RemindActivity_.class).setup().get();
		assertSwitch(again, R.id.pushnotification, false); // kept
		assertSwitch(again, R.id.textpush_imageView, true);
	}

	/**
	 * Drawables loaded from the same resource share one ConstantState, so assertSame proves the
	 * view shows set_oo when on and set_f when off, even though getDrawable returns a new object
	 * each time.
	 */
	static void assertSwitch(RemindActivity screen, int id, boolean on) {
		ImageView image = (ImageView) screen.findViewById(id);
		int drawable = on ? R.drawable.set_oo : R.drawable.set_f;
		assertSame(screen.getResources().getDrawable(drawable).getConstantState(),
				image.getDrawable().getConstantState());
	}
}
