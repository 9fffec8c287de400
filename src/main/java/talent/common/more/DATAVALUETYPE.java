/*
 * Type tags for sample series and their averages; the base constructors start at DEFAULT.
 */
package talent.common.more;

/*
*检出数据类别
* */
public enum DATAVALUETYPE {
    DEFAULT,
    HEARTRATE,
    BLOODOX,
    HEARTRATEAVG,
    BLOODOXAVG,
}
