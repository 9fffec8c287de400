/*
 * Plain holder: the constructor sets score, and total and date are assigned through the public
 * fields.
 */
package talent.common.control.utils;

public class Score {
    public float score;
    public int total;
    public String date;

    public Score(float s) {
        score = s;
    }
}
