/*
 * Shows the system settings screen. It applies the locale saved in MyPrefs_ in onCreate; once the
 * views are bound, it sets the title, wires the back arrow and applies the saved background. A tap
 * on the background row opens BackgroundActivity_. The activity is added to AppManager when set up
 * and removed from it on destroy.
 */
package talent.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import talent.common.tools.AppManager;
import talent.common.tools.MyPrefs_;

import tanlent.common.simple.inphic.R;

/**
 * 系统设置界面
 */
@EActivity(R.layout.activity_sysytemsetting)
public class SystemSettingAtivity extends Activity {
	@ViewById(R.id.include)
	RelativeLayout title;
	@ViewById(R.id.textView1)
	TextView textView1;
	@ViewById(R.id.textView2)
	TextView textView2;
	@ViewById(R.id.textView3)
	TextView textView3;
	@Pref
	MyPrefs_ prefers;
	@ViewById(R.id.setinfobg)
	RelativeLayout setbg;

	@AfterViews
	void init() {
		inititle();
		setbackground();
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	/**
	 * 切换背景
	 */
	private void setbackground() {

		// Only value 2 swaps the background and tints the title bar; 0, 1 and any other value keep
		// the layout's look. This runs only from init, so a change made in BackgroundActivity_
		// shows here only after the screen is recreated.
		int backId = prefers.backgroundcolor().get();
		switch (backId) {
		case 0:

			break;
		case 1:

			break;
		case 2:
			setbg.setBackgroundResource(R.drawable.second_bg);
			title.setBackgroundColor(Color.parseColor("#7f333366"));
			Log.i("BLEActivity", "--改 背景2-----");
			break;
		}

		
	}

	/**
	 * 更换背景界面
	 */
	@Click(R.id.backgroundset)
	void clickBackground() {

		Intent intent = new Intent(this, BackgroundActivity_.class);
		// NO_HISTORY keeps the background picker off the back stack once the user leaves it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String language = prefers.language().get();
		String country = prefers.country().get();
		Locale myLocale = getResources().getConfiguration().locale;
		Locale locale;
		// Language and country are the values StartActivity saved; only Chinese keeps the country,
		// so its regional resources stay apart.
		if (language.equals("zh")) {
			locale = new Locale(language, country);
		} else {
			locale = new Locale(language);
		}
		switchLanguage(locale);

	}

	public void switchLanguage(Locale locale) {
		// Updates the base context's Resources configuration in place, so resources loaded
		// afterwards resolve in this locale.
		Resources resources = getBaseContext().getResources();
		Configuration configuration = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		configuration.locale = locale;
		resources.updateConfiguration(configuration, dm);
	}

	private void inititle() {
		// The title views come from the included title layout; the left image acts as back and
		// only finishes the activity.
		TextView textView = (TextView) findViewById(R.id.text_title_name);
		textView.setText(R.string.setting_system_setting);
		ImageView titleleft = (ImageView) findViewById(R.id.image_title_left);
		titleleft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

}
