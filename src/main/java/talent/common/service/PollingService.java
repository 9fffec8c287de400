/*
 * Started service that keeps a BLE device link alive: it applies the saved language, binds to
 * BLEService_, and starts a PollingThread that sleeps 2000 ms and asks the bound BLE service to
 * connect if it is not connected. Binding is requested in onCreate and again from onStartCommand
 * while no service is bound; onServiceConnected also starts a thread when the address is not
 * "00:00". The static mDeviceAddress is written by onStartCommand and the connection callback and
 * read by each thread when it runs. Every start path returns START_REDELIVER_INTENT.
 */
package talent.common.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.Locale;

import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.sharedpreferences.Pref;

import talent.common.ble.imp.BLEService;
import talent.common.ble.imp.BLEService_;
import talent.common.tools.DebugLogger;
import talent.common.tools.MyPrefs_;

@EService
public class PollingService extends Service {
	
	public static final String ACTION = "TALENTPOLLINGSERVICE";
	public static final String EXTRA_DEVICE_ADDRESS = "DEVICE_ADDRESS";
	public static String mDeviceAddress;
	private BLEService myservice;
	BLEService.myLocalBinder mBinder;
	@Pref
	MyPrefs_ prefers;
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String language = prefers.language().get();
		String country = prefers.country().get();
		Locale locale;
		// Only "zh" keeps the country, so zh with TW gives a regional locale; other languages
		// ignore the country.
		if(language.equals("zh")){
			locale = new Locale(language,country);
		}else{
			locale = new Locale(language);
		}
		switchLanguage(locale);	
		// The intent can be null, which leaves the address null.
		mDeviceAddress = intent != null ? intent.getStringExtra(EXTRA_DEVICE_ADDRESS) : null;
		// When not yet bound, a bind is requested and polling is left to onServiceConnected.
		if (myservice == null) {
			 bindService();
			 super.onStartCommand(intent, flags,startId);
			 return Service.START_REDELIVER_INTENT;
		}
		// With no address in the intent, the address held by the bound BLE service is used.
		if (mDeviceAddress == null) {
			if (myservice == null) {
				bindService();
				super.onStartCommand(intent, flags,startId);
				return Service.START_REDELIVER_INTENT;
			}
			else {
				if (myservice != null) {
					mDeviceAddress = myservice.getDeviceAddress();
				}
			}
		}
		// PollingThread reconnects off the main thread, since reconnect waits 2000 ms first.
		//  开启一个线程用于轮询。
		new PollingThread().start();
		super.onStartCommand(intent, flags,startId);
		return Service.START_REDELIVER_INTENT;
	}
	
	public void switchLanguage(Locale locale){
		Resources resources = getResources();//获得res资源对象  
		Configuration config = resources.getConfiguration();//获得设置对象  
		DisplayMetrics dm = resources.getDisplayMetrics();//获得屏幕参数：主要是分辨率，像素等。  
		// Changes the locale of this service's own resources through updateConfiguration.
		config.locale = locale;  
		resources.updateConfiguration(config, dm);
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		// Binding here means a later onStartCommand usually finds myservice already set.
		bindService();
	}
	
	private void bindService(){
		Intent Bindintent = new Intent(this, BLEService_.class);
		bindService(Bindintent, sconnection, Context.BIND_AUTO_CREATE);	
	}
	private void unbindService(){
		unbindService(sconnection);	
	}
	
	private ServiceConnection sconnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Assumes BLEService_ hands back a myLocalBinder; both the service and the binder are
			// kept for reconnect.
			myservice = ((BLEService.myLocalBinder) service).getService();
			mBinder = ((BLEService.myLocalBinder) service);
			if (myservice != null) {
				mDeviceAddress = myservice.getDeviceAddress();
				if (!mDeviceAddress.equals("00:00")) {
					//  开启一个线程用于轮询。
					new PollingThread().start();
				}
			}
			Log.i("PollingService", "--绑定服务-----");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Cleared so the next onStartCommand binds again instead of polling.
			myservice = null;
			mBinder = null;
			Log.i("PollingService", "--解绑服务-----");
		}
		
	};
	
	//重连方法
	private void reconnect(final String address) {
		// 连接
		try {
			DebugLogger.d("Polling", address + "Waiting 5000 ms for a possible Service Changed indication...");
			// Blocks the calling thread for 2000 ms, so it must not run on the main thread; an
			// interruption is only printed.
			Thread.sleep(2000); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!address.equals("00:00")) {
			DebugLogger.d("Polling", address);
			// Connects only when a binder exists and the service reports no connection, so extra
			// threads leave a live link alone.
			if (mBinder!= null && !mBinder.getService().isConnected()) {
				mBinder.connect(address);				
			}
		}
	} 
	
	class PollingThread extends Thread {
		  @Override
		  public void run() {
			  System.out.println("Polling...");
			  // Reads the static address when the thread runs, so it uses the latest value
			  // written.
			  reconnect(mDeviceAddress);
		  }
		 }


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the binding made in onCreate or onStartCommand through the same connection
		// object.
		unbindService();
	}
}
