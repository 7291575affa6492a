package gr.bramenix.simplelodge.Utilities;

import android.graphics.Color;

/**
 * Both getters return packed ARGB ints; six-digit hex gives full alpha.
 */
public class Color_One {

    public static Integer getMainBarColor()
    {
        /*return the color in which you want to color your main bar view */
        return Color.parseColor("#2D70BD");
    }

    public static Integer getTabTxtColor()
    {
        return Color.parseColor("#FFFFFF");
    }

}
