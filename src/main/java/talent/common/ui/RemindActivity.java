/*
 * Settings screen for reminders: call and message push toggles, a twist toggle, an app-tip link
 * and an alarm read. Each toggle stores its state as the string "TRUE" or "FALSE" and updates its
 * icon. The push toggles start or stop a PushServiceUtils service, and the twist toggle writes its
 * state to the Bluetooth device. init binds BLEService_ and restores icons and running push
 * services from the stored values. Device actions work only after the asynchronous bind has set
 * myservice through sconnection, and onDestroy unbinds and removes the screen from AppManager.
 */
package talent.common.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import talent.common.ble.BlueManager;
import talent.common.ble.BlueManagerCallbacks;
import talent.common.ble.imp.BLEService;
import talent.common.ble.imp.BLEService_;
import talent.common.tools.AppManager;
import talent.common.tools.MyPrefs_;
import talent.common.tools.PushServiceUtils;

import tanlent.common.simple.inphic.R;

@EActivity(R.layout.activity_remindsetting)
public class RemindActivity extends AppCompatActivity{
	@Pref
	MyPrefs_ perfers;
	@ViewById(R.id.remindsetbg) 
	RelativeLayout setbg;
	@ViewById(R.id.include) 
	RelativeLayout title;
	@ViewById(R.id.apptip) 
	RelativeLayout apptip;
	@ViewById(R.id.time) 
	RelativeLayout time;
	@ViewById(R.id.language_imageView) 
	ImageView language_imageView;
	@ViewById(R.id.pushnotification) 
	ImageView pushnotification;
	@ViewById(R.id.textpush_imageView) 
	ImageView textpush_imageView;
	@ViewById(R.id.twist_imageView) 
	ImageView twist_imageView;

	/**
	 * Null until onServiceConnected fires and again after a disconnect; the click handlers check
	 * it before touching the device.
	 */
	private BLEService myservice;
	private ServiceConnection sconnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is cast to BLEService.myLocalBinder, so the service must run in this
			// process and return that binder.
			myservice = ((BLEService.myLocalBinder) service).getService();
			Log.i("BLEActivity", "--绑定服务-----");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			myservice = null;
			Log.i("BLEActivity", "--解绑服务-----");
		}
	};
	@AfterViews
	void init() {
		// myservice is still null during creation, since only the connection callback sets it;
		// BIND_AUTO_CREATE starts the service if it isn't running.
		if (myservice == null) {
			bindService();
		}
		startRemind();
		setbackground();
	    AppManager.getAppManager().addActivity(this);
	}	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String mylanguage = perfers.language().get();
		String mycountry = perfers.country().get();
		Locale deflang = getResources().getConfiguration().locale;
		Locale myselelang;
		if (mylanguage.equals("zh")) {
			myselelang = new Locale(mylanguage, mycountry);
		} else {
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
	protected void onResume() {
		super.onResume();
	}
	void startRemind() {
		
		// Values other than "TRUE" or "FALSE" leave the icon as laid out and start nothing.
		String textpush = perfers.textpush().get();
		if (textpush.equals("FALSE")) {
			textpush_imageView.setImageResource(R.drawable.set_f);
		} else if (textpush.equals("TRUE")) {
			textpush_imageView.setImageResource(R.drawable.set_oo);
			// A toggle stored as on restarts its service with the application context, so the
			// service isn't tied to this screen.
			PushServiceUtils.startMessageService(getApplicationContext());
		}
		
		String callpush = perfers.callpush().get();
		if (callpush.equals("FALSE")) {
			pushnotification.setImageResource(R.drawable.set_f);
		} else if (callpush.equals("TRUE")) {
			pushnotification.setImageResource(R.drawable.set_oo);
			PushServiceUtils.startCallService(getApplicationContext());
		}
		
		String twistopen = perfers.twistopen().get();
		if (twistopen.equals("FALSE")) {
			twist_imageView.setImageResource(R.drawable.set_f);
		} else if (twistopen.equals("TRUE")) {
			// Twist only sets the icon here; the device is written only when the toggle is tapped.
			twist_imageView.setImageResource(R.drawable.set_oo);
		}
	}
	private void setbackground() {
		int backId = perfers.backgroundcolor().get();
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
	@Click(R.id.image_title_left)
	void clickfinish() {
		finish();
	}
	@Click
	void apptip() {
		Intent intent = new Intent(RemindActivity.this, AppActivity_.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
	@Click
	void time() {
		// Does nothing before the bind completes or while the device is disconnected; this method
		// only sends the read request.
		if (myservice != null) {
			mBleManager = myservice.getBleManager();
			if (myservice.isConnected()) {
				mBleManager.ReadAlarmInfo();
			}
		}
	}
	@Click
	void pushnotification() {
		String callpush = perfers.callpush().get();
		// Flips the stored flag and starts or stops the call service to match.
		if(callpush.equals("FALSE")) {
			perfers.callpush().put("TRUE");
			pushnotification.setImageResource(R.drawable.set_oo);
			PushServiceUtils.startCallService(getApplicationContext());
		}else if (callpush.equals("TRUE")) {
			perfers.callpush().put("FALSE");
			pushnotification.setImageResource(R.drawable.set_f);
			PushServiceUtils.stopCallService(getApplicationContext());
		}
	}

	@Click
	void textpush_imageView() {
		String textpush = perfers.textpush().get();
		if(textpush.equals("FALSE")) {
			perfers.textpush().put("TRUE");
			textpush_imageView.setImageResource(R.drawable.set_oo);
			PushServiceUtils.startMessageService(getApplicationContext());
		}else if (textpush.equals("TRUE")) {
			perfers.textpush().put("FALSE");
			textpush_imageView.setImageResource(R.drawable.set_f);
			PushServiceUtils.stopMessageService(getApplicationContext());
		}
	}

	@Click
	void twist_imageView() {
		
		// Sent as 1 when switching on and 0 when switching off; a stored value that is neither
		// keeps 0 and changes no stored state.
		int twist = 0;
		String twistopen = perfers.twistopen().get();
		if(twistopen.equals("FALSE")) {
			perfers.twistopen().put("TRUE");
			twist_imageView.setImageResource(R.drawable.set_oo);
			twist = 1;
		}else if (twistopen.equals("TRUE")) {
			perfers.twistopen().put("FALSE");
			twist_imageView.setImageResource(R.drawable.set_f);
		}
		if (myservice != null) {
			// The manager is fetched from the service on each tap instead of being kept from bind
			// time.
			mBleManager = myservice.getBleManager();
			if (myservice.isConnected()) {
				mBleManager.WriteTwistInfo(twist);
			}
		}
	}

	@Click
	void language_imageView() {
	}

	private BlueManager<BlueManagerCallbacks> mBleManager;

	private void bindService() {
		Intent bindIntent = new Intent(RemindActivity.this, BLEService_.class);
		bindService(bindIntent, sconnection, Context.BIND_AUTO_CREATE);
	}

	private void unbindService() {
		// Releases the binding made in init; with BIND_AUTO_CREATE the service may stop once no
		// client remains bound.
		unbindService(sconnection);
	}

	@Override
	protected void onDestroy() {

		unbindService();
	    AppManager.getAppManager().finishActivity(this);
		super.onDestroy();
	}

}
