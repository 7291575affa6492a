// Stand-in for android-maps-utils' com.google.maps.android.clustering.ClusterItem, written for this
// project, with only the members the project calls.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();
}
