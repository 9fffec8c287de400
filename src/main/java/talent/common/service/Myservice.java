/*
 * Listens for phone-state broadcasts through a receiver registered in onCreate and unregistered in
 * onDestroy, and republishes ringing, off-hook and idle as app-local broadcasts with gamestool.rsc
 * actions. doReceivePhone reads the current call state from TelephonyManager and uses the Android
 * version and whether the broadcast carried a number to decide which event to forward. On ringing,
 * getContactName looks the caller up in the contacts provider, so the broadcast carries either a
 * display name or the raw number, with a type tag saying which. The static OFFHOOK flag links
 * separate events: before API 21, an answered call's idle event is swallowed.
 */
package talent.common.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

public class Myservice extends Service{
	 
	public static final String B_PHONE_STATE = "android.intent.action.PHONE_STATE";
    /**
     * Static, so it outlives one broadcast and one service instance in the process; it is set only
     * by the pre-API-21 off-hook branch and cleared by ringing or the first following pre-API-21
     * idle.
     */
    private static boolean OFFHOOK=false;
	@Override
	public IBinder onBind(Intent intent) {
		System.out.println("on bind");
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		 System.out.println("on create");
		Log.i("FUCK", "电话服务启动了");
		//动态注册
        IntentFilter filter = new IntentFilter();
        filter.addAction(B_PHONE_STATE);
        // Uses the highest filter priority; priority only changes delivery order when the
        // broadcast is sent as an ordered one.
        filter.setPriority(Integer.MAX_VALUE);
        // Registered at runtime, so phone events are seen only while this service exists;
        // onDestroy must unregister this same receiver instance.
        registerReceiver(myBroadcastReceiver, filter);
		
	}
	 
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
	
