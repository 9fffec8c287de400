/*
 * Abstract record of one averaged reading: a detect time, an int average, a type tag and an
 * optional link to the BaseDetectData it summarises.
 */
package talent.common.more;

public abstract class BaseAvgDetectData {
    private String detectTime;
    private int AvgData;
    /**
     * Package-private, so classes in this package can read or set it directly as well as through
     * the accessors.
     */
    DATAVALUETYPE avgValueType;
    BaseDetectData baseDetectDatas;
    public String getDetectTime() {
        return detectTime;
    }

    public void setDetectTime(String detectTime) {
        this.detectTime = detectTime;
    }

    public int getAvgData() {
        return AvgData;
    }

    public void setAvgData(int avgData) {
        AvgData = avgData;
    }

    public DATAVALUETYPE getAvgValueType() {
        return avgValueType;
    }

    public void setAvgValueType(DATAVALUETYPE avgValueType) {
        this.avgValueType = avgValueType;
    }

    public BaseDetectData getBaseDetectDatas() {
        return baseDetectDatas;
    }

    public void setBaseDetectDatas(BaseDetectData baseDetectDatas) {
        this.baseDetectDatas = baseDetectDatas;
    }

    /**
     * Sets the tag to DEFAULT, and each concrete subclass replaces it right after this runs. The
     * average stays 0 and the link stays null until they are set.
     */
    public BaseAvgDetectData(String testTimeString){
        detectTime=testTimeString;
        avgValueType=DATAVALUETYPE.DEFAULT;
}

}
