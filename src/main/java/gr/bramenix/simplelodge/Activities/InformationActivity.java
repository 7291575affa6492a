/*
 * Fills the information screen from the about data held by the main app object: name, logo, motto,
 * an HTML description in a WebView, a website button, contact rows and a history card. Contact
 * rows are ContactRow fragments added to one container in a single transaction, in the order
 * addresses, emails, phones. The history card shows a plain-text preview, and a tap passes the
 * full HTML to TextDetailActivity through its static fields. The toolbar, tab strip and title are
 * recoloured at the end even when there is no about data.
 */
package gr.bramenix.simplelodge.Activities;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.squareup.picasso.Picasso;

import gr.bramenix.simplelodge.Objects.AboutObj;
import gr.bramenix.simplelodge.Objects.ContactRow;
import gr.bramenix.simplelodge.Objects.EmailObj;
import gr.bramenix.simplelodge.Objects.MainAppObject;
import gr.bramenix.simplelodge.Objects.PhoneObj;
import gr.bramenix.simplelodge.Objects.SimpleAddressObj;
import gr.bramenix.simplelodge.R;
import gr.bramenix.simplelodge.Statics;
import gr.bramenix.simplelodge.Utilities.Helper;

import java.util.List;

public class InformationActivity extends BaseActivity {
    private static final int CONTENT_VIEW_ID = 10101010;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        setBackButton();

        MainAppObject mainAppObject = getMainAppObject();
        AboutObj about = mainAppObject.getAbout();
        // With no about data every view keeps its layout defaults; only the colour change below
        // still runs.
        if (about != null) {
            TextView titletext = (TextView) findViewById(R.id.title);
            ImageView company_icon = (ImageView) findViewById(R.id.company_icon);
            TextView main_title = (TextView) findViewById(R.id.main_title);
            WebView main_desc = (WebView) findViewById(R.id.main_desc);
            Button webBtn = (Button) findViewById(R.id.web_button);

            String officialName = about.getOfficialName();
            // A null official name falls back to the plain title.
            if (officialName == null) officialName = about.getTitle();
            titletext.setText(officialName);

            String icon_url = about.getMainLogoURLDark();
            // The dark logo is preferred; a null one falls back to the regular logo URL.
            if (icon_url == null) icon_url = about.getMainLogoURL();
            Picasso.with(this).load(icon_url).into(company_icon);

            String title = about.getMotto();
            // The motto must be non-null here; an empty motto falls back to the title.
            if (title.length() == 0) title = about.getTitle();
            main_title.setText(title);

            String desc = about.getDesc();
            // The body style zeroes the WebView margins, and details, when non-empty, are appended
            // after the description inside the same body.
            desc = "<body style='margin:0;padding:0;'>" + desc;
            String details = about.getDetails();
            if (details.length() > 0) desc += details;
            main_desc.loadDataWithBaseURL("", desc, "text/html", "UTF-8", "");

            // Only the first URL is used: for the list ["a", "b"] the button opens "a". A null or
            // empty list hides the whole website container.
            List<String> urls = about.getUrls();
            String url = null;
            if (urls != null && urls.size() > 0) {
                url = urls.get(0);
            }
            if (url == null) {
                LinearLayout webCont = (LinearLayout) findViewById(R.id.website_container);
                webCont.setVisibility(View.GONE);
            } else {
                // The anonymous listener needs a final copy of the URL.
                final String finalUrl = url;
                webBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Statics.openURL(v.getContext(), finalUrl);
                    }
                });
            }

            final LinearLayout contact_container = (LinearLayout) findViewById(R.id.contact_container);
            // A layout without this container gets no contact rows at all.
            if (contact_container != null) {

                int cont_id = contact_container.getId();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ContactRow row;

                List<SimpleAddressObj> addresses = about.getAddresses();
                if (addresses != null && addresses.size() > 0) {
                    // Only the first row of each group gets an icon. With two addresses the first
                    // row shows the pin and the second shows none, so the group reads as one list
                    // under one icon.
                    for (int i = 0; i < addresses.size(); i++) {
                        row = ContactRow.newInstance();
                        if (row != null) {
                            SimpleAddressObj obj = addresses.get(i);
                            row.setTheImage(i == 0 ? ContextCompat.getDrawable(this, R.drawable.ic_room_black_24px) : null);
                            row.setTheText(obj.getTitle());
                            // Rows land in the container in the order they are added, which sets
                            // addresses, then emails, then phones on screen.
                            ft.add(cont_id, row);
                        }
                    }
                }

                List<EmailObj> emails = about.getEmails();
                if (emails != null && emails.size() > 0) {
                    for (int i = 0; i < emails.size(); i++) {
                        row = ContactRow.newInstance();
                        if (row != null) {
                            EmailObj obj = emails.get(i);
                            row.setTheImage(i == 0 ? ContextCompat.getDrawable(this, R.drawable.ic_send_black_24px) : null);
                            row.setTheText(obj.getLink());
                            ft.add(cont_id, row);
                        }
                    }
                }

                List<PhoneObj> phones = about.getPhones();
                if (phones != null && phones.size() > 0) {
                    for (int i = 0; i < phones.size(); i++) {
                        row = ContactRow.newInstance();
                        if (row != null) {
                            PhoneObj obj = phones.get(i);
                            row.setTheImage(i == 0 ? ContextCompat.getDrawable(this, R.drawable.ic_call_black_24px) : null);
                            row.setTheText(obj.getPhoneDescription());
                            ft.add(cont_id, row);
                        }
                    }
                }
                // A single commit covers every row; the fragments appear when the transaction
                // runs, not at each add.
                ft.commit();
            }

            CardView historyCard = (CardView) findViewById(R.id.company_history);
            final String historyText = about.getHistory();
            // An empty history hides the whole card in the else branch.
            if (historyText.length() > 0) {
                ImageView historyImg = (ImageView) findViewById(R.id.history_img);
                TextView historyTtl = (TextView) findViewById(R.id.history_title);
                TextView historyDesc = (TextView) findViewById(R.id.history_desc);

                String historyImageURL = about.getHistory_image();
                // A history image is loaded only when a URL is given; otherwise the layout's image
                // stays.
                if (historyImageURL.length() > 0) {
                    Picasso.with(this).load(historyImageURL).into(historyImg);
                }

                historyTtl.setText(getResources().getString(R.string.company_history_title));

                // The HTML is parsed and then flattened with toString, so the card preview shows
                // plain text without markup.
                Spanned html_t = Html.fromHtml(historyText);
                historyDesc.setText(html_t.toString());

                historyCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(InformationActivity.this, TextDetailActivity.class);
                        // The static fields must be set before the activity starts, because
                        // TextDetailActivity reads them rather than intent extras.
                        TextDetailActivity.title = getResources().getString(R.string.company_history_title);
                        TextDetailActivity.html_text = historyText;

                        InformationActivity.this.startActivityForResult(intent, 0);
                    }
                });
            } else {
                historyCard.setVisibility(View.GONE);
            }
        }
        Helper.changeColor((Toolbar) findViewById(R.id.toolbar),(PagerSlidingTabStrip) findViewById(R.id.sliding_tabs), (TextView) findViewById(R.id.title));
    }
}
