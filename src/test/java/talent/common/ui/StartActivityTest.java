/*
 * Confirms that StartActivity_ is the manifest's launcher activity. It also checks that, within
 * five seconds of setup, the splash starts BLEService_ and HomeActivity_ and is finishing.
 */
package talent.common.ui;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import talent.common.ble.imp.BLEService_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void splashStartsServiceThenHome() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(StartActivity_.class.getName(), launch.getComponent().getClassName());
        StartActivity_ splash = Robolectric.buildActivity(StartActivity_.class, launch).setup().get();
        // Robolectric's main looper is paused; idleFor moves its clock on five seconds and runs
        // the tasks due by then, so a splash delay longer than that would leave nothing started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
        // Started services and activities are queued on the application shadow, and each getNext
        // call takes the oldest entry.
        assertEquals(BLEService_.class.getName(), host.getNextStartedService().getComponent().getClassName());
        assertEquals(HomeActivity_.class.getName(), host.getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
