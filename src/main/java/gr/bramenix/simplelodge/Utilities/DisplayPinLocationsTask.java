/*
 * Places a clustered map pin for every address of every detail entry and for each company address,
 * then fits the camera around all of them. The constructor creates the ClusterManager and makes it
 * the map's camera-change and marker-click listener. startProcess runs doInBackground
 * synchronously on the calling thread. Each entry gets its own runOnUiThread block, company pins
 * are added directly, and every marker goes into one list used for the bounds and the camera move.
 * Each pin's cluster item and marker tag carry the detail object that the popup adapters later
 * show.
 */
package gr.bramenix.simplelodge.Utilities;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;

import gr.bramenix.simplelodge.Objects.AboutObj;
import gr.bramenix.simplelodge.Objects.DetailObj;
import gr.bramenix.simplelodge.Objects.SimpleAddressObj;
import gr.bramenix.simplelodge.Statics;

import java.util.ArrayList;
import java.util.List;

public class DisplayPinLocationsTask extends AsyncTask<Void, Void, Void> {

    private List<DetailObj> entries;
    private Activity activity;//needed for the UI thread
    /**
     * Registered as the map's camera-change and marker-click listener, so clustering on zoom and
     * pin clicks go through it.
     */
    public ClusterManager<MapClusterItem> mClusterManager;
    private GoogleMap theMap;
    /**
     * Stays null unless at least one marker was collected; the camera moves only in that case.
     */
    public LatLngBounds bounds;

    public DisplayPinLocationsTask(List<DetailObj> entries, Activity ctx, GoogleMap map)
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
        // Calls doInBackground directly, so everything runs on the caller's thread, and the map
        // calls below expect that to be the main thread.
        this.doInBackground();
    }

    @Override
    protected Void doInBackground(Void... v)
    {
        final ArrayList<Marker> mMarkerArray = new ArrayList<Marker>();

        for (final DetailObj entry : entries)
        {
            // One block per entry; if this runs off the UI thread the blocks are posted, and their
            // markers reach the list only once they have run.
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    List<SimpleAddressObj> entryAddresses = entry.getAddresses();

                    // Entries with no address list add no pins and are skipped quietly.
                    if(entryAddresses != null)
                    {
                        for(SimpleAddressObj address : entryAddresses)
                        {
                            MarkerOptions markerOptions = new MarkerOptions();
                            // Coordinates are stored as strings; a value that is not a number
                            // makes parseDouble throw.
                            markerOptions.position(new LatLng(Double.parseDouble(address.getLat()), Double.parseDouble(address.getLon())));
                            markerOptions.title(address.getTitle());
                            markerOptions.snippet(address.getSubtitle());

                            Marker marker = theMap.addMarker(markerOptions);
                            // Hidden because the cluster renderer draws the visible pins; this
                            // marker holds the title and snippet it copies.
                            marker.setVisible(false);

                            MapClusterItem mapItem = new MapClusterItem(marker);
                            // Each address pin points back to its owning entry; two addresses of
                            // one entry share that entry.
                            mapItem.obj = entry;

                            marker.setTag(mapItem.getObj());

                            mClusterManager.addItem(mapItem);

                            mMarkerArray.add(marker);
                        }
                    }
                }
            });
        }

        AboutObj aboutObj = Statics.mainAppObject.getAbout();

        for(SimpleAddressObj address : aboutObj.getAddresses())
        {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(Double.parseDouble(address.getLat()), Double.parseDouble(address.getLon())));

            // The azure default icon sets company pins apart from entry pins.
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));

            String ttl = aboutObj.getTitle();
            String subttl = address.getTitle();

            // Example: an address title of null and a motto of "Open daily" give the snippet "Open
            // daily" beneath the company title.
            if(subttl == null)
            {
                subttl = aboutObj.getMotto();
            }

            markerOptions.title(ttl);
            markerOptions.snippet(subttl);

            Marker marker = theMap.addMarker(markerOptions);
            // Visible unless Statics.is_TheNewCrete() returns true.
            marker.setVisible(!Statics.is_TheNewCrete());

            MapClusterItem mapItem = new MapClusterItem(marker);
            // Every company pin shares the single detail object built for the company address.
            mapItem.obj = aboutObj.getDetailObjForCompanyAddress();
            System.out.println("OBJ: " + mapItem.obj.getImage());

            marker.setTag(mapItem.getObj());

            mClusterManager.addItem(mapItem);

            mMarkerArray.add(marker);
        }

        //show map extent
        if(mMarkerArray.size() > 0)
        {
            // Builder.build throws when nothing was included, which is why the list size is
            // checked first.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Marker m : mMarkerArray) {
                builder.include(m.getPosition());
            }
            bounds = builder.build();
            int padding = 80; // offset from edges of the map in pixels
            // The bounds are shrunk by 80 pixels on every side, so the outermost pins are not
            // drawn against the edge.
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
            theMap.moveCamera(cu);
        }

        // The map routes info-window requests to the cluster manager's MarkerManager, which passes
        // markers of this collection to the popup adapter.
        theMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());
        mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(new MapMarkerPopupAdapter(activity.getLayoutInflater(), activity));

        mClusterManager.setRenderer(new MyMapClusterRenderer(activity, theMap, mClusterManager));

        return null;
    }

}
