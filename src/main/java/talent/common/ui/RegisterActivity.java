/*
 * Registers a new account by phone number and password. iniview applies the background, attaches
 * the button listener and creates the Volley queue. A button tap runs prepareRegister, and only
 * when every field passes does it copy the number and password into fields and call initRequest,
 * which posts them to the server. The reply is parsed with Gson into errorRequest: a failure
 * status shows a localized message on the confirm field, while any other parsed reply stores the
 * login, resets the "config" profile defaults and opens PersonInfoActivity_. onDestroy stops the
 * queue.
 */
package talent.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

import talent.common.httptools.MyRequest;
import talent.common.httptools.errorRequest;
import talent.common.more.ToastUtils;
import talent.common.tools.AppManager;
import talent.common.tools.MyPrefs_;

import tanlent.common.simple.inphic.R;

@EActivity(R.layout.register)
@WindowFeature({ Window.FEATURE_NO_TITLE })
public class RegisterActivity extends Activity {
	// Preference helper: on success login, loginName and loginpassword are written, and
	// onBackPressed reads login.
	@Pref MyPrefs_ prefs;
	@ViewById(R.id.regusername) EditText regusername;
	@ViewById(R.id.reguserpasswprd) EditText reguserpasswprd;
	@ViewById(R.id.reguserpasswprd2) EditText reguserpasswprd2;
	@ViewById(R.id.regBtn) Button regBtn;
	@ViewById(R.id.setbg) RelativeLayout setbg; 
	private EditText reguseremail;
	private ImageView imageView1; 
	// The number and password are copied from the inputs just before initRequest, and getParams
	// reads them when the request is sent, so they must be set first.
	private String reguseremailstr,regusernamestr,reguserpasswprdstr,reguserpasswprdstr2;
	private RequestQueue requestQueue;
	private StringRequest stringRequest;
	private Boolean IsSuccess, IsAuthenticated;
	private int userID, error;
	private String Identity;
	private String Result, signature, nickName, loginName, message, email, sex;
	// Holds the activity itself so the anonymous response listener can resolve localized strings.
	protected final Context mContext = this;
	private TextView title;
	private SharedPreferences preference;

