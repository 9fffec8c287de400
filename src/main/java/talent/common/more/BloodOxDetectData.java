/*
 * Blood-oxygen sample series: each constructor runs the matching base constructor and then
 * replaces its DEFAULT tag with BLOODOX.
 */
package talent.common.more;

public class BloodOxDetectData extends BaseDetectData {

    public BloodOxDetectData(String testTimeString, int defaultMin, int defaultMax) {
        super(testTimeString, defaultMin, defaultMax);
        setValueType(DATAVALUETYPE.BLOODOX);
    }

    public BloodOxDetectData(String testTimeString, int defaultMin, int defaultMax, String dataString, String splitString) {
        super(testTimeString, defaultMin, defaultMax, dataString, splitString);
        setValueType(DATAVALUETYPE.BLOODOX);
    }
}
