/*
 * Shows and edits a user profile of nickname, signature, sex, age, height, weight, step length and
 * portrait, with values kept as string fields between the popups and the save. onCreate applies
 * the saved locale, then init loads the "config" preferences into the fields and text views. Each
 * row click opens a bottom PopupWindow that writes back into a field and its text view. editFinish
 * stores the fields in preferences and the local database, posts them to the server when logged
 * in, and sends a local broadcast. The portrait flow chains camera (request 1) or gallery (request
 * 2) into a crop (request 0), then a multipart upload whose reply decides whether the new image is
 * shown.
 */
package talent.common.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.simonvt.numberpicker.NumberPicker;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

import talent.common.control.utils.ImageUtils;
import talent.common.control.utils.StringUtils;
import talent.common.greendao.UserInfo;
import talent.common.greendao.utils.DBHelper;
import talent.common.httptools.MultipartEntity;
import talent.common.httptools.MultipartRequest;
import talent.common.httptools.RequstQueue;
import talent.common.tools.AppManager;
import talent.common.tools.MyPrefs_;

import tanlent.common.simple.inphic.R;

/**
 * Profile editor screen with no title bar. Its layout and view fields are injected from the
 * annotations, and its click methods are bound by id.
 */
@EActivity(R.layout.activity_personinfoediting)
@WindowFeature(Window.FEATURE_NO_TITLE)
// 无标题栏
public class PersonInfoActivity extends Activity {
    /* 头像文件 */
    private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath()
	    + "/Portrait/";
    /**
     * The "config" preferences, opened in init. It must be set before initView or
     * getUploadTempFile read from it.
     */
    private SharedPreferences preference;
    /**
     * File Uri the crop activity writes into, built in getUploadTempFile from the portrait target
     * path.
     */
    private Uri cropUri;
    /**
     * Path of the camera output set in startTakePhoto. It is read back when request 1 returns, so
     * the photo can be cropped.
     */
    private String theLarge;
    /**
     * Only one popup exists at a time: each initPopupWin call replaces it, and button listeners
     * dismiss whichever window is current.
     */
    PopupWindow choosePopupWindow;
    @Pref
    MyPrefs_ perfers;
    /**
     * Pixel width and height asked of the crop activity, so the result is 200 by 200.
     */
    private static final int CROP = 200;
    private DBHelper dBManager;
    /**
     * Profile values as strings. age, height, steplength and weight must hold plain integers,
     * because the pickers and editFinish parse them with Integer.
     */
    String mNikeName, mSignText, age, height, steplength, weight, tag;
    @ViewById(R.id.headimage)
    ImageView headimage;
    @ViewById(R.id.include)
    RelativeLayout title;
    @ViewById(R.id.layout_main)
    RelativeLayout parentView;
    @ViewById(R.id.ageEdit)
    TextView ageEdit;
    @ViewById(R.id.sexEdit)
    TextView sexEdit;
    @ViewById(R.id.signEdit)
    TextView signEdit;
    @ViewById(R.id.nickEdit)
    TextView nickEdit;
    @ViewById(R.id.weighEdit)
    TextView weighEdit;
    @ViewById(R.id.heightEdit)
    TextView heightEdit;
    @ViewById(R.id.steplenghEdit)
    TextView steplenghEdit;
    @ViewById(R.id.image_edit)
    ImageView image_edit;
    @ViewById(R.id.image_title_left)
    ImageView image_title_left;
    /**
     * Created lazily by showWaitDialog and set back to null by hideWaitDialog, so the next show
     * builds a new dialog.
     */
    ProgressDialog _waitDialog;

    private String mysex;
    /**
     * Local path of the portrait, read from preferences in initView and replaced by the crop
     * target in getUploadTempFile.
     */
    private String protraitPath;
    /**
     * 200 by 200 thumbnail of the cropped portrait, loaded in uploadNewPhoto and kept until the
     * upload reply so setImage can show it.
     */
    private Bitmap protraitBitmap;
    private File protraitFile;
    // 网络请求队列类
    private RequestQueue requestQueue;
    // 请求对象
    StringRequest stringRequest;
    /**
     * Picker of the most recently opened number popup.
     */
    NumberPicker numberchoose;

