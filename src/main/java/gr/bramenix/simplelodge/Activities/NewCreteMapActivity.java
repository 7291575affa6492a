/*
 * Shows one location from a list on a map. onCreate sets up the toolbar, drawer and spinner and
 * starts the MapView. setLocation records the current location, also in Statics.selectedLocation,
 * and rebuilds the drawer; showLocation gathers the addresses in that location's cities, and
 * zoomTo draws them. Tapping a pin ties the item to its page, and tapping its window opens that
 * page. Pages are found from a marker's position by walking the info tree with leafPages and
 * comparing coordinates.
 */
package gr.bramenix.simplelodge.Activities;

import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterManager;

import gr.bramenix.simplelodge.Adapters.CustomAdapterPopup;
import gr.bramenix.simplelodge.Adapters.NavigationViewAdapter;
import gr.bramenix.simplelodge.Objects.DetailObj;
import gr.bramenix.simplelodge.Objects.NewCreteLocationObject;
import gr.bramenix.simplelodge.Objects.SimpleAddressObj;
import gr.bramenix.simplelodge.R;
import gr.bramenix.simplelodge.Statics;
import gr.bramenix.simplelodge.Utilities.DisplayPinLocationTaskNew;
import gr.bramenix.simplelodge.Utilities.Helper;
import gr.bramenix.simplelodge.Utilities.MapClusterItem;
import gr.bramenix.simplelodge.Utilities.MapMarkerPopupAdapterNewCrete;

import java.util.ArrayList;
import java.util.List;

/**
 * One location of the NewCrete map: the places in its cities as pins, a right-side drawer of the
 * info categories filtered by those cities, and a spinner to change location. A pin's window
 * shows the page the place belongs to, and opens it.
 */
public class NewCreteMapActivity extends BaseActivity implements OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {

    /**
     * Null until onMapReady; zoomTo needs it, so showing a location has to wait for the map.
     */
    private GoogleMap googleMap;
    private NewCreteLocationObject location;
    private DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_external_map);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the right-side (END) drawer that holds the category list.
                drawer.openDrawer(GravityCompat.END);
            }
        });
        findViewById(R.id.headerView).setVisibility(View.GONE);
        ((RecyclerView) findViewById(R.id.navRecycler)).setLayoutManager(new LinearLayoutManager(this));

        final ArrayList<NewCreteLocationObject> locations = (ArrayList<NewCreteLocationObject>) getIntent().getSerializableExtra(Statics.LOCATION_OBJECT_LIST_SERIALIZED);
        // Both extras are required: the full list for the spinner, and the location to open, which
        // is matched to the list by title.
        setLocation((NewCreteLocationObject) getIntent().getSerializableExtra(Statics.LOCATION_OBJECT_SERIALIZED));

        Spinner spinner = (Spinner) findViewById(R.id.citySpinner);
        spinner.setAdapter(new CustomAdapterPopup(this, locations));
        // Selects the row whose title equals the opened location; with duplicate titles the last
        // one wins, and with no match the spinner keeps row 0.
        for (int i = 0; i < locations.size(); i++) {
            if (locations.get(i).getTitle().equals(location.getTitle())) spinner.setSelection(i, false);
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The title check skips the row already shown, including the callback a Spinner
                // fires for its initial selection.
                if (!locations.get(position).getTitle().equals(location.getTitle())) {
                    setLocation(locations.get(position));
                    showLocation();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        MapView mapView = (MapView) findViewById(R.id.map_fragment);
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        MapsInitializer.initialize(getApplicationContext());
        mapView.getMapAsync(this);
    }

    private void setLocation(NewCreteLocationObject location) {
        this.location = location;
        // Also stored in a static field, so code outside this activity sees the current location.
        Statics.selectedLocation = location;
        RecyclerView navRecycler = (RecyclerView) findViewById(R.id.navRecycler);
        // The drawer adapter is rebuilt with the new location on every change; getEntries must
        // return an ArrayList for this cast.
        navRecycler.setAdapter(new NavigationViewAdapter((ArrayList<DetailObj>) getMainAppObject().getInfo().getEntries(), this, location));
    }

    private void showLocation() {
        ArrayList<SimpleAddressObj> places = new ArrayList<>();
        for (DetailObj page : leafPages(getMainAppObject().getInfo().getEntries(), new ArrayList<DetailObj>())) {
            for (SimpleAddressObj address : page.getAddresses()) {
                // City matching is exact string equality: with cities ["Chania"], an address whose
                // city is "chania" or null is left out.
                if (location.getCitiesList().contains(address.getCity())) places.add(address);
            }
        }
        zoomTo(places, location.getTitle());
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // The map is stored before showLocation runs, because showLocation reaches zoomTo, which
        // uses it.
        googleMap = map;
        googleMap.setOnInfoWindowClickListener(this);
        showLocation();
    }

    /**
     * Shows these places (and the lodge's own) as the only pins and fits the camera to them.
     */
    public void zoomTo(ArrayList<SimpleAddressObj> places, String title) {
        // Old pins are cleared first, so each call leaves only the new location's places on the
        // map.
        googleMap.clear();
        DisplayPinLocationTaskNew task = new DisplayPinLocationTaskNew(places, this, googleMap);
        task.mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MapClusterItem>() {
            @Override
            public boolean onClusterItemClick(MapClusterItem item) {
                // The window shows the page the tapped place belongs to.
                if (item.obj == null) item.obj = pageAt(item.getPosition());
                Helper.currentlyClickedClusterItem = item;
                // Returning false keeps the map's default handling, which shows the marker's info
                // window.
                return false;
            }
        });
        task.startProcess();
        task.mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(new MapMarkerPopupAdapterNewCrete(getLayoutInflater(), this));
        if (task.bounds != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(task.bounds, 80));
        }
        getSupportActionBar().setSubtitle(title);
        // Closing the drawer brings the map back into view after a choice made there.
        drawer.closeDrawer(GravityCompat.END);
    }

    public String getImagePath(Marker marker) {
        DetailObj page = pageAt(marker.getPosition());
        // A found page's image is returned as it is, even when null; only a position with no page
        // gets the lodge's image or "".
        if (page != null) return page.getImage();
        String image = getMainAppObject().getAbout().getImage();
        return image != null ? image : "";
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        DetailObj page = pageAt(marker.getPosition());
        // Pins that match no info page, such as the lodge's own, open nothing.
        if (page != null) {
            Statics.openDetailView(this, page);
        }
    }

    /**
     * The info page that has a place at this position, or null.
     */
    private DetailObj pageAt(LatLng position) {
        // Walks the whole tree on every call and returns the first page, depth first, whose parsed
        // coordinates equal the position exactly.
        for (DetailObj page : leafPages(getMainAppObject().getInfo().getEntries(), new ArrayList<DetailObj>())) {
            for (SimpleAddressObj address : page.getAddresses()) {
                if (Double.parseDouble(address.getLat()) == position.latitude
                        && Double.parseDouble(address.getLon()) == position.longitude) {
                    return page;
                }
            }
        }
        return null;
    }

    /**
     * The info pages, however deep, that carry places.
     */
    private List<DetailObj> leafPages(List<DetailObj> pages, List<DetailObj> found) {
        // A page with entries counts as a group: its children are searched and its own addresses
        // are ignored, while a page with neither is skipped. Example: [A(entries [B(addresses),
        // C(no addresses)]), D(addresses)] gives [B, D].
        for (DetailObj page : pages) {
            if (page.getEntries() != null) {
                leafPages(page.getEntries(), found);
            } else if (page.getAddresses() != null) {
                found.add(page);
            }
        }
        return found;
    }
}
