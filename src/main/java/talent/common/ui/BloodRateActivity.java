/*
 * Shows live heart-rate and blood-oxygen readings from a Bluetooth service on two line charts,
 * uploads each finished measurement, and can plot today's stored averages fetched from a server.
 * init builds both charts and binds the BLE service, and the connection callback sets isReady,
 * which the start/stop button requires. Readings arrive as local broadcasts handled by onBlood,
 * which adds them to heartOx and scrolls the live charts through updateChart. Network work and
 * history plotting go through handler: message 1 uploads heartOx after StopTest, 2 fetches today's
 * data, and 3 redraws one chart from a sorted set of averages.
 */
package talent.common.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import lecho.lib.hellocharts.model.ValueShape;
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
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import talent.common.app.CommomApplication;
import talent.common.ble.BlueManager;
import talent.common.ble.BlueManagerCallbacks;
import talent.common.ble.imp.BLEService;
import talent.common.ble.imp.BLEService_;
import talent.common.httpRequest.VolleyStringRequest;
import talent.common.httpRequest.VolleyStringRequestInterface;
import talent.common.more.BaseAvgDetectData;
import talent.common.more.BloodOxAvgDetectData;
import talent.common.more.BloodOxDetectData;
import talent.common.more.DATAVALUETYPE;
import talent.common.more.DetectDataComparator;
import talent.common.more.HeartRateAvgDetectData;
import talent.common.more.HeartRateBloodOx;
import talent.common.more.HeartRateBloodOxAvg;
import talent.common.more.HeartRateBloodOxJson;
import talent.common.more.HeartRateDetectData;
import talent.common.tools.AppManager;
import talent.common.tools.MyPrefs_;

import tanlent.common.simple.inphic.R;

@EActivity(R.layout.activity_blood)
public class BloodRateActivity extends Activity {

	/**
	 * Series used both for the scrolling live heart chart, where x is the age of a reading in
	 * steps (0 is newest), and for the per-time history plot drawn by viewPlot.
	 */
	private XYSeries heartSeries;

	private XYSeries bloodSeries;
	/**
	 * Each dataset holds exactly one series, which updateChart and updateAllChartWithXLable remove
	 * and re-add around every change.
	 */
	private XYMultipleSeriesDataset mHeartDataset;
	private XYMultipleSeriesRenderer heartRenderer;

	private XYMultipleSeriesDataset mBloodDataset;
	private XYMultipleSeriesRenderer bloodRenderer;

	@ViewById(R.id.heartchart_layout)
	LinearLayout heartLayout;
	@ViewById(R.id.bloodchart_layout)
	LinearLayout bloodLayout;
	private GraphicalView heartChart;
	private GraphicalView bloodChart;

	private Context context;

	private LineChartData data;// 图表的数据类

	private int heartAddY;

	/**
	 * Used as the chart margin colour; it stays 0 (Color.TRANSPARENT) unless the stored background
	 * preference is 2.
	 */
	int backgroundColor;
	@ViewById(R.id.setbg)
	RelativeLayout setbg;
	@ViewById(R.id.text_omi)
	TextView text_omi;
	@ViewById(R.id.text_time)
	TextView text_time;

	@ViewById(R.id.text_rate)
	TextView text_rate;
	@ViewById(R.id.text_title_name)
	TextView text_title_name;
	@ViewById(R.id.include)
	RelativeLayout title;

	@ViewById(R.id.image_title_left)
	ImageView finish;
	@ViewById(R.id.image_screening)
	ImageView image_screening;
	@ViewById(R.id.testbutton)
	Button testbutton;

	@Pref
	MyPrefs_ perfers;

	@SystemService
	Vibrator vibratorob;

	private HeartRateBloodOx heartOx;
	private HeartRateBloodOxAvg heartRateOxAvg;
	BaseAvgDetectData[] BloodAvgCollectionDatas;
	BaseAvgDetectData[] HeartAvgCollectionDatas;

