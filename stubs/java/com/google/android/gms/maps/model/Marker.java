// Stand-in for Google Play services' com.google.android.gms.maps.model.Marker, written for this
// project, with only the members the project calls, plus getInfoWindowView() so a test can read
// the info window that is shown.
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public class Marker {
    private GoogleMap map;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private Object tag;
    private boolean visible = true;
    private boolean infoWindowShown;
    private View infoWindowView;

    /** Called by GoogleMap.addMarker. */
    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    /** Takes the marker off its map; does nothing when it is already removed. */
    public void remove() {
        if (map == null) {
            return;
        }
        hideInfoWindow();
        GoogleMap owner = map;
        map = null;
        owner.removeMarker(this);
    }

    /**
     * Builds the window through the map's InfoWindowAdapter (getInfoWindow, else getInfoContents)
     * and marks it shown. The window counts as shown only after the adapter returns, and any other
     * marker's window on the same map is then hidden.
     */
    public void showInfoWindow() {
        // Visibility is not checked here, so a hidden marker still gets a shown window, unlike
        // Play services, which shows it only for a visible marker.
        if (map == null) {
            return;
        }
        infoWindowShown = false;
        infoWindowView = null;
        GoogleMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        View view = null;
        // With no adapter the view stays null, so getInfoWindowView() gives null while the window
        // counts as shown; the real map uses its default window.
        if (adapter != null) {
            view = adapter.getInfoWindow(this);
            if (view == null) {
                view = adapter.getInfoContents(this);
            }
        }
        if (map == null) {
            // The adapter removed this marker.
            return;
        }
        for (Marker other : map.getMarkers()) {
            if (other != this && other.infoWindowShown) {
                other.hideInfoWindow();
            }
        }
        infoWindowView = view;
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        infoWindowView = null;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /** The view last built for the shown info window, or null when the window is hidden. */
    public View getInfoWindowView() {
        return infoWindowShown ? infoWindowView : null;
    }
}
