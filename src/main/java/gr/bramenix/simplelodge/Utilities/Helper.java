/*
 * Static helpers with no instance state. Preferences are read and written through the application
 * context's default SharedPreferences. shareItem builds a plain-text chooser and starts it from
 * that same context. changeColor picks the bar and text colours by the fixed colorChoice. The two
 * map fields are plain static slots that nothing here clears, so readers get whatever was stored
 * last.
 */
package gr.bramenix.simplelodge.Utilities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.WindowManager;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.maps.model.Marker;

import gr.bramenix.simplelodge.Enumerators.ColorChoice;
import gr.bramenix.simplelodge.Objects.DetailObj;
import gr.bramenix.simplelodge.Statics;
import gr.bramenix.simplelodge.TheApplication;

import java.util.Map;

/**
 * App-wide helpers: the app's preferences, screen size, sharing, the bar palette and the map
 * item last tapped.
 */
public class Helper {

    /**
     * The map pin last tapped and the marker whose window is open, read by the info windows.
     */
    public static MapClusterItem currentlyClickedClusterItem;
    public static Marker currentlyClickedMarker;

    /**
     * The palette that changeColor paints with.
     */
    private static final ColorChoice colorChoice = ColorChoice.colorOne;

    /**
     * Uses the application context, so callers need no activity, but TheApplication must already
     * hold its context.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(TheApplication.getAppContext());
    }

    /**
     * The stored value, or "" when it was never set.
     */
    public static String getValueFromPrefs(String key) {
        return prefs().getString(key, "");
    }

    public static void setValuesToPrefs(Map<String, String> values) {
        // All values go into one editor and are stored together. apply() updates memory at once
        // and writes the file in the background. A null value removes its key.
        SharedPreferences.Editor editor = prefs().edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    public static DisplayMetrics getScreenSize(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Fills dm with the default display's metrics, in pixels.
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * Offers the item's title and text to the apps that share text; startable from the app
     * context.
     */
    public static void shareItem(DetailObj item) {
        String text = item.getTitle();
        // Example: title "Pool" and desc "<p>Open daily</p>" give "Pool\n\nOpen daily". A null or
        // empty desc shares the title alone.
        if (item.getDesc() != null && item.getDesc().length() > 0) {
            text += "\n\n" + Html.fromHtml(item.getDesc()).toString().trim();
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, item.getTitle());
        share.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(share, item.getTitle());
        // This flag is required because the chooser is started from the application context, not
        // an activity; without it the start throws.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TheApplication.getAppContext().startActivity(chooser);
    }

    /**
     * Paints the bar, the tab strip and the title from the chosen palette; colorPage takes the
     * lodge's own colour with white text. A view the screen lacks comes in null and is skipped.
     */
    public static void changeColor(Toolbar toolbar, PagerSlidingTabStrip tabs, TextView title) {
        int barColor, textColor;
        // colorChoice is a constant, so the branch taken is fixed for a build.
        switch (colorChoice) {
            case colorTwo:
                barColor = Color_Two.getMainBarColor();
                textColor = Color_Two.getTabTxtColor();
                break;
            case colorPage:
                // Needs Statics.mainAppObject to be loaded, since it reads that content's
                // getColor1 value.
                barColor = Statics.colorFromHEX(Statics.mainAppObject.getAbout().getColor1());
                textColor = Color.WHITE;
                break;
            default:
                barColor = Color_One.getMainBarColor();
                textColor = Color_One.getTabTxtColor();
        }
        if (toolbar != null) toolbar.setBackgroundColor(barColor);
        if (tabs != null) {
            tabs.setBackgroundColor(barColor);
            tabs.setTextColor(textColor);
        }
        if (title != null) title.setTextColor(textColor);
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
