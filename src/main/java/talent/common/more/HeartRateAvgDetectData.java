/*
 * Average reading tagged HEARTRATEAVG, which replaces the DEFAULT set by the base constructor.
 */
package talent.common.more;

public class HeartRateAvgDetectData extends BaseAvgDetectData {

    public HeartRateAvgDetectData(String testTimeString) {
        super(testTimeString);
        setAvgValueType(DATAVALUETYPE.HEARTRATEAVG);
    }
}
