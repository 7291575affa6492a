package gr.bramenix.simplelodge.Utilities;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

/**
 * Keeps the default cluster drawing, gives each pin its place's title and text, and logs when
 * cluster click listeners are installed.
 */
public class MyMapClusterRenderer extends DefaultClusterRenderer<MapClusterItem>
{
    public MyMapClusterRenderer(Context context, GoogleMap map, ClusterManager<MapClusterItem> clusterManager)
	{
        super(context, map, clusterManager);
	}

    @Override
    protected void onBeforeClusterItemRendered(MapClusterItem clusterItem, MarkerOptions markerOptions)
    {
        // The pin shows the place's own title and text, which its hidden marker holds.
        markerOptions.title(clusterItem.getMarker().getTitle()).snippet(clusterItem.getMarker().getSnippet());
    }

    @Override
    protected void onClusterItemRendered(MapClusterItem clusterItem, Marker marker)
    {
        // Item markers render exactly as DefaultClusterRenderer draws them.
        super.onClusterItemRendered(clusterItem, marker);
	}

	@Override
	public void setOnClusterClickListener(ClusterManager.OnClusterClickListener<MapClusterItem> listener)
	{
		// The listener is passed on first, so the logging does not affect click handling.
		super.setOnClusterClickListener(listener);

		System.out.println("ON CLUSTER CLICK");
	}

	@Override
	public void setOnClusterInfoWindowClickListener(ClusterManager.OnClusterInfoWindowClickListener<MapClusterItem> listener)
	{
		super.setOnClusterInfoWindowClickListener(listener);

		System.out.println("ON CLUSTER INFO CLICK");
	}
}
