/*
 * Places map pins for a list of addresses plus the company's own addresses, feeds each into a
 * marker-clustering manager and records the bounding box of all pins. The constructor creates the
 * ClusterManager and makes it the map's camera-change and marker-click listener. startProcess then
 * runs doInBackground directly on the calling thread rather than through AsyncTask.execute. Entry
 * pins are added inside a runOnUiThread block, while company pins are added straight away, and
 * both go into one marker list from which bounds is built. Callers read bounds and mClusterManager
 * afterwards; the camera is not moved here.
 */
package gr.bramenix.simplelodge.Utilities;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;

import gr.bramenix.simplelodge.Objects.AboutObj;
import gr.bramenix.simplelodge.Objects.SimpleAddressObj;
import gr.bramenix.simplelodge.Statics;

import java.util.ArrayList;
import java.util.List;

public class DisplayPinLocationTaskNew extends AsyncTask<Void, Void, Void> {

    private List<SimpleAddressObj> entries;
    private Activity activity;//needed for the UI thread
    /**
     * Registered as the map's camera-change and marker-click listener, so clustering on zoom and
     * pin clicks go through it.
     */
    public ClusterManager<MapClusterItem> mClusterManager;
    private GoogleMap theMap;
    /**
     * Stays null unless doInBackground collects at least one marker.
     */
    public LatLngBounds bounds;

    public DisplayPinLocationTaskNew(List<SimpleAddressObj> entries, Activity ctx, GoogleMap map)
    {
        this.entries = entries;
        this.activity = ctx;
        this.theMap = map;

        mClusterManager = new ClusterManager<MapClusterItem>(activity, theMap);

        theMap.setOnCameraChangeListener(mClusterManager);
        theMap.setOnMarkerClickListener(mClusterManager);
    }

    public void startProcess()
    {
        // Calling doInBackground directly runs all the work synchronously on the caller's thread,
        // and the map calls below expect that to be the main thread.
        this.doInBackground();
    }

    @Override
    protected Void doInBackground(Void... v)
    {
        final ArrayList<Marker> mMarkerArray = new ArrayList<Marker>();

        // runOnUiThread runs this block at once when already on the UI thread and otherwise posts
        // it, so these markers are in the list for the bounds below only if the block has run by
        // then.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                for(SimpleAddressObj address : entries)
                {
                    MarkerOptions markerOptions = new MarkerOptions();
                    // Latitude and longitude arrive as strings; a value that is not a number makes
                    // parseDouble throw and ends the loop.
                    markerOptions.position(new LatLng(Double.parseDouble(address.getLat()), Double.parseDouble(address.getLon())));
                    markerOptions.title(address.getTitle());
                    markerOptions.snippet(address.getSubtitle());

                    Marker marker = theMap.addMarker(markerOptions);
                    // Hidden because the cluster renderer draws its own pins; this marker only
                    // carries the title and snippet that the renderer copies.
                    marker.setVisible(false);

                    MapClusterItem mapItem = new MapClusterItem(marker);

                    mClusterManager.addItem(mapItem);

                    mMarkerArray.add(marker);
                }
            }
        });

        AboutObj aboutObj = Statics.mainAppObject.getAbout();

        for(SimpleAddressObj address : aboutObj.getAddresses())
        {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(Double.parseDouble(address.getLat()), Double.parseDouble(address.getLon())));

            // Company pins use the azure default icon, so they stand apart from the entry pins.
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));

            String ttl = aboutObj.getTitle();
            String subttl = address.getTitle();

            // Example: an address title of null and a motto of "Open daily" give the snippet "Open
            // daily" under the company title.
            if(subttl == null)
            {
                subttl = aboutObj.getMotto();
            }

            markerOptions.title(ttl);
            markerOptions.snippet(subttl);

            Marker marker = theMap.addMarker(markerOptions);
            // Shown unless Statics.is_TheNewCrete() returns true.
            marker.setVisible(!Statics.is_TheNewCrete());

            MapClusterItem mapItem = new MapClusterItem(marker);
            mapItem.obj = aboutObj.getDetailObjForCompanyAddress();

            // The tag holds the same detail object as the cluster item, so code that has only the
            // marker can still reach it.
            marker.setTag(mapItem.getObj());

            mClusterManager.addItem(mapItem);

            mMarkerArray.add(marker);
        }

        //compute map extent
        if(mMarkerArray.size() > 0)
        {
            // LatLngBounds.Builder.build throws when no point was included, which is why the
            // marker count is checked first.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Marker m : mMarkerArray) {
                builder.include(m.getPosition());
            }
            bounds = builder.build();
        }

        // The map passes info-window requests to the cluster manager's MarkerManager, which hands
        // markers of this collection to the popup adapter.
        theMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());
        mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(new MapMarkerPopupAdapter(activity.getLayoutInflater(), activity));

        mClusterManager.setRenderer(new MyMapClusterRenderer(activity, theMap, mClusterManager));

        return null;
    }

}
