/*
 * Abstract series of integer samples with a detect time and a type tag, keeping a running minimum
 * and maximum as samples are added. The min and max passed to the constructor stand only while the
 * series is empty, because the first sample replaces both.
 */
package talent.common.more;

import java.util.ArrayList;

public abstract class BaseDetectData {
    /*
    * 检出时间
    * */
    private String detectTime;
    /*
    * 检出类型
    * */
    private DATAVALUETYPE valueType;
    /*
    * 检出的数据集合
    * */
    private ArrayList<Integer> detectDatas;
    /*
    *采样数据集合中的最小值
    * */
    private int detectDataMin;
    /*
    *采样数据集合中的最大值
    * */
    private int detectDataMax;

    public DATAVALUETYPE getValueType() {
        return valueType;
    }

    public void setValueType(DATAVALUETYPE valueType) {
        this.valueType = valueType;
    }


    /**
     * Returns the live list, so adding to it directly skips the min and max upkeep in AddDataItem.
     */
    public ArrayList<Integer> getDetectDatas() {
        return detectDatas;
    }

    /**
     * Replaces the list without recomputing min and max.
     */
    public void setDetectDatas(ArrayList<Integer> detectDatas) {
        this.detectDatas = detectDatas;
    }

    public int getDetectDataMin() {
        return detectDataMin;
    }

    public void setDetectDataMin(int detectDataMin) {
        this.detectDataMin = detectDataMin;
    }

    public int getDetectDataMax() {
        return detectDataMax;
    }

    public void setDetectDataMax(int detectDataMax) {
        this.detectDataMax = detectDataMax;
    }

    public BaseDetectData(String testTimeString,int defaultMin,int defaultMax){
        detectTime=testTimeString;
        detectDatas=new ArrayList<Integer>();
        detectDataMax=defaultMax;
        detectDataMin=defaultMin;
        valueType=DATAVALUETYPE.DEFAULT;
    }

    public BaseDetectData(String testTimeString,int defaultMin,int defaultMax,String dataString,String splitString){
        detectTime=testTimeString;
        detectDatas=new ArrayList<Integer>();
        detectDataMax=defaultMax;
        detectDataMin=defaultMin;
        valueType=DATAVALUETYPE.DEFAULT;
        // split takes a regular expression, so a separator such as . or | must be escaped. Any
        // item that is not a plain integer, including one with spaces, makes Integer.valueOf throw
        // NumberFormatException.
        String[] dataItems=dataString.split(splitString);
        for(String string:dataItems){
            AddDataItem(Integer.valueOf(string));
        }
    }

    public String getDetectTime() {
        return detectTime;
    }

    public void setDetectTime(String detectTime) {
        this.detectTime = detectTime;
    }


    public void AddDataItem(Integer value){
        // Example with defaults 40 and 150: adding 72 sets both bounds to 72, adding 65 then
        // lowers the minimum, and adding 90 raises the maximum. A null value throws on unboxing.
        if (detectDatas.size() == 0) {
            detectDataMin = value;
            detectDataMax = value;
        }
        if (value < detectDataMin) {
            detectDataMin = value;
        } else if (value > detectDataMax){
            detectDataMax = value;
        }

        detectDatas.add(value);
    }
}
