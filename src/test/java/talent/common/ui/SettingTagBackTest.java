/*
 * Checks two things on SettingTag_: the title bar's back image finishes the screen, and pressing
 * image_screening on a screen started with no intent extras keeps the "mysex" value stored in the
 * "config" preferences.
 */
package talent.common.ui;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tanlent.common.simple.inphic.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingTagBackTest {

    @Test
    public void titleBackImageClosesTheScreen() {
        SettingTag_ screen = Robolectric.buildActivity(SettingTag_.class).setup().get();
        // The back image is found inside the include view, which is the title bar's root.
        screen.findViewById(R.id.include).findViewById(R.id.image_title_left).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void savedSexIsKeptWhenOpenedWithoutOne() {
        SharedPreferences config = RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
        // commit writes synchronously, so the value is stored before the screen is built.
        config.edit().putString("mysex", "女").commit();
        SettingTag_ screen = Robolectric.buildActivity(SettingTag_.class).setup().get();
        screen.findViewById(R.id.image_screening).performClick();
        assertEquals("女", config.getString("mysex", ""));
    }
}
