// Stand-in for Google Play services' com.google.android.gms.maps.CameraUpdate, written for this
// project, with only the members the project calls. It holds either a new target (zoom kept) or
// bounds to fit.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private final LatLng target;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, LatLngBounds bounds, int padding) {
        this.target = target;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The camera position after this update is applied to the current one. */
    CameraPosition apply(CameraPosition current) {
        if (bounds == null) {
            return new CameraPosition(target, current.zoom);
        }
        return new CameraPosition(bounds.getCenter(), zoomToFit(bounds));
    }

    /** Zoom falls as the larger of the latitude and longitude spans grows (padding is ignored). */
    private static float zoomToFit(LatLngBounds bounds) {
        double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (lngSpan < 0) {
            lngSpan += 360.0;
        }
        double span = Math.max(latSpan, lngSpan);
        if (span <= 0) {
            return MAX_ZOOM;
        }
        // Unlike the real map, which fits the bounds to the view's pixel size, zoom here is
        // log2(360 / span): a 45-degree span gives 3.
        double zoom = Math.log(360.0 / span) / Math.log(2.0);
        return (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