	@Override 
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		System.out.println("on start");
	}
	
    BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
         
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(B_PHONE_STATE)) {
                doReceivePhone(context, intent);
            }
        }
    }; 
     
    @Override
	public void onDestroy() { 
		super.onDestroy();
		// Pairs with the registration in onCreate; the same field instance must be passed or the
		// call throws.
		this.unregisterReceiver(myBroadcastReceiver);
	}

    @SuppressWarnings("deprecation")
	public void doReceivePhone(Context context, Intent intent) {
        // The number extra can be null; the branches below act differently on null and non-null
        // numbers.
        String phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        TelephonyManager telephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // The state comes from TelephonyManager's current value, not from the broadcast's own
        // state extra.
        int state = telephony.getCallState();
        switch (state) {
	        case TelephonyManager.CALL_STATE_RINGING:
	        	Log.i("FUCK", "[Broadcast]CALL_STATE_RINGING=" + phoneNumber);  
	        	// On API 21 exactly, a ringing event without a number is forwarded as an idle
	        	// broadcast and no contact lookup is done.
	        	if (Build.VERSION.SDK_INT ==  Build.VERSION_CODES.LOLLIPOP &&  phoneNumber == null) {
					Intent idleIntent = new Intent();
			        idleIntent.setAction("gamestool.rsc.ACTION_CALL_IDLE");
			        LocalBroadcastManager.getInstance(context).sendBroadcast(idleIntent);
					return;
				}
	        	String  namestr = "";
	        	// Null here means an empty number, no contact match or a failed query, and selects
	        	// the raw-number form below.
	        	namestr = getContactName(phoneNumber);
	        	Intent mIntent = new Intent();
	        	mIntent.setAction("gamestool.rsc.ACTION_CALL");
	        	if (namestr == null) {
	        		mIntent.putExtra("gamestool.rsc.EXTRA_INCOMING_NUMBER", phoneNumber);
			    	mIntent.putExtra("gamestool.rsc.EXTRA_INCOMING_NUMBER_TYPE", "number");
				}
	        	else {
	        		mIntent.putExtra("gamestool.rsc.EXTRA_INCOMING_NUMBER", namestr);
			    	mIntent.putExtra("gamestool.rsc.EXTRA_INCOMING_NUMBER_TYPE", "string");
			    	Log.i("BLEService", "EXTRA_INCOMING_NAME  "+ namestr);
				}
	        	LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent);
	        	// Clearing on ringing stops an earlier answered call from hiding the idle event of
	        	// this call.
	        	OFFHOOK = false;
	            break;
	        case TelephonyManager.CALL_STATE_OFFHOOK:
	        	Log.i("FUCK", "[Broadcast]CALL_STATE_OFFHOOK=" + phoneNumber);
	        	// Up to API 21, off-hook events that carry a number are dropped and only the
	        	// numberless one continues; on API 21 itself nothing below runs, since neither
	        	// version test matches.
	        	if (Build.VERSION.SDK_INT <=  Build.VERSION_CODES.LOLLIPOP &&  phoneNumber != null) {
					break;
				}
	        	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					// Marks the call as answered so the matching idle event is not broadcast.
					OFFHOOK = true;
		        	Intent startIntent = new Intent();
			    	startIntent.setAction("gamestool.rsc.ACTION_CALL_OFFHOOK");
			        LocalBroadcastManager.getInstance(context).sendBroadcast(startIntent);
				}
	        	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
	        		Intent offhookIntent = new Intent();
			        offhookIntent.setAction("gamestool.rsc.ACTION_CALL_OFFHOOK");
			        LocalBroadcastManager.getInstance(context).sendBroadcast(offhookIntent);
				}
		    	break;
	        case TelephonyManager.CALL_STATE_IDLE:
	        	Log.i("FUCK", "[Broadcast]CALL_STATE_IDLE=" + phoneNumber);
	        	if (Build.VERSION.SDK_INT <=  Build.VERSION_CODES.LOLLIPOP &&  phoneNumber != null) {
					break;
				}
	        	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
		        	// Example before API 21: ringing (flag false), off-hook (flag true), idle
		        	// clears the flag and sends nothing; ringing then idle without answering sends
		        	// ACTION_CALL_IDLE.
		        	if (OFFHOOK == true) {
						OFFHOOK = false;
						break;
					}
		        	else {
		        		Intent idleIntent = new Intent();
				        idleIntent.setAction("gamestool.rsc.ACTION_CALL_IDLE");
				        LocalBroadcastManager.getInstance(context).sendBroadcast(idleIntent);
					}
				}
	        	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
		        	Intent idleIntent = new Intent();
			        idleIntent.setAction("gamestool.rsc.ACTION_CALL_IDLE");
			        LocalBroadcastManager.getInstance(context).sendBroadcast(idleIntent);
				}
		    	break;
	    }
    }
    @SuppressLint("NewApi")
	private String getContactName(String phoneNumber){
		if(TextUtils.isEmpty(phoneNumber))
		    return null;
		ContentResolver cr = getContentResolver();
		String[] projection = new String[] { android.provider.BaseColumns._ID,
		    android.provider.ContactsContract.Data.DISPLAY_NAME };
		Cursor cur = null;
		Uri personUri;
		try {
			personUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,Uri.encode(phoneNumber));
			cur = cr.query(personUri, projection, null, null, null);
		} catch (Exception ex) {
			Log.d("FUCK", "getContactName ex");
			ex.printStackTrace();
			try {
				// fall back to the old contacts API
				personUri = Uri.withAppendedPath(Contacts.Phones.CONTENT_FILTER_URL, Uri.encode(phoneNumber));
				cur = cr.query(personUri, projection, null, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String name = null;
		if (cur!=null) {
		    if (cur.getCount() > 0 && cur.moveToFirst()) {
		        // Column 1 is DISPLAY_NAME in the projection above; only the first matching
		        // contact is used.
		        name = cur.getString(1);
		    }
		    cur.close();
		}
		return name;
	}

     
}
