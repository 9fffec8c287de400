/*
 * Orders average readings by detectTime using plain string comparison and returns -1, 0 or 1.
 * String order matches time order only when all times have the same width; for example, "9:00"
 * sorts after "10:00" because '9' is greater than '1'.
 */
package talent.common.more;

import java.util.Comparator;

/**
 * 对Java list中的数据进行排序的comparator
 * <p/>
 * 按照检测时间
 */


public class DetectDataComparator implements Comparator<BaseAvgDetectData> {
    @Override
    public int compare(BaseAvgDetectData o1, BaseAvgDetectData o2) {
        int ret = 0;
        if (o1.getDetectTime().compareTo(o2.getDetectTime()) == 0) {
            return ret;
        } else {
            if (o1 != null && o2 == null) {
                ret = 1;
            } else if (o1 == null && o2 != null) {
                ret = -1;
            } else {
                if (o1.getDetectTime().compareTo(o2.getDetectTime()) > 0)
                    ret = 1;
                else if (o1.getDetectTime().compareTo(o2.getDetectTime()) < 0)
                    ret = -1;
            }
            return ret;
        }
    }
}
