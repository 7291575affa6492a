/*
 * Shows a title and an HTML body that callers place in the static fields before starting this
 * screen, rendering the body in a WebView with a transparent background.
 */
package gr.bramenix.simplelodge.Activities;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import gr.bramenix.simplelodge.R;

public class TextDetailActivity extends BaseActivity {

    /**
     * Static, so each value must be set before the activity is created; a null in either one is
     * shown as an empty string.
     */
    public static String html_text, title;

    @Override
    protected  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_detail);

        setBackButton();

        TextView titletext = findViewById(R.id.title);
        titletext.setText(title == null ? "" : title);


        final WebView main_desc = (WebView) findViewById(R.id.main_desc);
        main_desc.setBackgroundColor(Color.TRANSPARENT);
        main_desc.loadDataWithBaseURL("", html_text == null ? "" : html_text, "text/html", "UTF-8", "");
    }
}
