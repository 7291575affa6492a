/*
 * Opens detail pages, galleries and the favourites screen on content loaded through
 * Lodge.startApp, then checks what they show and where taps lead. Pages are handed over as
 * serialised DetailObj extras. The image viewer is found as a dialog fragment, and its pager is
 * read through ViewPagerImageZoomedAdapter. Lists are driven with Lodge.tapRow and, for
 * favourites, a synthesised finger swipe. Anything that comes up later is waited for, since
 * fragments, binding and file removal finish after the call that starts them.
 */
package gr.bramenix.simplelodge;

import static gr.bramenix.simplelodge.Lodge.nextIntent;
import static gr.bramenix.simplelodge.Lodge.tapRow;
import static gr.bramenix.simplelodge.Lodge.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.ivbaranov.mfb.MaterialFavoriteButton;

import gr.bramenix.simplelodge.Activities.DetailArticleActivity;
import gr.bramenix.simplelodge.Activities.FavoritesActivity;
import gr.bramenix.simplelodge.Activities.GalleryActivity;
import gr.bramenix.simplelodge.Activities.ImageViewDialogFragment;
import gr.bramenix.simplelodge.Activities.MyGridView;
import gr.bramenix.simplelodge.Adapters.Gallery_Adapter;
import gr.bramenix.simplelodge.Adapters.Gallery_Adapter_RootFragment;
import gr.bramenix.simplelodge.Adapters.News_Favorites_AdapterSwipe;
import gr.bramenix.simplelodge.Adapters.ViewPagerImageZoomedAdapter;
import gr.bramenix.simplelodge.Adapters.WebViewViewPagerAdapter;
import gr.bramenix.simplelodge.Adapters.gridListAdapter;
import gr.bramenix.simplelodge.Adapters.gridViewAdapter;
import gr.bramenix.simplelodge.Models.ImageModel;
import gr.bramenix.simplelodge.Models.PageGalleryModel;
import gr.bramenix.simplelodge.Objects.DetailObj;
import gr.bramenix.simplelodge.Objects.MainAppObject;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs 5-8: the detail page, the image viewer, a gallery, and the favourites list.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailPageTest {

    private MainAppObject content;

    @Before
    public void loadContent() {
        content = Lodge.startApp("lodge").getMainAppObject();
    }

    private static DetailArticleActivity open(DetailObj page) {
        // The page travels as a Serializable extra under GET_ITEM_DETAILS.
        Intent intent = new Intent().putExtra(Statics.GET_ITEM_DETAILS, page);
        // setup() runs create, start and resume, so the views are filled by the time this returns.
        return Robolectric.buildActivity(DetailArticleActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The viewer the activity shows, once it is up: its pager. */
    private static ViewPager viewer(Activity activity) {
        // Waits until the viewer dialog is added and its view is made; until then getView() is
        // null.
        waitFor("the image viewer", () -> activity.getFragmentManager().findFragmentByTag("") instanceof ImageViewDialogFragment
                && activity.getFragmentManager().findFragmentByTag("").getView() != null);
        return (ViewPager) activity.getFragmentManager().findFragmentByTag("").getView().findViewById(R.id.image_pager);
    }

    private static String shownImage(ViewPager pager) {
        // The adapter's items can be plain image strings or image models, so Statics.imageFrom
        // turns the current one into its image address.
        Object item = ((ViewPagerImageZoomedAdapter) pager.getAdapter()).getItems().get(pager.getCurrentItem());
        return Statics.imageFrom(item);
    }

    @Test
    public void aDetailPageShowsItsTextsBodyEntriesAndGallery() {
        DetailObj studio = content.getData().get(0);
        int images = studio.getImages().size();
        DetailArticleActivity page = open(studio);
        assertEquals("Sea View Studio", text(page, R.id.detailTitle));
        assertEquals(studio.getSubtitle(), text(page, R.id.detailSubtitle));
        assertEquals(View.GONE, page.findViewById(R.id.detailDate).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.map_btn).getVisibility());

        // The body is what the WebView was last given through loadDataWithBaseURL. Its HTML is
        // turned into plain text so the checks can match words across tags.
        String body = android.text.Html.fromHtml(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data).toString();
        // The facts line joins area, bedrooms, bathrooms and guests with " / ". The body is the
        // assertion message, shown if the check fails.
        assertTrue(body, body.contains("Area: 45 m² / Bedrooms: 1 / Bathrooms: 1 / Guests: 3"));
        assertTrue(body.contains("A bright studio with a private terrace facing the sea."));
        assertTrue(body.contains("Free Wi-Fi"));

        RecyclerView entries = (RecyclerView) page.findViewById(R.id.recyclerview);
        assertEquals(studio.getEntries().size(), entries.getAdapter().getItemCount());
        tapRow(entries, 1);
        // Tapping an entry starts the next page with that entry, matched here by id.
        assertEquals(studio.getEntries().get(1).getId(), ((DetailObj) nextIntent(page).getSerializableExtra(Statics.GET_ITEM_DETAILS)).getId());

        // the gallery grid leaves out the image already shown on top
        MyGridView grid = (MyGridView) page.findViewById(R.id.JoomlaPluginViewPager);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Example: a page with 5 gallery images shows 4 in the grid.
        assertEquals(images - 1, grid.getAdapter().getCount());

        DetailObj rates = content.getData().get(1);
        // The description is replaced so the test knows the exact HTML that must reach the WebView
        // unchanged.
        rates.setDesc("<table class=\"rates\"><tr><th>July</th><td>90</td></tr></table>");
        DetailArticleActivity plain = open(rates);
        assertEquals(View.GONE, plain.findViewById(R.id.map_btn).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.recyclerview).getVisibility());
        WebView web = (WebView) plain.findViewById(R.id.webview);
        // The table reaches the page as markup, not as escaped text.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<table class=\"rates\"><tr><th>July</th>"));

        // a link that no installed app opens leaves the page as it is
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // true means the WebView doesn't load the link itself, and no exception reaches the test.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "skype:goldencoast?call"));
    }

    @Test
    public void theDetailPagesFavouriteSavesAndRemovesTheFile() {
        DetailArticleActivity page = open(content.getData().get(2));
        File saved = new File(page.getFilesDir(), "a3.article");
        MaterialFavoriteButton favourite = (MaterialFavoriteButton) page.findViewById(R.id.fav_btn);
        // The file is checked right after each setFavorite call, so both writing and deleting must
        // finish inside that call.
        favourite.setFavorite(true);
        assertTrue(saved.exists());
        favourite.setFavorite(false);
        assertFalse(saved.exists());
    }

    @Test
    public void tappingAnImageOpensTheViewerAtThatImage() {
        DetailObj studio = content.getData().get(0);
        DetailArticleActivity page = open(studio);
        MyGridView grid = (MyGridView) page.findViewById(R.id.JoomlaPluginViewPager);
        // The grid fills its cells after layout, so the test waits for at least two.
        waitFor("the gallery grid", () -> grid.getChildCount() > 1);
        String tapped = (String) grid.getAdapter().getItem(1);
        grid.getChildAt(1).performClick();
        ViewPager pager = viewer(page);
        // The viewer also holds the main image, so its positions differ from the grid's. Matching
        // by image rather than by index checks that the right one is shown.
        assertEquals(tapped, shownImage(pager));
        // the page's main image leads the viewer's images
        assertEquals(studio.getImage(), Statics.imageFrom(((ViewPagerImageZoomedAdapter) pager.getAdapter()).getItems().get(0)));
    }

    @Test
    public void aGalleryShowsItsImagesAndOpensTheViewer() {
        PageGalleryModel gallery = content.getAbout().getPageGalleries().get(0);
        // The gallery travels as a serialised extra under SELECTED_GALLERY.
        Intent intent = new Intent().putExtra(Statics.SELECTED_GALLERY, gallery);
        GalleryActivity screen = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        assertEquals(gallery.getTitle(), text(screen, R.id.title));
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.grid_view);
        assertEquals(gallery.getImages().size(), grid.getAdapter().getItemCount());
        // another gallery's screen, made meanwhile, changes neither this grid's images nor its taps
        Robolectric.buildActivity(GalleryActivity.class, new Intent().putExtra(Statics.SELECTED_GALLERY, content.getAbout().getPageGalleries().get(1))).setup();
        // Tapping the third cell must open the viewer at the third image of this gallery, not the
        // other one.
        tapRow(grid, 2);
        assertEquals(gallery.getImages().get(2).getImage(), shownImage(viewer(screen)));
    }

    @Test
    public void galleriesWithAHeaderOrWithoutAMainLogoOpenTheTappedImage() {
        // The images of the first gallery, shared by every adapter tried below.
        List<ImageModel> images = content.getAbout().getPageGalleries().get(0).getImages();
        int last = images.size() - 1;
        // A gallery screen built without an extra, used only as a host for the adapters and the
        // viewer.
        GalleryActivity host = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) host.findViewById(R.id.grid_view);
        grid.setLayoutManager(new LinearLayoutManager(host));
        List<Object> reported = new ArrayList<>();
        for (RecyclerView.Adapter adapter : new RecyclerView.Adapter[]{
                new Gallery_Adapter(images, new View(host), (sender, v, position, item) -> reported.addAll(Arrays.asList(position, item))),
                new Gallery_Adapter_RootFragment(images, new View(host), (sender, v, position, item) -> reported.addAll(Arrays.asList(position, item)))}) {
            grid.setAdapter(adapter);
            // Adapter position 0 is the header and image i sits at i + 1, so these taps hit the
            // header, the first image and the last image.
            tapRow(grid, 0);
            tapRow(grid, 1);
            tapRow(grid, last + 1);
        }
        // the header reports nothing, and each image its own position and item
        assertEquals(Arrays.asList(0, images.get(0), last, images.get(last), 0, images.get(0), last, images.get(last)), reported);

        // Three more ways of showing image 0, each of which must open the viewer at that image
        // when clicked: a bound grid cell, a list cell view and the image of a pager page.
        gridViewAdapter cells = new gridViewAdapter(images, host, null, null);
        gridViewAdapter.SimpleAdapterViewHolder cell = cells.createViewHolder(grid, 0);
        cells.bindViewHolder(cell, 0);
        for (View first : new View[]{cell.itemView, new gridListAdapter(images, host, null, null).getView(0, null, grid),
                ((View) new WebViewViewPagerAdapter(images, host, null, null).instantiateItem(new FrameLayout(host), 0)).findViewById(R.id.viewPagerImage)}) {
            // Each view is clicked and the viewer checked, then the viewer is closed so the next
            // lookup finds the one the next click opens.
            first.performClick();
            assertEquals(images.get(0).getImage(), shownImage(viewer(host)));
            ((DialogFragment) host.getFragmentManager().findFragmentByTag("")).dismiss();
        }
    }

    @Test
    public void favoritesListTheSavedArticlesOpenOneAndASwipeRemovesIt() {
        DetailObj news = content.getNews().get(0);
        // Saving writes the article's file, which the favourites screen reads when it is built.
        Statics.saveArticle(org.robolectric.RuntimeEnvironment.getApplication(), news);
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        RecyclerView list = (RecyclerView) favorites.findViewById(R.id.favorites_list);
        // Rows appear only once the saved articles are read and bound.
        waitFor("the saved article", () -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(news.getTitle(), ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title)).getText().toString());

        tapRow(list, 0);
        assertEquals(news.getId(), ((DetailObj) nextIntent(favorites).getSerializableExtra(Statics.GET_ITEM_DETAILS)).getId());

        // A full right swipe removes the article's file, which is named after its id.
        swipe(list, 0);
        waitFor("the article to go", () -> !new File(favorites.getFilesDir(), news.getId() + ".article").exists());
        // An empty list shows one row without a title, which is why the adapter still counts one
        // item.
        waitFor("the empty view", () -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.title) == null);
        assertEquals(1, list.getAdapter().getItemCount());

        // articles animated into the empty list, and then into the other order, show in their rows
        List<DetailObj> articles = new ArrayList<>(content.getNews().subList(0, 2));
        // Each pass hands over a copy, since articles is reversed afterwards. The first pass fills
        // the emptied list, and the second expects the two articles in the other order.
        for (int pass = 0; pass < 2; pass++) {
            ((News_Favorites_AdapterSwipe) list.getAdapter()).animateTo(new ArrayList<>(articles));
            for (int i = 0; i < 2; i++) {
                int row = i;
                waitFor("row " + row, () -> list.findViewHolderForAdapterPosition(row) != null && articles.get(row).getTitle().equals(
                        ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.title)).getText().toString()));
            }
            Collections.reverse(articles);
        }
    }

    /** Drags the row right across the list and lets go, as a finger does. */
    private static void swipe(RecyclerView list, int position) {
        // Starts at x 10 and at the row's middle height, so the drag stays within that row.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Ten moves, 10 ms apart, each a tenth of the width further: on a 1000 px list, x goes
        // 110, 210 and so on up to 1010.
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, 10 + step * list.getWidth() / 10f, y, 0));
        }
        // Lifting at the far side, 120 ms after the press, ends the drag past the row's full
        // width.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, 10 + list.getWidth(), y, 0));
        // Runs the main looper two seconds ahead, so the swipe's animation and its removal
        // callback complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
