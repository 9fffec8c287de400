/*
 * Serializable value holder for one alarm, with its number, repeat type, date, time and on/off
 * flag, built either from separate ints or from date and time strings.
 */
package talent.common.ble.entity;

import java.io.Serializable;

public class AlarmInfo implements Serializable {

    public int AlarmNo;//序号
    public int RepeatType; //重复类型
    public int Year; //年
    public int Day; //日
    public int Mouth; //月
    public int Hour; //时
    public int Munite; //分

    public boolean isOpen;


    public AlarmInfo(int iAlarmNo, int year, int mouth, int day, int hour, int munite, int bRepeatType, boolean isopen) {
        AlarmNo = iAlarmNo;
        RepeatType = bRepeatType;
        Year = year;
        Day = day;
        Mouth = mouth;
        Hour = hour;
        Munite = munite;
        isOpen = isopen;
    }

    public AlarmInfo(int iAlarmNo, String date, String time, int bRepeatType, boolean isopen) {
        AlarmNo = iAlarmNo;
        RepeatType = bRepeatType;
        // The date must be year-month-day and the time hour:minute in decimal digits; "07:30"
        // gives Hour 7 and Munite 30. Too few parts throw ArrayIndexOutOfBoundsException, and
        // non-digits throw NumberFormatException.
        String[] dates = date.split("-");
        int year=  Integer.valueOf(dates[0]);
        int mouth =  Integer.valueOf(dates[1]);
        int day =  Integer.valueOf(dates[2]);
        String[] times = time.split(":");
        int hour =  Integer.valueOf(times[0]);
        int munite =  Integer.valueOf(times[1]);
        Year = year;
        Mouth = mouth;
        Day = day;
        Hour = hour;
        Munite = munite;
        isOpen = isopen;
    }
}
