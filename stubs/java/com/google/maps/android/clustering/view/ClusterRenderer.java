// Stand-in for android-maps-utils' com.google.maps.android.clustering.view.ClusterRenderer, written
// for this project, with only the members the ClusterManager calls.
package com.google.maps.android.clustering.view;

import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.Set;

public interface ClusterRenderer<T extends ClusterItem> {
    /** Draws these groups, replacing whatever this renderer drew before. */
    void onClustersChanged(Set<? extends Cluster<T>> clusters);

    void setOnClusterClickListener(ClusterManager.OnClusterClickListener<T> listener);

    void setOnClusterInfoWindowClickListener(ClusterManager.OnClusterInfoWindowClickListener<T> listener);

    void setOnClusterItemClickListener(ClusterManager.OnClusterItemClickListener<T> listener);

    void setOnClusterItemInfoWindowClickListener(ClusterManager.OnClusterItemInfoWindowClickListener<T> listener);

    /** The renderer becomes the manager's: it starts listening to its marker collection. */
    void onAdd();

    /** The renderer is replaced: it stops listening and removes its markers. */
    void onRemove();
}
