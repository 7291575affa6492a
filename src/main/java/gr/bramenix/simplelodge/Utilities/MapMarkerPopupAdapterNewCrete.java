/*
 * Fills map pin info windows from one reused layout, taking the title and image from the selected
 * cluster item's detail object rather than from the marker. getInfoWindow stores the marker in
 * Helper.currentlyClickedMarker and returns null, so the map keeps its default frame and calls
 * getInfoContents for the body. The image loads through Picasso, and on success the window is
 * hidden and shown again so the map redraws it at 100x100 px.
 */
package gr.bramenix.simplelodge.Utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import gr.bramenix.simplelodge.Objects.DetailObj;
import gr.bramenix.simplelodge.R;

public class MapMarkerPopupAdapterNewCrete implements GoogleMap.InfoWindowAdapter
{
	/**
	 * Inflated once and reused for every marker, so each call must reset what the last marker left
	 * behind.
	 */
	private View popup = null;
	private LayoutInflater inflater = null;
	private Context context;

	public MapMarkerPopupAdapterNewCrete(LayoutInflater inflater, Context ctx)
	{
		this.inflater = inflater;
		context = ctx;
	}

	@Override
	public View getInfoWindow(Marker marker)
	{
		Helper.currentlyClickedMarker = marker;

		// Returning null keeps the default window frame and sends the body request to
		// getInfoContents.
		return(null);
	}

	@Override
    @SuppressLint("InflateParams")
	public View getInfoContents(Marker marker)
	{
		if(popup == null)
		{
			popup = inflater.inflate(R.layout.map_popup, null);
		}

		final ImageView img = (ImageView) popup.findViewById(R.id.image);
		TextView ttl = (TextView)popup.findViewById(R.id.title);
		TextView subttl = (TextView)popup.findViewById(R.id.subtitle);

		// Reset to wrap_content and drop the last marker's image first; a successful load then sets
		// 100x100 px.
		setParamWidthToView(img, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		img.setImageDrawable(null);

		DetailObj obj = null;
		// The detail object comes from the shared Helper selection, not from the marker passed in.
		if(Helper.currentlyClickedClusterItem != null)
			obj = Helper.currentlyClickedClusterItem.getObj();

		if(obj != null)
		{
			String image_url = obj.getImage();
			if(image_url != null && image_url.length() > 0) {
				// The load runs in the background, so the first drawing of the window has no
				// image.
				Picasso.with(context).load(image_url).into(img, new Callback() {
					@Override
					public void onSuccess() {
						System.out.println("DONE_1");
						setParamWidthToView(img, 100);

						// re-show the info window so it picks up the loaded image
						if (Helper.currentlyClickedMarker != null) {
							// The map renders an info window once, as a still picture; hiding and
							// showing it again makes the map build it anew with the loaded image.
							if (Helper.currentlyClickedMarker.isInfoWindowShown()) {
								Helper.currentlyClickedMarker.hideInfoWindow();
								Helper.currentlyClickedMarker.showInfoWindow();
							}
						}
					}

					@Override
					public void onError() {
					}
				});
			}

			// The title is set only when a detail object exists; otherwise the reused view keeps
			// whatever title it showed before.
			ttl.setText(obj.getTitle());
		}

		// Uses the selected cluster item's marker snippet when there is one, else the snippet of
		// the marker passed in.
		subttl.setText(Helper.currentlyClickedClusterItem != null ? Helper.currentlyClickedClusterItem.getMarker().getSnippet() : marker.getSnippet());

		return(popup);
	}

	/**
	 * Height follows width, so the image stays square: WRAP_CONTENT on both sides, or for example
	 * 100 by 100 px.
	 */
	private void setParamWidthToView(View v, int width)
	{
		ViewGroup.LayoutParams params = v.getLayoutParams();

		params.width = width;
		params.height = params.width;

		v.setLayoutParams(params);
	}

}
