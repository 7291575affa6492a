/*
 * Returns two fixed colors parsed from hex strings as boxed ints, one for the main bar and one for
 * tab text.
 */
package gr.bramenix.simplelodge.Utilities;

import android.graphics.Color;

public class Color_Two {

    public static Integer getMainBarColor()
    {
        return Color.parseColor("#979B9F");
    }

    public static Integer getTabTxtColor()
    {
        return Color.parseColor("#060606");
    }

}