	/**
	 * Created on the thread that builds the activity, so the network callbacks' what=3 messages
	 * and the what=1/2 requests run on that thread's looper; what=1 carries a HeartRateBloodOx,
	 * what=3 a TreeSet of averages.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				HeartRateBloodOx rateox = (HeartRateBloodOx) msg.obj;
				handleHeartRateBlood(rateox);
				break;
			case 2:
				handleGetHeartRateBlood();
				break;
			case 3:
				@SuppressWarnings("unchecked")
				TreeSet<BaseAvgDetectData> data = (TreeSet<BaseAvgDetectData>) msg.obj;
				viewPlot(data);
				break;
			}
		};
	};

	LineChartView heartView;
	LineChartView bloodView;
	LineChartData heartdata;
	LineChartData blooddata;
	List<Line> heartlines;
	List<Line> bloodlines;

	private String heartTitle = "Heart";
	private int heartAddX = -1;
	private int bloodAddY;
	/**
	 * Scratch buffers for updateChart; their size 25 matches the cap on points copied per update,
	 * so they never overflow.
	 */
	int[] heartXv = new int[25];
	int[] heartYv = new int[25];

	private String bloodTitle = "Heart";
	private int bloodAddX = -1;
	int[] bloodXv = new int[25];
	int[] bloodYv = new int[25];

	/**
	 * isReady mirrors the service binding; isTest is true between a successful StartTest and the
	 * matching stop.
	 */
	boolean isReady = false;
	boolean isTest = false;

	// 图表的属性

	private int numberOfLines = 1; // 最多有多少根线
	private boolean hasAxes = true; // 是否有坐标轴
	private boolean hasAxesNames = false; // 是否有坐标轴的名称
	private boolean hasLines = true; // 是否有线
	private boolean hasPoints = true; // 是否连接的点
	private ValueShape shape = ValueShape.SQUARE; // 点的形状
	private boolean isFilled = false; // 是否是实心点
	private boolean hasLabels = false; // 是否有标签
	private boolean isCubic = false; // 拟合曲线？
	private boolean hasLabelForSelected = false; // 点被点击时，是否有标签显示
	private boolean pointsHaveDifferentColor = true; // 点是否有不同的颜色

	/* 蓝牙部分 */
	@Override
	public void onBackPressed() {
		// Finishes instead of the default back handling, so onDestroy stops any running
		// measurement and unbinds the service.
		finish();
	}

	/**
	 * Set only while bound; StartTest and StopTest dereference it, and ontestbutton guards them
	 * with isReady.
	 */
	private BLEService myservice;
	private BlueManager<BlueManagerCallbacks> mBleManager;

