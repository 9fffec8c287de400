/*
 * Shows the user's saved wristband device together with devices found by a Bluetooth LE scan, and
 * lets the user bind, rebind, reconnect or unbind one through confirmation dialogs. onCreate
 * applies the saved locale and gets the adapter; init, which runs after the views are injected,
 * sets up the list, checks for BLE support and binds BLEService_, and once that service connects
 * addBondedDevices puts the saved or connected device into the bonded section. The search button
 * toggles a scan that stops itself after SCAN_DURATION, and each scan result updates the list on
 * the UI thread. A tapped item stops the scan and goes to onDeviceSelectedForBond, which writes
 * the choice to the preferences and asks the service's binder to connect or disconnect. Back
 * returns the current device name and address to the caller as the result.
 */
package talent.common.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.Locale;
import java.util.UUID;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import talent.common.ble.BlueManager;
import talent.common.ble.BlueManagerCallbacks;
import talent.common.ble.imp.BLEService;
import talent.common.ble.imp.BLEService_;
import talent.common.ble.scanner.DeviceListAdapter;
import talent.common.ble.scanner.ExtendedBluetoothDevice;
import talent.common.ble.scanner.OnDeviceSelectListenerForBond;
import talent.common.service.PollingService;
import talent.common.service.PollingUtils;
import talent.common.tools.AppManager;
import talent.common.tools.DebugLogger;
import talent.common.tools.MyPrefs_;
import talent.common.view.CustomProgressBar;

import tanlent.common.simple.inphic.R;

/**
 * The activity is its own selection listener: onCreate sets mListener to this, so list clicks end
 * up in onDeviceSelectedForBond.
 */
@EActivity(R.layout.activity_bound)
public class BondActivity extends Activity implements OnDeviceSelectListenerForBond{

	public static final String PREFS_BOND_DEVICE_NAME = "talentroll.android.gametools.shouhuan.PREFS_BOND_DEVICE_NAME";
	public static final String PREFS_BOND_DEVICE_ADDR = "talentroll.android.gametools.shouhuan.PREFS_BOND_DEVICE_ADDR";
	public static final String PREFS_BOND_DEVICE_STATUS = "talentroll.android.gametools.shouhuan.PREFS_BOND_DEVICE_STATUS";
	/**
	 * Generated preference accessor; besides language, country and background, its devicename and
	 * deviceaddr entries are what mark a device as bound.
	 */
	@Pref
	MyPrefs_ perfers;

	protected static final int REQUEST_ENABLE_BT = 2;
	/**
	 * Values passed as the isBonded argument when building ExtendedBluetoothDevice entries.
	 */
	private static final boolean DEVICE_IS_BONDED = true;
	private static final boolean DEVICE_NOT_BONDED = false;

	private DeviceListAdapter mAdapter;
	private BluetoothAdapter mBluetoothAdapter;
	private OnDeviceSelectListenerForBond mListener;
	@ViewById(R.id.SearchProgressBar)
	CustomProgressBar mSearchProgressBar ;
	/**
	 * True while the progress bar is in search mode; mIsScanning separately tracks whether an LE
	 * scan is actually running, and a list click can stop the scan without clearing this flag.
	 */
	private Boolean mSearchFlag = false;
    @ViewById(R.id.devicelist)
	ListView listview;
	@ViewById(R.id.bondsetbg)
	RelativeLayout setbg;
	@ViewById(R.id.include)
	RelativeLayout title;
	/**
	 * Created on the UI thread and used only for the scan timeout; startScan clears everything
	 * pending on it before posting a new timeout.
	 */
	private Handler mHandler = new Handler();
	private boolean mIsScanning = false;
	private BLEService myservice;
	 /**
	  * Placeholder values that onBackPressed returns if no device was ever connected or loaded;
	  * connectDevice, addBondedDevices and onBackPressed overwrite them.
	  */
	 String deviceName = "0";
	 String deviceAddr = "1";

	BLEService.myLocalBinder mBinder ;

