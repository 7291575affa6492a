// Stand-in for android-maps-utils' com.google.maps.android.clustering.Cluster, written for this
// project, with only the members the project calls.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collection;

public interface Cluster<T extends ClusterItem> {
    LatLng getPosition();

    Collection<T> getItems();

    int getSize();
}
