/*
 * Edits the user's profile and activity settings (age, height, weight, step goal, sit reminder,
 * step length and sex) with six number pickers and two check images. Values start from field
 * defaults, are replaced in init by entries in the "config" SharedPreferences, and then by any
 * launch-intent extras that pass range checks, so the intent wins over saved data. Each picker
 * change is committed to "config" at once. The finish icon commits all values again, mirrors the
 * goal into MyPrefs_ and sends everything as a local broadcast before closing. onCreate first
 * applies the locale that StartActivity saved.
 */
package talent.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import net.simonvt.numberpicker.NumberPicker;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

import talent.common.tools.AppManager;
import talent.common.tools.MyPrefs_;

import tanlent.common.simple.inphic.R;

/**
 * 用户信息及选项设置界面
 * 
 */
@WindowFeature(Window.FEATURE_NO_TITLE)
@EActivity(R.layout.setting_tag)
public class SettingTag extends Activity {
	/**
	 * Rebound to the "config" file by init and by each save; every method here reads and writes
	 * that same file.
	 */
	private SharedPreferences preference;
	@ViewById(R.id.settagbg)
	RelativeLayout setbg;
	@ViewById(R.id.include)
	RelativeLayout title;
	@ViewById(R.id.textView1)
	TextView textView1;
	@ViewById(R.id.image_screening)
	ImageView editfinish;
	@ViewById(R.id.relativeLayout7)
	RelativeLayout longsitRelativeLayout;
	@Pref
	MyPrefs_ perfers;
	@ViewById(R.id.imageView1)
	ImageView man;
	@ViewById(R.id.imageView2)
	ImageView woman;
	/**
	 * np1 to np6 hold age, height, weight, step goal, reminder time and step length, in that
	 * order; setOtherViews binds and fills them.
	 */
	NumberPicker np1, np2, np3, np4, np5, np6;
	private String mysex;
	/**
	 * Defaults used when "config" has no entry; init and the launch intent may replace them.
	 */
	int myage = 25;
	int myheight = 175;
	int weight = 75;
	int tag = 5000;
	int remindtime = 60;
	int taglength = 50;
	/**
	 * Set only when the launch intent carries a long-sit time. It decides whether the reminder row
	 * is shown and whether finishEdit sends that extra.
	 */
	boolean isHasLongSit = false;

	@Override
	public void onBackPressed() {
		// Closes without finishEdit, so only the per-picker saves already committed persist and no
		// broadcast is sent.
		finish();
	}

	@AfterViews
	void init() {

		setbackground();

		preference = getSharedPreferences("config", MODE_PRIVATE);

		// Age, height, weight and step length are stored as strings and parsed here; an empty or
		// missing entry keeps the default. Every writer of these keys must keep storing strings,
		// or getString throws ClassCastException.
		if (!preference.getString("myage", "").equals("")) {
			myage = Integer.parseInt(preference.getString("myage", ""));
		}
		if (!preference.getString("myheight", "").equals("")) {
			myheight = Integer.parseInt(preference.getString("myheight", ""));
		}

		if (!preference.getString("myweight", "").equals("")) {
			weight = Integer.parseInt(preference.getString("myweight", ""));
		}

		// The goal and reminder are stored as ints, and 0 counts as unset, so a saved goal of 0
		// still yields 5000.
		if (preference.getInt("mubiao", 0) != 0) {
			tag = preference.getInt("mubiao", 0);
		}

		if (!preference.getString("mytag", "").equals("")) {
			taglength = Integer.parseInt(preference.getString("mytag", ""));
		}
		if (preference.getInt("remind", 0) != 0) {
			remindtime = preference.getInt("remind", 0);
		}
		// The pickers are built only after the saved values load, because they start from these
		// fields.
		setOtherViews();
		AppManager.getAppManager().addActivity(this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String language = perfers.language().get();
		String country = perfers.country().get();
		Locale myLocale = getResources().getConfiguration().locale;
		Locale locale;
		// Only Chinese keeps the country, so zh_CN and zh_TW resources stay apart; every other
		// language uses the language code alone.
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Click(R.id.image_title_left)
	void clickfinish() {
		finish();
	}

	/**
	 * 切换背景
	 */
	private void setbackground() {

		// Only 2 changes the look; 0, 1 and any other value keep the layout's own background.
		int backId = perfers.backgroundcolor().get();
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
		// 编辑完成图标切换
		editfinish.setImageResource(R.drawable.wancheng);

	}

	private void setOtherViews() {
		np1 = (NumberPicker) findViewById(R.id.np1);
		np1.setMinValue(1);
		np1.setMaxValue(100);
		np1.setValue(myage);
		// Each listener updates its field and commits that one key at once, so a change survives
		// even when the screen is left with back.
		np1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				myage = newVal;

				preference = getSharedPreferences("config", MODE_PRIVATE);
				SharedPreferences.Editor editor = preference.edit();
				editor.putString("myage", newVal + "");
				editor.commit();
			}
		});
		np2 = (NumberPicker) findViewById(R.id.np2);
		np2.setMinValue(1);
		np2.setMaxValue(300);
		np2.setValue(myheight);
		np2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				myheight = newVal;

