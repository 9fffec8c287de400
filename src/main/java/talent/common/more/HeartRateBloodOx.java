/*
 * Pairs a heart-rate sample list and a blood-oxygen sample list under one test time and keeps a
 * running minimum and maximum for each. toString prints both lists back as quoted comma-separated
 * text. Samples arrive one at a time through the Add methods, or all at once from comma-separated
 * strings in the second constructor.
 */
package talent.common.more;

import java.util.ArrayList;

public class HeartRateBloodOx {
	/*
	 * 检出时间
	 * */
	private String testTime;
	/*
	 * 心率样本数据
	 * */
	public ArrayList<Integer> heartRate;
	/*
	 * 血氧样本数据
	 * */
	public ArrayList<Integer> bloodOx;
	/*
	 * 心率样本数据中的最小值
	 * */
	public int heartRateMin;
	/*
	 * 心率样本数据中的最大值
	 * */
	public int heartRateMax;
	/*
	 * 血氧样本最小值
	 * */
	public int bloodOxMin;
	/*
	 * 血氧样本最大值
	 * */
	public int bloodOxMax;

	/**
	 * The starting bounds, 40 to 150 for heart rate and 60 to 120 for blood oxygen, hold only
	 * while a list is empty; the first sample added to a list replaces both of its bounds.
	 */
	public HeartRateBloodOx(String testTimeString) {
		testTime=testTimeString;
		heartRate=new ArrayList<Integer>();
		bloodOx=new ArrayList<Integer>();
		heartRateMin=40;
		heartRateMax=150;
		bloodOxMin=60;
		bloodOxMax=120;
	}
	
	/*
	 * 用字符串采样数据初始化
	 * @param testTimeString 检出时间
	 * @param heartRatePlot 心率样本数据
	 * @param bloodOxPlot 血氧样本数据
	 * */
	public HeartRateBloodOx(String testTimeString,String heartRatePlot,String bloodOxPlot) {
		testTime=testTimeString;
		heartRate=new ArrayList<Integer>();
		bloodOx=new ArrayList<Integer>();
		heartRateMin=40;
		heartRateMax=150;
		bloodOxMin=60;
		bloodOxMax=120;
		// The comma split is literal. An item with spaces, or one that is not an integer, makes
		// Integer.valueOf throw, and the whole heart-rate list is parsed before blood oxygen is
		// read.
		String[] heartRates=heartRatePlot.split(",");
		String[] bloodOxs=bloodOxPlot.split(",");
		for (String string : heartRates) {
			AddHeartRateItem(Integer.valueOf(string));
		}
		for (String string : bloodOxs) {
			AddBloodOxItem(Integer.valueOf(string));
		}
	}
	/*
	 * 添加一个心率采样数据
	 * */
	public void AddHeartRateItem(int rate){
		// The lists are public, so adding to them directly bypasses this min and max upkeep.
		if (heartRate.size() == 0) {
			heartRateMin = rate;
			heartRateMax = rate;
		}
		if (rate < heartRateMin) {
			heartRateMin = rate;
		} else if (rate > heartRateMax) {
			heartRateMax = rate;
		}
		heartRate.add(rate);
	}
	/*
	 * 添加一个血氧采样数据
	 * */
	public void AddBloodOxItem(int ox){
		if (bloodOx.size() == 0) {
			bloodOxMin = ox;
			bloodOxMax = ox;
		}
		// Adding the sample before the comparison does not change the result, because the first
		// sample has already set both bounds.
		bloodOx.add(ox);
		if (ox < bloodOxMin) {
			bloodOxMin = ox;
		} else if (ox > bloodOxMax) {
			bloodOxMax = ox;
		}
	}
	
	/*
	 * @return 测试时间
	 * */
	public String GetDetectTime(){
		return testTime;
	}
	@Override
	public String toString() {
		StringBuilder stringBuilder=new StringBuilder();
		// Example: heart rate 72 and 75 with no blood-oxygen samples prints
		// {heartRate:"72,75",bloodOx:"0,0"}. An empty list prints the fixed text 0,0 rather than
		// nothing.
		if (heartRate.size()>0) {
			stringBuilder.append("{heartRate:\"");
			int len=heartRate.size();
			for (int i = 0; i < len-1; i++) {
				stringBuilder.append(heartRate.get(i).toString()+",");
			}
			stringBuilder.append(heartRate.get(len-1).toString());
			stringBuilder.append("\"");
		}
		else{
			stringBuilder.append("{heartRate:\"0,0\"");
		}
		if (bloodOx.size()>0) {
			stringBuilder.append(",bloodOx:\"");
			int len=bloodOx.size();
			for (int i = 0; i < len-1; i++) {
				stringBuilder.append(bloodOx.get(i).toString()+",");
			}
			stringBuilder.append(bloodOx.get(len-1).toString());
			stringBuilder.append("\"}");
		}
		else{
			stringBuilder.append(",bloodOx:\"0,0\"}");
		}
		
		return stringBuilder.toString();
	}
}
