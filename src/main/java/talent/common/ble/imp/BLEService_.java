/*
 * Concrete BLEService subclass that wires the service into the platform. It builds the preferences
 * and the vibrator, registers six broadcast receivers that each forward their intent to a handler
 * method of BLEService, unregisters them on destruction, and moves showToast onto the main thread.
 * init_ runs before super.onCreate, so these fields and receivers exist before the base class's
 * creation logic runs. IntentBuilder_ gives callers an intent aimed at this class for starting it.
 */
package talent.common.ble.imp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;

import org.androidannotations.api.builder.ServiceIntentBuilder;

import talent.common.tools.MyPrefs_;

public final class BLEService_ extends talent.common.ble.imp.BLEService
{

  /**
   * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
   */
  private Handler handler_ = new Handler(Looper.getMainLooper());

  public static IntentBuilder_ intent(Context context) {
    return new IntentBuilder_(context);
  }

  private final IntentFilter intentFilter1_ = new IntentFilter();

  /**
   * Each receiver has its own filter with a single action and does nothing but forward the intent.
   */
  private final BroadcastReceiver onParingReceiver_ = new BroadcastReceiver() {


    public void onReceive(Context context, Intent intent) {
      onParing(intent);
    }

  }
  ;

  private final IntentFilter intentFilter2_ = new IntentFilter();

  private final BroadcastReceiver onCallHookReceiver_ = new BroadcastReceiver() {


    public void onReceive(Context context, Intent intent) {
      onCallHook(intent);
    }

  }
  ;

  private final IntentFilter intentFilter3_ = new IntentFilter();

  private final BroadcastReceiver onCallIdleReceiver_ = new BroadcastReceiver() {


    public void onReceive(Context context, Intent intent) {
      onCallIdle(intent);
    }

  }
  ;

  private final IntentFilter intentFilter4_ = new IntentFilter();

  private final BroadcastReceiver onAppNotificationReceiver_ = new BroadcastReceiver() {


    public void onReceive(Context context, Intent intent) {
      onAppNotification(intent);
    }

  }
  ;

  private final IntentFilter intentFilter5_ = new IntentFilter();

  private final BroadcastReceiver onMessageReceiver_ = new BroadcastReceiver() {


    public void onReceive(Context context, Intent intent) {
      onMessage(intent);
    }

  }
  ;

  private final IntentFilter intentFilter6_ = new IntentFilter();

  private final BroadcastReceiver onSetPersonReceiver_ = new BroadcastReceiver() {


    public void onReceive(Context context, Intent intent) {
      onSetPerson(intent);
    }

  }
  ;

  private void init_()
  {
    prefers = new MyPrefs_(this);
    // "vibrator" is the value of Context.VIBRATOR_SERVICE, and the service it names is cast to
    // Vibrator.
    vibratorob = ((Vibrator) getSystemService("vibrator"));
    // The pairing request is a system broadcast, so it is registered on the context. The other
    // five actions go through LocalBroadcastManager and are delivered only when sent within this
    // process.
    intentFilter1_.addAction("android.bluetooth.device.action.PAIRING_REQUEST");
    registerReceiver(onParingReceiver_, intentFilter1_);

    intentFilter2_.addAction("gamestool.rsc.ACTION_CALL_OFFHOOK");
    LocalBroadcastManager.getInstance(this).registerReceiver(onCallHookReceiver_, intentFilter2_);

    intentFilter3_.addAction("gamestool.rsc.ACTION_CALL_IDLE");
    LocalBroadcastManager.getInstance(this).registerReceiver(onCallIdleReceiver_, intentFilter3_);

    intentFilter4_.addAction("gamestool.rsc.BROADCAST_NOTIFICATION");
    LocalBroadcastManager.getInstance(this).registerReceiver(onAppNotificationReceiver_, intentFilter4_);

    intentFilter5_.addAction("gamestool.rsc.ACTION_MESSAGE");
    LocalBroadcastManager.getInstance(this).registerReceiver(onMessageReceiver_, intentFilter5_);

    intentFilter6_.addAction("gamestool.rsc.ACTION_PERAONALINFO");
    LocalBroadcastManager.getInstance(this).registerReceiver(onSetPersonReceiver_, intentFilter6_);



  }

  @Override
  public void onCreate()
  {
    init_();
    super.onCreate();
  }

  @Override
  public void onDestroy()
  {
    // Each receiver is removed from where it was registered, the pairing receiver from the context
    // and the others from LocalBroadcastManager, and all are removed before the base class's
    // destroy logic runs.
    unregisterReceiver(onParingReceiver_);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(onCallHookReceiver_);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(onCallIdleReceiver_);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(onAppNotificationReceiver_);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(onMessageReceiver_);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(onSetPersonReceiver_);
    super.onDestroy();
  }

  @Override
  public void showToast(final String string) {
    // Posting moves the base showToast onto the main thread, so callers on background threads can
    // use it; the call returns before the toast appears.
    handler_.post(new Runnable() {


      @Override
      public void run() {
        talent.common.ble.imp.BLEService_.super.showToast(string);
      }

    }
    );
  }

  @Override
  public void showToast(final int messageResId) {
    // The resource-id overload is posted to the main thread in the same way.
    handler_.post(new Runnable() {


      @Override
      public void run() {
        talent.common.ble.imp.BLEService_.super.showToast(messageResId);
      }

    }
    );
  }

  public static class IntentBuilder_
      extends ServiceIntentBuilder<IntentBuilder_>
  {

    /**
     * Targets BLEService_.class, so an intent from intent(context) starts this subclass and not
     * the abstract base.
     */
    public IntentBuilder_(Context context) {
      super(context, talent.common.ble.imp.BLEService_.class);
    }

  }

}