	private ServiceConnection sconnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is cast to the service's local binder, so this works only for an
			// in-process bind.
			myservice = ((BLEService.myLocalBinder) service).getService();
			Log.i("BLEActivity", "--绑定服务-----");
			isReady = true;
		}

		public void onServiceDisconnected(ComponentName name) {
			isReady = false;
			myservice = null;
			Log.i("BLEActivity", "--解绑服务-----");
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Chinese keeps the stored country so regional variants resolve; other languages use only
		// the language code.
		String language = perfers.language().get();
		String country = perfers.country().get();

		Locale myLocale = getResources().getConfiguration().locale;
		Locale newLocale = null;
		if (language.equals("zh")) {
			newLocale = new Locale(language, country);
		} else {
			newLocale = new Locale(language);
		}

		switchLanguage(newLocale);

	}

	/**
	 * Overwrites the locale of the base context's resources, so later resource lookups use the
	 * chosen language.
	 */
	public void switchLanguage(Locale locale) {
		Resources resources = getBaseContext().getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		config.locale = locale;
		resources.updateConfiguration(config, dm);
	}

	@AfterViews
	void init() {
		setbackground();
		initTitle();
		context = this;

		// Both datasets and renderers are built before the views are added, because ChartFactory
		// needs them to create each GraphicalView.
		heartSeries = new XYSeries(heartTitle);
		bloodSeries = new XYSeries(bloodTitle);
		mHeartDataset = new XYMultipleSeriesDataset();
		mBloodDataset = new XYMultipleSeriesDataset();
		mHeartDataset.addSeries(heartSeries);
		mBloodDataset.addSeries(bloodSeries);
		// Both charts share one style; only titles and initial y ranges differ below.
		heartRenderer = buildRenderer(Color.RED, backgroundColor, PointStyle.SQUARE, true);
		bloodRenderer = buildRenderer(Color.RED, backgroundColor, PointStyle.SQUARE, true);
		// Initial live window: x from 0 to 25 steps, heart y from 40 to 140; the blood chart
		// starts at 60 to 120.
		setChartSettings(heartRenderer, getString(R.string.blood_rate), "", getString(R.string.blood_rateunit), 0.0,
				25.0, 40, 140, Color.WHITE, Color.WHITE);
		setChartSettings(bloodRenderer, getString(R.string.blood_omi), "", getString(R.string.blood_omiunit), 0.0, 25.0,
				60, 120, Color.WHITE, Color.WHITE);
		heartChart = ChartFactory.getLineChartView(context, mHeartDataset, heartRenderer);
		bloodChart = ChartFactory.getLineChartView(context, mBloodDataset, bloodRenderer);
		heartLayout.addView(heartChart,
				new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
		bloodLayout.addView(bloodChart,
				new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

		image_screening.setImageResource(R.drawable.hisheart);

		// Binding is asynchronous, so the test button shows a failure toast until
		// onServiceConnected sets isReady.
		if (myservice == null) {
			bindService();
		}
		// Registers with AppManager; onDestroy removes it again with finishActivity.
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * Inserts addY at x=0 and shifts up to 25 older points one step right, dropping any beyond,
	 * then fits the y axis to the visible values with a margin of 10. Example: points
	 * (0,70),(1,72),(2,75) plus 80 become (0,80),(1,70),(2,72),(3,75), giving y from 60 to 90.
	 * With an empty series the loop never runs, so the axis falls back to 30 to 150.
	 */
	private void updateChart(int addY, XYMultipleSeriesDataset mDataset, int[] xv, int[] yv, XYSeries series,
			XYMultipleSeriesRenderer renderer, GraphicalView graphicalView) {
		int addx = 0;
		int max = 140;
		int min = 40;
		// The series is detached while being rebuilt and added back at the end so the chart sees
		// the new points.
		mDataset.removeSeries(series);
		int length = series.getItemCount();
		// The series can hold 26 points after an update (new one plus 25), so this cap discards
		// the oldest point each time.
		if (length > 25) {
			length = 25;
		}
		// shift the existing points one step to the right
		for (int i = 0; i < length; i++) {
			xv[i] = (int) series.getX(i) + 1;
			yv[i] = (int) series.getY(i);
			// Removes any time labels left by a history plot so the live chart shows numeric x
			// labels.
			renderer.removeXTextLabel(i);
		}
		series.clear();
		series.add(addx, addY);
		for (int k = 0; k < length; k++) {
			series.add(xv[k], yv[k]);
			int yk = yv[k];
			// Min and max start from the new value on the first copied point, replacing the 40/140
			// defaults.
			if (k == 0) {
				min = addY;
				max = addY;
			}
			if (yk < min) {
				min = yk;
			}
			if (yk > max) {
				max = yk;
			}
		}

		renderer.setYAxisMax(max + 10);
		renderer.setYAxisMin(min - 10);
		mDataset.addSeries(series);
		graphicalView.invalidate();
	}

	/**
	 * Prepares a chart for live mode: resets the x window to 0 to 25 with numeric labels and
	 * removes the text labels of the current points.
	 */
	private void ClearChartWithXLable(XYSeries series, XYMultipleSeriesRenderer renderer, GraphicalView graphicalView) {
		// The count must be read before clear(), otherwise no text labels would be removed.
		int length = series.getItemCount();
		renderer.setXAxisMax(25);
		renderer.setXAxisMin(0);
		renderer.setXLabels(20);
		series.clear();
		for (int k = 0; k < length; k++) {
			renderer.removeXTextLabel(k);
		}
		graphicalView.invalidate();
	}

	/**
	 * Redraws a chart as one point per measurement time, x from 0 to length-1 with the time string
	 * as label. Example: three readings give x 0, 1, 2 and an x axis from 0 to 4. The caller's min
	 * and max set the y range directly.
	 */
	private void updateAllChartWithXLable(XYMultipleSeriesDataset mDataset, int length, int min, int max,
			String[] xtv, int[] ytv, XYSeries series, XYMultipleSeriesRenderer renderer, GraphicalView graphicalView) {
		mDataset.removeSeries(series);
		// At most 100 entries are drawn; ytv and xtv must hold at least length values.
		if (length > 100) {
			length = 100;
		}
		renderer.setXAxisMax(length + 1);
		renderer.setXAxisMin(0);
		renderer.setYAxisMin(min);
		renderer.setYAxisMax(max);
		// Zero numeric x labels, so only the text labels added below appear.
		renderer.setXLabels(0);
		series.clear();
		for (int k = 0; k < length; k++) {
			series.add(k, ytv[k]);
			renderer.addXTextLabel(k, xtv[k]);
		}
		mDataset.addSeries(series);
		graphicalView.invalidate();
	}

	/**
	 * Builds a renderer with one series style; the margin colour is the activity background colour
	 * so the chart blends into it.
	 */
	protected XYMultipleSeriesRenderer buildRenderer(int color, int backMarginColor, PointStyle style, boolean fill) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setMarginsColor(backMarginColor);
		renderer.setApplyBackgroundColor(true);
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(color);
		r.setPointStyle(style);
		r.setFillPoints(fill);
		r.setLineWidth(5f);
		renderer.addSeriesRenderer(r);
		return renderer;
	}

	protected void setChartSettings(XYMultipleSeriesRenderer renderer, String chartTitle, String xTitle, String yTitle,
			double xMin, double xMax, double yMin, double yMax, int axesColor, int labelsColor) {
		renderer.setChartTitle(chartTitle);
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
		// 20 numeric x labels suit the 25-step live window; updateAllChartWithXLable overrides
		// this with 0.
		renderer.setXLabels(20);
		renderer.setYLabels(10);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setYLabelsAlign(Paint.Align.LEFT);
		renderer.setPointSize(8);
		renderer.setShowLegend(false);
		renderer.setLabelsTextSize(24);
		renderer.setAxisTitleTextSize(16);
		renderer.setChartTitleTextSize(24);
		renderer.setMargins(new int[] { 20, 30, 15, 0 });
	}

	private void getTodayData() {
		handleGetData();
	}

	private void handleGetData() {
		// Sends what=2, so handleGetHeartRateBlood runs later on the handler's looper.
		Message message = handler.obtainMessage(2);
		handler.sendMessage(message);
	}

	/**
	 * Requests today's measurements for the logged-in phone number, groups them into heart-rate
	 * and blood-oxygen average sets ordered by DetectDataComparator, and posts each set as a
	 * what=3 message so viewPlot draws it.
	 */
	protected void handleGetHeartRateBlood() {
		String appendurl = "http://203.0.113.10:8080/healthy/rest/user/GetUserHeartRateBloodOxInfoByDate?";

		Map<String, String> params = new HashMap<String, String>();
		params.put("strMobile", perfers.loginPhone().get());
		// Today's date as yyyyMMdd selects which day the server returns.
		params.put("detectData", CommomApplication.getSystemDataATime("yyyyMMdd"));

		VolleyStringRequest.RequestPost(BloodRateActivity.this, appendurl, "GetHeartRateBloodOxInfo", params,
				new VolleyStringRequestInterface(this) {

					@Override
					public void onMySuccess(String result) {
						Gson gson = new Gson();
						// 获得服务器返回的心率血氧数据
						HeartRateBloodOxJson msg;
						// Unparsable JSON, a null result or an empty userData list end the
						// callback silently and leave the charts unchanged.
						try {
							msg = gson.fromJson(result, new TypeToken<HeartRateBloodOxJson>() {
							}.getType());
						} catch (JsonParseException e) {
							return;
						}
						if (msg == null) {
							return;
						}
						Log.i("BloodRateActivity", "获取心率血氧数据成功  " + result + "  " + msg.strMobile);

						List<HeartRateBloodOxJson.Item> datas = msg.userData;
						if (datas == null || datas.size() <= 0) {
							return;
						}

						// A TreeSet orders entries by DetectDataComparator and drops any entry it
						// ranks equal to one already present.
						TreeSet<BaseAvgDetectData> heartRateAvgDetectDatas = new TreeSet<BaseAvgDetectData>(
								new DetectDataComparator());
						TreeSet<BaseAvgDetectData> bloodAvgDetectDatas = new TreeSet<BaseAvgDetectData>(
								new DetectDataComparator());
						for (HeartRateBloodOxJson.Item itemData : datas) {
							if (itemData.data.heartRate != null && itemData.data.heartRate.plot != null
									&& itemData.data.heartRate.plot.length() > 0) {
								// Keeps detectTime from index 11 on; for a "yyyy-MM-dd HH:mm"
								// stamp like the one StartTest records, this leaves "HH:mm", which
								// becomes the x label.
								String timeString = itemData.detectTime.substring(11);
								// 心率 : 数据
								HeartRateAvgDetectData heartAvgData = new HeartRateAvgDetectData(timeString);
								HeartRateDetectData heartData = new HeartRateDetectData(timeString, 40, 150,
										itemData.data.heartRate.plot, ",");
								heartAvgData.setAvgData(itemData.data.heartRate.avg);
								heartAvgData.setBaseDetectDatas(heartData);
								heartRateAvgDetectDatas.add(heartAvgData);

							}
							if (itemData.data.bloodOx != null && itemData.data.bloodOx.plot != null
									&& itemData.data.bloodOx.plot.length() > 0) {
								String timeString = itemData.detectTime.substring(11);
								// 血氧 ：数据
								BloodOxAvgDetectData bloodAvgData = new BloodOxAvgDetectData(timeString);
								BloodOxDetectData bloodData = new BloodOxDetectData(timeString, 40, 150,
										itemData.data.bloodOx.plot, ",");
								bloodAvgData.setAvgData(itemData.data.bloodOx.avg);
								bloodAvgData.setBaseDetectDatas(bloodData);
								bloodAvgDetectDatas.add(bloodAvgData);

							}
						}
						// Both sets are sent even if empty; viewPlot returns early for an empty
						// set.
						handler.sendMessage(handler.obtainMessage(3, heartRateAvgDetectDatas));
						handler.sendMessage(handler.obtainMessage(3, bloodAvgDetectDatas));
					}

					@Override
					public void onMyError(VolleyError error) {
						Log.i("BloodRateActivity", "获取心率血氧数据失败");
					}
				});
	}

	/**
	 * Uploads one finished measurement: its start time and its text form, along with the login
	 * phone number and a fixed device name.
	 */
	protected void handleHeartRateBlood(HeartRateBloodOx rateox) {
		String appendurl = "http://203.0.113.10:8080/healthy/rest/user/AppendUserHeartRateBloodOxInfo?";

		Map<String, String> params = new HashMap<String, String>();
		params.put("strMobile", perfers.loginPhone().get());
		params.put("strDeviceInfo", "dido D2");
		params.put("detectTime", rateox.GetDetectTime());
		// The whole record is sent as its toString text, so the server depends on that format.
		params.put("detectData", rateox.toString());

		VolleyStringRequest.RequestPost(BloodRateActivity.this, appendurl, "AppendHeartRateBloodOxInfo", params,
				new VolleyStringRequestInterface(this) {

					@Override
					public void onMySuccess(String result) {
						Log.i("BloodRateActivity", "上传心率血氧数据成功  " + params.toString());
					}

					@Override
					public void onMyError(VolleyError error) {
						Log.i("BloodRateActivity", "上传心率血氧数据失败");
					}
				});

	}

	/**
	 * Copies the sorted set into time labels and average values, tracks their min and max, and
	 * hands them to the chart matching the type of the first entry, with a margin of 5. Example:
	 * averages 72, 80, 76 give y from 67 to 85.
	 */
	private void viewPlot(TreeSet<BaseAvgDetectData> data) {
		if (data == null || data.isEmpty()) {
			return;
		}
		// The first entry's type decides the chart, so a set is expected to hold one type only.
		BaseAvgDetectData avgData = data.first();
		DATAVALUETYPE type = avgData.getAvgValueType();
		int max = 200;
		int min = 40;

		Iterator<BaseAvgDetectData> iterator = data.iterator();
		int index = 0;
		int pointSize = data.size();
		BaseAvgDetectData[] avgCollectionDatas = new BaseAvgDetectData[pointSize];
		int[] dataMatix = new int[pointSize];
		String[] timeStrings = new String[pointSize];

		while (iterator.hasNext()) {
			BaseAvgDetectData item = iterator.next();
			avgCollectionDatas[index] = item;
			int yk = item.getAvgData();
			String detectTimeString = item.getDetectTime();
			timeStrings[index] = detectTimeString;
			index++;
			dataMatix[index - 1] = item.getAvgData();
			// The first item seeds min and max, replacing the 40/200 defaults.
			if (index == 1) {
				min = yk;
				max = yk;
			}
			int avgVAlueData = item.getAvgData();

			if (avgVAlueData < min) {
				min = avgVAlueData;
			} else if (avgVAlueData > max) {
				max = avgVAlueData;
			}
		}

		// A type other than heart-rate or blood-oxygen average is only logged, not drawn.
		if (type == DATAVALUETYPE.HEARTRATEAVG) {
			updateAllChartWithXLable(mHeartDataset, pointSize, min - 5, max + 5, timeStrings, dataMatix, heartSeries,
					heartRenderer, heartChart);
		} else if (type == DATAVALUETYPE.BLOODOXAVG) {
			updateAllChartWithXLable(mBloodDataset, pointSize, min - 5, max + 5, timeStrings, dataMatix, bloodSeries,
					bloodRenderer, bloodChart);
		}
		Log.i("BloodRateActivity", "显示心率血氧数据 " + data.toString());
	}

	private void initTitle() {
		text_title_name.setText(R.string.blood_title);
	}

	@Click(R.id.image_title_left)
	void onfinish() {
		finish();
	}

	@Click(R.id.image_screening)
	void onHistory() {
		// Opens the history screen in a new task.
		Intent intent = new Intent(BloodRateActivity.this, HisBloodRateActivity_.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Click(R.id.testbutton)
	void ontestbutton() {
		// Toggles between starting and stopping a measurement; before the service is bound it only
		// shows a toast.
		if (isReady) {
			if (isTest) {
				StopTest();
				isTest = false;
				testbutton.setText(R.string.blood_start);
			} else {
				StartTest();
			}
		} else {
			Toast.makeText(BloodRateActivity.this, R.string.blood_initfail, Toast.LENGTH_SHORT).show();
		}
	}

	private void setbackground() {
		// Only preference value 2 changes the background; any other value keeps the layout
		// defaults.
		int backId = perfers.backgroundcolor().get();
		switch (backId) {
		case 2:
			setbg.setBackgroundResource(R.drawable.second_bg);
			title.setBackgroundColor(Color.parseColor("#7f333366"));
			backgroundColor = Color.parseColor("#7f333366");
			Log.i("BLEActivity", "--改 背景2-----");
			break;
		}
	}

	private void StartTest() {
		// Starting requires a connected device; otherwise isTest stays false and the user is told
		// the device is disconnected.
		if (myservice.isConnected()) {
			mBleManager = myservice.getBleManager();
			if (mBleManager != null) {
				mBleManager.EnableBloodRate();
			}
			isTest = true;
			testbutton.setText(R.string.blood_stop);
			// A fresh record stamped with the start minute collects readings until StopTest posts
			// it for upload.
			heartOx = new HeartRateBloodOx(CommomApplication.getSystemDataATime("yyyy-MM-dd HH:mm"));

			// Both live charts are emptied and reset to the 25-step window before new readings
			// arrive.
			ClearChartWithXLable(heartSeries, heartRenderer, heartChart);
			ClearChartWithXLable(bloodSeries, bloodRenderer, bloodChart);
		} else {
			isTest = false;
			Toast.makeText(BloodRateActivity.this, R.string.info_device_disconnect, Toast.LENGTH_SHORT).show();
		}

	}

	private void StopTest() {
		// Measurement is switched off only when the device is still connected; either way the
		// collected record is uploaded below.
		if (myservice.isConnected()) {
			mBleManager = myservice.getBleManager();
			if (mBleManager != null) {
				mBleManager.DisenableBloodRate();
				isTest = false;
			}
		} else {
			isTest = false;
			testbutton.setText(R.string.blood_start);
			Toast.makeText(BloodRateActivity.this, R.string.info_device_disconnect, Toast.LENGTH_SHORT).show();
		}
		// Posting what=1 makes the handler upload this record with handleHeartRateBlood.
		if (heartOx != null) {
			Message message = handler.obtainMessage(1, heartOx);
			handler.sendMessage(message);
		}
	}

	// ///////////service connect

	private void bindService() {
		// BIND_AUTO_CREATE starts the service if needed; results come back through sconnection.
		Intent bindIntent = new Intent(this, BLEService_.class);
		bindService(bindIntent, sconnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Receives readings as local broadcasts; a missing extra reads as 0 and is then ignored for
	 * the charts.
	 */
	@Receiver(actions = "gamestool.rsc.BROADCAST_BLOODDATA", local = true)
	protected void onBlood(Intent intent) {
		Log.i("BLEService", "gamestool.rsc.BROADCAST_BLOODDATA");
		int rate = intent.getIntExtra("gamestool.rsc.EXTRA_RATE", 0);
		int blood = intent.getIntExtra("gamestool.rsc.EXTRA_BLOOD", 0);
		// Readings are recorded and charted only after a StartTest has created heartOx; zero
		// values are skipped.
		if (heartOx != null) {
			if (rate > 0) {
				heartOx.AddHeartRateItem(rate);

				updateChart(rate, mHeartDataset, heartXv, heartYv, heartSeries, heartRenderer, heartChart);
			}

			if (blood > 0) {
				heartOx.AddBloodOxItem(blood);
				updateChart(blood, mBloodDataset, bloodXv, bloodYv, bloodSeries, bloodRenderer, bloodChart);
			}
		}
		// The text fields show the latest values, including zeros, whether or not a test is
		// running.
		text_rate.setText(String.valueOf(rate));
		text_omi.setText(String.valueOf(blood));
		text_time.setText(CommomApplication.getSystemDataATime("yyyy-MM-dd HH:mm:ss"));
	}

	@Override
	protected void onDestroy() {

		if (myservice != null) {
			// Switches measurement off on the device only if a test is running and the device is
			// still connected.
			if (isReady && isTest && myservice.isConnected()) {
				mBleManager = myservice.getBleManager();
				if (mBleManager != null) {
					mBleManager.DisenableBloodRate();
				}

			}
		}
		// Unbinds before removing the activity from AppManager and calling super.
		unbindService();
		AppManager.getAppManager().finishActivity(this);
		super.onDestroy();
	}

	private void unbindService() {
		// The callback's onServiceDisconnected is not called for an explicit unbind, so isReady is
		// cleared here.
		unbindService(sconnection);
		isReady = false;
	}

}
