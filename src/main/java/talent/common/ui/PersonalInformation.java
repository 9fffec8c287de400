/*
 * Shows the user's profile from the private "config" preferences: portrait thumbnail, nickname,
 * gender icon, signature, age, height, weight and the mytag value. It also links to editing and
 * logging out. onCreate applies the saved language before the annotated views are bound. init then
 * registers the screen with AppManager and fills the views, and onResume fills them again so
 * values written to "config" by other screens show on return. The edit icon opens
 * PersonInfoActivity_, the back icon finishes, logout clears the login flag and moves to
 * MoveLogin_, and onDestroy removes the screen from AppManager.
 */
package talent.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import talent.common.control.utils.ImageUtils;
import talent.common.control.utils.StringUtils;
import talent.common.tools.AppManager;
import talent.common.tools.MyPrefs_;

import tanlent.common.simple.inphic.R;

@EActivity(R.layout.editpeople_info1)
public class PersonalInformation extends Activity{
	/**
	 * Injected preference helper holding the language, country, background choice and login flag
	 * read here.
	 */
	@Pref
	MyPrefs_ prefers;
	/**
	 * Set in initView from the "config" file; the log lines in onResume rely on initView having
	 * run first.
	 */
	private SharedPreferences preference;

	String protraitPath;

	private String signature;

	private String nickName;

	private String loginName;
	private String email;
	private String sex;
	private String headIconStr;
	
