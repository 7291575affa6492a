/*
 * Robolectric tests that open the three map screens and wait for their pins through map(). They
 * compare pin positions with the addresses gathered from the content that loadContent reloads
 * before each test. Positions are compared as sets of "lat,lon" keys built by the two places
 * overloads, so order and duplicates drop out. centre() recomputes the bounds centre that the
 * camera is expected to fit. The drawer tests tap category rows with tapRow and check both the
 * pins and the camera target. The window tests click a pin, read its info-window views and follow
 * the intent that the next screen receives.
 */
package gr.bramenix.simplelodge;

import static gr.bramenix.simplelodge.Lodge.nextIntent;
import static gr.bramenix.simplelodge.Lodge.tapRow;
import static gr.bramenix.simplelodge.Lodge.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import gr.bramenix.simplelodge.Activities.DetailArticleMapActivity;
import gr.bramenix.simplelodge.Activities.ExternalMapActivity;
import gr.bramenix.simplelodge.Activities.NewCreteMapActivity;
import gr.bramenix.simplelodge.Objects.DetailObj;
import gr.bramenix.simplelodge.Objects.MainAppObject;
import gr.bramenix.simplelodge.Objects.NewCreteLocationObject;
import gr.bramenix.simplelodge.Objects.SimpleAddressObj;
import gr.bramenix.simplelodge.Utilities.DisplayPinLocationTaskNew;
import gr.bramenix.simplelodge.Utilities.Helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Jobs 9, 10 and 20: the map of all places, the map of one page's places, and a NewCrete location.
 */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {

    /**
     * Parsed content of the "lodge" set, reloaded before every test so that the expected addresses
     * come from the same data the screens read.
     */
    private MainAppObject content;

    @Before
    public void loadContent() {
        // Only the main screen's content is kept; each test builds its own map screen afterwards.
        content = Lodge.startApp("lodge").getMainAppObject();
    }

    /** The map of the screen, once its pins are up. */
    private static GoogleMap map(Activity screen) {
        // A one-element array lets the lambda hand the ready map out of getMapAsync's callback,
        // since a lambda cannot assign a local.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) screen.findViewById(R.id.map_fragment)).getMapAsync(ready -> map[0] = ready);
        // A non-null map is not enough, because pins are added after the map is ready. Waiting for
        // at least one visible pin keeps callers from comparing against an empty set.
        waitFor("the pins", () -> map[0] != null && !pins(map[0]).isEmpty());
        return map[0];
    }

    /** The pins a user sees: the visible markers, by position. */
    private static List<Marker> pins(GoogleMap map) {
        List<Marker> pins = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            // Markers that stay on the map but are hidden are not counted, so only what a user
            // could see is compared.
            if (marker.isVisible()) pins.add(marker);
        }
        return pins;
    }

    private static Set<String> places(GoogleMap map) {
        Set<String> places = new TreeSet<>();
        // Each pin is keyed by Double's printed latitude and longitude, for example 35.4 and 24.1
        // give "35.4,24.1". The TreeSet merges pins at the same spot into one key.
        for (Marker pin : pins(map)) places.add(pin.getPosition().latitude + "," + pin.getPosition().longitude);
        return places;
    }

    private static Set<String> places(List<SimpleAddressObj> addresses) {
        Set<String> places = new TreeSet<>();
        // Addresses hold coordinates as strings. Parsing them and printing them again through
        // Double makes "35.40" and "35.4" give the same key as the marker side. A null or
        // non-numeric value throws here and fails the test.
        for (SimpleAddressObj a : addresses) places.add(Double.parseDouble(a.getLat()) + "," + Double.parseDouble(a.getLon()));
        return places;
    }

    private static Marker pinTitled(GoogleMap map, String title) {
        for (Marker pin : pins(map)) {
            if (title.equals(pin.getTitle())) return pin;
        }
        // Failing with the title, rather than returning null, names the missing pin in the test
        // output.
        throw new AssertionError("no pin " + title);
    }

    private static String windowText(Marker pin, int id) {
        // Reads one text view of the pin's info window by id; every caller clicks the pin first.
        return ((TextView) pin.getInfoWindowView().findViewById(id)).getText().toString();
    }

    /** The leaf info pages, however deep. */
    private static List<DetailObj> leaves(List<DetailObj> pages, List<DetailObj> found) {
        for (DetailObj page : pages) {
            // A page that has entries is treated as a category and recursed into, even if it also
            // has addresses. Only pages with addresses and no entries are collected, and pages
            // with neither are skipped.
            if (page.getEntries() != null) leaves(page.getEntries(), found);
            else if (page.getAddresses() != null) found.add(page);
        }
        // The same list is filled all the way down and returned, so callers pass in an empty one.
        return found;
    }

    private static LatLng centre(Set<String> places) {
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        for (String place : places) {
            String[] latLon = place.split(",");
            // Re-parses the deduplicated keys from places, so each position is included once.
            bounds.include(new LatLng(Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1])));
        }
        // Takes the middle of the bounding box, not the mean of the points. For example, latitudes
        // 35.0, 35.1 and 35.5 give a centre latitude of 35.25, not 35.2.
        return bounds.build().getCenter();
    }

    @Test
    public void theMapOfAllPlacesPinsEveryPlaceAndTheLodgeAndFitsTheCamera() {
        ExternalMapActivity screen = Robolectric.buildActivity(ExternalMapActivity.class).setup().get();
        GoogleMap map = map(screen);
        // Expected pins are the about section's addresses plus every leaf page's addresses.
        List<SimpleAddressObj> expected = new ArrayList<>(content.getAbout().getAddresses());
        for (DetailObj leaf : leaves(content.getInfo().getEntries(), new ArrayList<>())) expected.addAll(leaf.getAddresses());
        // Counts addresses before equal positions merge, which ties this test to the "lodge"
        // content set.
        assertEquals(11, expected.size());
        assertEquals(places(expected), places(map));
        // The camera target must equal this centre exactly, so the screen may not move the camera
        // after fitting it.
        assertEquals(centre(places(expected)), map.getCameraPosition().target);
    }

    @Test
    public void categoriesInTheDrawerOpenTheirSubCategoriesAndZoomToTheirPlaces() {
        ExternalMapActivity screen = Robolectric.buildActivity(ExternalMapActivity.class).setup().get();
        GoogleMap map = map(screen);
        RecyclerView categories = (RecyclerView) screen.findViewById(R.id.navRecycler);
        assertEquals("Discover the area", ((TextView) categories.getChildAt(0).findViewById(R.id.cityTxt)).getText().toString());
        tapRow(categories, 0);
        // Tapping the row reveals a nested list inside that same row's view.
        RecyclerView sub = (RecyclerView) categories.getChildAt(0).findViewById(R.id.recyclerRow);
        assertEquals(View.VISIBLE, sub.getVisibility());
        // Taps the first sub-category; the map should then show only its pages' places plus the
        // about addresses.
        tapRow(sub, 0);

        // This path must match the rows tapped: first category, then its first sub-category.
        DetailObj beaches = content.getInfo().getEntries().get(0).getEntries().get(0);
        List<SimpleAddressObj> expected = new ArrayList<>(content.getAbout().getAddresses());
        for (DetailObj beach : beaches.getEntries()) expected.addAll(beach.getAddresses());
        assertEquals(places(expected), places(map));
        assertEquals(centre(places(expected)), map.getCameraPosition().target);

        // a category of two sub-categories opens them, and one of them shows its places
        tapRow(sub, 1);
        // Found by adapter position, so the second sub-category's own nested list is used whatever
        // the child order.
        RecyclerView foodAndDrink = (RecyclerView) sub.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.recyclerRow);
        assertEquals(View.VISIBLE, foodAndDrink.getVisibility());
        // The nested list fills after the tap, so the test waits for exactly two laid-out rows
        // before reading their titles.
        waitFor("the sub-categories", () -> foodAndDrink.getChildCount() == 2);
        assertEquals("Tavernas", ((TextView) foodAndDrink.getChildAt(0).findViewById(R.id.cityTxt)).getText().toString());
        assertEquals("Cafés", ((TextView) foodAndDrink.getChildAt(1).findViewById(R.id.cityTxt)).getText().toString());
        tapRow(foodAndDrink, 0);
        // Follows the tapped rows again: first category, its second sub-category, then that one's
        // first.
        DetailObj tavernas = content.getInfo().getEntries().get(0).getEntries().get(1).getEntries().get(0);
        expected = new ArrayList<>(content.getAbout().getAddresses());
        for (DetailObj taverna : tavernas.getEntries()) expected.addAll(taverna.getAddresses());
        assertEquals(places(expected), places(map));
        // Runs while the first category row is still open from the taps above, which the helper
        // needs.
        openRowReusedForAnotherCategoryShowsItClosed(categories);
    }

    /** The open first row's holder, bound again for the second category as on a scroll, shows that one closed. */
    private static void openRowReusedForAnotherCategoryShowsItClosed(RecyclerView categories) {
        RecyclerView.ViewHolder row = categories.findViewHolderForAdapterPosition(0);
        // Precondition: the holder at position 0 is expanded.
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.recyclerRow).getVisibility());
        // Binds the same holder directly to position 1, as a recycler does when a scroll reuses a
        // view. The next checks prove that binding resets the nested list instead of keeping
        // position 0's open state.
        categories.getAdapter().bindViewHolder(row, 1);
        assertEquals("Practical information", ((TextView) row.itemView.findViewById(R.id.cityTxt)).getText().toString());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.recyclerRow).getVisibility());
    }

    @Test
    public void aPinsWindowShowsThePlaceAndOpensItsPage() {
        ExternalMapActivity screen = Robolectric.buildActivity(ExternalMapActivity.class).setup().get();
        GoogleMap map = map(screen);
        DetailObj balos = content.getInfo().getEntries().get(0).getEntries().get(0).getEntries().get(1);
        Marker pin = pinTitled(map, "Balos lagoon");
        // performMarkerClick goes through the map's own click path, so the screen's listeners and
        // window adapter run as they would for a tap.
        map.performMarkerClick(pin);
        assertTrue(pin.isInfoWindowShown());
        assertEquals("Balos lagoon", windowText(pin, R.id.title));
        assertEquals(balos.getAddresses().get(0).getSubtitle(), windowText(pin, R.id.subtitle));
        // The screen's own image lookup for the pin must give the page's image.
        assertEquals(balos.getImage(), screen.getImagePath(pin));
        // The image arrives after the window is shown, so the test polls for a drawable.
        waitFor("the place's image", () -> ((ImageView) pin.getInfoWindowView().findViewById(R.id.image)).getDrawable() != null);

        map.performInfoWindowClick(pin);
        // Only the id is compared, since the page arrives as an intent extra.
        assertEquals(balos.getId(), ((DetailObj) nextIntent(screen).getSerializableExtra(Statics.GET_ITEM_DETAILS)).getId());
    }

    @Test
    public void withTheLocationAllowedAFixMovesTheCameraThere() {
        // Granted before either screen is built, so both can enable my-location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // a map closed before its first fix no longer takes fixes
        ActivityController<ExternalMapActivity> closed = Robolectric.buildActivity(ExternalMapActivity.class).setup();
        GoogleMap closedMap = map(closed.get());
        // The fitted target before any fix, kept to show later that the closed screen did not
        // move.
        LatLng fitted = closedMap.getCameraPosition().target;
        // Destroyed before any fix is sent; the final assertion proves this map took none.
        closed.pause().stop().destroy();

        ExternalMapActivity screen = Robolectric.buildActivity(ExternalMapActivity.class).setup().get();
        GoogleMap map = map(screen);
        assertTrue(map.isMyLocationEnabled());
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.4);
        here.setLongitude(24.1);
        here.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        // The shadow LocationManager delivers the fix to the listeners registered with it.
        shadowOf(locations).simulateLocation(here);
        // The camera moves asynchronously, so the test waits for these exact coordinates.
        waitFor("the camera to move", () -> new LatLng(35.4, 24.1).equals(map.getCameraPosition().target));
        assertEquals(fitted, closedMap.getCameraPosition().target);
    }

    @Test
    public void thePagesMapShowsItsPlacesWithWindows() {
        // The first data entry is the page whose addresses this screen maps.
        DetailObj studio = content.getData().get(0);
        // The page screen reads its page from this extra.
        Intent intent = new Intent().putExtra(Statics.GET_ITEM_DETAILS, studio);
        DetailArticleMapActivity screen = Robolectric.buildActivity(DetailArticleMapActivity.class, intent).setup().get();
        GoogleMap map = map(screen);
        List<SimpleAddressObj> expected = new ArrayList<>(content.getAbout().getAddresses());
        expected.addAll(studio.getAddresses());
        // Expected pins are only the about addresses and this page's addresses.
        assertEquals(places(expected), places(map));

        Marker pin = pinTitled(map, studio.getAddresses().get(0).getTitle());
        map.performMarkerClick(pin);
        assertEquals(studio.getAddresses().get(0).getSubtitle(), windowText(pin, R.id.subtitle));
        // The image comes from the page, even for a pin that stands for one of its addresses.
        assertEquals(studio.getImage(), screen.getImagePath(pin));
    }

    @Test
    public void theNewTasksOwnWindowsShowEachPinsTitleAndNoImageLeftFromTheLastPin() {
        DetailObj studio = content.getData().get(0);
        Intent intent = new Intent().putExtra(Statics.GET_ITEM_DETAILS, studio);
        DetailArticleMapActivity screen = Robolectric.buildActivity(DetailArticleMapActivity.class, intent).setup().get();
        GoogleMap map = map(screen);
        // the task's own windows (its screens put theirs over them), taps recorded as the screens do
        map.clear();
        DisplayPinLocationTaskNew task = new DisplayPinLocationTaskNew(studio.getAddresses(), screen, map);
        // Records the clicked item in Helper.currentlyClickedClusterItem, as the screens'
        // listeners do. Returning false leaves the map's default handling in place, so the info
        // window still opens.
        task.mClusterManager.setOnClusterItemClickListener(item -> {
            Helper.currentlyClickedClusterItem = item;
            return false;
        });
        // Drawing starts only after the listener is set, so even the first clicks are recorded.
        task.startProcess();

        // the lodge's pin as drawn by the task, then the studio's, which has no page behind it
        List<Marker> drawn = new ArrayList<>(task.mClusterManager.getMarkerCollection().getMarkers());
        // The lodge's pin is found by the about section's title among the markers the task drew.
        Marker lodge = drawn.stream().filter(pin -> content.getAbout().getTitle().equals(pin.getTitle())).findFirst().get();
        map.performMarkerClick(lodge);
        // Showing the lodge's image first means a stale image would still be present if the next
        // window reused it.
        waitFor("the lodge's image", () -> ((ImageView) lodge.getInfoWindowView().findViewById(R.id.image)).getDrawable() != null);
        Marker place = drawn.stream().filter(pin -> studio.getAddresses().get(0).getTitle().equals(pin.getTitle())).findFirst().get();
        map.performMarkerClick(place);
        assertEquals(studio.getAddresses().get(0).getTitle(), windowText(place, R.id.title));
        // The studio has no page behind it, so its window must have no image, not even the
        // lodge's.
        assertNull(((ImageView) place.getInfoWindowView().findViewById(R.id.image)).getDrawable());
    }

    @Test
    public void aNewCreteLocationShowsItsCitiesPlacesAndCategories() {
        // Copied into an ArrayList so the list can go into the intent as a Serializable extra.
        ArrayList<NewCreteLocationObject> locations = new ArrayList<>(content.getAbout().getLocations());
        NewCreteLocationObject chania = locations.get(0);
        Intent intent = new Intent().putExtra(Statics.LOCATION_OBJECT_SERIALIZED, chania).putExtra(Statics.LOCATION_OBJECT_LIST_SERIALIZED, locations);
        NewCreteMapActivity screen = Robolectric.buildActivity(NewCreteMapActivity.class, intent).setup().get();
        GoogleMap map = map(screen);

        List<SimpleAddressObj> expected = new ArrayList<>(content.getAbout().getAddresses());
        for (DetailObj leaf : leaves(content.getInfo().getEntries(), new ArrayList<>())) {
            for (SimpleAddressObj a : leaf.getAddresses()) {
                // A leaf address is expected only if its city is in the location's city list; the
                // about addresses are expected whatever their city.
                if (chania.getCitiesList().contains(a.getCity())) expected.add(a);
            }
        }
        assertEquals(places(expected), places(map));
        // The spinner offers one entry per location.
        assertEquals(locations.size(), ((Spinner) screen.findViewById(R.id.citySpinner)).getAdapter().getCount());
        RecyclerView categories = (RecyclerView) screen.findViewById(R.id.navRecycler);
        // The drawer has one row per top-level category.
        assertEquals(content.getInfo().getEntries().size(), categories.getAdapter().getItemCount());
        tapRow(categories, 0);
        openRowReusedForAnotherCategoryShowsItClosed(categories);

        DetailObj museumPage = content.getInfo().getEntries().get(0).getEntries().get(2);
        Marker pin = pinTitled(map, "Archaeological Museum of Chania");
        map.performMarkerClick(pin);
        // The window shows the page's title, which the test looks up separately from the pin's
        // title.
        assertEquals(museumPage.getTitle(), windowText(pin, R.id.title));
        map.performInfoWindowClick(pin);
        assertEquals(museumPage.getId(), ((DetailObj) nextIntent(screen).getSerializableExtra(Statics.GET_ITEM_DETAILS)).getId());
        assertNotNull(screen.getSupportActionBar().getSubtitle());
    }
}
