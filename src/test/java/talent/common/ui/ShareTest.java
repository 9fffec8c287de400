/*
 * Checks the home screen's share button end to end. It verifies the chooser the button starts, the
 * send intent inside that chooser, and the screenshot file written under the working directory,
 * which removeScreenshot deletes after each test.
 */
package talent.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import talent.common.ble.BandPhone;
import talent.common.greendao.utils.DBHelper;
import tanlent.common.simple.inphic.R;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	// HomeActivity saves the screenshot to "sdcard/share.jpg", relative to the working directory
	// (the root directory on a phone)
	final File sdcard = new File("sdcard");

	@After
	public void removeScreenshot() {
		new File(sdcard, "share.jpg").delete();
		// The file goes first, because File.delete fails on a directory that is not empty.
		sdcard.delete();
	}

	@Test
	public void shareOnHomeHandsTheScreenshotAndTextToTheChooser() throws Exception {
		// DBHelper's static instance is cleared by reflection, so it is created again in this test
		// rather than reused from an earlier one.
		Field db = DBHelper.class.getDeclaredField("instance");
		db.setAccessible(true);
		db.set(null, null);
		BandPhone.service();
		sdcard.mkdirs();
		HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
		BandPhone.idle();

		home.findViewById(R.id.shareView).performClick();
		Intent chooser = shadowOf(home).getNextStartedActivity();
		// Other activities can start before the chooser and are skipped; if no chooser comes,
		// getNextStartedActivity returns null and the loop fails with a NullPointerException.
		while (!Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
			chooser = shadowOf(home).getNextStartedActivity(); // login, Bluetooth, notification access
		}
		assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Share", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("嗨，我正在使用智能手环,速来围观! http://sharesdk.cn", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.fromFile(new File("/sdcard/share.jpg")), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("image/*", send.getType());
		BitmapFactory.Options size = new BitmapFactory.Options();
		// inJustDecodeBounds reads only the image size without decoding pixels; a missing or
		// undecodable file leaves the sizes non-positive, which fails the check.
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(new File(sdcard, "share.jpg").getPath(), size);
		assertTrue(size.outWidth > 0 && size.outHeight > 0); // the screenshot
	}
}