	@AfterViews void iniview(){
		setbackground();
		iniEventListeners();
		// The queue exists only after views are bound; initRequest and onDestroy both expect
		// iniview to have run.
		requestQueue = Volley.newRequestQueue(this);
		AppManager.getAppManager().addActivity(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		String mylanguage = prefs.language().get();
		String mycountry = prefs.country().get();
		Locale deflang = getResources().getConfiguration().locale;
		Locale myselelang;
		if(mylanguage.equals("zh")){
			myselelang = new Locale(mylanguage,mycountry);
		}else{
			myselelang = new Locale(mylanguage);
		}
		switchLanguage(myselelang);
	}
	public void switchLanguage(Locale locale) {
		Resources resources = getBaseContext().getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		config.locale = locale;
		resources.updateConfiguration(config, dm);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed already finishes this screen; then, when no login is stored (a
		// missing value counts as "FALSE"), the login screen is opened in its place.
		if(prefs.login().getOr("FALSE").equals("FALSE")){
			finish();
			Intent intent = new Intent(RegisterActivity.this,MoveLogin_.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	}
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    AppManager.getAppManager().finishActivity(this);
	    // Stops the queue's dispatcher threads so no further queued requests are processed.
	    requestQueue.stop();
	}

	@Click(R.id.regBtn)
	void regClick(){
		// prepareRegister returns false when the input is valid, so this branch is the success
		// case.
		if (prepareRegister() == false) {
			regusernamestr = regusername.getText().toString();
			reguserpasswprdstr = reguserpasswprd.getText().toString();
			initRequest();
		}
	}

	private void setbackground() {
		int backId = prefs.backgroundcolor().get();
		switch (backId) {
		case 2:
			setbg.setBackgroundResource(R.drawable.second_bg);
			Log.i("BLEActivity", "--改 背景2-----");
			break;
		default:
			break;
		}

	}
	private void iniEventListeners(){
		regBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (prepareRegister() == false) {					
					regusernamestr = regusername.getText().toString();
					reguserpasswprdstr = reguserpasswprd.getText().toString();
					initRequest();
				}
			}
		});
	}
	// Checks the fields in order and stops at the first problem, marking only that field with a
	// red error and focusing it. It returns true when something is wrong and false only when all
	// three checks pass; e.g. passwords "abc1" and "abc2" fail at the confirm field.
	protected boolean prepareRegister(){
		boolean flag = true;
		if (regusername.length() == 0) {
			regusername.setError(Html.fromHtml("<font color='red'>"
					+ getString(R.string.loginPhoneTypeHintError) + "</font>"));
			regusername.requestFocus();
		} else if (reguserpasswprd.length() == 0||(ispassword(reguserpasswprd.getText().toString()) ==false)) {
			reguserpasswprd.setError(Html.fromHtml("<font color='red'>"
					+ getString(R.string.registerPasswordHintError) + "</font>"));
			reguserpasswprd.requestFocus();
		} else if (reguserpasswprd2.length() == 0||!reguserpasswprd.getText().toString().equals(reguserpasswprd2.getText().toString())) {
			reguserpasswprd2.setError(Html.fromHtml("<font color='red'>"
					+ getString(R.string.registerPasswordnoequalsHintError) + "</font>"));
			reguserpasswprd2.requestFocus();
		} else {
			flag = false;
		}
		return flag;
	}
	private void initRequest() {
		String url = "http://203.0.113.10:8080/healthy/rest/user/UserRegister?";
		stringRequest = new MyRequest(
				Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("====\u6769\u6b0f\u5f5e\u7487\u6fc7\u58a6\u9357\u9881\u7c21\u6d94\u582c\u7d35", "=========="+response);
						// Volley delivers this callback on the main thread, so views and toasts
						// are touched directly.
						if (response != null) {
							String recivedStr = response;	
							Gson gson = new Gson();
							errorRequest er = new errorRequest();
							try {
								// Malformed JSON leaves er null, which is reported below as a
								// network error instead of being thrown.
								er = gson.fromJson(recivedStr, errorRequest.class);
							} catch (JsonSyntaxException e) {
								er = null;
							}
							Log.i("====注册回复了吗？", "=========="+(er != null ? er.getStatus() : null));
							// Only the exact status "false" counts as a failure; any other parsed
							// reply, including one with no status, takes the success path.
							if(er != null && "false".equals(er.getStatus())){
								String registstr = er.getError();
								// Known server error texts are swapped for localized resources;
								// any other text is shown as received.
								switch(registstr){
								case "手机号未注册，账户不存在":
									registstr = mContext.getString(R.string.registernotexist);
									break;
								case "手机号已经注册":
									registstr = mContext.getString(R.string.phoneisregistered);
									break;
								case "密码错误":
									registstr = mContext.getString(R.string.passworderror);
									break;
								case "密码不能为空！":
									registstr = mContext.getString(R.string.passwordcannotnull);
									break;
								case "手机号无效":
									registstr = mContext.getString(R.string.phoneinvaild);
									break;
								}
								// The server's message is always attached to the confirm field,
								// whichever input it concerns.
								reguserpasswprd2.requestFocus();
								reguserpasswprd2.setError(Html.fromHtml("<font color='red'>"
										+ registstr + "</font>"));
							}else if (er == null) {
								ToastUtils.showShort(RegisterActivity.this,"Network ERROR");
							}else{
								prefs.login().put("TRUE");
								prefs.loginName().put(regusernamestr);
								// Drops any saved password; only the login flag and the number are
								// kept.
								prefs.loginpassword().remove();
								// Writes fresh profile defaults before PersonInfoActivity_ starts,
								// so it and PersonalInformation read these values rather than an
								// earlier account's.
								resetPrefers();
								Intent intent = new Intent(RegisterActivity.this,PersonInfoActivity_.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
								finish();
							}
						}else{
							ToastUtils.showShort(RegisterActivity.this,"Network ERROR");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(
							VolleyError error) {
						// Any Volley failure, whether a transport or an HTTP error, shows the same
						// short toast.
						ToastUtils.showShort(RegisterActivity.this,"Network ERROR");
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// Sent as POST form fields, holding the values captured when the button was
				// tapped.
				Map<String, String> params = new HashMap<String, String>();
				params.put("strMobile", regusernamestr);
				params.put("strPW", reguserpasswprdstr);
				return params;
			}
		};
		requestQueue.add(stringRequest);
	}
	protected void resetPrefers() {
		// Same "config" file that PersonalInformation reads; an empty portraitUrl makes it skip
		// loading a portrait.
		preference = getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preference.edit();

		edit.putString("portraitUrl", "");
		//此处维护可以修改的值
		edit.putString("mynike","Smart");
		edit.putString("mysigntext", "SMART");
		edit.putString("mysex", "男");
		edit.putString("myage", "18");
		edit.putString("myheight", "170");
		edit.putString("myweight", "60");
		edit.putString("mytag", "60");

		// commit writes synchronously, so the values are stored before the next activity reads
		// them.
		edit.commit();

	}
	public boolean isEmail(String email) {
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		return m.matches();
	}
	// First character a letter or digit, then letters, digits or underscores; an empty string
	// fails.
	public boolean ispassword(String password) {
		String str = "^[a-zA-Z0-9][a-zA-Z0-9_]*$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(password);
		return m.matches();
	}
	public boolean islogname(String logname) {
		// One or more letters, digits or underscores, e.g. "user_1"; an empty string fails.
		String str = "^[A-Za-z0-9_]+$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(logname);
		return m.matches();
	}
	public boolean isMobileNO(String mobiles) {
		// Eleven digits in all: 13x, 15x except 154, or 180 and 185 to 189, followed by eight more
		// digits; "13812345678" passes and "15412345678" fails.
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
}
