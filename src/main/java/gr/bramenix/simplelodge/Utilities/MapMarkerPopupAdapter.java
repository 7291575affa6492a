/*
 * Fills map pin info windows from one reused layout: a title, a subtitle and the selected item's
 * image, loaded with Picasso. getInfoWindow stores the marker in Helper.currentlyClickedMarker and
 * returns null, so the map keeps its default frame and asks getInfoContents for the body. The
 * detail object comes from Helper.currentlyClickedClusterItem, and the title comes from the
 * marker. When the image arrives, the window is hidden and shown again so the map draws it anew.
 */
package gr.bramenix.simplelodge.Utilities;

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

public class MapMarkerPopupAdapter implements GoogleMap.InfoWindowAdapter
{
	/**
	 * Inflated on first use and reused for every marker, which is why each call clears the
	 * previous image first.
	 */
	private View popup = null;
	private LayoutInflater inflater = null;
	private Context context;

	public MapMarkerPopupAdapter(LayoutInflater inflater, Context ctx)
	{
		this.inflater = inflater;
		this.context = ctx;
	}

	@Override
	public View getInfoWindow(Marker marker)
	{
		Helper.currentlyClickedMarker = marker;

		// Returning null keeps the default window frame and hands the body to getInfoContents.
		return(null);
	}

	@Override
	public View getInfoContents(Marker marker)
	{
		if(popup == null)
		{
			popup = inflater.inflate(R.layout.map_popup, null);
		}

		final ImageView img = (ImageView) popup.findViewById(R.id.image);
		TextView ttl = (TextView)popup.findViewById(R.id.title);
		TextView subttl = (TextView)popup.findViewById(R.id.subtitle);

		// Shrink back to wrap_content and drop the last marker's image each time; the size grows to
		// 100x100 px only after an image loads.
		setParamWidthToView(img, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		img.setImageDrawable(null);

		DetailObj obj = null;
		// Without a selected cluster item, obj stays null and the popup shows no image.
		if(Helper.currentlyClickedClusterItem != null)
			obj = Helper.currentlyClickedClusterItem.getObj();

		System.out.println("2222");
		if(obj != null)
		{
			String image_url = obj.getImage();
			if(image_url != null && image_url.length() > 0) {
				// Picasso loads in the background, so the view returned below is first drawn
				// without the image.
				Picasso.with(context).load(image_url).into(img, new Callback() {
					@Override
					public void onSuccess() {
						System.out.println("DONE_2");
						setParamWidthToView(img, 100);

						// re-show the info window so it picks up the loaded image
						if (Helper.currentlyClickedMarker != null) {
							// The map draws an info window once, as a still picture; hiding and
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
		}

		ttl.setText(marker.getTitle());

		// The subtitle prefers the selected cluster item's marker snippet over the snippet of the
		// marker passed in.
		subttl.setText(Helper.currentlyClickedClusterItem != null ? Helper.currentlyClickedClusterItem.getMarker().getSnippet() : marker.getSnippet());

		return(popup);
	}

	/**
	 * Height is set equal to width, so the image stays square; WRAP_CONTENT applies to both sides,
	 * and 100 gives 100x100 px.
	 */
	private void setParamWidthToView(View v, int width)
	{
		ViewGroup.LayoutParams params = v.getLayoutParams();

		params.width = width;
		params.height = params.width;

		v.setLayoutParams(params);
	}

}
