/*
 * Lets the user view and edit four alarm slots, then sends the open ones out as a local broadcast.
 * On start the activity applies a stored locale and fills the shared map alarms with four closed
 * placeholder alarms. It then overwrites slots from 40-character binary strings carried by the
 * launching Intent. MyAdapter shows one row per slot and writes row edits back into that same map.
 * Changing a row's date, time or weekday resets that slot to the placeholder and unticks it, so
 * the open box must be ticked last for the row to be stored.
 */
package talent.common.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

import talent.common.ble.entity.AlarmInfo;
import talent.common.tools.AppManager;
import talent.common.tools.MyPrefs_;

import tanlent.common.simple.inphic.R;

@EActivity(R.layout.dataremind1)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class ChangeClick extends Activity{
     private ListView listView1;
     private Button button1;
     @Pref
	 MyPrefs_ prefers;
	 /**
	  * The adapter exists from construction but only receives the alarm map in iniView.
	  */
	 private MyAdapter myAdapter=new MyAdapter();
	 private SharedPreferences preference ; 
	 /**
	  * Keys in the "config" preferences file: ALARMKEY holds the JSON of the alarm map, and
	  * ALARMNAME holds the custom label of slot 3.
	  */
	 private String ALARMKEY="ChangeClick.alarmkey";
	 private String ALARMNAME="ChangeClick.alarmname";
	 /**
	  * Open alarms gathered by the save button, each numbered 1 to 4, and sent as the broadcast
	  * payload.
	  */
	 List<AlarmInfo> infos=new ArrayList<AlarmInfo>();
	 /**
	  * Current alarm per slot, keyed by the slot index as the string "0" to "3". The adapter holds
	  * this same map, so row edits and the save button share one state.
	  */
	 Map<String,AlarmInfo> alarms=new HashMap<String,AlarmInfo>();
	 int[]years=new int[4];
     int[]mouths=new int[4];
     int[]days=new int[4];
     int[]minutes=new int[4];
     int[]hours=new int[4];
     private int year1;
     private int mouth1;
     private int day1;
     private int hour1;
     private int minute1;
     
     @ViewById(R.id.include)
	 RelativeLayout title;
	 @ViewById(R.id.setinfobg)
	 RelativeLayout setbg;
     
     /**
      * Runs after the views are bound. setDefaultMap must come before getData, so that slots the
      * Intent does not fill keep the closed placeholder.
      */
     @AfterViews
     void init(){
    	 preference= getSharedPreferences("config",Context.MODE_PRIVATE);
    	 setDefaultMap();
    	 infos.clear();
    	 getData();
    	 iniView();
    	 inititle();
    	 setbackground();
    	 // Paired with the finishActivity call in onDestroy.
    	 AppManager.getAppManager().addActivity(this);
     }

	/**
	 * Rebuilds the locale from stored preferences. For "zh" the stored country is added, so both
	 * language and region apply; any other language is used without a country.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        String getlanguage=prefers.language().get();
        String getcountry=prefers.country().get();
        Locale nowlocal=getResources().getConfiguration().locale;
        Locale demolocal=null;
        if (getlanguage.equals("zh")) {
			demolocal=new Locale(getlanguage,getcountry);
		}else {
			demolocal=new Locale(getlanguage);
		}
		switchLanguage(demolocal);
	}
    
    /**
     * Replaces the locale in the base context's resource configuration, so string lookups made
     * after this call use it.
     */
    public void switchLanguage(Locale l) { 
        Resources resources = getBaseContext().getResources(); 
        Configuration config = resources.getConfiguration(); 
        DisplayMetrics dm = resources.getDisplayMetrics(); 
        config.locale = l; 
        resources.updateConfiguration(config, dm); 
    } 
     
     @Override
    protected void onDestroy() {
    	super.onDestroy();
    	AppManager.getAppManager().finishActivity(this);
    }

	/**
	 * Only the stored value 2 changes anything: it sets the second background and a
	 * half-transparent title colour, where the first two hex digits are the alpha. Any other value
	 * keeps the layout's defaults.
	 */
	private void setbackground() {
		 int backId=prefers.backgroundcolor().get();
    	 switch(backId){
    	 case 2:
    		 setbg.setBackgroundResource(R.drawable.second_bg);
    		 title.setBackgroundColor(Color.parseColor("#7f333366"));
    		 Log.i("BLEActivity", "--改 背景2-----");
    		 break;
    	 default:	 
    	 }
	}
     
	private void inititle() {
		TextView title=(TextView)findViewById(R.id.text_title_name);
    	title.setText(R.string.setting_clock_setting);
    	// The left title arrow closes the activity without saving.
    	ImageView image=(ImageView)findViewById(R.id.image_title_left);
    	image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ChangeClick.this.finish();
				}
			});
	}
     
	/**
	 * Reads each Intent string as 40 binary digits: year 0-5, month 6-9, day 10-14, hour 15-19,
	 * minute 20-25, slot 26-28, and the repeat mask at 33-39, with 29-32 skipped. For example,
	 * year bits 011000 give 24, stored as 2024, and slot bits 001 become key "0".
	 */
	private void getData() {
		ArrayList<String> click=this.getIntent().getStringArrayListExtra("gamestool.rsc.EXTRA_CLICKALARM");
        if(click.size()>0){
        	setDefaultMap();
        	for(int i=0;i<click.size();i++){
             String hexas=click.get(i);
             // A string of forty ones stops the loop, so any later strings in the list are ignored
             // and their slots keep placeholders.
             if(hexas.equals("1111111111111111111111111111111111111111")){
            	 return;
             }
             // Six leading ones mean an empty year field. The slot reset here is the list index i,
             // not the encoded slot number.
             if(hexas.startsWith("111111")){
            	setDefaultTime(i);
          	 }else{
        	 String stryear=hexas.substring(0, 6);
	         String strmouth=hexas.substring(6, 10);
	         String strday=hexas.substring(10,15);
	         String strhour=hexas.substring(15, 20);
	         String strminute=hexas.substring(20,26);
	         String strpos=hexas.substring(26, 29);
	         String strrepeat=hexas.substring(33,40);
	         int year=Integer.valueOf(stryear, 2);
	         int mouth=Integer.valueOf(strmouth, 2);
	         int day=Integer.valueOf(strday, 2);
	         int hour=Integer.valueOf(strhour,2);
	         int minute=Integer.valueOf(strminute, 2);
	         int pos=Integer.valueOf(strpos, 2);
	         int repeat=Integer.valueOf(strrepeat, 2);
	         // Encoded slots count from 1, while map keys count from 0.
	         pos=pos-1;
	         // An entry whose year, month or day is zero is skipped and keeps the placeholder.
	         // Every stored entry is marked open.
	         if((year!=0)&&(mouth!=0)&&(day!=0)){
	        	  AlarmInfo info=new AlarmInfo(pos, year+2000, mouth, day, hour, minute, repeat, true);
			      alarms.remove(String.valueOf(pos));
			      alarms.put(String.valueOf(pos), info);
	         }
       }
     }
    }  	 
  }
	 
	private void iniView(){
    	listView1=(ListView)findViewById(R.id.listView1);
    	button1=(Button)findViewById(R.id.button1);
    	// After setDefaultMap the map always holds four entries, so the adapter receives the very
    	// map it later edits.
    	if(alarms.size()!=0){	 
    	  myAdapter.AddAlarmPara(alarms);	
    	}
    	listView1.setAdapter(myAdapter);
    	
    	button1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Saves every slot, placeholders included, as JSON. It then rebuilds infos from
				// slots 0 to 3 with AlarmNo set to the slot plus one, so an open slot 2 is sent as
				// alarm 3.
				if(alarms.size()>=0){
				  Gson son=new Gson();
				  String alarmString=son.toJson(alarms);
			      Editor edit=preference.edit();
			      edit.putString(ALARMKEY, alarmString);
			      edit.commit();
				  Log.i("BLEActivity", "发送设置闹钟广播"+alarmString);
				  infos.clear();
		          for(int i=0;i<4;i++){
		          AlarmInfo info=alarms.get(String.valueOf(i)); 		 
				  if(info.isOpen){
				    info.AlarmNo=(i+1);
		            infos.add(info);
		           }
		          }	 
				}
				if(infos.size()>=0){
				  setAlarmCall();	 
				}
			}
    	});
    }
    
    /**
     * Puts a closed placeholder in the slot: 2063-2-31 23:59 with all seven repeat bits set (127).
     * getView recognises this exact date and leaves the open box unticked.
     */
    private void setDefaultTime(int postion) {
   	    alarms.remove(String.valueOf(postion));
 		AlarmInfo alarmInfo = new AlarmInfo(postion,2063,2,31,23,59,127, false);  
 		alarms.put(String.valueOf(postion), alarmInfo);
 		Log.i("FUCK", "Default Time 设置日期的处理=====");
 	}
 	
 	/**
 	 * Clears the map first, so any slot parsed earlier is lost. It ends with keys "0" to "3".
 	 */
 	private void setDefaultMap() {
 		alarms.clear();
 		 setDefaultTime(0);
 		 setDefaultTime(1);
 		 setDefaultTime(2);
 		 setDefaultTime(3);
 	}
    
    /**
     * Sends infos through LocalBroadcastManager, so only receivers in this app get it. The extra
     * uses the same key under which the launching Intent carried its string list.
     */
    private void setAlarmCall() {
    	 Intent mIntent=new Intent();
			mIntent.setAction("gamestool.rsc.ACTION_CLICKALARM");
			mIntent.putExtra("gamestool.rsc.EXTRA_CLICKALARM", (Serializable)infos);
			LocalBroadcastManager.getInstance(ChangeClick.this).sendBroadcast(mIntent);
			
	}
	
	/**
	 * Always reports four rows, one per slot. getItem and getItemId return fixed values, so rows
	 * are addressed only by position.
	 */
	class MyAdapter extends BaseAdapter{
    	private Map<String,AlarmInfo> alarmpara;

    	
		/**
		 * Keeps a reference to the passed map rather than a copy; from iniView this is alarms
		 * itself.
		 */
		public void AddAlarmPara(Map<String, AlarmInfo> para) {
			alarmpara=para;
		}
    	
		@Override
		public int getCount() {
			
			return 4;
		}

		@Override
		public Object getItem(int position) {
			
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		
		/**
		 * Builds or reuses a row and fills it from the slot's alarm. It attaches fresh listeners
		 * on every call, and each listener writes back to that slot.
		 */
		@Override
		public View getView(int postion, View view, ViewGroup parent) {
			ViewHolder viewHolder;
			if(view==null||((ViewHolder)view.getTag()).postion!=postion){
			 viewHolder=new ViewHolder();
			 viewHolder.postion=postion;
			 view=LayoutInflater.from(getApplicationContext()).inflate(R.layout.dataremind1_item,null);
			 viewHolder.data1=(TextView)view.findViewById(R.id.data1);
			 // Labels and the current date and time are set only when a row is inflated, and a row
			 // of another slot is not reused. Rows with a stored alarm overwrite them below.
			 String nowDate=getSystemDataATime();
			 viewHolder.data1.setText(nowDate);
			 viewHolder.time1=(TextView)view.findViewById(R.id.time1);
			 String nowTime=getSystemTime();
			 viewHolder.time1.setText(nowTime);
			 viewHolder.name=(TextView)view.findViewById(R.id.clickname);
			 switch(postion){
			 case 0:
				 viewHolder.name.setText(R.string.medica_remind);
                 break;
			 case 1:
				 viewHolder.name.setText(R.string.drink_remind);
				 break;
			 case 2:
				 viewHolder.name.setText(R.string.time_remind);
				 break;
			 case 3:
				 String strName=preference.getString(ALARMNAME, "");
				 Log.i("FUCK", "ALARMNAME====="+strName);
				 if(strName!=""){
					 viewHolder.name.setText(strName);
				 }else{
				 viewHolder.name.setText(R.string.custom_remind);
				 }
				 break;
			 }
			 viewHolder.checkopen=(CheckBox)view.findViewById(R.id.openclock);
			 viewHolder.check1=(CheckBox)view.findViewById(R.id.week1);
			 viewHolder.check2=(CheckBox)view.findViewById(R.id.week2);
			 viewHolder.check3=(CheckBox)view.findViewById(R.id.week3);
			 viewHolder.check4=(CheckBox)view.findViewById(R.id.week4);
			 viewHolder.check5=(CheckBox)view.findViewById(R.id.week5);
			 viewHolder.check6=(CheckBox)view.findViewById(R.id.week6);
			 viewHolder.check7=(CheckBox)view.findViewById(R.id.week7);
			 ViewUtils.inject(viewHolder,view);
			 view.setTag(viewHolder);
			}else{
			 viewHolder=(ViewHolder)view.getTag();
			}
			if(alarmpara!=null){
			AlarmInfo info=alarmpara.get(String.valueOf(postion));
		    if(info!=null){
		     // alarmpara is the alarms map itself when set from iniView, so this remove and put
		     // leave the map unchanged.
		     alarms.remove(String.valueOf(postion));
		     alarms.put(String.valueOf(postion),info);
		     // On the placeholder date only the open box changes; the date, time and weekday views
		     // keep whatever text and ticks they already show.
		     if(info.Year==2063&&info.Mouth==2&&info.Day==31){
		    	 viewHolder.checkopen.setChecked(false);
		     }else{
		     viewHolder.checkopen.setChecked(true);
			 viewHolder.data1.setText(info.Year+"-"+info.Mouth+"-"+info.Day);
			 viewHolder.time1.setText(info.Hour+":"+info.Munite);
			 // Bit 0 of the mask ticks check1, up to bit 6 for check7; for example, a mask of 5
			 // ticks check1 and check3. The date and time above are shown without zero padding, so
			 // 8:05 appears as 8:5.
			 byte repeat=(byte)info.RepeatType;
	       	 if((repeat&0x01)>0){
 	             viewHolder.check1.setChecked(true);
 	         }else{
 	        	 viewHolder.check1.setChecked(false);
 	         }
	       	 if((repeat&0x02)>0){
 	             viewHolder.check2.setChecked(true);
 	         }else{
 	        	 viewHolder.check2.setChecked(false);
 	         }
	       	 if((repeat&0x04)>0){
 	             viewHolder.check3.setChecked(true);
 	         }else{
 	        	 viewHolder.check3.setChecked(false);
 	         }
	       	 if((repeat&0x08)>0){
 	             viewHolder.check4.setChecked(true);
 	         }else{
 	        	 viewHolder.check4.setChecked(false);
 	         }
	       	 if((repeat&0x10)>0){
 	             viewHolder.check5.setChecked(true);
 	         }else{
 	        	 viewHolder.check5.setChecked(false);
 	         }
	       	 if((repeat&0x20)>0){
 	             viewHolder.check6.setChecked(true);
 	         }else{
 	        	 viewHolder.check6.setChecked(false);
 	         }
	       	 if((repeat&0x40)>0){
 	             viewHolder.check7.setChecked(true);
 	         }else{
 	        	 viewHolder.check7.setChecked(false);
 	         }
		     }
		    }
			}	   	
		 // A final copy so the listeners below can reach this row's views.
		 final ViewHolder holder=viewHolder;
		 viewHolder.name.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Only slot 3 can be renamed. An empty entry shows and stores the default self
				// label and raises a toast. Otherwise the text is stored under ALARMNAME, which is
				// read when slot 3's row is inflated.
				if(postion==3){
					AlertDialog.Builder dialog;
					if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
				   dialog=new AlertDialog.Builder(parent.getContext(),android.R.style.Theme_Material_Light_Dialog_Alert);
					}else{
				   dialog=new AlertDialog.Builder(parent.getContext());
						}
					LinearLayout layout=(LinearLayout)((LayoutInflater)parent.getContext()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
							.inflate(R.layout.outdialog, null);//把布局文件实例化成view  
					dialog.setView(layout);
					final EditText editText=(EditText)layout.findViewById(R.id.etname);
					dialog.setTitle(R.string.setting_clock_selfname);
					dialog.setPositiveButton(R.string.setting_confirm,new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(editText.getText().toString().equals("")||editText.getText().toString()==null)
								{
								  holder.name.setText(R.string.setting_clock_self);
								  Toast.makeText(getApplicationContext(), R.string.setting_clock_selfnot, Toast.LENGTH_SHORT).show();
								  Editor edit=preference.edit();
	  						      edit.putString(ALARMNAME, parent.getContext().getString(R.string.setting_clock_self));
	  						      edit.commit();
								}else{
								String searchC=editText.getText().toString();
								holder.name.setText(searchC);
								Editor edit=preference.edit();
							    edit.putString(ALARMNAME, searchC);
							    edit.commit();
								}
						}		
					});
					dialog.show();
				}
				}
			});
		 // Picking a date first unticks the row and resets its slot, so the row only counts again
		 // once the open box is ticked.
		 viewHolder.data1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				holder.checkopen.setChecked(false);
				setDefaultTime(postion);
				Calendar alarmCalendar=Calendar.getInstance();
					int oday=alarmCalendar.get(Calendar.DAY_OF_MONTH);
					int omonth=alarmCalendar.get(Calendar.MONTH);
					int oyear=alarmCalendar.get(Calendar.YEAR);
					// The picker opens on today's date. Its months start at 0, hence the plus one
					// in the text.
					DatePickerDialog datePicker=new DatePickerDialog(ChangeClick.this, new OnDateSetListener() {
						
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear,
								int dayOfMonth) {
							holder.data1.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
						}
					}, oyear, omonth, oday);
					datePicker.show();
			}
		   });
		 viewHolder.time1.setOnClickListener(new OnClickListener(){
				// These fields are evaluated when the listener is created in getView, so the
				// picker opens at the time of that call, not the time of the click.
				private Calendar alarmCalendar=Calendar.getInstance();
				private int ohour=alarmCalendar.get(Calendar.HOUR_OF_DAY);
				private int ominute=alarmCalendar.get(Calendar.MINUTE);
				@Override
				public void onClick(View v) {
					holder.checkopen.setChecked(false);
					setDefaultTime(postion);
					TimePickerDialog time=new TimePickerDialog(ChangeClick.this, new OnTimeSetListener() {
						
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
							// Written without padding, so 7:05 becomes 7:5.
							holder.time1.setText(hourOfDay+":"+minute);
						}
					}, ohour, ominute, true);
					time.show();
				}
			   });
		 viewHolder.checkopen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ticking builds the repeat mask from the seven day boxes, check1 giving 0x01 up
				// to check7 giving 0x40, for at most 127. It then stores an open alarm made from
				// the row's date and time text. Unticking restores the placeholder.
				if(((CheckBox)v).isChecked()){
					byte repeatType=0;
					if(holder.check1.isChecked()){
						repeatType=(byte)0x01;
					}
					if(holder.check2.isChecked()){
						repeatType=(byte)(repeatType|0x02);
					}
					if(holder.check3.isChecked()){
						repeatType=(byte)(repeatType|0x04);
					}
					if(holder.check4.isChecked()){
						repeatType=(byte)(repeatType|0x08);
					}
					if(holder.check5.isChecked()){
						repeatType=(byte)(repeatType|0x10);
					}
					if(holder.check6.isChecked()){
						repeatType=(byte)(repeatType|0x20);
					}
					if(holder.check7.isChecked()){
						repeatType=(byte)(repeatType|0x40);
					}
					AlarmInfo alarmInfo=new AlarmInfo(postion,holder.data1.getText().toString(),holder.time1.getText().toString(),repeatType,true);
					    alarms.remove(String.valueOf(postion));
		    		    alarms.put(String.valueOf(postion),alarmInfo);
				}else{
					setDefaultTime(postion);
				}
			}
		   });
		 // Any weekday change unticks the row and resets its slot, as the date and time pickers
		 // do.
		 OnClickListener clicklisten=new OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.checkopen.setChecked(false);
				setDefaultTime(postion);
			}
		};
		viewHolder.check1.setOnClickListener(clicklisten);
		viewHolder.check2.setOnClickListener(clicklisten);
		viewHolder.check3.setOnClickListener(clicklisten);
		viewHolder.check4.setOnClickListener(clicklisten);
		viewHolder.check5.setOnClickListener(clicklisten);
		viewHolder.check6.setOnClickListener(clicklisten);
		viewHolder.check7.setOnClickListener(clicklisten);
		
		return view;
		}
    	
		/**
		 * Holds one row's views plus the position the row was built for; getView compares that
		 * position to decide on reuse.
		 */
		class ViewHolder{
			int postion;
			TextView name;
			TextView data1;
			TextView time1;
			CheckBox checkopen;
			CheckBox check1;
			CheckBox check2;
			CheckBox check3;
			CheckBox check4;
			CheckBox check5;
			CheckBox check6;
			CheckBox check7;
			
		} 
    }
	
	/**
	 * Today's date as zero-padded yyyy-MM-dd in the default time zone, used as the first text of a
	 * new row.
	 */
	public static String getSystemDataATime(){
	      long time=System.currentTimeMillis(); 
	      SimpleDateFormat dateFormat24=new SimpleDateFormat("yyyy-MM-dd"); 
	      String  t_date24=dateFormat24.format(time); 
	      return t_date24; 
	   }
	
	/**
	 * The current time in 24-hour HH:mm, used as the first time text of a new row.
	 */
	public static String getSystemTime(){
	      long time=System.currentTimeMillis(); 
	      SimpleDateFormat dateFormat24=new SimpleDateFormat("HH:mm"); 
	      String  t_date24=dateFormat24.format(time); 
	      return t_date24; 
	   }

}
