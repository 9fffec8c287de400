/*
 * Checks the app filter screen. Fake packages are installed into Robolectric's package manager,
 * and edit mode is opened while its loading dialog is waited out. One app is ticked and edit mode
 * is left, then the saved list is read from MyPrefs_ along with the list's rows. rows idles the
 * main looper before reading the ListView's children, so only rows the list has laid out are
 * counted.
 */
package talent.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import talent.common.tools.MyPrefs_;
import talent.common.view.CustomProgressDialog;
import tanlent.common.simple.inphic.R;

@RunWith(RobolectricTestRunner.class)
public class AppFilterTest {

	@Test
	public void editModeListsInstalledAppsAndSavesTheTickedOnes() {
		install("com.tencent.mm", "WeChat", 0);
		install("com.tencent.mobileqq", "QQ", 0);
		install("com.android.settings", "Settings", ApplicationInfo.FLAG_SYSTEM);
		AppActivity_ screen = Robolectric.buildActivity(AppActivity_.class).setup().get();
		// Before edit mode the list shows only saved apps, and none are saved yet.
		assertTrue(rows(screen).isEmpty());

		screen.findViewById(R.id.image_edit).performClick();
		CustomProgressDialog loading = (CustomProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// After 3 simulated seconds the load has finished and closed its dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(loading.isShowing());
		List<View> rows = rows(screen);
		assertTrue(labels(rows).contains("WeChat"));
		assertTrue(labels(rows).contains("QQ"));
		// The app flagged FLAG_SYSTEM is left out of the choices.
		assertFalse(labels(rows).contains("Settings"));

		CheckBox tick = (CheckBox) rows.get(labels(rows).indexOf("WeChat")).findViewById(R.id.openapp);
		assertEquals(View.VISIBLE, tick.getVisibility());
		tick.performClick();
		screen.findViewById(R.id.image_edit).performClick();
		// Ticking and then leaving edit mode saves the package names as a JSON array.
		assertEquals("[\"com.tencent.mm\"]",
				new MyPrefs_(RuntimeEnvironment.getApplication()).filterApp().get());
		rows = rows(screen);
		assertEquals("[WeChat]", labels(rows).toString());
		// Outside edit mode the list holds only the saved apps, and their checkboxes are hidden.
		assertEquals(View.GONE, rows.get(0).findViewById(R.id.openapp).getVisibility());
	}

	/**
	 * nonLocalizedLabel gives the app a label without any resource, and flags decides whether the
	 * screen treats it as a system app.
	 */
	static void install(String pkg, String label, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = flags;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	static List<View> rows(AppActivity screen) {
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) screen.findViewById(R.id.listview);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(list.getChildAt(i));
		}
		return rows;
	}

	static List<String> labels(List<View> rows) {
		List<String> labels = new ArrayList<String>();
		for (View row : rows) {
			labels.add(((TextView) row.findViewById(R.id.appname)).getText().toString());
		}
		return labels;
	}
}
