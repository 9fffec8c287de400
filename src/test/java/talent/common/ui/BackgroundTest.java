/*
 * Picks a background through the settings screen and checks that the choice is stored in MyPrefs_
 * and drawn by a freshly built settings screen. assertSecondBackground compares drawables by
 * ConstantState, because each getDrawable call yields a new Drawable while ones loaded from the
 * same resource share their state. It also checks the title bar's translucent color, which appears
 * only with the second background.
 */
package talent.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import talent.common.tools.MyPrefs_;
import tanlent.common.simple.inphic.R;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

	@Test
	public void theChosenBackgroundIsStoredAndScreensApplyTheOneTheyKnow() {
		SystemSettingAtivity_ settings = Robolectric.buildActivity(SystemSettingAtivity_.class).setup().get();
		assertSecondBackground(settings, true); // 2 is the default
		settings.findViewById(R.id.backgroundset).performClick();
		Intent pick = shadowOf(settings).getNextStartedActivity();
		assertEquals(BackgroundActivity_.class.getName(), pick.getComponent().getClassName());

		BackgroundActivity_ background = Robolectric.buildActivity(BackgroundActivity_.class, pick).setup().get();
		background.findViewById(R.id.imageView1).performClick();
		// Tapping the first image stores 1 and confirms by toast.
		assertEquals(1, (int) new MyPrefs_(background).backgroundcolor().get());
		assertEquals(background.getString(R.string.setting_backgroun_setting_OK), ShadowToast.getTextOfLatestToast());
		// A new settings screen is built each time so the stored choice is read afresh.
		assertSecondBackground(Robolectric.buildActivity(SystemSettingAtivity_.class).setup().get(), false);

		background.findViewById(R.id.imageView2).performClick();
		assertEquals(2, (int) new MyPrefs_(background).backgroundcolor().get());
		assertSecondBackground(Robolectric.buildActivity(SystemSettingAtivity_.class).setup().get(), true);
	}

	static void assertSecondBackground(SystemSettingAtivity screen, boolean second) {
		Drawable bg = screen.findViewById(R.id.setinfobg).getBackground();
		Drawable secondBg = RuntimeEnvironment.getApplication().getResources().getDrawable(R.drawable.second_bg);
		View title = screen.findViewById(R.id.include);
		if (second) {
			assertSame(secondBg.getConstantState(), bg.getConstantState());
			assertEquals(Color.parseColor("#7f333366"), ((ColorDrawable) title.getBackground()).getColor());
		} else {
			// Other backgrounds may leave the view with none, so a null background is compared as
			// null.
			assertNotSame(secondBg.getConstantState(), bg == null ? null : bg.getConstantState());
			// The title may carry any background except a ColorDrawable of the second background's
			// color.
			assertEquals(false, title.getBackground() instanceof ColorDrawable
					&& ((ColorDrawable) title.getBackground()).getColor() == Color.parseColor("#7f333366"));
		}
	}
}
