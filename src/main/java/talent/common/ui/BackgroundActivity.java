/*
 * Lets the user pick one of three backgrounds by tapping an image. Each tap stores 1, 2 or 3 in
 * the backgroundcolor preference and confirms with a toast. On creation it first applies the
 * language saved in preferences to the resources, then registers itself with AppManager. On
 * destruction it asks AppManager to finish it.
 */
package talent.common.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.util.Locale;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import talent.common.more.ToastUtils;
import talent.common.tools.AppManager;
import talent.common.tools.MyPrefs_;

import tanlent.common.simple.inphic.R;

@EActivity(R.layout.activity_setbackground)
public class BackgroundActivity extends Activity
{
	
	@ViewById(R.id.imageView1)
	ImageView imageView1;
	
	@ViewById(R.id.imageView2)
	ImageView imageView2;
	
	@ViewById(R.id.imageView3)
	ImageView imageView3;
	
	@Pref
	MyPrefs_	perfers;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String language = perfers.language().get();
		String country = perfers.country().get();
		Locale currentLocale = getResources().getConfiguration().locale; 
				Locale locale ;
				// Only Chinese keeps the stored country, so "zh" with "TW" gives zh_TW, while any
				// other language such as "en" drops the country.
				if(language.equals("zh")){
					locale = new Locale(language,country);
				}else{
					locale = new Locale(language);
				}
		switchLanguage(locale); 
		//设置语言的固定写法，需求修改语言，就按上面的方法调用
		
		
		AppManager.getAppManager().addActivity(this);
	} 
	
	public void switchLanguage ( Locale locale )  {  
	    Resources resources = getBaseContext().getResources(); 
	   Configuration config = resources.getConfiguration();  
	   DisplayMetrics dm = resources.getDisplayMetrics();  
	   // Changes the base context's resource configuration in place, so strings loaded after this
	   // call, such as the toast text, resolve in that language.
	   config.locale = locale;  
	   resources.updateConfiguration(config, dm); 
	} 
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}
	
	@Click
	void imageView1()
	{
		// Each click handler writes its own number for its image, then shows the same confirmation
		// string.
		perfers.backgroundcolor().put(1);
		ToastUtils.showShort(BackgroundActivity.this, R.string.setting_backgroun_setting_OK);
	}
	
	@Click
	void imageView2()
	{
		perfers.backgroundcolor().put(2);
		ToastUtils.showShort(BackgroundActivity.this, R.string.setting_backgroun_setting_OK);
	}
	
	@Click
	void imageView3()
	{
		perfers.backgroundcolor().put(3);
		ToastUtils.showShort(BackgroundActivity.this, R.string.setting_backgroun_setting_OK);
	}

}
