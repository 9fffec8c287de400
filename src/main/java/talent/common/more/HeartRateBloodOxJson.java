/*
 * Public-field data shape: a status, a mobile number, and entries that each hold a detect time,
 * device info, and heart-rate and blood-oxygen parts made of a plot string and an average.
 */
package talent.common.more;

import java.util.List;

public class HeartRateBloodOxJson {
	public String status;
	public String strMobile;
	public List<Item> userData;

	public class Item {
		public String detectTime;
		public String deviceInfo;
		public Data data;

	}
	public class Data {
		public DataItem heartRate;
		public DataItem bloodOx;
	}
	public class DataItem{
		public String plot;
		public int avg;
	}
}
