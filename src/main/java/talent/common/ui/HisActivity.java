/*
 * Shows one day's step, activity and sleep summary, starting at today and moving one day at a time
 * with the arrows. showData formats the selected time as yyyy-MM-dd and looks that key up in the
 * local database. If a row exists, it is bound at once. Otherwise zeroed placeholders are shown
 * and, when logged in, the server is asked for that date; a usable reply is bound and stored, so
 * the next visit reads it locally. Requests carry this activity as their tag, so each date change
 * cancels replies still pending for the previous date.
 */
package talent.common.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

import talent.common.control.utils.Score;
import talent.common.greendao.SportData;
import talent.common.greendao.utils.DBHelper;
import talent.common.httptools.RequstQueue;
import talent.common.json.SportDateItem;
import talent.common.tools.AppManager;
import talent.common.tools.MyPrefs_;
import talent.common.tools.SetBackground;
import talent.common.view.HomeColumnar;
import talent.common.view.RoundProgressBar;

import tanlent.common.simple.inphic.R;

/**
 * @类描述：历史数据展示
 * @包名：talent.common.ui
 */
@EActivity(R.layout.days)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class HisActivity extends Activity {

	@ViewById(R.id.textView2)
	TextView titleTime;
	@ViewById(R.id.textView1)
	TextView textView1;
	@ViewById(R.id.textView10)
	TextView textView10;
	@ViewById(R.id.textView11)
	TextView textView11;
	@ViewById(R.id.textView12)
	TextView textView12;
	@ViewById(R.id.textView13)
	TextView textView13;
	@ViewById(R.id.textView14)
	TextView textView14;
	@ViewById(R.id.nowtag)
	TextView nowtag;
	@ViewById(R.id.mubiao)
	TextView mubiao;
	@Pref
	MyPrefs_ perfers;
	@ViewById(R.id.lastwroplayout)
	RelativeLayout wroplayout;
	private RoundProgressBar mRoundProgressBar2;
	@ViewById(R.id.pillars)
	RelativeLayout pillars;


	private DBHelper dBManager;
	/**
	 * Each arrow click shifts the selected time by this fixed amount, and the displayed date is
	 * recomputed from the result.
	 */
	public static final long OneDayMillmunitues = 86400000;//一天的毫秒数 60*60*24*1000
	@ViewById(R.id.imageView1)
	ImageView prev;
	@ViewById(R.id.imageView2)
	ImageView next;

	/**
	 * steps and tag drive the progress ring and the first bar. tag is the step goal and is also
	 * the divisor in bindData.
	 */
	int steps = 0;//已运动
	int tag = 0;//目标
	/**
	 * Static, so it is shared by all instances; init resets it to the current time whenever the
	 * views are bound.
	 */
	private static long selecttime = 0;
	private RequestQueue requestQueue;

	@AfterViews
	void init() {
		dBManager = DBHelper.getInstance(this);
		requestQueue = Volley.newRequestQueue(this);
		// The ring is looked up by hand rather than injected, and setTag relies on it being set
		// here before any data is shown.
		mRoundProgressBar2 = (RoundProgressBar) findViewById(R.id.roundProgressBar2);//获取圆环控件
		selecttime = Calendar.getInstance().getTimeInMillis();//获取系统时间
		showData(selecttime);//显示这天的数据
		setBackground();
		AppManager.getAppManager().addActivity(this);//将activity加入到app容器中管理
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String LanguageSet = perfers.language().get();//语言
		String Country = perfers.country().get();//国家缩写
		Locale currentLocale = getResources().getConfiguration().locale;
		Locale myLocale;
		if (LanguageSet.equals("zh")) {
			myLocale = new Locale(LanguageSet, Country);
		} else {
			myLocale = new Locale(LanguageSet);
		}
		switchLanguage(myLocale);
	}

	public void switchLanguage(Locale locale) {
		Resources resources = getBaseContext().getResources();
		Configuration configuration = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		configuration.locale = locale;
		resources.updateConfiguration(configuration, dm);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestQueue.stop();
		AppManager.getAppManager().finishActivity(this);//将activity从app管理容器去除
	}

	private void setBackground() {
		SetBackground.setBack(perfers.backgroundcolor().get(), wroplayout);
	}

	@Click(R.id.imageView1)
	void onprevClick() {
		selecttime -= OneDayMillmunitues;//OneDayMillmunitues: 一天的毫秒数 60*60*24*1000
		showData(selecttime);
	}

	@Click(R.id.imageView2)
	void onnextClick() {
		// The next arrow is hidden on today's date, so this only moves forward from a past day.
		selecttime += OneDayMillmunitues;//OneDayMillmunitues: 一天的毫秒数 60*60*24*1000
		showData(selecttime);
	}

	void showData(long time) {
		// Compares formatted date strings rather than milliseconds, so any moment within today
		// hides the next arrow.
		String title = getSystemDataATime(selecttime);//selecttime:选择的时间
		titleTime.setText(title);
		// Drops queued and in-flight requests tagged with this activity, so a late reply for an
		// earlier date cannot overwrite the new one.
		requestQueue.cancelAll(this);//之前所选日期还没到的回复不再显示
		if (title.equals(getSystemDataATime(System.currentTimeMillis()))) {//选择今天的日期 隐藏向右的箭头
			next.setVisibility(View.GONE);
		} else {
			next.setVisibility(View.VISIBLE);
		}

		// The database is keyed by the same yyyy-MM-dd string shown in the title.
		SportData data = dBManager.getOneSportData(title);
		if (data != null) {
			bindData(data);
		} else {
			clearData();
			GetSportDateByDate();
		}

	}

	/**
	 * The placeholder shows six bars of height 10, a goal of 5000 steps and zeros in every text
	 * field, and it resets the ring through setTag.
	 */
	private void clearData() {
		pillars.removeAllViewsInLayout();
		List<Score> scores = new ArrayList<>();
		scores.add(new Score(10));
		scores.add(new Score(10));
		scores.add(new Score(10));
		scores.add(new Score(10));
		scores.add(new Score(10));
		scores.add(new Score(10));
		pillars.addView(new HomeColumnar(HisActivity.this, scores));
		steps = 0;//已运动
		tag = 5000;//目标
		nowtag.setText(String.valueOf(tag));
		mubiao.setText(String.valueOf(steps));
		textView1.setText("0");
		textView10.setText("0");
		textView11.setText("0");
		textView12.setText("0");
		textView13.setText("0");
		textView14.setText("0");
		setTag();
	}

	//根据日期得到健康数据
	private void GetSportDateByDate() {
		// A missing login flag counts as "FALSE", so without a login only the placeholder is
		// shown.
		if (perfers.login().getOr("FALSE").equals("TRUE")) {
			// The request uses the compact yyyyMMdd form, while the cache key uses yyyy-MM-dd.
			String date = HomeActivity.getSystemDataATime(selecttime, "yyyyMMdd");//selecttime:选择的日期
			GetSportDataByDateRequest(date);
		}
	}

	//根据日期得到健康数据
	private void GetSportDataByDateRequest(String date) {
		String url = "http://203.0.113.1:8080/healthy/rest/user/GetUserSportDataByMobileTelephoneAndDate?";
		HashMap<String, String> params = new HashMap<>();
		String userPhone = perfers.loginPhone().get();
		params.put("strMobile", userPhone);
		params.put("dataStr", date);
		StringRequest strRequest = RequstQueue.initRequest(url, params, UserSportErrorListener, UserSportListener);
		// The tag is what lets cancelAll in showData find this request.
		strRequest.setTag(this);
		requestQueue.add(strRequest);
	}

	/**
	 * Failures are ignored, leaving the placeholder from clearData on screen.
	 */
	private Response.ErrorListener UserSportErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {

		}
	};
	private Response.Listener<String> UserSportListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			Log.i("====收到按日期运动数据了么？", "==========" + response);
			String recivedStr = response;
			// A null or blank reply also leaves the placeholder unchanged.
			if (recivedStr != null && recivedStr != "") {
				Gson gson = new Gson();
				SportDateItem sportDateItem;
				try {
					sportDateItem = gson.fromJson(recivedStr, SportDateItem.class);
				} catch (JsonParseException e) {
					sportDateItem = null;
				}
				// A reply that fails to parse or has no userSportData resets the view to
				// placeholders.
				if (sportDateItem != null && sportDateItem.getUserSportData() != null) {
					SportDateItem.UserSportDataEntity dataEntity = sportDateItem.getUserSportData();
					SportData sportData = new SportData();
					// The key is built with the same yyyy-MM-dd formatter used by showData, so the
					// stored row matches later lookups.
					sportData.setTime(getSystemDataATime(dataEntity.getSportDate()));
					// SportData holds its counts as decimal strings; bindData parses them back
					// with Integer.parseInt.
					sportData.setSteps(String.format("%d", dataEntity.getSteps()));
					sportData.setDistance(String.format("%d", dataEntity.getDistance()));
					sportData.setCalorie(String.format("%d", dataEntity.getCalorie()));
					sportData.setSporttime(String.format("%d", dataEntity.getSportTime()));
					sportData.setDeeptime(String.format("%d", dataEntity.getDepthSleep()));
					sportData.setLighttime(String.format("%d", dataEntity.getShallowSleep()));
					sportData.setResettime(String.format("%d", dataEntity.getRestTime()));
					sportData.setSteptag(String.format("%d", dataEntity.getPlanSteps()));
					bindData(sportData);
					// Stored after binding, so revisiting this date reads from the database
					// without a network call.
					dBManager.AddOrUpdateSportData(sportData);
				} else {
					clearData();
				}
			}
		}
	};


	/**
	 * The four duration fields are divided by 60 with integer division, dropping the remainder, so
	 * 150 becomes 2. textView11 shows the deep-sleep value and textView13 the light-sleep value.
	 */
	private void bindData(SportData data) {
		steps = Integer.parseInt(data.getSteps());
		tag = Integer.parseInt(data.getSteptag());
		int distance = Integer.parseInt(data.getDistance());
		textView1.setText(String.valueOf(distance));
		int resttime = (Integer.parseInt(data.getResettime()) / 60);
		textView10.setText(String.valueOf(resttime));
		int sleeptime = (Integer.parseInt(data.getDeeptime()) / 60);
		textView11.setText(String.valueOf(sleeptime));
		int sporttime = (Integer.parseInt(data.getSporttime()) / 60);
		textView12.setText(String.valueOf(sporttime));
		int lighttime = (Integer.parseInt(data.getLighttime()) / 60);
		textView13.setText(String.valueOf(lighttime));
		int kcal = Integer.parseInt(data.getCalorie());
		textView14.setText(String.valueOf(kcal));

		pillars.removeAllViewsInLayout();
		List<Score> scores = new ArrayList<>();
		// Each bar height is the value as a percentage of a reference, times 195. Steps are
		// measured against the goal, durations against 24 and calories against 500. For example,
		// 2500 of 5000 steps gives 50 × 195 = 9750.
		scores.add(new Score(((steps * 100f) / tag) * 195));
		scores.add(new Score(((resttime * 100f) / 24) * 195));
		scores.add(new Score(((sleeptime * 100f) / 24) * 195));
		scores.add(new Score(((sporttime * 100f) / 24) * 195));
		scores.add(new Score(((lighttime * 100f) / 24) * 195));
		scores.add(new Score(((kcal * 100f) / 500) * 195));
		pillars.addView(new HomeColumnar(HisActivity.this, scores));
		// nowtag shows the goal and mubiao shows the steps taken.
		nowtag.setText(String.valueOf(tag));
		mubiao.setText(String.valueOf(steps));
		setTag();
	}

	@UiThread
	void setTag() {
		mRoundProgressBar2.setMax(tag);
		mRoundProgressBar2.setProgress(steps);
	}

	/**
	 * 将长时间格式时间转换为字符串 yyyy-MM-dd
	 *
	 * @param timeLong 毫秒时间
	 * @return yyyy-MM-dd
	 */
	public static String getSystemDataATime(long timeLong) {//把毫秒转成日期
		// A new formatter is built on each call, so no instance is shared between threads. It uses
		// the device's default time zone, and format accepts the long as a Number.
		SimpleDateFormat dateFormat24 = new SimpleDateFormat(
				"yyyy-MM-dd");
		return dateFormat24.format(timeLong);
	}

}
