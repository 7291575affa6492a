// Stand-in for android-maps-utils' com.google.maps.android.clustering.view.DefaultClusterRenderer,
// written for this project, with only the members the project calls. Every item is drawn as its
// own marker in the manager's items collection; groups of several items are never formed.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class DefaultClusterRenderer<T extends ClusterItem> implements ClusterRenderer<T> {
    private final ClusterManager<T> clusterManager;
    private final Map<Marker, T> markerToItem = new LinkedHashMap<>();
    private ClusterManager.OnClusterClickListener<T> clusterClickListener;
    private ClusterManager.OnClusterInfoWindowClickListener<T> clusterInfoWindowClickListener;
    private ClusterManager.OnClusterItemClickListener<T> itemClickListener;
    private ClusterManager.OnClusterItemInfoWindowClickListener<T> itemInfoWindowClickListener;

    private final GoogleMap.OnMarkerClickListener markerClickHandler = new GoogleMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            T item = markerToItem.get(marker);
            return item != null && itemClickListener != null && itemClickListener.onClusterItemClick(item);
        }
    };

    private final GoogleMap.OnInfoWindowClickListener infoWindowClickHandler = new GoogleMap.OnInfoWindowClickListener() {
        @Override
        public void onInfoWindowClick(Marker marker) {
            T item = markerToItem.get(marker);
            if (item != null && itemInfoWindowClickListener != null) {
                itemInfoWindowClickListener.onClusterItemInfoWindowClick(item);
            }
        }
    };

    /**
     * Context and map go unused; android-maps-utils uses the context for cluster icons and screen
     * density.
     */
    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.clusterManager = clusterManager;
    }

    @Override
    public void onAdd() {
        MarkerManager.Collection items = clusterManager.getMarkerCollection();
        items.setOnMarkerClickListener(markerClickHandler);
        items.setOnInfoWindowClickListener(infoWindowClickHandler);
    }

    @Override
    public void onRemove() {
        MarkerManager.Collection items = clusterManager.getMarkerCollection();
        items.setOnMarkerClickListener(null);
        items.setOnInfoWindowClickListener(null);
        removeRenderedMarkers();
    }

    /** Replaces the markers drawn before with one marker per item. */
    @Override
    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        // Every call removes all drawn markers and adds new ones, so a Marker from an earlier
        // render becomes stale; android-maps-utils keeps the markers of unchanged items and
        // animates changes.
        removeRenderedMarkers();
        MarkerManager.Collection items = clusterManager.getMarkerCollection();
        for (Cluster<T> cluster : clusters) {
            for (T item : cluster.getItems()) {
                MarkerOptions options = new MarkerOptions().position(item.getPosition());
                onBeforeClusterItemRendered(item, options);
                Marker marker = items.addMarker(options);
                markerToItem.put(marker, item);
                onClusterItemRendered(item, marker);
            }
        }
    }

    private void removeRenderedMarkers() {
        MarkerManager.Collection items = clusterManager.getMarkerCollection();
        for (Marker marker : new ArrayList<>(markerToItem.keySet())) {
            items.remove(marker);
        }
        markerToItem.clear();
    }

    /** The item drawn as this marker, or null. */
    public T getClusterItem(Marker marker) {
        return markerToItem.get(marker);
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    protected void onClusterItemRendered(T clusterItem, Marker marker) {
    }

    @Override
    public void setOnClusterClickListener(ClusterManager.OnClusterClickListener<T> listener) {
        // Stored but never called, as no group markers are drawn; android-maps-utils calls it when
        // a cluster marker is tapped.
        clusterClickListener = listener;
    }

    @Override
    public void setOnClusterInfoWindowClickListener(ClusterManager.OnClusterInfoWindowClickListener<T> listener) {
        clusterInfoWindowClickListener = listener;
    }

    @Override
    public void setOnClusterItemClickListener(ClusterManager.OnClusterItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    @Override
    public void setOnClusterItemInfoWindowClickListener(ClusterManager.OnClusterItemInfoWindowClickListener<T> listener) {
        itemInfoWindowClickListener = listener;
    }
}
