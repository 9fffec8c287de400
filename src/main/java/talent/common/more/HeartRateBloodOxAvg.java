/*
 * Collects, for each test time, a heart-rate average, a blood-oxygen average and the parsed sample
 * strings in four parallel lists, so index i in every list belongs to the same AddItem call. It
 * also keeps the minimum and maximum of both averages.
 */
package talent.common.more;

import java.util.ArrayList;

public class HeartRateBloodOxAvg {
	public ArrayList<String> detectTimes=new ArrayList<String>();
	public ArrayList<Integer> heartRateAvgValues=new ArrayList<Integer>();
	public ArrayList<Integer> bloodOxAvgValues=new ArrayList<Integer>();
	public ArrayList<HeartRateBloodOx> heartRateBloodOxs=new ArrayList<HeartRateBloodOx>();
	/**
	 * These bounds are null until the first AddItem, and a null heartAvg or oxAvg throws on
	 * unboxing in the comparisons.
	 */
	public Integer heartRateAvgMin;
	public Integer heartRateAvgMax;
	public Integer bloodOxAvgMin;
	public Integer bloodOxAvgMax;

	public void AddItem(String time,Integer heartAvg,Integer oxAvg,String rateString,String bloodOx){
		detectTimes.add(time);
		if(heartRateAvgValues.size()==0){
			heartRateAvgMin=heartAvg;
			heartRateAvgMax=heartAvg;
		}
		if(heartAvg<heartRateAvgMin){
			heartRateAvgMin=heartAvg;
		}else if(heartAvg>heartRateAvgMax){
			heartRateAvgMax=heartAvg;
		}
		if(bloodOxAvgValues.size()==0){
			bloodOxAvgMin=oxAvg;
			bloodOxAvgMax=oxAvg;
		}
		if(oxAvg<bloodOxAvgMin){
			bloodOxAvgMin=oxAvg;
		}else if(oxAvg>bloodOxAvgMax){
			bloodOxAvgMax=oxAvg;
		}
		heartRateAvgValues.add(heartAvg);
		bloodOxAvgValues.add(oxAvg);
		// Parsing happens last, so if the sample strings fail to parse, the time and both averages
		// are already appended and this list ends up one entry shorter.
		heartRateBloodOxs.add(new HeartRateBloodOx(time, rateString, bloodOx));
	}
}
