/*
 * Application entry that, on creation, reapplies the current locale to the resources and builds
 * one process-wide Volley request queue reachable through a static getter. When the configuration
 * changes, it pushes the new configuration into the base resources and saves the language and
 * country to preferences. It also offers two helpers that format a time with a pattern the caller
 * supplies.
 */
package talent.common.app;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.androidannotations.annotations.EApplication;
import org.androidannotations.annotations.sharedpreferences.Pref;

import talent.common.tools.MyPrefs_;

@EApplication
public class CommomApplication extends Application {
    private static RequestQueue requestQueue;// 单例里的请求队列

    @Pref
    MyPrefs_ perfers;

    @Override
    public void onCreate() {
        super.onCreate();
        getText();
        // Built after getText so the locale is applied first; until onCreate runs, GetRequestQueue
        // returns null.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
    }

    public static RequestQueue GetRequestQueue() {
        return requestQueue;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getBaseContext().getResources().updateConfiguration(newConfig,
                getBaseContext().getResources().getDisplayMetrics());

        // Store the current language and country in the preferences
        Locale myLocale = getResources().getConfiguration().locale;
        // The new Configuration was pushed into the base resources just above, so this reads the
        // updated locale; only the first two characters of the language code are kept.
        String language = myLocale.getLanguage().toString().substring(0, 2);
        String cout = myLocale.getCountry();//CN
        perfers.language().put(language);
        perfers.country().put(cout);
    }

    public void switchLanguage(Locale locale) {
        Resources resources = getBaseContext().getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // The Configuration object held by the resources is changed in place and then handed back
        // through updateConfiguration together with the current display metrics.
        config.locale = locale;
        resources.updateConfiguration(config, dm);
    }

    public void getText() {
        Resources NowResources = getResources();
        Configuration NowConfig = NowResources.getConfiguration();
        Locale locale = NowConfig.locale;

            switchLanguage(locale);

    }
    public static String getSystemDataATime(String format){
        long time=System.currentTimeMillis();
		// A new formatter is made on each call with the default locale, because SimpleDateFormat
		// keeps state while formatting and a shared instance would be touched by every caller; the
		// pattern "HH:mm" gives the 24-hour hour and the minutes.
		SimpleDateFormat    dateFormat24   =   new    SimpleDateFormat(format);

        return   dateFormat24.format(time);
    }
    public static String getSystemDataATime(long timeLong,String format){
        SimpleDateFormat    dateFormat24   =   new    SimpleDateFormat(format);

        return   dateFormat24.format(timeLong);
    }
}