	/**
	 * Keeps both the service and its binder: connect and disconnect go through the binder, while
	 * status queries go through the service. The bonded entry is added only here, because
	 * addBondedDevices needs myservice to know whether a device is connected. On disconnect both
	 * are nulled, so connectDevice and disconnectDevice then do nothing.
	 */
	private ServiceConnection sconnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			myservice=((BLEService.myLocalBinder)service).getService();
			mBinder = (BLEService.myLocalBinder) service;
			Log.i("BondActivity","--绑定服务-----");
			 addBondedDevices();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			myservice=null;
			mBinder = null;
			Log.i("BondActivity","--解绑服务-----");
		}
	};
	/**
	 * NO_RSSI marks a saved device that is not connected; CONNECT_RSSI is given to a device that
	 * is connected or was just bound.
	 */
	static final int NO_RSSI = -1000;
	static final int CONNECT_RSSI = 23;

    private static final String CUSTOM_UUID = "custom_uuid";
    private static final String PARAM_UUID = "param_uuid";
    /**
     * Scan timeout in milliseconds (10 s), used by startScan.
     */
    private static final long SCAN_DURATION = 10000L;

    protected BlueManager<BlueManagerCallbacks> mBleManager;

    private UUID mUuid;
    private boolean mIsCustomUUID;

	@Override
	protected void onDestroy() {
		// Releases the binding made in init before the activity is removed from AppManager.
		unbindService();
		AppManager.getAppManager().finishActivity(this);
		super.onDestroy();
	}

	private void unbindService(){
		unbindService(sconnection);
	}

    @Click(R.id.setback)
    void clickfinish(){
    	finish();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before the content view is attached.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		String lan = perfers.language().get();
		String lancountry  = perfers.country().get();
		Locale myLocale = getResources().getConfiguration().locale;
		Locale locale;
		// Only Chinese keeps the country part: "zh","TW" gives zh_TW, while "en","US" gives just
		// en.
		if(lan.equals("zh")) {

			locale = new Locale(lan, lancountry);
		}
		else
			locale = new Locale(lan);

		switchLanguage(locale);
		mListener = this;

		final BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter =manager.getAdapter();

		AppManager.getAppManager().addActivity(this);


	}

	/**
	 * Writes the locale into the base context's resource configuration, so strings resolved
	 * afterwards use it.
	 */
	public void switchLanguage(Locale locale) {
		Resources resources = getBaseContext().getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		config.locale = locale;
		resources.updateConfiguration(config, dm);
	}


	@AfterViews
	void init(){
		setbackground();
		listview.setEmptyView(findViewById(android.R.id.empty));
		// The adapter must exist before bindService, because onServiceConnected fills it through
		// addBondedDevices.
		listview.setAdapter(mAdapter = new DeviceListAdapter(this));
		ensureBLESupported();
		if (!isBLEEnabled()) {
			showBLEDialog();
		}

			// Binds only if no service is held yet, so a second init call does not create a second
			// binding.
			if(myservice == null)
		bindService();
	}
	private void setbackground(){
		// Only value 2 changes the look; any other value keeps the layout's default background.
		int backId = perfers.backgroundcolor().get();
		switch(backId){
		case 2:
			setbg.setBackgroundResource(R.drawable.second_bg);
			title.setBackgroundColor(Color.parseColor("#7f333366"));
			Log.i("BLEActivity", "--改 背景2-----");
			break;
		}
}
	private void bindService(){
		Intent bindIntent = new Intent(this, BLEService_.class);
		// BIND_AUTO_CREATE starts the service if it is not already running; the connection
		// callback arrives later on the main thread.
		bindService(bindIntent, sconnection, Context.BIND_AUTO_CREATE);
	}

     @ItemClick
  	void devicelist(int position) {
  		// Stops the scan first, so no more results change the list while a dialog is open.
  		stopScan();
  		mListener.onDeviceSelectedForBond((ExtendedBluetoothDevice) mAdapter.getItem(position));
           }
	@Override
    public void onDeviceSelectedForBond(final ExtendedBluetoothDevice exdevice){
    	stopSearchScan();
    	if(exdevice.isBonded==false){


			String dname = null;
			String daddr = null;
			if(myservice != null){
				dname = myservice.getDeviceName();
				daddr = myservice.getDeviceAddress();
			}
			// "DEFAULT_NAME" and "00:00" are the defaults that addBondedDevices reads when nothing
			// is saved, so these values, or null, mean there is no saved bond yet.
			if(dname==null||dname.equals("DEFAULT_NAME") || daddr == null ||daddr.equals("00:00")){
				// 说明原来未保存绑定信息
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);

					builder.setTitle(R.string.bondinfo)

							.setMessage(R.string.bondAnswer)
							.setNegativeButton(
									cn.sharesdk.onekeyshare.R.string.cancel,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
															int which) {
										}
									})
							.setPositiveButton(R.string.setting_confirm, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
//								Set the device address   and update the ui
									String addr = exdevice.device.getAddress();
									String name = exdevice.device.getName();
									// Saves the new bond, then moves the entry from the scanned
									// list to the bonded section with CONNECT_RSSI before
									// connecting.
									perfers.deviceaddr().put(addr);
									perfers.devicename().put(name);
									exdevice.isBonded = true;
									exdevice.rssi = CONNECT_RSSI;

									mAdapter.addBondedDevice(exdevice);
									mAdapter.delDevice(exdevice);
								//   采用新的连接  不采用已经连接的  切换设备
									BLEService.UserDisconnectedFlag = false;
									connectDevice(exdevice.device);
								}
							})
							.show();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);

					builder.setTitle(R.string.bondinfo)

							.setMessage(R.string.bondAnswer)
							.setNegativeButton(
									cn.sharesdk.onekeyshare.R.string.cancel,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
															int which) {
										}
									})
							.setPositiveButton(R.string.setting_confirm, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
//								Set the device address   and update the ui
									String addr = exdevice.device.getAddress();
									String name = exdevice.device.getName();
									perfers.deviceaddr().put(addr);
									perfers.devicename().put(name);
									exdevice.isBonded = true;
									exdevice.rssi = CONNECT_RSSI;

									mAdapter.addBondedDevice(exdevice);
									mAdapter.delDevice(exdevice);
//   采用新的连接  不采用已经连接的  切换设备
									BLEService.UserDisconnectedFlag = false;
									connectDevice(exdevice.device);
								}
							})
							.show();
				}
			}else{
				// 说明原来已经保存有绑定信息，需要提示是否需要覆盖
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);

					builder.setTitle(R.string.bondinfo)
							.setMessage(R.string.bonddelinfo)
							.setNegativeButton(R.string.setting_cover_old_bond_info,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
															int which) {
											//instructs the LE service to disconnect
												BLEService.UserDisconnectedFlag = true;
											disconnectDevice();
											//stopService
											PollingUtils
													.stopPollingService(getBaseContext(), PollingService.class, "TALENTPOLLINGSERVICE");
//								Set the device address   and update the ui
											String addr = exdevice.device.getAddress();
											String name = exdevice.device.getName();
											perfers.deviceaddr().put(addr);
											perfers.devicename().put(name);
											exdevice.isBonded = true;
											exdevice.rssi = CONNECT_RSSI;

											mAdapter.updateBondedDevice(exdevice);
											mAdapter.delDevice(exdevice);
											connectDevice(exdevice.device);

										}
									})
							.setPositiveButton(R.string.setting_confirm, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {

								}
							})
							.show();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);

					builder.setTitle(R.string.bondinfo)
							.setMessage(R.string.bonddelinfo)
							.setNegativeButton(R.string.setting_cover_old_bond_info,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
															int which) {
											//instructs the LE service to disconnect
												BLEService.UserDisconnectedFlag = true;
											disconnectDevice();
											//stopService
											PollingUtils
													.stopPollingService(getBaseContext(), PollingService.class, "TALENTPOLLINGSERVICE");
//								Set the device address   and update the ui
											String addr = exdevice.device.getAddress();
											String name = exdevice.device.getName();
											perfers.deviceaddr().put(addr);
											perfers.devicename().put(name);
											exdevice.isBonded = true;
											exdevice.rssi = CONNECT_RSSI;

											mAdapter.updateBondedDevice(exdevice);
											mAdapter.delDevice(exdevice);
											connectDevice(exdevice.device);
										}
									})
							.setPositiveButton(R.string.setting_confirm, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							})
							.show();
				}
			}
    	}else{
    		// 已经绑定的，需要进行选择，是重新连接？ 还是解除绑定
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);

				builder.setTitle(R.string.bondinfo)
						.setMessage(R.string.bonddelask)
						.setNegativeButton(R.string.linkRoll,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialogInterface, int i) {

										try {
											// Reconnects only when the service is bound and not
											// connected: if myservice is null the result is false,
											// if it is connected the result is false, and
											// otherwise it is true. In both false cases a toast is
											// shown.
											if (myservice == null ? false : myservice.isConnected() ? false : true) {

												BLEService.UserDisconnectedFlag = false;
												connectDevice(exdevice.device);

											} else
												Toast.makeText(getApplicationContext(), R.string.info_device_connect, Toast.LENGTH_SHORT).show();

										}
										catch (Exception e)
										{}
									}
								})
						.setPositiveButton(R.string.bonddelask, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								//instructs the LE service to disconnect
									BLEService.UserDisconnectedFlag = true;
								disconnectDevice();
								//stopService
								PollingUtils
										.stopPollingService(getBaseContext(), PollingService.class, "TALENTPOLLINGSERVICE");
								// Removing both preferences makes addBondedDevices fall back to
								// "00:00" next time, so no bonded entry is shown.
								perfers.devicename().remove();
								perfers.deviceaddr().remove();
								exdevice.isBonded = false;
								exdevice.rssi = 0;
								mAdapter.delBondedDevice(exdevice);
								// Puts the device back as an ordinary, unbonded scanned entry with
								// rssi 0.
								addScannedDevice(exdevice.device,exdevice.rssi,exdevice.isBonded);
							}
						})
						.show();

			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				builder.setTitle(R.string.bondinfo)
						.setMessage(R.string.bonddelask)
						.setNegativeButton(R.string.linkRoll,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialogInterface, int i) {

										try {
											if (myservice == null ? false : myservice.isConnected() ? false : true) {

												BLEService.UserDisconnectedFlag = false;
												connectDevice(exdevice.device);

											} else
												Toast.makeText(getApplicationContext(), R.string.info_device_connect, Toast.LENGTH_SHORT).show();

										}
										catch (Exception e)
										{}
									}
								})
						.setPositiveButton(R.string.bonddelask, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								//instructs the LE service to disconnect
									BLEService.UserDisconnectedFlag = true;
								disconnectDevice();
								//stopService
								PollingUtils
										.stopPollingService(getBaseContext(), PollingService.class, "TALENTPOLLINGSERVICE");
								perfers.devicename().remove();
								perfers.deviceaddr().remove();
								exdevice.isBonded = false;
								exdevice.rssi = 0;
								mAdapter.delBondedDevice(exdevice);
								addScannedDevice(exdevice.device,exdevice.rssi,exdevice.isBonded);
							}
						})
						.show();

			}

    	}

    }

	/**
	 * If the service is connected, its current name and address are reported; otherwise the last
	 * values set by connectDevice or addBondedDevices are returned, or "0"/"1" if neither ran.
	 */
	public void onBackPressed() {
		if(myservice != null)
			if(myservice.isConnected())
			{
				deviceName = myservice.getDeviceName();
				deviceAddr = myservice.getDeviceAddress();
			}
		Intent intent = new Intent();
		intent.putExtra("gamestool.rsc.EXTRA_DEVICENAME", deviceName);
		intent.putExtra("gamestool.rsc.EXTRA_DEVICEADDR", deviceAddr);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	private void connectDevice( final BluetoothDevice device)
	{
		// Name and address are recorded even when the service is not bound, but the connect
		// request is sent only through a live binder.
		deviceName = device.getName();
		deviceAddr = device.getAddress();
		if(mBinder != null){
			mBinder.connect(deviceAddr);
			DebugLogger.d("Bond","[service]  connect");
		}
	}

	private void disconnectDevice()
	{
		if(mBinder != null){
			mBinder.disconnect();
			DebugLogger.d("Bond","[service]  disconnect");
		}
	}

	/**
	 * Toggles searching based on mSearchFlag, not on mIsScanning.
	 */
	public void onSearchClicked(View view) {
		if (!mSearchFlag) {
			startSearchScan();
		} else {
			stopSearchScan();
		}
	}

	private void startSearchScan() {
		mSearchProgressBar.StartSearch();
		mSearchFlag = true;
		// Avoids starting a second LE scan with the same callback while one is still running.
		if (!mIsScanning) {
			startScan();
		}
	}

	private void stopSearchScan() {
		mSearchProgressBar.StopSearch();
		mSearchFlag = false;
		stopScan();
	}

	@SuppressLint("NewApi")
	private void startScan() {
		// Each new scan starts with the found-device list cleared.
		mAdapter.clearDevices();
		mBluetoothAdapter.startLeScan(mLEScanCallback);
		mIsScanning = true;
		// Drops any earlier timeout so every scan gets the full duration: a scan restarted at 4 s
		// ends at 14 s, not at 10 s.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// If the scan was already stopped some other way, the timeout does nothing.
				if (mIsScanning) {
					stopSearchScan();
				}
			}
		}, SCAN_DURATION);
	}

	@SuppressLint("NewApi")
	private void stopScan() {
		// stopLeScan is called only while a scan is running.
		if (mIsScanning) {
			mBluetoothAdapter.stopLeScan(mLEScanCallback);
			mIsScanning = false;

		}

	}

	private void addBondedDevices() {
		BluetoothAdapter.getDefaultAdapter().getBondedDevices();
		// Without saved preferences the sentinels "DEFAULT_NAME" and "00:00" are used.
		deviceName = perfers.devicename().getOr("DEFAULT_NAME");
	 	deviceAddr = perfers.deviceaddr().getOr("00:00");
		boolean status = false;
		if(myservice != null){
			// The connected device's address takes priority over the saved one, and the saved name
			// and address are rewritten from it.
			if(myservice.isConnected()){
				deviceAddr = myservice.getDeviceAddress();
				status = true;
			}
		}
		if (!deviceAddr.equals("00:00")){
			// getRemoteDevice throws IllegalArgumentException for a string that is not a valid
			// Bluetooth address, so the saved address must have that format.
			BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(deviceAddr);
			if (device != null) {
				if(status){
					perfers.devicename().put(device.getName());
					perfers.deviceaddr().put(device.getAddress());
					mAdapter.addBondedDevice(new ExtendedBluetoothDevice(device,CONNECT_RSSI,DEVICE_IS_BONDED));
				}else{
					mAdapter.addBondedDevice(new ExtendedBluetoothDevice(device,NO_RSSI,DEVICE_IS_BONDED));
				}
			}
		}
	}

	private void addScannedDevice(final BluetoothDevice device, final int rssi,final boolean isbonded) {

		// LE scan callbacks may arrive off the main thread, so adapter changes are posted to the
		// UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mAdapter.addOrUpdateDevice(new ExtendedBluetoothDevice(device, rssi,isbonded));
			}
		});
	}
	private void updateScannedDevice(final BluetoothDevice device, final int rssi) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdapter.updateRssiOfBondedDevice(device.getAddress(), rssi);
			}
		});
	}
	@SuppressLint("NewApi")
	private BluetoothAdapter.LeScanCallback mLEScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
			if (device == null)
				return;
			// Each result first refreshes the signal of a bonded entry with the same address, then
			// adds or updates an unbonded scanned entry.
			updateScannedDevice(device,rssi);
			addScannedDevice(device, rssi,DEVICE_NOT_BONDED);
		}
	};
	//检查设备是否支持低功耗蓝牙
     private void ensureBLESupported() {
		// Finishes the activity if the system reports no BLE feature, though init keeps running
		// after this call.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, R.string.no_ble, Toast.LENGTH_LONG).show();
			finish();
		}
	}
  //查看蓝牙适配器及其是否支持启用
	protected boolean isBLEEnabled() {
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		final BluetoothAdapter adapter = bluetoothManager.getAdapter();
		// A null adapter means there is no Bluetooth hardware, which counts as not enabled.
		return adapter != null && adapter.isEnabled();
	}

	 // 请求用户启用蓝牙然后返
	protected void showBLEDialog() {
		final Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		// The system asks the user to turn Bluetooth on; any result comes back with request code
		// REQUEST_ENABLE_BT.
		startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
	}





}
