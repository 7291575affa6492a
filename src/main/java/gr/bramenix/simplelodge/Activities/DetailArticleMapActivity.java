/*
 * Shows the places of one detail page on a map. onCreate reads the page from the intent, sets its
 * title and starts the MapView. The map later calls onMapReady, which hands the page's addresses
 * to DisplayPinLocationTaskNew, gives its markers CustomInfoWindowAdapter and fits the camera to
 * the task's bounds. getImagePath maps a tapped marker back to an address by comparing
 * coordinates.
 */
package gr.bramenix.simplelodge.Activities;

import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;

import gr.bramenix.simplelodge.Adapters.CustomInfoWindowAdapter;
import gr.bramenix.simplelodge.Objects.DetailObj;
import gr.bramenix.simplelodge.Objects.SimpleAddressObj;
import gr.bramenix.simplelodge.R;
import gr.bramenix.simplelodge.Statics;
import gr.bramenix.simplelodge.Utilities.DisplayPinLocationTaskNew;

/**
 * The places of one detail page as pins, with the camera fitted to them and windows showing
 * each place's title, text and image.
 */
public class DetailArticleMapActivity extends BaseActivity implements OnMapReadyCallback {

    private DetailObj theDetailObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_map);
        setBackButton();

        // Precondition: the intent carries the DetailObj under Statics.GET_ITEM_DETAILS;
        // onMapReady and getImagePath read this same field later.
        theDetailObj = (DetailObj) getIntent().getSerializableExtra(Statics.GET_ITEM_DETAILS);
        ((TextView) findViewById(R.id.title)).setText(theDetailObj.getTitle());

        MapView mapView = (MapView) findViewById(R.id.map_fragment);
        // A MapView needs its lifecycle calls forwarded; onResume is called right away so the map
        // draws, and getMapAsync then calls onMapReady.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        MapsInitializer.initialize(getApplicationContext());
        mapView.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        DisplayPinLocationTaskNew task = new DisplayPinLocationTaskNew(theDetailObj.getAddresses(), this, googleMap);
        task.startProcess();
        task.mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(new CustomInfoWindowAdapter(this));
        // When the task produced no bounds the camera stays where the map put it; 80 is the
        // padding in pixels around the fitted pins.
        if (task.bounds != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(task.bounds, 80));
        }
    }

    /**
     * The image of the place at the marker, else the page's own image; the lodge's image for its
     * own pins.
     */
    public String getImagePath(Marker marker) {
        for (SimpleAddressObj address : theDetailObj.getAddresses()) {
            // Coordinates are parsed from the address strings and compared exactly; the first
            // matching address wins, and a marker matching none gets the lodge's image or "".
            if (Double.parseDouble(address.getLat()) == marker.getPosition().latitude
                    && Double.parseDouble(address.getLon()) == marker.getPosition().longitude) {
                return address.getImage() != null ? address.getImage() : theDetailObj.getImage();
            }
        }
        String image = getMainAppObject().getAbout().getImage();
        return image != null ? image : "";
    }
}
