/*
 * Checks the main screen under Robolectric: the pager's tabs and their lists, detail pages opened
 * from cards, drawer items shown or hidden by the content, the screens those items start, and
 * favouriting and sharing from news cards. Most tests start through Lodge.startApp against the
 * shared server. The drawer-rules test instead sets Statics.mainAppObject and MainActivity.extras
 * to content parsed from inline JSON and builds MainActivity directly. page finds a tab's view by
 * polling the fragment manager, because pager pages only appear after layout; list and detailOf
 * are small casts and extractors.
 */
package gr.bramenix.simplelodge;

import static gr.bramenix.simplelodge.Lodge.nextAppIntent;
import static gr.bramenix.simplelodge.Lodge.nextIntent;
import static gr.bramenix.simplelodge.Lodge.tapRow;
import static gr.bramenix.simplelodge.Lodge.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.ivbaranov.mfb.MaterialFavoriteButton;
import com.google.gson.Gson;

import gr.bramenix.simplelodge.Activities.AboutApplicationActivity;
import gr.bramenix.simplelodge.Activities.BookingActivity;
import gr.bramenix.simplelodge.Activities.DetailArticleActivity;
import gr.bramenix.simplelodge.Activities.FavoritesActivity;
import gr.bramenix.simplelodge.Activities.InformationActivity;
import gr.bramenix.simplelodge.Activities.MainActivity;
import gr.bramenix.simplelodge.Activities.TextDetailActivity;
import gr.bramenix.simplelodge.Objects.DetailObj;
import gr.bramenix.simplelodge.Objects.MainAppObject;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 2-4: the main screen's tabs, the drawer, and the news cards' favourite and share buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** The view of the pager page that RootFragment shows for this page number. */
    static View page(MainActivity main, int number) {
        // A one-element array lets the polling lambda hand the found view back.
        View[] found = new View[1];
        waitFor("page " + number, () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Pages are matched by their ARG_PAGE argument, not by position in the fragment
                // list. A fragment whose view is not yet created leaves found null, so the wait
                // carries on.
                if (f instanceof RootFragment && f.getArguments().getInt(RootFragment.ARG_PAGE) == number) found[0] = f.getView();
            }
            return found[0] != null;
        });
        return found[0];
    }

    static RecyclerView list(View parent, int id) {
        return (RecyclerView) parent.findViewById(id);
    }

    private static DetailObj detailOf(Intent intent) {
        assertEquals(DetailArticleActivity.class.getName(), intent.getComponent().getClassName());
        // The target is asserted before the serialized DetailObj is read, so a wrong screen fails
        // with its class name rather than with a cast error.
        return (DetailObj) intent.getSerializableExtra(Statics.GET_ITEM_DETAILS);
    }

    @Test
    public void theTabsShowTheLodgesContent() {
        MainActivity main = Lodge.startApp("lodge");
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_pager);
        // The lodge content gives four tabs. The drawer-rules test below shows content that gives
        // only three or two.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Home", pager.getAdapter().getPageTitle(0));
        assertEquals("Media", pager.getAdapter().getPageTitle(3));

        View home = page(main, 0);
        assertEquals("Your home by the Cretan sea", ((TextView) home.findViewById(R.id.main_title)).getText().toString());
        assertEquals("Family-run apartments on the beach near Chania.", ((TextView) home.findViewById(R.id.main_subtitle)).getText().toString());
        assertEquals(1, list(home, R.id.news_recyclerview).getAdapter().getItemCount());
        assertEquals(3, list(home, R.id.news_recyclerview2).getAdapter().getItemCount());
        assertEquals(2, list(home, R.id.lodge_links_recyclerview).getAdapter().getItemCount());
        // Only the end of the licence line is checked, so the label before the number can change
        // with the language.
        assertTrue(((TextView) home.findViewById(R.id.license_text)).getText().toString().endsWith(" 1042K123K0456700"));

        assertEquals(3, list(page(main, 1), R.id.recycler).getAdapter().getItemCount());

        // one row per second-level info entry that leads to places: beaches, food, culture, getting here, pharmacy
        LinearLayout rows = (LinearLayout) page(main, 2).findViewById(R.id.recyclerLinear);
        assertEquals(5, rows.getChildCount());
        assertEquals("Beaches", ((TextView) rows.getChildAt(0).findViewById(R.id.recyclerHeaderTitle)).getText().toString());
        // The second info row holds its own list, with three entries.
        assertEquals(3, list(rows.getChildAt(1), R.id.recycler).getAdapter().getItemCount());

        // the page galleries and the guests' own
        View media = page(main, 3);
        assertEquals(View.VISIBLE, media.findViewById(R.id.header_gallery).getVisibility());
        assertEquals(4, list(media, R.id.grid_view).getAdapter().getItemCount());

        // made again on the same content, as on turning the phone, it lists each gallery once
        MainActivity turned = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        assertEquals(4, list(page(turned, 3), R.id.grid_view).getAdapter().getItemCount());
    }

    @Test
    public void newsDetailsAndDiscoverCardsOpenTheirDetailPage() {
        MainActivity main = Lodge.startApp("lodge");
        View home = page(main, 0);
        tapRow(list(home, R.id.news_recyclerview2), 1);
        // Position 1 of the second news list carries the article with id n3.
        assertEquals("n3", detailOf(nextIntent(main)).getId());

        // after a visit to a page with its own entries strip, the Details rows still open their own pages
        Robolectric.buildActivity(DetailArticleActivity.class, new Intent().putExtra(Statics.GET_ITEM_DETAILS, main.getMainAppObject().getData().get(0))).setup();
        tapRow(list(page(main, 1), R.id.recycler), 1);
        assertEquals("a2", detailOf(nextIntent(main)).getId());

        LinearLayout rows = (LinearLayout) page(main, 2).findViewById(R.id.recyclerLinear);
        // The second info row's third entry opens id i1b2a.
        tapRow(list(rows.getChildAt(1), R.id.recycler), 2);
        assertEquals("i1b2a", detailOf(nextIntent(main)).getId());
    }

    @Test
    public void theDrawerHidesItemsByTheContentsRules() {
        // Content with show_booking_form "0", no lodge links and no info entries. It hides
        // booking, reservation, terms, media and about, and leaves three tabs.
        MainAppObject plain = new Gson().fromJson(
                "{\"about\":{\"title\":\"Plain lodge\",\"show_booking_form\":\"0\",\"lodge_links\":[]},\"info\":{\"entries\":[]}}",
                MainAppObject.class);
        // Both the static content and the extras bundle are set, because MainActivity is built
        // here without going through the launcher.
        Statics.mainAppObject = plain;
        Bundle extras = new Bundle();
        extras.putSerializable(Statics.BND_MAIN_DATA, plain);
        // MainActivity.extras is static, so the same bundle stays in place and the second case
        // only replaces its entry.
        MainActivity.extras = extras;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Menu menu = ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu();
        for (int hidden : new int[]{R.id.nav_reservation, R.id.nav_booknow, R.id.nav_terms_and_conditions, R.id.nav_media, R.id.nav_about}) {
            assertFalse(menu.findItem(hidden).getTitle() + " is hidden", menu.findItem(hidden).isVisible());
        }
        for (int shown : new int[]{R.id.nav_home, R.id.nav_details, R.id.nav_discover, R.id.nav_information, R.id.nav_favorites}) {
            assertTrue(menu.findItem(shown).isVisible());
        }
        assertEquals(3, ((ViewPager) main.findViewById(R.id.main_pager)).getAdapter().getCount());

        // a group's content without an about part
        MainAppObject group = new Gson().fromJson("{\"connected\":{\"title\":\"Group\",\"entries\":[]},\"info\":{\"entries\":[]}}", MainAppObject.class);
        Statics.mainAppObject = group;
        extras.putSerializable(Statics.BND_MAIN_DATA, group);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu = ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu();
        for (int hidden : new int[]{R.id.nav_reservation, R.id.nav_booknow, R.id.nav_terms_and_conditions, R.id.nav_media, R.id.nav_details}) {
            assertFalse(menu.findItem(hidden).isVisible());
        }
        assertEquals(2, ((ViewPager) main.findViewById(R.id.main_pager)).getAdapter().getCount());
    }

    @Test
    public void theDrawersItemsStartTheirScreens() {
        MainActivity main = Lodge.startApp("lodge");
        Menu menu = ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu();
        for (int shown : new int[]{R.id.nav_reservation, R.id.nav_booknow, R.id.nav_terms_and_conditions, R.id.nav_media, R.id.nav_about}) {
            assertTrue(menu.findItem(shown).isVisible());
        }

        // Discover is a tab, so choosing it moves the pager to page 2 instead of starting a
        // screen.
        menu.performIdentifierAction(R.id.nav_discover, 0);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.main_pager)).getCurrentItem());

        Object[][] screens = {
                {R.id.nav_information, InformationActivity.class}, {R.id.nav_favorites, FavoritesActivity.class},
                {R.id.nav_about, AboutApplicationActivity.class}, {R.id.nav_booknow, BookingActivity.class},
                {R.id.nav_terms_and_conditions, TextDetailActivity.class}};
        // nextIntent removes each intent it returns, so every item is checked against the screen
        // it alone started.
        for (Object[] screen : screens) {
            menu.performIdentifierAction((Integer) screen[0], 0);
            assertEquals(((Class<?>) screen[1]).getName(), nextIntent(main).getComponent().getClassName());
        }
        // The terms text reaches TextDetailActivity through the static html_text, which is already
        // set once the item has started the screen.
        assertTrue(TextDetailActivity.html_text.contains("A deposit of 30% confirms the booking."));

        menu.performIdentifierAction(R.id.nav_reservation, 0);
        // The reservation link starts through the application context, so it is read with
        // nextAppIntent, which does not wait.
        Intent reservation = nextAppIntent();
        assertEquals(Intent.ACTION_VIEW, reservation.getAction());
        assertEquals("https://reservations.example/golden-coast-apartments", reservation.getDataString());
    }

    @Test
    public void aNewsCardsFavouriteIsSavedAndRemovedAndItsShareOffersAChooser() {
        MainActivity main = Lodge.startApp("lodge");
        RecyclerView news = list(page(main, 0), R.id.news_recyclerview);
        waitFor("the first news card", () -> news.findViewHolderForAdapterPosition(0) != null);
        View card = news.findViewHolderForAdapterPosition(0).itemView;
        // A favourite article is stored in the app's files directory as a file named after its id
        // with the .article suffix.
        File saved = new File(main.getFilesDir(), "n1.article");

        MaterialFavoriteButton favourite = (MaterialFavoriteButton) card.findViewById(R.id.fav_btn);
        // The file exists right after the call, with no wait, so saving runs synchronously. The
        // saved article loads back with the card's title.
        favourite.setFavorite(true);
        assertTrue(saved.exists());
        assertEquals("Summer season opens", Statics.loadArticle(main, "n1.article").getTitle());
        favourite.setFavorite(false);
        assertFalse(saved.exists());

        // a card bound again to a favourite article, as on a scroll, saves nothing for the one it showed
        RecyclerView more = list(page(main, 0), R.id.news_recyclerview2);
        waitFor("the news cards", () -> more.findViewHolderForAdapterPosition(1) != null);
        ((MaterialFavoriteButton) more.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.fav_btn)).setFavorite(true);
        // Rebinding the holder at position 0 to item 1 does what a scroll's recycling would. It
        // must not save n2, the article that holder was showing, while n3 stays saved.
        more.getAdapter().bindViewHolder(more.findViewHolderForAdapterPosition(0), 1);
        assertTrue(new File(main.getFilesDir(), "n3.article").exists());
        assertFalse(new File(main.getFilesDir(), "n2.article").exists());

        card.findViewById(R.id.share_btn).performClick();
        // Sharing starts a chooser through the application context, and the share intent itself
        // travels inside it as EXTRA_INTENT.
        Intent chooser = nextAppIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Summer season opens", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Summer season opens"));
    }
}
