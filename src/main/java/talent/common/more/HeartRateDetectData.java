/*
 * Heart-rate sample series: each constructor runs the matching base constructor and then replaces
 * its DEFAULT tag with HEARTRATE.
 */
package talent.common.more;

public class HeartRateDetectData extends BaseDetectData {

	public HeartRateDetectData(String testTimeString, int defaultMin, int defaultMax) {
		super(testTimeString, defaultMin, defaultMax);
		setValueType(DATAVALUETYPE.HEARTRATE);
	}
	public HeartRateDetectData(String testTimeString, int defaultMin, int defaultMax,String dataString, String splitString) {
		super(testTimeString, defaultMin, defaultMax,dataString,splitString);
		setValueType(DATAVALUETYPE.HEARTRATE);
	}
}
