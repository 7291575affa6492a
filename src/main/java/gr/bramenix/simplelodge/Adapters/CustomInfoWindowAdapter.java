/*
 * Fills Google Maps marker info windows with a title, snippet and optional image, asking whichever
 * map activity owns the context for the image path. getInfoWindow records the tapped marker in
 * Helper and returns null, so the map keeps its default frame and calls getInfoContents for the
 * inside. The map draws the returned view as a static snapshot, so when Picasso finishes loading
 * the image the stored marker's window is hidden and shown again to redraw it.
 */
package gr.bramenix.simplelodge.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import gr.bramenix.simplelodge.Activities.DetailArticleMapActivity;
import gr.bramenix.simplelodge.Activities.ExternalMapActivity;
import gr.bramenix.simplelodge.Activities.NewCreteMapActivity;
import gr.bramenix.simplelodge.R;
import gr.bramenix.simplelodge.Utilities.Helper;

public class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    /**
     * One popup is inflated on first use and reused for every marker, so each call must reset the
     * title, subtitle and image size.
     */
    private View popup=null;
    private Context context;

    public CustomInfoWindowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // The map calls this before getInfoContents, so the marker stored here is the one the
        // image callback re-shows.
        Helper.currentlyClickedMarker = marker;
        return null;
    }

    @Override
    public View getInfoContents(final Marker marker) {
        if (popup == null) {
            // The cast requires the context to be an Activity.
            popup=((Activity)context).getLayoutInflater().inflate(R.layout.map_popup, null);
        }

        final ImageView img = (ImageView) popup.findViewById(R.id.image);
        TextView ttl = (TextView) popup.findViewById(R.id.title);
        TextView subttl = (TextView) popup.findViewById(R.id.subtitle);

        ttl.setText(marker.getTitle());
        subttl.setText(marker.getSnippet());

        String imagePath = "";
        // The context's class decides which activity answers; any context other than the first two
        // is cast to DetailArticleMapActivity.
        if(context instanceof NewCreteMapActivity)
            imagePath = ((NewCreteMapActivity)context).getImagePath(marker);
        else if(context instanceof ExternalMapActivity)
            imagePath = ((ExternalMapActivity)context).getImagePath(marker);
        else
            imagePath = ((DetailArticleMapActivity)context).getImagePath(marker);

        System.out.println("THE_IMAGE: "+imagePath);
        // With a path the image gets a 100 by 100 pixel box; with an empty path it shrinks to
        // zero, so the window shows only text.
        if (imagePath.length() > 0) {
            setParamWidthToView(img, 100);
            Picasso.with(context).load(imagePath).into(img, new Callback() {
                @Override
                public void onSuccess() {
                    System.out.println("DONE__");
                    setParamWidthToView(img, 100);
                    // re-show the info window so the loaded image is drawn
                    if (Helper.currentlyClickedMarker != null && Helper.currentlyClickedMarker.isInfoWindowShown()) {
                        Helper.currentlyClickedMarker.hideInfoWindow();
                        Helper.currentlyClickedMarker.showInfoWindow();
                    }
                }

                @Override
                public void onError() {
                }
            });

        } else {
            setParamWidthToView(img, 0);
        }
        return popup;
    }

    /**
     * Fills a given view for a marker, always asking NewCreteMapActivity for the image, sizing it
     * to wrap content and forwarding image clicks to that activity's onInfoWindowClick.
     */
    private void render(final Marker marker, View view) {
        ImageView img = (ImageView) view.findViewById(R.id.image);
        TextView ttl = (TextView) view.findViewById(R.id.title);
        TextView subttl = (TextView) view.findViewById(R.id.subtitle);

        ttl.setText(marker.getTitle());
        subttl.setText(marker.getSnippet());

        String imagePath = ((NewCreteMapActivity)context).getImagePath(marker);
        Picasso.with(context).load(imagePath).into(img);

        setParamWidthToView(img, WindowManager.LayoutParams.WRAP_CONTENT);

        img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((NewCreteMapActivity)context).onInfoWindowClick(marker);
            }
        });
    }

    /**
     * Sets width and height to the same value, so the image is square; w is in pixels or a
     * LayoutParams constant such as WRAP_CONTENT, and the view must already have layout params.
     */
    private void setParamWidthToView(View v, int w) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = w;
        params.height = w;
        v.setLayoutParams(params);
    }
}
