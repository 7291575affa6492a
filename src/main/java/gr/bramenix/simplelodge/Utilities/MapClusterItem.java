/*
 * Adapts a map Marker to the clustering library's ClusterItem. The position is read from the
 * marker on every call, so it follows the marker if it moves. obj stays null until it is assigned
 * after construction.
 */
package gr.bramenix.simplelodge.Utilities;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterItem;

import gr.bramenix.simplelodge.Objects.DetailObj;

/**
 * One place on the map for the cluster manager: its marker, and the page the place belongs to.
 */
public class MapClusterItem implements ClusterItem {

    private final Marker marker;
    public DetailObj obj;

    public MapClusterItem(Marker marker) {
        this.marker = marker;
    }

    public DetailObj getObj() {
        return obj;
    }

    public Marker getMarker() {
        return marker;
    }

    @Override
    public LatLng getPosition() {
        return marker.getPosition();
    }
}
