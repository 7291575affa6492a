/*
 * Two static steps: getTypeface makes a Typeface from an asset path, and markAsIconContainer walks
 * a view tree and sets that typeface on every TextView leaf. Buttons and other TextView subclasses
 * are included.
 */
package gr.bramenix.simplelodge.Utilities;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Loads the icon font from the assets and puts it on the texts of a container.
 */
public class FontManager {

    public static Typeface getTypeface(Context context, String asset) {
        return Typeface.createFromAsset(context.getAssets(), asset);
    }

    /**
     * Gives the typeface to every TextView in the view, however deep.
     */
    public static void markAsIconContainer(View view, Typeface typeface) {
        // ViewGroups are only walked into and never given the typeface; views that are neither
        // kind are skipped.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                markAsIconContainer(group.getChildAt(i), typeface);
            }
        } else if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        }
    }
}
