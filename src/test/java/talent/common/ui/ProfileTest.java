/*
 * Drives the profile screen's avatar change along the camera path: a click on the head layout
 * opens a popup, and its camera button starts a capture for result. That result leads to a crop of
 * the same photo URI, and the crop result, backed by a PNG the test writes, leaves a wait dialog
 * created but not showing.
 */
package talent.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import tanlent.common.simple.inphic.R;

/** The profile screen's avatar (PersonInfoActivity). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Test
	public void aCameraPhotoIsCroppedAndACropWhileLoggedOutLeavesNoWaitDialog() throws Exception {
		// Set before the activity is built, so any storage-state check the screen makes sees a
		// mounted card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PersonInfoActivity_ edit = Robolectric.buildActivity(PersonInfoActivity_.class).setup().get();
		edit.findViewById(R.id.headlayout).performClick();
		// The popup is not in the activity's view tree, so its buttons are reached through the
		// application shadow's latest popup window.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.button_camera).performClick();
		ShadowActivity screen = shadowOf(edit);
		Intent camera = screen.getNextStartedActivityForResult().intent;
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The result carries no data intent, so the crop can only use the URI the screen put in
		// EXTRA_OUTPUT.
		screen.receiveResult(camera, Activity.RESULT_OK, null);

		Intent crop = screen.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(photo, crop.getData());
		// No crop app runs here, so the test writes the crop output itself: a 20 by 20 PNG, after
		// creating the parent directory.
		File cropped = new File(((Uri) crop.getParcelableExtra("output")).getPath());
		cropped.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(cropped)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		screen.receiveResult(crop, Activity.RESULT_OK, null);
		assertTrue(ShadowDialog.getLatestDialog() != null);
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // nothing to upload without a login
	}
}