	@ViewById(R.id.image_title_left)
	ImageView image_title_left;
	@ViewById(R.id.image_edit)
	ImageView image_edit;
	@ViewById(R.id.logoutLayout)
	LinearLayout logoutLayout;
    @ViewById(R.id.peopleCenterHeadImage)
    ImageView peopleCenterHeadImage;
    @ViewById(R.id.peopleCenterGenderImage)
    ImageView peopleCenterGenderImage;
    @ViewById(R.id.peopleCenterNicknameTv)
    TextView peopleCenterNicknameTv;
    @ViewById(R.id.peopleCenterSignatureTv)
    TextView peopleCenterSignatureTv;
    @ViewById(R.id.myage)
    TextView myage;
    @ViewById(R.id.myheight)
    TextView myheight;
    @ViewById(R.id.myweight)
    TextView myweight;
    @ViewById(R.id.mytag)
    TextView mytag;
	@ViewById(R.id.setinfobg)
	RelativeLayout setbg; 
	@ViewById(R.id.include)
	RelativeLayout title; 
	@AfterViews
	void init() {
	    initialize();
	    // Registered so AppManager tracks the open screen; onDestroy removes it again.
	    AppManager.getAppManager().addActivity(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String mylanguage = prefers.language().get();
		String mycountry = prefers.country().get();
		Locale deflang = getResources().getConfiguration().locale;
		Locale myselelang;
		// Only Chinese keeps the country, e.g. language zh with a stored country TW gives zh_TW;
		// any other language, such as en, drops the country.
		if (mylanguage.equals("zh")) {
			myselelang = new Locale(mylanguage, mycountry);
		} else {
			myselelang = new Locale(mylanguage);
		}
		switchLanguage(myselelang);
	}
	/**
	 * Overwrites the locale on the shared Resources configuration, so later getString calls and
	 * view inflation in this process use it.
	 */
	public void switchLanguage(Locale locale) {
		Resources resources = getBaseContext().getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		config.locale = locale;
		resources.updateConfiguration(config, dm);
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    AppManager.getAppManager().finishActivity(this);
	}
	private void setbackground()
	{
		int backId = prefers.backgroundcolor().get();
		// Only value 2 changes the look, to the second background image and a translucent title
		// bar; every other value keeps the layout's defaults.
		switch (backId) {
		case 2:
			setbg.setBackgroundResource(R.drawable.second_bg);
			title.setBackgroundColor(Color.parseColor("#7f333366"));
			Log.i("BLEActivity", "--改 背景2-----");
			break;
		default:
			break;
		}

	}
	@Click(R.id.image_edit)
	void editPersonInfo(){
		Intent intent = new Intent(PersonalInformation.this,PersonInfoActivity_.class);
		// SINGLE_TOP reuses an edit screen already at the top of the stack instead of stacking a
		// second copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
	@Click(R.id.image_title_left)
	void clickfinish()
	{
		finish();
	}

	@Click(R.id.logoutLayout)
	void logoutLayout(){
		Log.i("FUCK","注销这句话执行了吗");
		// Removing the key makes the login flag read as absent, which RegisterActivity's getOr
		// treats as "FALSE".
		prefers.login().remove();
		Intent intent = new Intent(PersonalInformation.this,MoveLogin_.class);
		// NO_HISTORY keeps the login screen out of the back stack once it is left, and finish
		// drops this profile screen, so back can't return here.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(intent);
		finish();
	}

    @Override
    protected void onResume() {
		super.onResume();
			// Reloads on each resume so edits saved to "config" while away show at once; it must
			// come before the logs because it sets preference.
			initView();
			Log.i("FUCK","=1==my1===" + preference.getString("myage", ""));
			Log.i("FUCK","=1==my2===" + preference.getString("myheight", ""));
			Log.i("FUCK","=1==my3===" + preference.getString("myweight", ""));
			Log.i("FUCK","=1==my4===" + preference.getString("mytag", ""));
			Log.i("FUCK","=1==my5===" + preference.getString("name", ""));
    }

    void initView() {
		// Same private "config" file that RegisterActivity.resetPrefers fills with defaults after
		// sign-up.
		preference = getSharedPreferences("config", Context.MODE_PRIVATE);
		protraitPath = preference.getString("portraitUrl", "");
		// An empty or missing path skips loading, and a failed decode returning null also leaves
		// the current image in place.
		if (!StringUtils.isEmpty(protraitPath)) {

			Bitmap protraitBitmap = ImageUtils.loadImgThumbnail(protraitPath,
					200, 200);
			if (protraitBitmap != null) {
				peopleCenterHeadImage.setImageBitmap(protraitBitmap);
			}
		}

		nickName = preference.getString("mynike", "MOMOM");
		// Any stored sex other than the exact default string gets the second gender icon.
		sex = preference.getString("mysex", "男");
		signature = preference.getString("mysigntext", "");

		if (sex.equals("男")) {
			peopleCenterGenderImage.setImageResource(R.drawable.peo_nan);
		} else {
			peopleCenterGenderImage.setImageResource(R.drawable.peo_nv);
		}
	    //展示运动身体信息
	    //初始化 身高体重步幅
	    String height = preference.getString("myheight", "175");
	    // Stored as decimal strings and truncated for display, e.g. "172.6" shows 172; an empty or
	    // non-numeric value throws NumberFormatException and stops the update.
	    int iheight =  (int) Double.parseDouble(height);
	
	    String weight = preference.getString("myweight", "60");
	    int iweight =  (int) Double.parseDouble(weight);
	
	    String steplenth = preference.getString("mytag", "60");
	    int isteplenth =  (int) Double.parseDouble(steplenth);
	
	    // 签名
	    peopleCenterSignatureTv.setText(signature);
	    // Age is shown as stored text, unparsed, unlike the three numbers below.
	    myage.setText(preference.getString("myage", "22"));
	    // 姓名
	    peopleCenterNicknameTv.setText(nickName);
	    myheight.setText(String.valueOf(iheight));
	    myweight.setText(String.valueOf(iweight));
	    mytag.setText(String.valueOf(isteplenth));
	}
    private void initialize() {
    	// Runs first so the logs below print the fields it sets; on first start onResume then runs
    	// it a second time.
    	initView();
    	setbackground();
    	Log.i("signature", "是 = ===============" + signature);
		Log.i("nickName", "是 = ===============" + nickName);
		Log.i("sex", "是 = ===============" + sex);
    }
}
