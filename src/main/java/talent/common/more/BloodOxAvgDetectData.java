/*
 * Average reading tagged BLOODOXAVG, which replaces the DEFAULT set by the base constructor.
 */
package talent.common.more;

public class BloodOxAvgDetectData extends BaseAvgDetectData {

    public BloodOxAvgDetectData(String testTimeString) {
        super(testTimeString);
        setAvgValueType(DATAVALUETYPE.BLOODOXAVG);
    }
}
