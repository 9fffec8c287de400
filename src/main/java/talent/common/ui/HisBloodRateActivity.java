/*
 * Shows one day's history of heart-rate and blood-oxygen averages as two AChartEngine line charts,
 * and lets the user step back and forward one day at a time, never past today. Each day change
 * clears both charts, then posts a message to the main-thread handler, which sends a Volley POST
 * for that date. The response is parsed with Gson into two sorted sets, one for each measure. Each
 * set goes back through the handler to be plotted on the chart its first item's value type picks.
 * The selected day is kept in a static millisecond timestamp that the arrow clicks shift.
 */
package talent.common.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.view.LineChartView;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import talent.common.app.CommomApplication;
import talent.common.httpRequest.VolleyStringRequest;
import talent.common.httpRequest.VolleyStringRequestInterface;
import talent.common.more.BaseAvgDetectData;
import talent.common.more.BloodOxAvgDetectData;
import talent.common.more.BloodOxDetectData;
import talent.common.more.DATAVALUETYPE;
import talent.common.more.DetectDataComparator;
import talent.common.more.HeartRateAvgDetectData;
import talent.common.more.HeartRateBloodOxJson;
import talent.common.more.HeartRateDetectData;
import talent.common.tools.AppManager;
import talent.common.tools.MyPrefs_;

import tanlent.common.simple.inphic.R;

//TODO 历史 页面
@EActivity(R.layout.activity_blood_his)
public class HisBloodRateActivity extends Activity{

	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000, the step for the previous and
	 * next arrows.
	 */
	public static final long OneDayMillmunitues = 24 * 60 * 60 * 1000;
	/**
	 * Static, so every instance of this activity shares it; init resets it to the current time
	 * each time the views are bound.
	 */
	private static long selecttime = 0;

	@ViewById(R.id.image_title_left)
	ImageView finish;

	@ViewById(R.id.setbg)
	RelativeLayout setbg;

	@ViewById(R.id.text_title_name)
	TextView text_title_name;// 标题

	@ViewById(R.id.include)
	RelativeLayout title;// title

	@ViewById(R.id.image_screening)
	ImageView image_screening;

	@ViewById(R.id.testbutton)
	Button testbutton;

	@ViewById(R.id.text_rate)
	TextView text_rate;

	@ViewById(R.id.text_time)
	TextView text_time;

	@ViewById(R.id.text_omi)
	TextView text_omi;

	@ViewById(R.id.previous)
	ImageView prev;

	@ViewById(R.id.next)
	ImageView next;

	@Pref
	MyPrefs_ perfers;

	@SystemService
	Vibrator vibratorob;// 震动

	@ViewById(R.id.time_text)
	TextView titleTime;

	@ViewById(R.id.heartchart_layout)
	LinearLayout heartLayout;

	@ViewById(R.id.bloodchart_layout)
	LinearLayout bloodLayout;

	@Override
	public void onBackPressed() {
		// Finishes directly; onDestroy then removes the activity from AppManager.
		finish();
	}

