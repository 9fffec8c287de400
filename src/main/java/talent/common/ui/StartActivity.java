/*
 * Shows the launch screen: it saves the system language and country to MyPrefs_, applies that
 * locale and fades the logo layout in over four seconds. When the fade ends, it starts the BLE
 * service and opens HomeActivity_. It then finishes itself, so back does not return here.
 */
package talent.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

import talent.common.ble.imp.BLEService_;
import talent.common.tools.MyPrefs_;

import tanlent.common.simple.inphic.R;

/**
 * 首页画面
 *
 */
@WindowFeature(Window.FEATURE_NO_TITLE)
@EActivity(R.layout.lead)
public class StartActivity extends Activity {
    @ViewById(R.id.loadLayoout)
    LinearLayout initial_LinearLayout;
    @Pref
    MyPrefs_ perfers;
    @AfterViews
    void init() {
        // Runs first, so the saved language and country exist before other screens read them in
        // their onCreate.
        getText();//获取国际化资源
        //显示logo画面
        Animation launch_details = new AlphaAnimation(0.3f, 1f);
        // Fades from 0.3 to full opacity in 4000 ms; the splash lasts as long as this animation.
        launch_details.setDuration(4000);
        initial_LinearLayout.setAnimation(launch_details);
        launch_details.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                checkVersion();
            }
            public void onAnimationRepeat(Animation animation) {
            }
            public void onAnimationEnd(Animation animation) {
                //动画结束时启动服务加载主界面
                BLEService_.intent(getApplicationContext()).start();
                loadMainUI();
            }
        });
    }
    /**
     * 国际化
     * @param locale
     */
    public void switchLanguage(Locale locale) {
        Resources resources = getBaseContext().getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, dm);
    }
    public void getText() {
        // 获取本地的基本信息
        // 获取当前系统语言
        Locale system_locale = getResources().getConfiguration().locale;
        // Keeps the first two characters of the language code. A three-letter code is cut to two,
        // and a code shorter than two characters makes substring throw.
        String default_language = system_locale.getLanguage().toString()
                .substring(0, 2);
        String default_country = system_locale.getCountry();
        perfers.language().put(default_language);
        perfers.country().put(default_country);
        Locale default_locale;
        // Only Chinese keeps the country, the same rule the other screens use when they rebuild
        // the locale from these saved values.
        if (default_language.equals("zh")) {
            default_locale = new Locale(default_language, default_country);
        } else {
            default_locale = new Locale(default_language);
        }
        switchLanguage(default_locale);
    }

    /**
     * 加载主画面
     */
    private void loadMainUI() {
        Intent mintent = new Intent(this, HomeActivity_.class);
        // finish removes the splash, so back from the home screen does not return to it.
        mintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mintent);
        finish();
    }

    private void checkVersion() {
    }
}
