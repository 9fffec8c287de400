/*
 * Activity that checks what the user enters against the server's stored profile. The user enters a
 * mobile number, sex, age, height and weight through pop-up editors, which update shared fields
 * (mSignText, mysex, age, height, weight). Submit posts the number to GetUserInfo, and
 * loginListener compares the reply with those fields. Only a full match saves the number as the
 * login name and phone, clears the stored password, and opens FindPasswordActivity_. init must run
 * before any click handler, because it creates the request queue and the pop-up those handlers
 * use. The image-upload, AppendUserInfo and wait-dialog helpers share the same queue and dialog
 * field.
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
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.simonvt.numberpicker.NumberPicker;
import net.simonvt.numberpicker.NumberPicker.OnValueChangeListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

import talent.common.control.utils.StringUtils;
import talent.common.greendao.UserInfo;
import talent.common.greendao.utils.DBHelper;
import talent.common.httptools.LoginRequest;
import talent.common.httptools.MultipartEntity;
import talent.common.httptools.MultipartRequest;
import talent.common.httptools.RequstQueue;
import talent.common.httptools.errorRequest;
import talent.common.more.ToastUtils;
import talent.common.tools.AppManager;
import talent.common.tools.MyPrefs_;

import tanlent.common.simple.inphic.R;

@EActivity(R.layout.activity_personinfocomparee)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class PersonInfoCompareActivity extends Activity{
	StringRequest stringRequest;
	private RequestQueue requestQueue;
	String mNikeName;
	String tag;
	
	@ViewById(R.id.image_title_left)
	ImageView image_title_left;
	
	@ViewById(R.id.ageEdit)
	TextView ageEdit;
	
	@ViewById(R.id.heightEdit)
	TextView heightEdit;
	
	@ViewById(R.id.weighEdit)
	TextView weighEdit;
	
	/**
	 * Bound to the signEdit view but holds the mobile number. Both the length error and the
	 * server's error text are shown on it.
	 */
	@ViewById(R.id.signEdit)
	TextView mobile;
	
	@ViewById(R.id.sexEdit)
	TextView sexEdit;
	
	@ViewById(R.id.submitlayout)
	RelativeLayout submitlayout;
	
	@ViewById(R.id.include)
	RelativeLayout title;

	/** 判断是否更换头像 */
	private boolean isChangeFace = false;
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/Portrait/";
	/**
	 * Preferences read for language, country and background theme. After a verified match, the
	 * login name and phone are overwritten and the password cleared.
	 */
	@Pref
	MyPrefs_ perfers;
	Boolean compare = false;
	
	/**
	 * Volley failures of the GetUserInfo request only show a short toast; no field is marked.
	 */
	Response.ErrorListener loginErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			ToastUtils.showShort(PersonInfoCompareActivity.this, "Network ERROR");
		}

	};
	/**
	 * Handles the GetUserInfo reply as a LoginRequest. When status is "true", it checks the server
	 * record in a fixed order: sex, age, height, weight. Only the first mismatch gets an error
	 * mark and focus, so later fields are not checked until it is corrected.
	 */
	Response.Listener<String> loginListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			Log.i("====\u947e\u5cf0\u5f47\u6d93\ue043\u6c49\u6dc7\u2103\u4f05\u9428\u52ee\u7e56\u9359\u30e8\u763d\u93b5\u64b3\u5d43\u6d5c\u55d5\u7b9e\u951b\ufffd", "==========" + response);
			
			String recivedStr = response;
			Gson gson = new  Gson();
			
			// A null or empty reply is ignored silently: no toast and no field error.
			if (recivedStr != null&&!recivedStr.equals("")) {
				LoginRequest requst = new LoginRequest();
				try {
					requst = gson.fromJson(recivedStr, LoginRequest.class);
				} catch (JsonSyntaxException e) {
					ToastUtils.showShort(PersonInfoCompareActivity.this, "Network ERROR");
					return;
				}
				Log.i("====\u9427\u5a5a\u6ab0\u9365\u70b2\ue632\u6d5c\u55d7\u60a7\u951b\ufffd", "==========" + (requst != null ? requst.getUserInfo() : null));
				Log.i("====\u9427\u5a5a\u6ab0\u9365\u70b2\ue632\u6d5c\u55d7\u60a7\u951b\ufffd", "==========" + (requst != null && requst.getUserInfo() != null ? requst.getUserInfo().getMobileTelephone() : null));
				if (requst != null&&"true".equals(requst .getStatus())) {
					UserInfo info = requst.getUserInfo();
					String infosex = info.getSex();
					if (infosex !=null) {
						// The server sends sex as a code. "1" becomes the literal that storeSex
						// maps to 1 (shown as person_male), and any other code becomes the other
						// literal, so it can be compared with mysex.
						info.setSex(infosex.equals("1")?"\u9422\ufffd":"\u6fc2\ufffd");
						if (!info.getSex().equals(mysex)) {
							sexEdit.requestFocus();
							sexEdit.setError(Html
									.fromHtml("<font color='red'>error</font>"));
						} else if (info.getAge()==null) {
							ageEdit.requestFocus();
							ageEdit.setError(Html
									.fromHtml("<font color='red'>error</font>"));
						} else if (!info.getAge().toString().equals(age)) {
							ageEdit.requestFocus();
							ageEdit.setError(Html
									.fromHtml("<font color='red'>error</font>"));
						} else if (info.getHeight()==null) {
							heightEdit.requestFocus();
							heightEdit.setError(Html
									.fromHtml("<font color='red'>error</font>"));
						} else if (!info.getHeight().toString().equals(height)) {
							heightEdit.requestFocus();
							heightEdit.setError(Html
									.fromHtml("<font color='red'>error</font>"));
						} else if (info.getWeight()==null) {
							weighEdit.requestFocus();
							weighEdit.setError(Html
									.fromHtml("<font color='red'>error</font>"));
						} else if (!info.getWeight().toString().equals(weight)) {
							weighEdit.requestFocus();
							weighEdit.setError(Html
									.fromHtml("<font color='red'>error</font>"));
						} else {

							// Every field matched. The entered number becomes both the login name
							// and the login phone, and the password is emptied before leaving.
							perfers.loginName().put(mSignText);
							perfers.loginPhone().put(mSignText);
							perfers.loginpassword().put("");
							
							toFindPassword();
							
						}
						
					}else{
						// A record with no sex at all is treated as a sex mismatch.
						sexEdit.requestFocus();
						sexEdit.setError(Html
								.fromHtml("<font color='red'>error</font>"));
					}
				} else {
					// If the status is not "true", the same text is parsed again as errorRequest.
					// Only a status of "false" shows the server's error text on the mobile field.
					errorRequest error = new errorRequest();
					error = gson.fromJson(recivedStr, errorRequest.class);
					Log.i("====\u947e\u5cf0\u5f47\u9422\u3126\u57db\u6dc7\u2103\u4f05\u9365\u70b2\ue632\u6d5c\u55d7\u60a7\u951b\ufffd", "==========" + (error != null ? error.getStatus() : null));
					if (error != null&&"false".equals(error.getStatus())) {
						String errorStr = error.getError();
						mobile.requestFocus();

						mobile.setError(Html
								.fromHtml("<font color='red'>"+errorStr+"</font>"));
					}
				}
			}
		}
	};
	
	/**
	 * Picks the locale from stored preferences. "zh" keeps the country (for example "zh" with "TW"
	 * gives zh_TW), while any other language uses the language alone.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String language = perfers.language().get();
		String country = perfers.country().get();
		Locale currentLocale = getResources().getConfiguration().locale;
		Locale locale;
		if (language.equals("zh")) {
			locale = new Locale(language, country);
		} else {
			locale = new Locale(language);
		}
		switchLanguage(locale);
	}
	
	/**
	 * Changes the base context's resource configuration in place, so strings this activity loads
	 * afterwards, such as the sex labels, follow the chosen locale.
	 */
	public void switchLanguage(Locale locale) {
		Resources resources = getBaseContext().getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		config.locale = locale;
		resources.updateConfiguration(config, dm);
	}
	
	/**
	 * Current picker values as decimal strings. The pickers read them back with Integer.parseInt,
	 * so they must stay numeric, and loginListener compares them with the server values.
	 */
	String age,height,weight,steplength;
	@Click(R.id.left_bt)
	void clickfinish(){
		finish();
	}
	/**
	 * Order matters here. The queue must exist before submit, and initPopupWin sets
	 * choosePopupWindow before any pop-up handler can dismiss it. The activity is registered with
	 * AppManager and removed again in onDestroy.
	 */
	@AfterViews
	void init() {
		dBManager = DBHelper.getInstance(this);
		requestQueue = Volley.newRequestQueue(this);
		initPopupWin(R.layout.layout_choosepopwin);
		preference = PersonInfoCompareActivity.this.getSharedPreferences(
				"config", Context.MODE_PRIVATE);
		
		initView();
		
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		// Stops the queue's dispatch threads; replies still pending are not delivered to the
		// listeners.
		requestQueue.stop();
	}
	
	/**
	 * Starting values are age 18, height 160 and weight 50, all inside the picker ranges. The
	 * female label shown here matches mysex's starting literal, which storeSex maps to 0.
	 */
	private void initView(){
		setbackground();
		age = "18";
		height ="160";
		weight = "50";
		ageEdit.setText(age);
		heightEdit.setText(height);
		weighEdit.setText(weight);
		int osex = 0;
		sexEdit.setText(osex==0?getString(R.string.person_female):getString(R.string.person_male));
	}
	
	
	/**
	 * Only theme id 2 changes the look: it sets a background image and a half-transparent title
	 * colour (alpha 0x7f). Any other id keeps the layout's defaults.
	 */
	private void setbackground(){
		int backId = perfers.backgroundcolor().get();
		switch (backId) {
		case 2:
			parentView.setBackgroundResource(R.drawable.second_bg);
			title.setBackgroundColor(Color.parseColor("#7f333366"));
			break;

		default:
			break;
		}
	}
	
	
	@ViewById(R.id.layout_main)
	RelativeLayout parentView;

	PopupWindow choosePopupWindow;// 更换头像提示选择弹出框
	/** 点击按钮,显示弹框 */
	private View initPopupWin(int layoutId) {
		View view = LayoutInflater.from(PersonInfoCompareActivity.this).inflate(
				layoutId, null);
		choosePopupWindow = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		choosePopupWindow.setOutsideTouchable(true);
		// 要为popupWindow设置一个背景才有效
		choosePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		/** 设置动画效果 */
		choosePopupWindow.setAnimationStyle(R.style.popwinstylebottom);

		return view;
	}
	
	private DBHelper dBManager;
	private SharedPreferences preference;
	@Override
	public void onBackPressed() {
		 super.onBackPressed();  
	}
	
	/**
	 * Posts strMobile to GetUserInfo through RequstQueue.initRequest; the reply goes to
	 * loginListener, and failures go to loginErrorListener.
	 */
	private void initGetUserInfoRequest(String mobileString) {
		String url = "http://203.0.113.10:8080/healthy/rest/user/GetUserInfo";
		Map<String, String> params = new HashMap();
		params.put("strMobile",
				mobileString);

		StringRequest stringRequest = RequstQueue.initRequest(url, params,
				loginErrorListener, loginListener);
		
		requestQueue.add(stringRequest);
	}
		
	 /**
	  * SINGLE_TOP reuses FindPasswordActivity_ if it is already on top. finish removes this
	  * screen, so Back does not return to the check.
	  */
	 private void toFindPassword(){
		Intent intent=new Intent(PersonInfoCompareActivity.this,FindPasswordActivity_.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	 }
	
	 /**
	  * Sends whatever number was last accepted in the sign pop-up, without checking it here. If
	  * none was entered, mSignText is still null.
	  */
	 @Click(R.id.submitlayout)
	 void submit(){
		 String mobile = mSignText;
		 initGetUserInfoRequest(mobile);
	 }

	 
	 /**
	  * Builds the profile as a JSON string under strUserInfo, keyed by the login name stored in
	  * preferences. Sex is sent as 0 for the literal storeSex maps to 0, and 1 for anything else.
	  * birthday is the current time in milliseconds. age, height, weight and stepLongth are
	  * unboxed with intValue, so each must be non-null.
	  */
	 private void initUserInfoRequest(UserInfo user){
		 String url = "http://203.0.113.10:8080/healthy/rest/user/AppendUserInfo";
		 Gson gson = new Gson();
		 Map<String ,Object> usermap = new HashMap();
		 usermap.put("nationCode", "");
		 usermap.put("name", user.getName());
		 usermap.put("nickname", user.getNickname());
		 usermap.put("workUnit", "");
		 usermap.put("birthday", Calendar.getInstance().getTimeInMillis());
		 usermap.put("age", user.getAge().intValue());
		 usermap.put("sex", user.getSex().equals("\u6fc2\ufffd")?0:1);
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
			StringRequest stringRequest = RequstQueue.initRequest(url, params,
					AppendUserInfoErrorListener , AppendUserInfoListener);
		  
		  requestQueue.add(stringRequest);
	 }
	 
	 /**
	  * Failures of AppendUserInfo are ignored; no message or dialog change.
	  */
	 private Response.ErrorListener AppendUserInfoErrorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}

		};
	 /**
	  * Hides the wait dialog and logs a non-empty reply; nothing else depends on the result.
	  */
	 private Response.Listener<String> AppendUserInfoListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i("====\u9359\u6226\ufffd\u4f79\u669f\u93b9\ue1bd\u58a6\u9357\u9881\u7c21\u6d94\u582c\u7d35", "==========" + response);
				String recivedStr = response;
				hideWaitDialog();
				if (recivedStr != null && recivedStr != "") {
					Log.i("====\u6d93\u5a41\u7d36\u9422\u3126\u57db\u6dc7\u2103\u4f05\u93b5\u64b3\u5d43\u6d5c\u55d5\u7b9e\u951b\ufffd",
							"\u6d93\u5a41\u7d36\u9422\u3126\u57db\u6dc7\u2103\u4f05\u93b4\u612c\u59db\u935a\ufffd  " + recivedStr);

				}
			}
		};
		/**
		 * Routes each row's click to its editor. The head, nick and step-length rows open nothing
		 * that changes the compared values.
		 */
		@Click({R.id.headlayout,R.id.nicklayout,R.id.signlayout,R.id.sexlayout,R.id.agelayout,
				R.id.heightlayout,R.id.weightlayout,R.id.steplenghlayout})
	 	void layoutClick(View view){
			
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

			default:
				break;
			}
	 }
		private void toChangeStepLenth() {
			
		}
		NumberPicker numberchoose;
		/**
		 * Picker range is 1 to 255, starting from the current weight. Scrolling updates weight
		 * immediately, but the field text changes only on OK. loginListener compares weight, not
		 * the text shown.
		 */
		private void toChangeWeight() {
			weighEdit.setError(null);
			View view = initPopupWin(R.layout.layout_numberpickerpopwin);
			numberchoose = (NumberPicker) view.findViewById(R.id.numberchoose);
			numberchoose.setMinValue(1);
			numberchoose.setMaxValue(255);
			numberchoose.setValue(Integer.parseInt(weight));
			numberchoose.setOnValueChangedListener(new OnValueChangeListener() {

				@Override
				public void onValueChange(NumberPicker picker, int oldVal,
						int newVal) {
					weight = String.valueOf(newVal);
				}
			});
			
			Button buttonok = (Button)view.findViewById(R.id.button_ok);
			buttonok.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					weighEdit.setText(weight);
					choosePopupWindow.dismiss();
				}
			});
			
			choosePopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		}
		/**
		 * Same pattern as weight, with a range of 1 to 300. height is updated on every scroll, and
		 * heightEdit only on OK.
		 */
		private void toChangeHeight() {
			heightEdit.setError(null);
			View view = initPopupWin(R.layout.layout_numberpickerpopwin);
			numberchoose = (NumberPicker) view.findViewById(R.id.numberchoose);
			numberchoose.setMinValue(1);
			numberchoose.setMaxValue(300);
			numberchoose.setValue(Integer.parseInt(height));
			numberchoose.setOnValueChangedListener(new OnValueChangeListener() {

				@Override
				public void onValueChange(NumberPicker picker, int oldVal,
						int newVal) {
					height = String.valueOf(newVal);
				}
			});
			Button buttonok = (Button)view.findViewById(R.id.button_ok);
			buttonok.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					heightEdit.setText(height);
					choosePopupWindow.dismiss();
				}
			});
			
			choosePopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		}
		/**
		 * Each choice passes one of the two sex literals to storeSex and closes the pop-up;
		 * closing any other way leaves mysex unchanged.
		 */
		private void toChangeSex() {
			sexEdit.setError(null);
			View view = initPopupWin(R.layout.layout_choosesexpopwin);
			TextView womanChoose = (TextView)view.findViewById(R.id.womanchoose);
			womanChoose.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					storeSex("\u6fc2\ufffd");
					choosePopupWindow.dismiss();
				}
			});
			TextView manChoose = (TextView)view.findViewById(R.id.manchoose);
			manChoose.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					storeSex("\u9422\ufffd");
					choosePopupWindow.dismiss();
				}
			});
			
			choosePopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		}
		/**
		 * Same pattern as weight, with a range of 1 to 100. age is updated on every scroll, and
		 * ageEdit only on OK.
		 */
		private void toChangeAge() {
			ageEdit.setError(null);
			View view = initPopupWin(R.layout.layout_numberpickerpopwin);
			numberchoose = (NumberPicker) view.findViewById(R.id.numberchoose);
			numberchoose.setMinValue(1);
			numberchoose.setMaxValue(100);
			numberchoose.setValue(Integer.parseInt(age));
			numberchoose.setOnValueChangedListener(new OnValueChangeListener() {

				@Override
				public void onValueChange(NumberPicker picker, int oldVal,
						int newVal) {
					age = String.valueOf(newVal);
				}
			});
			Button buttonok = (Button)view.findViewById(R.id.button_ok);
			buttonok.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ageEdit.setText(age);
					choosePopupWindow.dismiss();
				}
			});
			
			choosePopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		}
		String mSignText;
		/**
		 * Starts as the literal storeSex maps to 0, matching the female label set in initView.
		 */
		private String mysex = "\u6fc2\ufffd";
		
		/**
		 * On OK, text shorter than 6 or longer than 11 characters wipes both the shown number and
		 * mSignText and shows the hint error. Otherwise the text is kept as typed. For example, a
		 * 5-character entry is rejected and an 11-character one is accepted.
		 */
		private void toChangeSign() {
			
			mobile.setError(null);
			View view = initPopupWin(R.layout.layout_editpopwin);
			EditText editName = (EditText)view.findViewById(R.id.editchoose);
			editName.setText(mSignText);
			Button buttonok = (Button)view.findViewById(R.id.button_ok);
			buttonok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (checkSignInput(view)) {
						mobile.setText("");
						mSignText = "";
						mobile.requestFocus();
						mobile.setError(Html.fromHtml("<font color='red'>"+getString(R.string.loginPhoneTypeHintError)+"</font>"));
						choosePopupWindow.dismiss();
					} else {
						String signText = editName.getText().toString();
						mSignText = signText;
						mobile.setText(mSignText);
						choosePopupWindow.dismiss();
					}
				}
			});
			
			choosePopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		}
		private void toChangeNickName() {
			
		}
		/** 输入长度不在6到11之间时返回true */
		private boolean checkSignInput(View view) {
			// Reads the same editchoose field the OK handler copies from. Lengths 6 and 11 both
			// return false.
			EditText sign = (EditText) view.findViewById(R.id.editchoose);
			return (sign.getText().length() > 11 || sign.getText().length() < 6) ? true
					: false;
		}
		/**
		 * Replaces choosePopupWindow with a fresh choose pop-up and shows it; no option listeners
		 * are attached here.
		 */
		private void toChangeHeadImage() {
			initPopupWin(R.layout.layout_choosepopwin);
	    	choosePopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		}
		/**
		 * Maps the literal to 1 or 0 only to pick the label. An unrecognised string keeps 0 and
		 * shows the female label, but mysex still stores the string as given.
		 */
		private void storeSex(String sex) {
			int osex = 0;
			if (sex.equals("\u9422\ufffd")) {
				osex = 1;
			} else if (sex.equals("\u6fc2\ufffd")) {
				osex = 0;
			}
			sexEdit.setText(osex==0?getString(R.string.person_female):getString(R.string.person_male));
			mysex = sex;
			
		}
		private static final int CROP = 200;
		private File protraitFile;
		private Bitmap protraitBitmap;
    	private String protraitPath;
		private Uri cropUri;
	    private String theLarge;
	    

		/**
		 * Sends the bitmap as PNG bytes in a multipart part named "images"; the reply goes to
		 * UploadListener.
		 */
		void initUploadImageRequst(String url,Bitmap bitmap){
			 
		      MultipartRequest multipartRequest = new MultipartRequest(url, UploadListener, UploadErrorListener);
		      multipartRequest.addHeader("header-name", "value");
		      MultipartEntity multi = multipartRequest.getMultiPartEntity();
		      multi.addBinaryPart("images",bitmapToBytes(bitmap));
		      requestQueue.add(multipartRequest);
		  }
		private byte[] bitmapToBytes(Bitmap bitmap){
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument of 100 has no effect on the bytes.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			return stream.toByteArray();
		}
		
		/**
		 * Returns the text after the last dot, for example "a.b.png" gives "png". With no dot,
		 * lastIndexOf is -1 and the whole name comes back ("photo" gives "photo"). A name
		 * StringUtils.isEmpty reports as empty gives "".
		 */
		public static String getFileFormat(String fileName) {
	        if (StringUtils.isEmpty(fileName))
	            return "";

	        int point = fileName.lastIndexOf('.');
	        return fileName.substring(point + 1);
	    }
		/**
		 * An upload failure only closes the wait dialog; isChangeFace keeps its previous value.
		 */
		private Response.ErrorListener UploadErrorListener = new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				
				hideWaitDialog();
				
			}
		};
		private Response.Listener<String> UploadListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i("====\u9359\u6226\ufffd\u4f79\u669f\u93b9\ue1bd\u58a6\u9357\u9881\u7c21\u6d94\u582c\u7d35", "==========" + response);

				String recivedStr = response;
				hideWaitDialog();
				if (recivedStr != null&&recivedStr!="") {
					
					Log.i("====\u6d93\u5a41\u7d36\u9365\u5267\u5896\u93b5\u64b3\u5d43\u6d5c\u55d5\u7b9e\u951b\ufffd",
							"\u9365\u5267\u5896\u6d93\u5a41\u7d36\u93b4\u612c\u59db!  " + recivedStr);
					
					// Any reply containing "true" anywhere sets isChangeFace; other non-empty
					// replies clear it.
					if (recivedStr.contains("true")) {
						
						isChangeFace = true;
						
					}else{
						isChangeFace = false;
						
					} 
				}
			}
		};
		ProgressDialog _waitDialog;
		
	/**
	 * Builds a new dialog each call; the message is set only when it is non-empty.
	 */
	public static ProgressDialog getWaitDialog(Context context, String message) {

		ProgressDialog waitDialog = new ProgressDialog(context);

		if (!TextUtils.isEmpty(message)) {
			waitDialog.setMessage(message);
		}

		return waitDialog;
	}
	
	/**
	 * Reuses the existing dialog if one is held, and sets the message again even when the dialog
	 * was just built.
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
	 * Clears the field after dismissing, so the next showWaitDialog builds a new dialog. If
	 * dismiss throws, the trace is printed and the field keeps the old dialog.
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
