/*
 * Sets second_bg on the view only for index 2; other values leave the background alone, and null
 * throws on unboxing.
 */
package talent.common.tools;

import android.view.View;

import tanlent.common.simple.inphic.R;

public class SetBackground
{
    
    public static void setBack(Integer i,View v){
        switch (i)
        {
            case 2:
                v.setBackgroundResource(R.drawable.second_bg);
                break;

            default:
                break;
        }
    }
}