				preference = getSharedPreferences("config", MODE_PRIVATE);
				SharedPreferences.Editor editor = preference.edit();
				editor.putString("myheight", newVal + "");
				editor.commit();
			}
		});

		np3 = (NumberPicker) findViewById(R.id.np3);
		np3.setMinValue(1);
		np3.setMaxValue(255);
		np3.setValue(weight);
		np3.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				weight = newVal;

				preference = getSharedPreferences("config", MODE_PRIVATE);
				SharedPreferences.Editor editor = preference.edit();
				editor.putString("myweight", newVal + "");
				editor.commit();
			}
		});

		np4 = (NumberPicker) findViewById(R.id.np4);
		np4.setMinValue(100);
		// The goal range is 100 to 65536; an intent goal is applied only below 65536.
		np4.setMaxValue(65536);
		np4.setValue(tag);
		np4.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				tag = newVal;

				preference = getSharedPreferences("config", MODE_PRIVATE);
				SharedPreferences.Editor editor = preference.edit();
				editor.putInt("mubiao", newVal);
				editor.commit();
				BUSHU = newVal;// 目标步数
			}
		});

		np5 = (NumberPicker) findViewById(R.id.np5);
		np5.setMinValue(1);
		np5.setMaxValue(10000);
		np5.setValue(remindtime);
		np5.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				remindtime = newVal;

				preference = getSharedPreferences("config", MODE_PRIVATE);
				SharedPreferences.Editor editor = preference.edit();
				// init reads "remind" back, so remindtime starts at the saved value unless the
				// intent supplies one.
				editor.putInt("remind", newVal);
				editor.commit();

			}
		});

		np6 = (NumberPicker) findViewById(R.id.np6);
		np6.setMinValue(40);
		np6.setMaxValue(80);
		np6.setValue(taglength);
		np6.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				taglength = newVal;

				preference = getSharedPreferences("config", MODE_PRIVATE);
				SharedPreferences.Editor editor = preference.edit();
				editor.putString("mytag", newVal + "");
				editor.commit();
			}
		});

		// Extras default to the values just loaded, so when an extra is absent the check below
		// re-applies the same value.
		Intent tent = getIntent();
		// Defaults to the saved sex, else 1 (male). Values other than 0 or 1 leave both check
		// images and mysex unchanged.
		int sex = tent.getIntExtra("gamestool.rsc.EXTRA_SEX", "女".equals(preference.getString("mysex", "")) ? 0 : 1);
		int age = tent.getIntExtra("gamestool.rsc.EXTRA_AGE", myage);
		int lenth = tent.getIntExtra("gamestool.rsc.EXTRA_STEPLENGHT",
				taglength);
		int rheight = tent.getIntExtra("gamestool.rsc.EXTRA_HEIGHT", myheight);
		int rweight = tent.getIntExtra("gamestool.rsc.EXTRA_WEIGHT", weight);

		int longsittime = remindtime;
		// hasExtra is used instead of a default so the reminder row appears only when the caller
		// supplies a time.
		if (tent.hasExtra("gamestool.rsc.EXTRA_LONGSITTIME")) {
			longsittime = tent.getIntExtra("gamestool.rsc.EXTRA_LONGSITTIME",
					remindtime);
			isHasLongSit = true;
			longsitRelativeLayout.setVisibility(View.VISIBLE);
		} else {
			isHasLongSit = false;
			longsitRelativeLayout.setVisibility(View.GONE);
		}

		int goal = tent.getIntExtra("gamestool.rsc.EXTRA_GOAL", tag);

		if (sex == 1) {
			man.setImageResource(R.drawable.check_box_m);
			woman.setImageResource(R.drawable.check_box_un);

			mysex = "男";
		} else if (sex == 0) {
			man.setImageResource(R.drawable.check_box_un);
			woman.setImageResource(R.drawable.check_box_m);

			mysex = "女";
		}

		// Each extra is applied only when it is non-zero and under its upper bound. For example,
		// an age of 120 fails the check, and the picker keeps the saved age.
		if (age != 0 && age < 100) {
			np1.setValue(age);
			myage = age;
		}

		if (lenth != 0 && lenth < 200) {
			np6.setValue(lenth);
			// Reads the picker back instead of using the extra, so the field matches what the
			// picker shows.
			taglength = np6.getValue();
		}

		if (rheight != 0 && rheight < 300) {
			np2.setValue(rheight);
			myheight = rheight;
		}

		if (rweight != 0 && rweight < 300) {
			np3.setValue(rweight);
			weight = np3.getValue();
		}

		if (longsittime != 0 && longsittime < 1000) {
			np5.setValue(longsittime);
			remindtime = longsittime;
		}

		// For example, goal 8000 sets np4 and tag to 8000, while 70000 fails the check and the
		// loaded goal stays.
		if (goal != 0 && goal < 65536) {
			np4.setValue(goal);
			tag = goal;
		}

	}

	/**
	 * The finish icon runs finishEdit first, so the values are saved and broadcast before the
	 * activity closes.
	 */
	@Click({ R.id.imageView1, R.id.imageView2, R.id.image_screening })
	void Click(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.imageView1:
			clickMan();
			break;
		case R.id.imageView2:
			clickWoman();
			break;
		case R.id.image_screening:
			finishEdit();
			finish();
			break;
		}
	}

	/**
	 * clickWoman and clickMan set the check images, the field and the saved "mysex" together, so
	 * all three agree.
	 */
	private void clickWoman() {
		man.setImageResource(R.drawable.check_box_un);
		woman.setImageResource(R.drawable.check_box_m);
		mysex = "女";

		preference = getSharedPreferences("config", MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString("mysex", "女");
		editor.commit();
	}

	private void clickMan() {
		man.setImageResource(R.drawable.check_box_m);
		woman.setImageResource(R.drawable.check_box_un);
		mysex = "男";

		preference = getSharedPreferences("config", MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString("mysex", "男");
		editor.commit();
	}

	private void finishEdit() {
		// sex becomes 1 only for the male label and stays 0 otherwise, the same 0/1 coding read
		// from EXTRA_SEX in setOtherViews.
		int sex = 0;
		if (mysex == "男") {
			sex = 1;
		} else if (mysex == "女") {
			sex = 0;
		}
		preference = getSharedPreferences("config", MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		// Writes every value in one commit, using the same key types that init reads back.
		editor.putString("mysex", mysex);
		editor.putString("myage", myage + "");
		editor.putString("myheight", myheight + "");
		editor.putString("myweight", weight + "");
		editor.putInt("mubiao", tag);
		editor.putInt("remind", remindtime);
		editor.putString("mytag", taglength + "");

		editor.commit();

		// The goal is also stored, as a string, in MyPrefs_.
		perfers.goal().put(String.valueOf(tag));

		Intent mIntent = new Intent();
		mIntent.setAction("gamestool.rsc.ACTION_PERAONALINFO");
		mIntent.putExtra("gamestool.rsc.EXTRA_SEX", sex);
		mIntent.putExtra("gamestool.rsc.EXTRA_AGE", myage);
		mIntent.putExtra("gamestool.rsc.EXTRA_HEIGHT", myheight);
		mIntent.putExtra("gamestool.rsc.EXTRA_WEIGHT", weight);
		mIntent.putExtra("gamestool.rsc.EXTRA_STEPLENGHT", taglength);

		// The long-sit extra is sent only if one arrived with the launch intent, mirroring the
		// input.
		if (isHasLongSit) {
			mIntent.putExtra("gamestool.rsc.EXTRA_LONGSITTIME", remindtime);
		}

		// Sent through LocalBroadcastManager, so only receivers registered with it inside this app
		// get the values.
		mIntent.putExtra("gamestool.rsc.EXTRA_GOAL", tag);
		// 发送广播
		LocalBroadcastManager.getInstance(getApplicationContext())
				.sendBroadcast(mIntent);

	}

	protected int BUSHU = 0;

}