	/**
	 * change the language. If you want to add another new language, see at
	 * the res directory, there has a block for creating values directory 1.
	 * use new Locale() to create a locale 2. use the method switchLanguage to
	 * change configuration.
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Locale parts come from shared preferences, so the chosen language applies before the
		// annotated view setup reads any strings.
		String language = perfers.language().get();
		String country = perfers.country().get();

		Locale myLocale = this.getResources( ).getConfiguration().locale;
		Locale newLocale;
		// Only Chinese builds the locale with the stored country as well, so regional variants can
		// differ; every other language uses the language code alone.
		if (language.equals("zh")) {
			newLocale = new Locale(language, country);
		} else {
			newLocale = new Locale(language);
		}
		switchLanguage(newLocale);
	};

	public void switchLanguage(@SuppressWarnings("hiding") Locale locale) {
		Resources resources = getBaseContext().getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		config.locale = locale;
		// Updating the base context's resources changes which localized strings later getString
		// calls return, such as the chart titles in init.
		resources.updateConfiguration(config, dm);
	}

	@AfterViews
	void init() {
		// Starts browsing at the current moment; the arrows then move this value by whole days.
		selecttime = System.currentTimeMillis();

		// 背景颜色，标题
		setbackground();
		// setbackground runs before the renderers are built because it sets backgroundColor, which
		// buildRenderer uses for the chart margins. If the stored background id is not 2,
		// backgroundColor stays 0.
		initTitle();
		// context must be set before the getLineChartView calls below, which use it.
		context=this;
		// 折线图实现相关
		heartSeries = new XYSeries(heartTitle);
		bloodSeries = new XYSeries(bloodTitle);
		mHeartDataset = new XYMultipleSeriesDataset();
		mBloodDataset = new XYMultipleSeriesDataset();
		// Each dataset holds exactly one series, and each renderer below holds exactly one series
		// renderer to match it.
		mHeartDataset.addSeries(heartSeries);
		mBloodDataset.addSeries(bloodSeries);
		heartRenderer = buildRenderer(Color.RED, backgroundColor, PointStyle.SQUARE, true);
		bloodRenderer = buildRenderer(Color.RED, backgroundColor, PointStyle.SQUARE, true);

		// Starting axes are x 0 to 25 and y 40 to 140 for heart rate, and y 60 to 120 for blood
		// oxygen. handleGetData replaces the y ranges with 60 to 100 straight away.
		setChartSettings(heartRenderer, getString(R.string.blood_rate), "", getString(R.string.blood_rateunit), 0, 25, 40, 140, Color.WHITE,
				Color.WHITE);
		setChartSettings(bloodRenderer, getString(R.string.blood_omi), "", getString(R.string.blood_omiunit), 0, 25, 60, 120,
				Color.WHITE, Color.WHITE);

		heartChart = org.achartengine.ChartFactory.getLineChartView(context, mHeartDataset,
				heartRenderer);
		bloodChart = org.achartengine.ChartFactory.getLineChartView(context, mBloodDataset,
				bloodRenderer);

		heartLayout.addView(heartChart, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
		bloodLayout.addView(bloodChart, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

		// Loads today's data, which first clears both charts that were just added.
		getTodayData();
		AppManager.getAppManager().addActivity(this);
	}

	// 显示上一天数据
	@Click(R.id.previous)
	void onprevClick() {
		// Example: at 10:00 on one day this moves to 10:00 on the day before. The time of day is
		// kept and only the date shown and requested changes.
		selecttime -= OneDayMillmunitues;
		showData(selecttime);
	}

	// 显示下一天数据
	@Click(R.id.next)
	void onnextClick() {
		selecttime += OneDayMillmunitues;
		showData(selecttime);
	}

	void showData(long time) {
		String showTime = HomeActivity.getSystemDataATime(selecttime);
		titleTime.setText(showTime);
		// Compares the formatted day with today's formatted day, so the next arrow is hidden when
		// today is selected and the user can't go into the future.
		if (showTime.equals(HomeActivity.getSystemDataATime(System.currentTimeMillis()))) {
			next.setVisibility(View.GONE);
		} else {
			next.setVisibility(View.VISIBLE);
		}
		// The request needs a compact date such as 20150101; the title uses the other format.
		String setDate = HomeActivity.getSystemDataATime(selecttime, "yyyyMMdd");
		handleGetData(setDate);
	}

	/** 完全更新 **/
	private void updateAllChartWithXLable(XYMultipleSeriesDataset mDataset, int length, int yMin, int yMax, String[] xv,
			int[] yv, XYSeries series, XYMultipleSeriesRenderer mRenderer, GraphicalView mChart) {
		// The series is taken out of the dataset while it is rebuilt and put back once filled, so
		// the chart redraws from the final state.
		mDataset.removeSeries(series); // 首先清除所有的mSeries
		// Only the first 100 points are drawn; any later entries in xv and yv are ignored. Both
		// arrays must hold at least length entries.
		if (length > 100)// X轴长度最多为100
			length = 100;
		// Example: 3 points sit at x 0, 1, 2 and the axis spans 0 to 4, which leaves space after
		// the last point.
		mRenderer.setXAxisMax(length + 1);
		mRenderer.setXAxisMin(0.0);
		mRenderer.setYAxisMin(yMin); // 调整绘图区域
		mRenderer.setYAxisMax(yMax);
		// Zero numeric X labels means only the text labels added below appear, so each point is
		// labelled with its detect time.
		mRenderer.setXLabels(0); // 强制设置X轴显示实际的时间
		series.clear(); // 清除现有的series
		for (int k = 0; k < length; k += 1) { // 更新显示坐标的刻度
			series.add(k, yv[k]); // 添加新的数据
			mRenderer.addXTextLabel(k, xv[k]);
		}
		mDataset.addSeries(series);
		mChart.invalidate();
	}