    /**
     * Records whether the last upload reply counted as a success.
     */
    private boolean isChangeFace = false;

    // 上传图片请求的响应过程
    private Response.ErrorListener UploadErrorListener = // 请求错误信息
    new Response.ErrorListener() {
	@Override
	public void onErrorResponse(VolleyError error) {

	    // On upload failure only the dialog closes, and the head image keeps its previous picture.
	    hideWaitDialog();
	}
    };

    /**
     * Upload reply handler: it closes the dialog, then checks the reply text.
     */
    private Response.Listener<String> UploadListener = new Response.Listener<String>() {
	@Override
	public void onResponse(String response) {
	    Log.i("====发送数据打印了么？", "==========" + response);
	    String recivedStr = response;
	    hideWaitDialog();
	    if (recivedStr != null && recivedStr != "") {
		Log.i("====上传图片打印了么？", "图片上传成功!  " + recivedStr);
		// Any reply whose text contains "true" anywhere counts as success.
		if (recivedStr.contains("true")) {
		    isChangeFace = true;
		    // setImage is marked to run on the UI thread, so the bitmap is set from the main
		    // thread.
		    setImage();
		} else {
		    isChangeFace = false;
		}
	    }
	}
    };

    /**
     * Errors from the profile post are ignored, so the local save in editFinish stands either way.
     */
    private Response.ErrorListener AppendUserInfoErrorListener = // 请求错误信息
    new Response.ErrorListener() {
	@Override
	public void onErrorResponse(VolleyError error) {
	}
    };

    /**
     * The profile post reply is only logged. hideWaitDialog does nothing when no dialog is shown.
     */
    private Response.Listener<String> AppendUserInfoListener = new Response.Listener<String>() {
	@Override
	public void onResponse(String response) {
	    Log.i("====发送数据打印了么？", "==========" + response);
	    String recivedStr = response;
	    hideWaitDialog();
	    if (recivedStr != null && recivedStr != "") {
		Log.i("====上传用户信息打印了么？", "上传用户信息成功吗  " + recivedStr);
	    }
	}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// The saved language and country select the UI locale before any views are set up.
	String language = perfers.language().get();
	String country = perfers.country().get();
	Locale currentLocale = getResources().getConfiguration().locale;
	Locale locale;
	// Only "zh" keeps the country, so a regional variant can be chosen. For any other language the
	// country is dropped, e.g. language "en" with country "US" gives Locale("en").
	if (language.equals("zh")) {
	    locale = new Locale(language, country);
	} else {
	    locale = new Locale(language);
	}
	switchLanguage(locale);
    }

    /**
     * Changes the locale on the shared Configuration of the base context's resources and pushes it
     * with updateConfiguration, so later string lookups such as getString use it.
     */
    public void switchLanguage(Locale locale) {
	Resources resources = getBaseContext().getResources();
	Configuration config = resources.getConfiguration();
	DisplayMetrics dm = resources.getDisplayMetrics();
	config.locale = locale;
	resources.updateConfiguration(config, dm);
    }

    /**
     * Only background id 2 gets its own image and title color. Every other value keeps the
     * layout's defaults.
     */
    private void setbackground() {
	int backId = perfers.backgroundcolor().get();
	switch (backId) {
	case 2:
	    parentView.setBackgroundResource(R.drawable.second_bg);
	    // ARGB color with alpha 0x7f, so the title bar is about half transparent over the
	    // background.
	    title.setBackgroundColor(Color.parseColor("#7f333366"));
	    break;

	default:
	    break;
	}
    }

    /**
     * The title back arrow saves the profile before closing, the same as the back key.
     */
    @Click(R.id.image_title_left)
    void clickfinish() {
	editFinish();
	finish();
    }

    /**
     * Runs after the views are injected. preference must be assigned before initView, and a first
     * popup is created here so choosePopupWindow is not null when clickView runs.
     */
    @AfterViews
    void init() {
	dBManager = DBHelper.getInstance(this);
	image_edit.setImageResource(R.drawable.wancheng);
	requestQueue = Volley.newRequestQueue(this);
	initPopupWin(R.layout.layout_choosepopwin);
	preference = getSharedPreferences("config", MODE_PRIVATE);
	initView();
	// Registers this screen with AppManager. onDestroy removes it again.
	AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	AppManager.getAppManager().finishActivity(this);
    }

