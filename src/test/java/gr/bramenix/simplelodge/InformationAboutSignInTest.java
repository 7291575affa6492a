/*
 * Drives the information, about, terms, sign-in and profile screens under Robolectric against the
 * shared content server, checking what each screen shows and which screen it starts next. Each
 * test first calls Lodge.startApp, which makes the server serve the "lodge" content set and stores
 * a language. The screen under test is then built directly, or built from the intent that the
 * previous screen started. The text and page helpers read a TextView's text, or a WebView's last
 * loaded HTML as plain text. The signIn helpers fill the login form and press its button; the
 * sign-in tests log out first because UserObject is a singleton that outlives each test.
 */
package gr.bramenix.simplelodge;

import static gr.bramenix.simplelodge.Lodge.next;
import static gr.bramenix.simplelodge.Lodge.nextIntent;
import static gr.bramenix.simplelodge.Lodge.tapRow;
import static gr.bramenix.simplelodge.Lodge.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import gr.bramenix.simplelodge.Activities.AboutApplicationActivity;
import gr.bramenix.simplelodge.Activities.ImageViewDialogFragment;
import gr.bramenix.simplelodge.Activities.InformationActivity;
import gr.bramenix.simplelodge.Activities.LoginActivity;
import gr.bramenix.simplelodge.Activities.MainActivity;
import gr.bramenix.simplelodge.Activities.TextDetailActivity;
import gr.bramenix.simplelodge.Activities.UserProfileActivity;
import gr.bramenix.simplelodge.Objects.UserObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Jobs 11-13 and 18: the lodge's information, the app maker's page, the terms, signing in and the
 * profile.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationAboutSignInTest {

    /**
     * Casts the found view to TextView, so the id must name a TextView in the activity's layout:
     * another view type throws ClassCastException, and an id not in the layout throws
     * NullPointerException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Takes the data of the WebView's last loadDataWithBaseURL call from its Robolectric shadow
     * and strips the markup with Html.fromHtml, so tests can match plain phrases. A page loaded by
     * any other call leaves nothing recorded here, and the helper fails.
     */
    private static String page(Activity activity, int webViewId) {
        return Html.fromHtml(shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadDataWithBaseURL().data).toString();
    }

    @Test
    public void informationShowsTheLodgeItsContactsAndItsHistory() {
        Lodge.startApp("lodge");
        // setup() runs the activity through create, start and resume, so the content is bound
        // before any view is read.
        InformationActivity info = Robolectric.buildActivity(InformationActivity.class).setup().get();
        assertEquals("Golden Coast Tourist Apartments Ltd.", text(info, R.id.title));
        assertEquals("Your home by the Cretan sea", text(info, R.id.main_title));
        assertTrue(page(info, R.id.main_desc).contains("fifty metres from a sandy beach"));
        assertTrue(page(info, R.id.main_desc).contains("Free parking"));

        info.findViewById(R.id.web_button).performClick();
        // The web button must start a screen whose data is exactly the server's base address, the
        // one Lodge handed to the app as a system property.
        assertEquals(Lodge.SERVER.baseUrl(), nextIntent(info).getDataString());

        // two addresses, two emails, two phones: one row each
        LinearLayout contacts = (LinearLayout) info.findViewById(R.id.contact_container);
        // One row per contact, so the three pairs give six rows. Index 2 holds the first email and
        // index 4 the first phone, which puts addresses, emails and phones in that order.
        assertEquals(6, contacts.getChildCount());
        assertEquals("info@goldencoast.example", ((TextView) contacts.getChildAt(2).findViewById(R.id.contact_text)).getText().toString());
        assertEquals("Reception: +30 28210 12345", ((TextView) contacts.getChildAt(4).findViewById(R.id.contact_text)).getText().toString());
        // Only the first row of each pair shows its icon. The second row hides it as INVISIBLE
        // rather than GONE, so the texts of the two rows stay aligned.
        assertEquals(View.VISIBLE, contacts.getChildAt(4).findViewById(R.id.contact_image).getVisibility());
        assertEquals(View.INVISIBLE, contacts.getChildAt(5).findViewById(R.id.contact_image).getVisibility());

        assertEquals(info.getString(R.string.company_history_title), text(info, R.id.history_title));
        info.findViewById(R.id.company_history).performClick();
        // The click's intent carries the history's title and text, and TextDetailActivity is built
        // from it to show them.
        TextDetailActivity history = Robolectric.buildActivity(TextDetailActivity.class, nextIntent(info)).setup().get();
        assertEquals(info.getString(R.string.company_history_title), text(history, R.id.title));
        assertTrue(page(history, R.id.main_desc).contains("Giorgos and Anna Markakis"));
    }

    @Test
    public void aboutShowsTheAppMakerItsGalleryAndTheVersion() {
        Lodge.startApp("lodge");
        AboutApplicationActivity about = Robolectric.buildActivity(AboutApplicationActivity.class).setup().get();
        assertEquals("Lodge apps", text(about, R.id.main_title));
        assertEquals("Apps for small hotels", text(about, R.id.motto));
        assertTrue(page(about, R.id.description).contains("bring guests closer"));

        // The maker's site opens as a plain ACTION_VIEW intent whose data is the address from the
        // content.
        about.findViewById(R.id.website_button).performClick();
        Intent website = nextIntent(about);
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals("https://app-maker.example/", website.getDataString());

        RecyclerView gallery = (RecyclerView) about.findViewById(R.id.lodge_links_recyclerview);
        assertEquals(2, gallery.getAdapter().getItemCount());
        // Tapping the second gallery image opens the viewer as a dialog fragment. The wait idles
        // the main looper until the fragment manager holds it.
        tapRow(gallery, 1);
        waitFor("the image viewer", () -> about.getFragmentManager().findFragmentByTag("") instanceof ImageViewDialogFragment);

        // The version dialog comes from the options menu, and ShadowAlertDialog hands back the
        // most recently shown dialog.
        shadowOf(about).clickMenuItem(R.id.action_about_version_info);
        AlertDialog version = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Version: 1.1", shadowOf(version).getMessage().toString());
    }

    @Test
    public void theTermsOpenFromTheDrawerWithTheirText() {
        MainActivity main = Lodge.startApp("lodge");
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_terms_and_conditions, 0);
        TextDetailActivity terms = Robolectric.buildActivity(TextDetailActivity.class, nextIntent(main)).setup().get();
        assertEquals("Terms and conditions", text(terms, R.id.title));
        assertTrue(page(terms, R.id.main_desc).contains("Free cancellation up to 14 days before arrival."));
    }

    /**
     * Builds a fresh LoginActivity and signs in on it.
     */
    private static LoginActivity signIn(String email, String password) {
        return signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), email, password);
    }

    /**
     * Both fields are filled before the click because the button reads them when it is pressed.
     * Nothing waits here: callers wait for the screen to finish or for the message to appear.
     */
    private static LoginActivity signIn(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    @Test
    public void theDrawerHeaderSignsInThenOpensTheProfileThatSignsOut() {
        MainActivity main = Lodge.startApp("lodge");
        // An earlier test may have left a user signed in, so logging out here makes the header
        // lead to the login screen.
        UserObject.getInstance().logout();
        View header = ((NavigationView) main.findViewById(R.id.navigation_view)).getHeaderView(0);
        header.performClick();
        LoginActivity login = signIn(next(main, LoginActivity.class), "maria@example.com", "sunny-beach-42");
        // The sign-in answer arrives later, so the main looper runs until the login screen
        // finishes itself. It must also have set RESULT_OK and stored the user.
        waitFor("the sign-in", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(UserObject.getInstance().isLoggedIn());

        // The same header, now with a user signed in, opens the profile instead of the login
        // screen.
        header.performClick();
        UserProfileActivity profile = next(main, UserProfileActivity.class);
        assertEquals("Maria Papadaki", text(profile, R.id.account_name));
        assertEquals("maria@example.com", text(profile, R.id.account_email));

        profile.findViewById(R.id.logout_button).performClick();
        assertTrue(profile.isFinishing());
        assertFalse(UserObject.getInstance().isLoggedIn());
        // A profile screen built after logout shows the not-logged-in string where the name would
        // be.
        UserProfileActivity signedOut = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        assertEquals(signedOut.getString(R.string.side_not_logged_in), text(signedOut, R.id.account_name));
    }

    @Test
    public void aWrongPasswordIsRefusedAndShown() {
        Lodge.startApp("lodge");
        UserObject.getInstance().logout();
        LoginActivity login = signIn("maria@example.com", "wrong");
        // Waits until the message view holds any text at all, then checks that it is the refusal
        // string. The screen stays open and no user is stored.
        waitFor("the refusal", () -> text(login, R.id.login_message).length() > 0);
        assertEquals(login.getString(R.string.login_refused), text(login, R.id.login_message));
        assertFalse(login.isFinishing());
        assertFalse(UserObject.getInstance().isLoggedIn());
    }
}