	// 用于当日无数据时，刷新页面
	private void clearAllChartWithXLable(XYMultipleSeriesDataset mDataset, int yMin, int yMax, XYSeries series,
			XYMultipleSeriesRenderer mRenderer, GraphicalView mChart) {
		mDataset.removeSeries(series); // 首先清除所有的mSeries
		mRenderer.setXAxisMax(1);
		mRenderer.setXAxisMin(0.0);
		mRenderer.setYAxisMin(yMin); // 调整绘图区域
		mRenderer.setYAxisMax(yMax);
		mRenderer.setXLabels(0); // 强制设置X轴显示实际的时间
		// Labels are removed for indices up to the old item count before the series is cleared; if
		// clear ran first, getItemCount would be 0 and the old time labels would stay on the axis.
		for (int k = 0; k < series.getItemCount(); k++) { // 清除X轴的时间刻度
			mRenderer.removeXTextLabel(k);
		}
		series.clear(); // 清除现有的series
		mDataset.addSeries(series);
		mChart.invalidate();
	}

	/**
	 * Builds a multi-series renderer with a single line style: colour, point shape, point fill and
	 * a line width of 5.
	 */
	protected XYMultipleSeriesRenderer buildRenderer(int color, int backColor, PointStyle style, boolean fill) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setMarginsColor(backColor); // 设置图表边距区域的颜色
		renderer.setApplyBackgroundColor(true);
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(color);
		r.setPointStyle(style);
		r.setFillPoints(fill);
		r.setLineWidth(5);
		renderer.addSeriesRenderer(r);
		return renderer;
	}

	/**
	 * Applies titles, axis ranges, colours, grid, label counts and text sizes to a renderer. The
	 * axis ranges set here are later replaced by the update and clear methods.
	 */
	protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle, String yTitle,
			double xMin, double xMax, double yMin, double yMax, int axesColor, int labelsColor) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
		renderer.setShowGrid(true);
		renderer.setGridColor(Color.WHITE);
		renderer.setXLabels(20);
		renderer.setYLabels(10);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setYLabelsAlign(Paint.Align.LEFT);
		renderer.setPointSize(8);
		
		renderer.setShowLegend(false);// 不显示曲线的说明
		renderer.setLabelsTextSize(24);
		renderer.setAxisTitleTextSize(16);
		renderer.setChartTitleTextSize(24);
		// AChartEngine reads margins in the order top, left, bottom, right.
		renderer.setMargins(new int[] { 20, 30, 15, 0 });
	}

	//TODO 根据日期获取数据
	// 以下获取数据
	private static final int SHOWHEARTRATEBLOOD = 2;
	/**
	 * The handler message codes: 2 starts the network request for a date in msg.obj, and 3 plots a
	 * sorted set in msg.obj.
	 */
	private static final int SHOWDIAGRAMHEARTRATEBLOOD = 3;

	/** 调用接口，初始化数据 **/
	private void getTodayData() {
		// 获取时间字符串类型（如 20150101）
		String dateString = CommomApplication.getSystemDataATime("yyyyMMdd");
		// Same path as a day change, but the date comes from the application's formatter for the
		// current day.
		handleGetData(dateString);
	}
	
	/**
	 * 处理获取基础数据（传入时间）
	 * @param setDate
	 */
	private void handleGetData(String setDate){
		// Both charts are emptied first, so the previous day's points are gone while the request
		// runs and stay gone if the new day returns no data.
		clearAllChartWithXLable(mHeartDataset, 60, 100, heartSeries, heartRenderer, heartChart);
		clearAllChartWithXLable(mBloodDataset, 60, 100, bloodSeries, bloodRenderer, bloodChart);
		// The request is started from the handler, not called directly, so it runs on the next
		// pass of the main-thread message loop.
		Message msg = handler.obtainMessage(SHOWHEARTRATEBLOOD);
		msg.obj = setDate;
		handler.sendMessage(msg);
	}

	protected void handleGetHeartRateBlood(String date) {

		final String appendurl = "http://203.0.113.10:8080/healthy/rest/user/GetUserHeartRateBloodOxInfoByDate?";
		Map<String, String> paras = new HashMap<String, String>();

		// The server is queried by the logged-in phone number from preferences together with the
		// yyyyMMdd date.
		paras.put("strMobile", perfers.loginPhone().get());
		paras.put("detectData", date);

		VolleyStringRequest.RequestPost(this, appendurl, "GetHeartRateBloodOxInfo", paras,
				new VolleyStringRequestInterface(this) {

					@Override
					public void onMySuccess(String result) {

						Gson gson = new Gson();
						HeartRateBloodOxJson msg;
						// Malformed JSON or an empty body ends the callback silently, leaving both
						// charts cleared.
						try {
							msg = gson.fromJson(result, new TypeToken<HeartRateBloodOxJson>() {
							}.getType());
						} catch (JsonParseException e) {
							return;
						}
						if (msg == null) {
							return;
						}
						Log.i("BloodRateActivity", "获取心率血氧数据成功  " + result+"  "+msg.strMobile);
						List<HeartRateBloodOxJson.Item> datas = msg.userData;
						// The sets sort items with DetectDataComparator; two items it rates equal
						// collapse into one, so no duplicate points are plotted.
						if (null != datas && datas.size() > 0) {
							TreeSet<BaseAvgDetectData> heartRateAvgDetectDatas = new TreeSet<BaseAvgDetectData>(
									new DetectDataComparator());
							TreeSet<BaseAvgDetectData> bloodAvgDetectDatas = new TreeSet<BaseAvgDetectData>(
									new DetectDataComparator());
							for (HeartRateBloodOxJson.Item itemData : datas) {

								// A period with no heart-rate plot, or an empty one, adds no heart
								// point. Blood oxygen is checked on its own, so a period can add
								// to one chart and not the other.
								if (itemData.data.heartRate == null || itemData.data.heartRate.plot == null
										|| itemData.data.heartRate.plot.length() <= 0) {
									// 当前时段无心率数据
								} else {
									// Everything from index 11 of detectTime onward becomes the
									// point's label and sort key.
									String timeString = itemData.detectTime.substring(11);
									HeartRateAvgDetectData heartAvgData = new HeartRateAvgDetectData(timeString);
									// The plot string is passed whole with "," as its separator;
									// the averaged value shown on the chart comes from avg, set
									// just below.
									HeartRateDetectData heartData = new HeartRateDetectData(timeString, 40, 150,
											itemData.data.heartRate.plot, ",");

									heartAvgData.setAvgData(itemData.data.heartRate.avg);
									heartAvgData.setBaseDetectDatas(heartData);
									heartRateAvgDetectDatas.add(heartAvgData);
								}

								if (itemData.data.bloodOx == null || itemData.data.bloodOx.plot == null
										|| itemData.data.bloodOx.plot.length() <= 0) {
									// 当前时段无血氧数据
								} else {
									String timeString = itemData.detectTime.substring(11);
									BloodOxAvgDetectData bloodAvgData = new BloodOxAvgDetectData(timeString);
									BloodOxDetectData bloodData = new BloodOxDetectData(timeString, 40, 150,
											itemData.data.bloodOx.plot, ",");

									bloodAvgData.setAvgData(itemData.data.bloodOx.avg);
									
									bloodAvgData.setBaseDetectDatas(bloodData);
									bloodAvgDetectDatas.add(bloodAvgData);
								}
							}
							// 在此处绘图
							handler.sendMessage(handler.obtainMessage(SHOWDIAGRAMHEARTRATEBLOOD, heartRateAvgDetectDatas));
							// Two messages with the same code are handled in the order sent. An
							// empty set is ignored by viewPlot, so that chart simply stays
							// cleared.
							handler.sendMessage(handler.obtainMessage(SHOWDIAGRAMHEARTRATEBLOOD, bloodAvgDetectDatas));
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						// Failures are only logged; the charts stay in the cleared state
						// handleGetData left.
						Log.i("BloodRateActivity", "获取心率血氧数据失败");
					}
				});
	}

	//TODO 绘图
	/** 通用设置 **/
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// The handler is built when the activity is constructed, so its messages run on the
			// main thread, where chart views may be changed.
			switch (msg.what) {
			case SHOWHEARTRATEBLOOD: {
				String setDate = (String) msg.obj;
				handleGetHeartRateBlood(setDate);
				break;
			}
			case SHOWDIAGRAMHEARTRATEBLOOD: {
				@SuppressWarnings("unchecked")
				TreeSet<BaseAvgDetectData> data = (TreeSet<BaseAvgDetectData>) msg.obj;
				viewPlot(data);
				break;
			}
			default:
				break;
			}

		}

	};
	/**
	 * Set in init and used as the context for creating the chart views.
	 */
	private Context context;
	LineChartView heartView;
	LineChartView bloodView;
	LineChartData heartdata;
	LineChartData blooddata;
	List<Line> heartlines;
	List<Line> bloodlines;
	private GraphicalView heartChart;
	private GraphicalView bloodChart;
	private XYSeries heartSeries;
	private XYSeries bloodSeries;
	private XYMultipleSeriesRenderer heartRenderer;
	private XYMultipleSeriesRenderer bloodRenderer;
	private XYMultipleSeriesDataset mHeartDataset;
	private XYMultipleSeriesDataset mBloodDataset;
	private String heartTitle = "Heart";
	int[] heartXv = new int[25];
	int[] heartYv = new int[25];

	private String bloodTitle = "Heart";
	int[] bloodXv = new int[25];
	int[] bloodYv = new int[25];

	BaseAvgDetectData[] HeartAvgCollectionDatas;
	BaseAvgDetectData[] BloodAvgCollectionDatas;
	int backgroundColor;
	boolean isReady = false;
	boolean isTest = false;

	/**
	 * Turns a sorted set into parallel arrays of time labels and averages, in set order, so the
	 * i-th item is drawn at x = i.
	 */
	private void viewPlot(TreeSet<BaseAvgDetectData> data) {
		if (null != data && !data.isEmpty()) {
			int minY = 40, maxY = 200;
			BaseAvgDetectData avgData = data.first();
			DATAVALUETYPE type = avgData.getAvgValueType();
			int index = 0;
			Iterator<BaseAvgDetectData> iter = data.iterator();
			int pointSize = data.size();
			BaseAvgDetectData avgCollectionDatas[] = new BaseAvgDetectData[pointSize];
			int avgDataMatix[] = new int[pointSize];
			String dateXaxis[] = new String[pointSize];
			while (iter.hasNext()) {
				BaseAvgDetectData item = iter.next();
				avgCollectionDatas[index] = item;
				dateXaxis[index] = item.getDetectTime();
				avgDataMatix[index] = item.getAvgData();
				index++;
				if (index == 1) {
					// The first item replaces the starting 40 and 200, so the range covers only
					// real values.
					minY = maxY = item.getAvgData();
					continue;
				}
				int avgVAlueData = item.getAvgData();
				if (avgVAlueData < minY) {
					minY = avgVAlueData;
				} else if (avgVAlueData > maxY) {
					maxY = avgVAlueData;
				}
			}
			// The value type of the set's first item decides which chart is drawn. A type that is
			// neither heart-rate nor blood-oxygen average draws nothing.
			if (type == DATAVALUETYPE.HEARTRATEAVG) {

				// Five units of padding on each side: averages 72, 65 and 80 give minY 65 and maxY
				// 80, so the y axis spans 60 to 85.
				updateAllChartWithXLable(mHeartDataset, pointSize, minY - 5, maxY + 5, dateXaxis, avgDataMatix, heartSeries,
						heartRenderer, heartChart);

			} else if (type == DATAVALUETYPE.BLOODOXAVG) {
				updateAllChartWithXLable(mBloodDataset, pointSize, minY - 5, maxY + 5, dateXaxis, avgDataMatix, bloodSeries,
						bloodRenderer, bloodChart);
			}
			Log.i("BloodRateActivity", "显示心率血氧数据 " + data.toString());
		}
	}

	/**
	 * 装饰titile后
	 */
	private void initTitle() {
		String showTime = HomeActivity.getSystemDataATime("yyyy-MM-dd");
		titleTime.setText(showTime);
		// The screen opens on today, the latest day allowed, so there is no next day to show.
		next.setVisibility(View.GONE);
	}

	@Click(R.id.image_title_left)
	void onfinish() {
		finish();
	}

	/**
	 * 设置背景图片
	 */
	private void setbackground() {
		// Only stored id 2 changes the look, giving a background image and a translucent title
		// colour that the charts also use for their margins; any other id keeps the layout
		// defaults.
		int backgroundId = perfers.backgroundcolor().get();
		switch (backgroundId) {
		case 2:
			setbg.setBackgroundResource(R.drawable.second_bg);
			title.setBackgroundColor(Color.parseColor("#7f333366"));
			backgroundColor = Color.parseColor("#7f333366");
			Log.i("BLEActivity", "--改 背景2-----");
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Removed from AppManager's tracking before the framework tears the activity down.
		AppManager.getAppManager().finishActivity(this);
		super.onDestroy();
	}

}
