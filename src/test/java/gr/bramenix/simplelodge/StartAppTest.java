/*
 * Drives the launcher against the server's content sets and checks which language it settles on,
 * which requests it makes and which screen follows. The chosen language is read back from
 * preferences through Helper.getValueFromPrefs. SERVER is static and shared between tests, so the
 * @After step puts the "lodge" set back whatever a test switched to. Two tests use request counts
 * taken before an action, so that only the requests made after it are inspected.
 */
package gr.bramenix.simplelodge;

import static gr.bramenix.simplelodge.Lodge.SERVER;
import static gr.bramenix.simplelodge.Lodge.next;
import static gr.bramenix.simplelodge.Lodge.tapRow;
import static gr.bramenix.simplelodge.Lodge.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import gr.bramenix.simplelodge.Activities.LanguagesActivity;
import gr.bramenix.simplelodge.Activities.MainActivity;
import gr.bramenix.simplelodge.Models.PageGalleryModel;
import gr.bramenix.simplelodge.Utilities.Helper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 1: the launcher fetches the languages, settles one, fetches the content and opens the main
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @After
    public void restoreContent() {
        // Without this, a test that switched sets would leave the next test on "group" or
        // "missing".
        SERVER.useContent("lodge");
    }

    private LanguagesActivity launch() {
        // setup() runs the launcher through resume, so its requests start at once.
        return Robolectric.buildActivity(LanguagesActivity.class).setup().get();
    }

    @Test
    public void oneLanguageIsTakenAtOnceAndTheMainScreenOpensWithTheContent() {
        SERVER.useContent("group");
        // The "group" set offers one language, so the launcher takes it without showing a list.
        MainActivity main = next(launch(), MainActivity.class);
        assertEquals("1", Helper.getValueFromPrefs("LangID"));
        assertEquals("Golden Coast Group", main.getMainAppObject().getConnectedObj().getTitle());
    }

    @Test
    public void severalLanguagesAreListedAndThePickIsStored() {
        LanguagesActivity launcher = launch();
        RecyclerView list = (RecyclerView) launcher.findViewById(R.id.lodge_links_recyclerview);
        // The list is filled asynchronously; two rows mean two languages were offered.
        waitFor("the languages", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Picking the second row stores its id, name, flag URL and the number of languages.
        tapRow(list, 1);
        MainActivity main = next(launcher, MainActivity.class);
        assertEquals("2", Helper.getValueFromPrefs("LangID"));
        assertEquals("el", Helper.getValueFromPrefs("LangName"));
        assertTrue(Helper.getValueFromPrefs("LangURL").endsWith("img/flag_el.png"));
        // The language count is stored as a string.
        assertEquals("2", Helper.getValueFromPrefs("LangsAvailable"));
        assertTrue(main.getMainAppObject().getAbout().getTitle().length() > 0);

        // with several languages the drawer's flag button leads back to the choice
        View flag = ((NavigationView) main.findViewById(R.id.navigation_view)).getHeaderView(0).findViewById(R.id.languages);
        // The flag button shows because more than one language is available.
        assertEquals(View.VISIBLE, flag.getVisibility());
        flag.performClick();
        Intent choose = Lodge.nextIntent(main);
        assertEquals(LanguagesActivity.class.getName(), choose.getComponent().getClassName());
        // This extra makes the launcher wait for a pick instead of reusing the stored language.
        assertEquals("1", choose.getStringExtra("LangSelectionWait"));

        // once the other language's main screen is up, this one's Media galleries still open their own
        LanguagesActivity again = Robolectric.buildActivity(LanguagesActivity.class, choose).setup().get();
        RecyclerView languages = (RecyclerView) again.findViewById(R.id.lodge_links_recyclerview);
        waitFor("the languages", () -> languages.getAdapter() != null && languages.getAdapter().getItemCount() == 2);
        // Picking the first language switches the stored preferences back.
        tapRow(languages, 0);
        next(again, MainActivity.class);
        // The first screen's Media page (page 3) must still open a gallery from its own language's
        // content, even though the preferences now hold the other language.
        tapRow(MainScreenTest.list(MainScreenTest.page(main, 3), R.id.grid_view), 0);
        Intent gallery = Lodge.nextIntent(main);
        assertEquals("Τα διαμερίσματα", ((PageGalleryModel) gallery.getSerializableExtra("GallerySelected")).getTitle());
    }

    @Test
    public void aServerErrorShowsRetryAndRetryAsksAgain() {
        // The "missing" set makes the server's answer unusable.
        SERVER.useContent("missing");
        LanguagesActivity launcher = launch();
        View retry = launcher.findViewById(R.id.retry_button);
        waitFor("the retry button", () -> retry.getVisibility() == View.VISIBLE);
        assertEquals(launcher.getString(R.string.not_valid_data), ((TextView) launcher.findViewById(R.id.textView1)).getText().toString());

        SERVER.useContent("lodge");
        // Requests made so far, so that the first request after the retry can be found at this
        // index.
        int asked = SERVER.requests().size();
        retry.performClick();
        RecyclerView list = (RecyclerView) launcher.findViewById(R.id.lodge_links_recyclerview);
        waitFor("the languages", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Retry starts again from the language list.
        assertEquals("languages.php", SERVER.requests().get(asked));
        // Retry is made INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, retry.getVisibility());
    }

    @Test
    public void contentTheServerCantGiveShowsNotAvailableAndRetryOffersTheLanguages() {
        // Stores a language the server has no content for; commit() writes it before the launcher
        // starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("LangID", "9").putString("LangName", "fr").commit();
        LanguagesActivity launcher = launch();
        View retry = launcher.findViewById(R.id.retry_button);
        waitFor("the retry button", () -> retry.getVisibility() == View.VISIBLE);
        assertEquals(launcher.getString(R.string.not_available_title), ((TextView) launcher.findViewById(R.id.textView1)).getText().toString());
        // No main screen starts when the content is unavailable.
        assertNull(shadowOf(launcher).getNextStartedActivity());

        retry.performClick();
        RecyclerView list = (RecyclerView) launcher.findViewById(R.id.lodge_links_recyclerview);
        // Retry offers the language list again instead of repeating the same content request.
        waitFor("the languages", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void aStoredLanguageIsReusedOnTheNextStart() {
        // Only the requests made by this start are inspected.
        int asked = SERVER.requests().size();
        MainActivity main = Lodge.startApp("lodge");
        assertFalse(SERVER.requests().subList(asked, SERVER.requests().size()).contains("languages.php"));
        assertTrue(SERVER.requests().subList(asked, SERVER.requests().size()).contains("data.php"));
        // The main screen stays on top and starts nothing else.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