    private void initView() {
	setbackground();
	protraitPath = preference.getString("portraitUrl", "");
	mNikeName = preference.getString("mynike", "Smart");
	mSignText = preference.getString("mysigntext", "SMART");
	age = preference.getString("myage", "18");
	String sheight = preference.getString("myheight", "175");
	// Stored numbers may carry decimals, e.g. "175.5". The cast truncates this to 175, so the
	// string later parses as an integer.
	int iheight = (int) Double.parseDouble(sheight);
	height = String.valueOf(iheight);
	// Step length is stored under the "mytag" key, with a default of 60.
	String asteplenth = preference.getString("mytag", "60");
	int isteplenth = (int) Double.parseDouble(asteplenth);
	steplength = String.valueOf(isteplenth);
	String sweight = preference.getString("myweight", "60");
	int iweight = (int) Double.parseDouble(sweight);
	weight = String.valueOf(iweight);
	// Reads "mubiao" with a default of 1000. editFinish reads the same key with a default of 5000.
	tag = String.valueOf(preference.getInt("mubiao", 1000));
	mysex = preference.getString("mysex", "男");
	// The fields are always filled from preferences, but the text views and head image are set
	// only when the login preference is "TRUE". A missing value reads as "FALSE".
	if (perfers.login().getOr("FALSE").equals("TRUE")) {
	    nickEdit.setText(mNikeName);
	    signEdit.setText(mSignText);
	    ageEdit.setText(age);
	    heightEdit.setText(height);
	    weighEdit.setText(weight);
	    steplenghEdit.setText(steplength);
	    // "男" maps to 1 and shows person_male. Every other value maps to 0 and shows
	    // person_female.
	    int osex = 0;
	    if (mysex.equals("男")) {
		osex = 1;
	    } else if (mysex.equals("女")) {
		osex = 0;
	    }
	    sexEdit.setText(osex == 0 ? getString(R.string.person_female) : getString(R.string.person_male));
	    // An empty path shows the default head drawable. A path whose thumbnail fails to load
	    // leaves the layout's image in place.
	    if (!StringUtils.isEmpty(protraitPath)) {
		Bitmap protraitBitmap = ImageUtils.loadImgThumbnail(protraitPath, 200, 200);
		if (protraitBitmap != null) {
		    headimage.setImageBitmap(protraitBitmap);
		}
	    } else {
		headimage.setImageResource(R.drawable.p_head);
	    }

	}

    }

    /**
     * Builds a new full-screen, focusable popup from the given layout and stores it in
     * choosePopupWindow. It returns the inflated view so the caller can find its controls. The
     * background drawable lets touches outside the content dismiss the popup.
     */
    private View initPopupWin(int source) {
	View view = LayoutInflater.from(this).inflate(source, null);
	choosePopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
	choosePopupWindow.setOutsideTouchable(true);
	choosePopupWindow.setBackgroundDrawable(new BitmapDrawable());
	choosePopupWindow.setAnimationStyle(R.style.popwinstylebottom);
	return view;
    }

    /**
     * super.onBackPressed starts finishing first, then the edits are saved.
     */
    @Override
    public void onBackPressed() {
	super.onBackPressed();
	editFinish();
	finish();
    }

