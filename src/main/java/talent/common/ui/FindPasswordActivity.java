/*
 * Lets the logged-in user set a new password for the account saved in preferences. The account
 * field is filled from the saved login name and locked, and the submit button validates both
 * fields before posting the phone and new password through a Volley queue. onCreate applies the
 * saved language before the bound views are set up in iniview, which also creates the queue and
 * registers with AppManager; onDestroy unregisters and stops the queue. A successful reply reopens
 * the login screen and closes this one.
 */
package talent.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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

/**
 * @类描述：找回密码
 * @包名：talent.common.ui
 */
@EActivity(R.layout.activity_user_password)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class FindPasswordActivity extends Activity {
	/**
	 * Copies of the field texts, taken only after validation passes; getParams reads them when
	 * Volley builds the POST body, so they must be set before initRequest queues the request.
	 */
	private String regusernamestr, reguserpasswprdstr;
	@ViewById(R.id.login_account)
	EditText login_account;
	@ViewById(R.id.login_passwd)
	EditText login_passwd;
	@ViewById(R.id.submit_btn)
	Button submit_btn;
	@Pref
	MyPrefs_ prefs;
	@ViewById(R.id.setbg)
	RelativeLayout setbg;
	private MyRequest stringRequest;
	private RequestQueue requestQueue;

	@AfterViews
	void iniview() {
		setbackground();
		String mobileString = prefs.loginName().get();
		login_account.setText(mobileString);
		// Removing the key listener keeps the text but blocks typing, so the request always names
		// the stored account.
		login_account.setKeyListener(null);//账号无法修改
		// Each instance owns its own queue, which onDestroy stops.
		requestQueue = Volley.newRequestQueue(this);
		AppManager.getAppManager().addActivity(this);//将activity加入到app容器中管理
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String LanguageSet = prefs.language().get();//语言
		String Country = prefs.country().get();//国家缩写
		Locale currentLocale = getResources().getConfiguration().locale;
		Locale myLocale;
		// Only Chinese gets a country qualifier, so "zh" with country "TW" gives zh_TW, while "en"
		// gives plain "en" whatever the country.
		if (LanguageSet.equals("zh")) {
			myLocale = new Locale(LanguageSet, Country);
		} else {
			myLocale = new Locale(LanguageSet);
		}
		switchLanguage(myLocale);
	}

	/**
	 * Writes the locale into the base context's Resources configuration, so later getString calls
	 * and layout strings resolve in that language.
	 */
	public void switchLanguage(Locale locale) {
		Resources resources = getBaseContext().getResources();
		Configuration configuration = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		configuration.locale = locale;
		resources.updateConfiguration(configuration, dm);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(FindPasswordActivity.this, MoveLogin_.class);
		// SINGLE_TOP reuses the login screen if it is already on top instead of stacking a second
		// copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);//将activity从app管理容器去除
		requestQueue.stop();
	}

	@Click(R.id.submit_btn)
	void regClick() {
		// prepareChangePassword returns true when a check failed, so the request is only sent on
		// false.
		if (!prepareChangePassword()) {
			regusernamestr = login_account.getText().toString();
			reguserpasswprdstr = login_passwd.getText().toString();
			initRequest();
		}
	}

	//设置背景
	private void setbackground() {
		switch (prefs.backgroundcolor().get()) {
			case 2:
				setbg.setBackgroundResource(R.drawable.second_bg);
				Log.i("BLEActivity", "--\u93c0\ufffd \u9473\u5c7e\u6ad92-----");
				break;
		}
	}

	/**
	 * Returns true to cancel. The account must have at least 11 characters, so a 10-digit number
	 * fails. Only the first failing field gets the error and focus; the password check is skipped
	 * while the account is invalid.
	 */
	protected boolean prepareChangePassword() {//格式校验
		boolean cancel = true;
		if ((login_account.length() == 0) || (login_account.length() < 11)) {
			login_account.setError(Html.fromHtml("<font color='red'>" + getString(R.string.loginPhoneTypeHintError) + "</font>"));
			login_account.requestFocus();
		} else if ((login_passwd.length() == 0) || !ispassword(login_passwd.getText().toString())) {
			login_passwd.setError(Html.fromHtml("<font color='red'>" + getString(R.string.registerPasswordHintError) + "</font>"));
			login_passwd.requestFocus();
		} else {
			cancel = false;
		}
		return cancel;
	}


	private void initRequest() {
		String url = "http://203.0.113.1:8080/healthy/rest/user/AbcMy?";
		stringRequest = new MyRequest(Request.Method.POST,
				url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (response != null) {
					String recivedStr = response;
					Gson gson = new Gson();
					errorRequest error = new errorRequest();
					//解析json数据
					try {
						// Gson returns null for an empty reply, which falls into the "Network
						// ERROR" branch below, as does unparseable JSON.
						error = gson.fromJson(recivedStr, errorRequest.class);
					} catch (JsonSyntaxException e) {
						error = null;
					}
					// Only a status of exactly "false" is a rejection; any other parsed reply,
					// including one with no status, is treated as success.
					if (error != null && "false".equals(error.getStatus())) {//请求失败
						String errorStr = error.getError();
						login_passwd.requestFocus();
						login_passwd.setError(Html.fromHtml("<font color='red'>" + errorStr + "</font>"));
					} else if (error == null) {//回复为空或无法解析
						ToastUtils.showShort(FindPasswordActivity.this, "Network ERROR");
					} else {//请求成功
						Intent intent = new Intent(FindPasswordActivity.this, MoveLogin_.class);
						// NEW_TASK plus finish removes this screen from the back stack once the
						// password is changed.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						FindPasswordActivity.this.finish();
					}
				} else {
					ToastUtils.showShort(FindPasswordActivity.this, "Network ERROR");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtils.showShort(FindPasswordActivity.this, "Network ERROR");
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// The keys "strMobile" and "new" are the form field names sent in the POST body.
				HashMap<String, String> params = new HashMap<>();
				params.put("strMobile", regusernamestr);
				params.put("new", reguserpasswprdstr);
				return params;
			}
		};
		requestQueue.add(stringRequest);
	}

	/**
	 * The password must start with a letter or digit, followed by letters, digits or underscores:
	 * "abc_1" passes, while "_abc", "ab-c" and the empty string fail.
	 */
	public boolean ispassword(String password) {
		String regex = "^[a-zA-Z0-9][a-zA-Z0-9_]*$";//正则表达式匹配
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(password);
		return matcher.matches();

	}
}
