// Stand-in for Google Play services' com.google.android.gms.maps.OnMapReadyCallback, written for
// this project, with only the members the project calls.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