    /**
     * Saves every field in order: the nickName pref, the "config" preferences, then the database.
     * It posts to the server when logged in, broadcasts the numbers, and finishes the screen.
     */
    @Click(R.id.title_right)
    void editFinish() {
	perfers.nickName().put(mNikeName);
	preference = getSharedPreferences("config", MODE_PRIVATE);
	SharedPreferences.Editor edit = preference.edit();
	edit.putString("portraitUrl", protraitPath);
	edit.putString("mynike", mNikeName);
	edit.putString("mysigntext", mSignText);
	edit.putString("mysex", mysex);
	edit.putString("myage", age);
	edit.putString("myheight", height);
	edit.putString("myweight", weight);
	edit.putString("mytag", steplength);
	// commit writes synchronously, so the values read just below come from the stored file.
	edit.commit();
	int remind = preference.getInt("remind", 60);
	int target = preference.getInt("mubiao", 5000);
	UserInfo user = new UserInfo();
	user.setMobileTelephone(perfers.loginName().get());
	user.setNickname(mNikeName);
	user.setSignPicture(mSignText);
	user.setPortraitUrl(protraitPath);
	user.setSex(mysex);
	// The Integer parses throw on a non-integer string. initView and the pickers keep these fields
	// as whole numbers.
	user.setAge(Integer.valueOf(age));
	user.setHeight(Integer.valueOf(height));
	user.setWeight(Integer.valueOf(weight));
	user.setStepLongth(Integer.valueOf(steplength));
	Calendar cal = Calendar.getInstance();
	// Modify time is stored as epoch milliseconds in string form.
	user.setModifyTime(String.valueOf(cal.getTimeInMillis()));
	dBManager.AddOrUpdateUserInfo(user);
	// The local database is always updated, but the server copy only when logged in.
	if (perfers.login().getOr("FALSE").equals("TRUE")) {
	    initUserInfoRequest(user);
	}
	// Same sex coding as initView: "男" is 1, and anything else is 0.
	int sex = 0;
	if (mysex.equals("男")) {
	    sex = 1;
	} else if (mysex.equals("女")) {
	    sex = 0;
	}
	Intent mIntent = new Intent();
	mIntent.setAction("gamestool.rsc.ACTION_PERAONALINFO");
	mIntent.putExtra("gamestool.rsc.EXTRA_SEX", sex);
	mIntent.putExtra("gamestool.rsc.EXTRA_AGE", Integer.valueOf(age));
	mIntent.putExtra("gamestool.rsc.EXTRA_HEIGHT", Integer.valueOf(height));
	mIntent.putExtra("gamestool.rsc.EXTRA_WEIGHT", Integer.valueOf(weight));
	mIntent.putExtra("gamestool.rsc.EXTRA_STEPLENGHT", Integer.valueOf(steplength));
	mIntent.putExtra("gamestool.rsc.EXTRA_LONGSITTIME", remind);
	mIntent.putExtra("gamestool.rsc.EXTRA_GOAL", target);
	// Local broadcast, delivered only to receivers registered with LocalBroadcastManager in this
	// app's process.
	LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(mIntent);
	finish();
    }

    /**
     * Serialises the profile to JSON with Gson and sends it as form parameters strMobile and
     * strUserInfo. Fields that are not held here are sent as empty strings, and birthday is set to
     * the current time in milliseconds.
     */
    private void initUserInfoRequest(UserInfo user) {
	String url = "http://203.0.113.10:8080/healthy/rest/user/AppendUserInfo";
	Gson gson = new Gson();
	Map<String, Object> usermap = new HashMap<String, Object>();
	usermap.put("nationCode", "");
	usermap.put("name", user.getName());
	usermap.put("nickname", user.getNickname());
	usermap.put("workUnit", "");
	usermap.put("birthday", Calendar.getInstance().getTimeInMillis());
	usermap.put("age", user.getAge().intValue());
	// Here "女" becomes 0 and any other value becomes 1, e.g. "男" gives 1.
	usermap.put("sex", Integer.valueOf(user.getSex().equals("女") ? ("0") : ("1")));
	usermap.put("height", user.getHeight().intValue());
	usermap.put("weight", user.getWeight().intValue());
	usermap.put("stepLongth", user.getStepLongth().intValue());
	usermap.put("timezone", "");
	usermap.put("city", "");
	usermap.put("country", "");
	usermap.put("signPicture", user.getSignPicture());
	usermap.put("email", "");
	String strDataMap = gson.toJson(usermap);
	Map<String, String> params = new HashMap<String, String>();
	params.put("strMobile", perfers.loginName().get());
	params.put("strUserInfo", strDataMap);
	StringRequest stringRequest = RequstQueue.initRequest(url, params, AppendUserInfoErrorListener,
		AppendUserInfoListener);
	requestQueue.add(stringRequest);
    }

    /**
     * Routes each profile row to its editor popup by view id.
     */
    @Click({ R.id.headlayout, R.id.nicklayout, R.id.signlayout, R.id.sexlayout, R.id.agelayout, R.id.heightlayout,
	    R.id.weightlayout, R.id.steplenghlayout })
    void layoutClick(View view) {
	switch (view.getId()) {
	case R.id.headlayout:
	    toChangeHeadImage();
	    break;
	case R.id.nicklayout:
	    toChangeNickName();
	    break;
	case R.id.signlayout:
	    toChangeSign();
	    break;
	case R.id.sexlayout:
	    toChangeSex();
	    break;
	case R.id.agelayout:
	    toChangeAge();
	    break;
	case R.id.heightlayout:
	    toChangeHeight();
	    break;
	case R.id.weightlayout:
	    toChangeWeight();
	    break;
	case R.id.steplenghlayout:
	    toChangeStepLenth();
	    break;
	}
    }

    /**
     * Step length picker from 20 to 100. The field follows every wheel change, and OK copies it to
     * the text view and closes the popup.
     */
    private void toChangeStepLenth() {
	View view = initPopupWin(R.layout.layout_numberpickerpopwin);
	numberchoose = (NumberPicker) view.findViewById(R.id.numberchoose);
	numberchoose.setMinValue(20);
	numberchoose.setMaxValue(100);
	numberchoose.setValue(Integer.parseInt(steplength));
	numberchoose.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

	    @Override
	    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		steplength = String.valueOf(newVal);
	    }
	});
	Button buttonok = (Button) view.findViewById(R.id.button_ok);
	buttonok.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		steplenghEdit.setText(steplength);
		choosePopupWindow.dismiss();
	    }
	});
	choosePopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Weight picker from 1 to 255, built the same way as the step length picker.
     */
    private void toChangeWeight() {
	View view = initPopupWin(R.layout.layout_numberpickerpopwin);
	numberchoose = (NumberPicker) view.findViewById(R.id.numberchoose);
	numberchoose.setMinValue(1);
	numberchoose.setMaxValue(255);
	numberchoose.setValue(Integer.parseInt(weight));
	numberchoose.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

	    @Override
	    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		weight = String.valueOf(newVal);
	    }
	});
	Button buttonok = (Button) view.findViewById(R.id.button_ok);
	buttonok.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		weighEdit.setText(weight);
		choosePopupWindow.dismiss();
	    }
	});
	choosePopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Height picker from 1 to 300.
     */
    private void toChangeHeight() {
	View view = initPopupWin(R.layout.layout_numberpickerpopwin);
	numberchoose = (NumberPicker) view.findViewById(R.id.numberchoose);
	numberchoose.setMinValue(1);
	numberchoose.setMaxValue(300);
	numberchoose.setValue(Integer.parseInt(height));
	numberchoose.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

	    @Override
	    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		height = String.valueOf(newVal);
	    }
	});
	Button buttonok = (Button) view.findViewById(R.id.button_ok);
	buttonok.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		heightEdit.setText(height);
		choosePopupWindow.dismiss();
	    }
	});
	choosePopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Sex popup: each choice stores its value through storeSex and closes the popup.
     */
    private void toChangeSex() {
	View view = initPopupWin(R.layout.layout_choosesexpopwin);
	TextView womanChoose = (TextView) view.findViewById(R.id.womanchoose);
	womanChoose.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		storeSex("女");
		choosePopupWindow.dismiss();
	    }
	});
	TextView manChoose = (TextView) view.findViewById(R.id.manchoose);
	manChoose.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		storeSex("男");
		choosePopupWindow.dismiss();
	    }
	});
	choosePopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Age picker from 1 to 100.
     */
    private void toChangeAge() {
	View view = initPopupWin(R.layout.layout_numberpickerpopwin);
	numberchoose = (NumberPicker) view.findViewById(R.id.numberchoose);
	numberchoose.setMinValue(1);
	numberchoose.setMaxValue(100);
	numberchoose.setValue(Integer.parseInt(age));
	numberchoose.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

	    @Override
	    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		age = String.valueOf(newVal);
	    }
	});
	Button buttonok = (Button) view.findViewById(R.id.button_ok);
	buttonok.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		ageEdit.setText(age);
		choosePopupWindow.dismiss();
	    }
	});
	choosePopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Signature editor. Text longer than 50 characters is refused, and the popup stays open
     * showing the error.
     */
    private void toChangeSign() {
	final View view = initPopupWin(R.layout.layout_editpopwin);
	final EditText editName = (EditText) view.findViewById(R.id.editchoose);
	editName.setText(mSignText);
	Button buttonok = (Button) view.findViewById(R.id.button_ok);
	buttonok.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		// The check returns true when the text is too long, so the field changes only on false.
		if (!checkSignInput(view)) {
		    String signText = editName.getText().toString();
		    mSignText = signText;
		    signEdit.setText(mSignText);
		    choosePopupWindow.dismiss();
		}
	    }
	});
	choosePopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Nickname editor, which allows at most 10 characters.
     */
    private void toChangeNickName() {
	final View view = initPopupWin(R.layout.layout_editpopwin);
	final EditText editName = (EditText) view.findViewById(R.id.editchoose);
	editName.setText(mNikeName);
	Button buttonok = (Button) view.findViewById(R.id.button_ok);
	buttonok.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		if (!checkNikeInput(view)) {
		    String nickName = editName.getText().toString();
		    mNikeName = nickName;
		    nickEdit.setText(mNikeName);
		    choosePopupWindow.dismiss();
		}
	    }
	});
	choosePopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Returns true and shows a red error when the text is over 10 characters. For example, an
     * 11-character name is refused and a 10-character one passes.
     */
    private boolean checkNikeInput(View view) {
	EditText nick = (EditText) view.findViewById(R.id.editchoose);
	boolean tooLong;
	if (nick.length() > 10) {
	    nick.setError(Html.fromHtml("<font color='red'>" + getString(R.string.nikeHintError) + "</font>"));
	    nick.requestFocus();
	    tooLong = true;
	} else {
	    tooLong = false;
	}
	return tooLong;
    }

    /**
     * Same check as checkNikeInput, but with a 50-character limit and the signature error text.
     */
    private boolean checkSignInput(View view) {
	EditText sign = (EditText) view.findViewById(R.id.editchoose);
	boolean tooLong;
	if (sign.length() > 50) {
	    sign.setError(Html.fromHtml("<font color='red'>" + getString(R.string.signHintError) + "</font>"));
	    sign.requestFocus();
	    tooLong = true;
	} else {
	    tooLong = false;
	}
	return tooLong;
    }

    /**
     * Opens a new portrait source popup. Its buttons are handled by clickView.
     */
    private void toChangeHeadImage() {
	initPopupWin(R.layout.layout_choosepopwin);
	choosePopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Handles the portrait popup buttons by id. Camera and gallery start their activity, then
     * close the popup; cancel only closes it.
     */
    public void clickView(View v) {
	switch (v.getId()) {
	case R.id.button_camera:
	    startTakePhoto();
	    choosePopupWindow.dismiss();
	    break;
	case R.id.button_gallery:
	    startImagePick();
	    choosePopupWindow.dismiss();
	    break;
	case R.id.button_cancle:
	    choosePopupWindow.dismiss();
	    break;
	}
    }

    /**
     * Updates the sex label and stores the raw value in mysex for editFinish.
     */
    private void storeSex(String sex) {
	int osex = 0;
	if (sex.equals("男")) {
	    osex = 1;
	} else if (sex.equals("女")) {
	    osex = 0;
	}
	sexEdit.setText(osex == 0 ? getString(R.string.person_female) : getString(R.string.person_male));
	mysex = sex;
    }

    private void startImagePick() {
	// 选择照片的时候也一样，我们用Action为Intent.ACTION_GET_CONTENT，
	// 设置type为image/*，同时使用Intent.createChooser设置选择器的抬头
	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
	    Intent intent = new Intent();
	    intent.setAction(Intent.ACTION_GET_CONTENT);
	    intent.setType("image/*");
	    startActivityForResult(Intent.createChooser(intent, "选择图片"), 2);
	} else {
	    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	    intent.setType("image/*");
	    startActivityForResult(Intent.createChooser(intent, "选择图片"), 2);
	}

    }

    /**
     * Asks the camera to write to a known file and uses request code 1. The path is kept in
     * theLarge, so the result handler can find the photo without reading the returned intent.
     */
    private void startTakePhoto() {
	// 我们是直接调用相机的，相机保存照片需要物理地址，这一点需要注意。
	File out = getPhotoPath();
	Uri uri = Uri.fromFile(out);
	Toast.makeText(this, "拍照保存路径" + uri, Toast.LENGTH_SHORT).show();
	theLarge = out.getPath();
	Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
	intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
	startActivityForResult(intent, 1);
    }

    /**
     * Returns null when external storage is not mounted, and the crop then gets a null output.
     * Otherwise it creates the portrait folder and names the target
     * osc_crop_<yyyyMMddHHmmss>.<ext>, e.g. a .png source gives a .png target. It saves that path
     * to preferences before the crop runs.
     */
    private Uri getUploadTempFile(Uri uri) {
	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	    File savedir = new File(FILE_SAVEPATH);
	    if (!savedir.exists()) {
		savedir.mkdirs();
	    }
	} else {
	    return null;
	}
	String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);
	if (StringUtils.isEmpty(thePath)) {
	    thePath = ImageUtils.getAbsoluteImagePath(this, uri);
	}

	String ext = getFileFormat(thePath);
	// No extension found falls back to jpg.
	ext = StringUtils.isEmpty(ext) ? "jpg" : ext;
	String cropFileName = "osc_crop_" + timeStamp + "." + ext;
	protraitPath = FILE_SAVEPATH + cropFileName;
	protraitFile = new File(protraitPath);
	cropUri = Uri.fromFile(protraitFile);
	SharedPreferences.Editor edit = preference.edit();
	edit.putString("portraitUrl", protraitPath);
	edit.commit();
	return cropUri;
    }

    /**
     * 获取调用相机拍照后的照片存储的路径，该照片路径有相机应用程序读取。 使用时间戳来给予每个图像唯一的命名空间。
     */
    protected File getPhotoPath() {
	// Creates the DCIM directory if needed and returns the target photo file inside it.
	File dir = getPhotoDirectory();

	dir.mkdirs();

	return new File(dir, getPhotoFilename());
    }

    /**
     * 获取拍照照片的存储目录
     */
    protected File getPhotoDirectory() {
	return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    }

    /**
     * 生成照片的文件名，文件名产生的唯一标识符
     */
    protected String getPhotoFilename() {
	// The name carries a "/Camera/" prefix, so new File(dir, name) resolves under DCIM/Camera. The
	// seconds-level timestamp keeps names apart between shots.
	String ts = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());

	return "/Camera/Photo_" + ts + ".jpg";
    }

    /**
     * Requests a square 1:1 crop scaled to CROP by CROP pixels and written to the temp file Uri.
     * It uses request code 0, which leads on to uploadNewPhoto.
     */
    private void startActionCrop(Uri data) {
	Intent intent = new Intent("com.android.camera.action.CROP");
	intent.setDataAndType(data, "image/*");
	intent.putExtra("output", getUploadTempFile(data));
	intent.putExtra("crop", "true");
	intent.putExtra("aspectX", 1);
	intent.putExtra("aspectY", 1);
	intent.putExtra("outputX", CROP);
	intent.putExtra("outputY", CROP);
	intent.putExtra("scale", true);// 黑边
	intent.putExtra("scaleUpIfNeeded", true);// 黑边
	startActivityForResult(intent, 0);
    }

    /**
     * 裁剪、拍照、选图后的回调函数
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
	// 结果码为成功时
	if (resultCode == RESULT_OK) {
	    // Request codes form a chain: 1 (camera) and 2 (gallery) both go to crop, and 0 (crop
	    // done) goes to upload. Results other than RESULT_OK are ignored.
	    switch (requestCode) {
	    case 0: // 取得裁剪后的图片
		uploadNewPhoto();
		break;
	    case 1:
		startActionCrop(Uri.fromFile(new File(theLarge)));// 裁剪拍好的照片
		break;
	    case 2:
		startActionCrop(imageReturnIntent.getData());// 裁剪图片
		break;
	    default:
		break;
	    }
	}
    }

    /**
     * Shows the dialog first. When a request is sent, its listeners close the dialog; on every
     * other path the closing line at the end does.
     */
    private void uploadNewPhoto() {
	showWaitDialog("正在上传头像...");
	// Loads the cropped file as a 200 by 200 thumbnail, and only if it exists.
	if (!StringUtils.isEmpty(protraitPath) && protraitFile.exists()) {
	    protraitBitmap = ImageUtils.loadImgThumbnail(protraitPath, 200, 200);
	}
	if (protraitBitmap != null) {
	    if (perfers.login().getOr("FALSE").equals("TRUE")) {
		String phoneNumber = perfers.loginName().get();
		if (phoneNumber != "") {
		    // The login name is appended as the strMobile query parameter.
		    String url = "http://203.0.113.10:8080/healthy/rest/user/UploadPhotograph?strMobile=" + phoneNumber;
		    initUploadImageRequst(url, protraitBitmap);
		    return;
		}
	    }

	}
	hideWaitDialog();
    }

    /**
     * Shows the uploaded thumbnail, if one is loaded, in the head image.
     */
    @UiThread
    void setImage() {
	if (protraitBitmap != null) {
	    headimage.setImageBitmap(protraitBitmap);
	}
    }

    /***
     * 初始化上传头像图片的请求设置,图片压缩成字节后放到multipart中上传
     * 
     * @param url
     * @param bitmap
     */
    void initUploadImageRequst(String url, Bitmap bitmap) {
	// 上传请求创建
	MultipartRequest multipartRequest = new MultipartRequest(url, UploadListener, UploadErrorListener);

	// 添加头信息部分
	multipartRequest.addHeader("header-name", "value");
	// 添加数据内容(以byte[]的形式)
	MultipartEntity multi = multipartRequest.getMultiPartEntity();

	// The whole bitmap goes as one binary part named "images".
	multi.addBinaryPart("images", bitmapToBytes(bitmap)); // 上传整个bitmap图片内容
	// 添加到请求队列之中，不然是不会发动请求的
	requestQueue.add(multipartRequest);
    }

    /**
     * PNG is lossless, so the quality value 100 does not change the output.
     */
    private byte[] bitmapToBytes(Bitmap bitmap) {
	ByteArrayOutputStream stream = new ByteArrayOutputStream();
	bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
	return stream.toByteArray();
    }

    /*
     * 获取文件扩展名
     */
    public static String getFileFormat(String fileName) {
	// An empty name returns "". With no dot, lastIndexOf gives -1 and the whole name is returned,
	// e.g. "photo" gives "photo", while "a.b.jpg" gives "jpg".
	if (StringUtils.isEmpty(fileName))
	    return "";
	int point = fileName.lastIndexOf('.');
	return fileName.substring(point + 1);
    }

    /**
     * 获取一个等待框
     * 
     * @param context
     * @param message
     *            提示消息显示的内容
     */
    public static ProgressDialog getWaitDialog(Context context, String message) {
	// The message is set only when it is not empty.
	ProgressDialog waitDialog = new ProgressDialog(context);
	if (!TextUtils.isEmpty(message)) {
	    waitDialog.setMessage(message);
	}
	return waitDialog;
    }

    /**
     * Reuses an existing dialog but always resets its message before showing it.
     */
    public ProgressDialog showWaitDialog(String message) {
	if (_waitDialog == null) {
	    _waitDialog = getWaitDialog(this, message);
	}
	if (_waitDialog != null) {
	    _waitDialog.setMessage(message);
	    _waitDialog.show();
	}
	return _waitDialog;
    }

    /**
     * Dismisses the dialog and clears the field. Exceptions from dismiss are printed, not thrown.
     */
    public void hideWaitDialog() {
	if (_waitDialog != null) {
	    try {
		_waitDialog.dismiss();
		_waitDialog = null;
	    } catch (Exception ex) {
		ex.printStackTrace();
	    }
	}
    }
}
