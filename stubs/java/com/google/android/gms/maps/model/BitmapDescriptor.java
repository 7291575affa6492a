// Stand-in for Google Play services' com.google.android.gms.maps.model.BitmapDescriptor, written
// for this project, with only the members the project calls. It only carries a marker hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    public float getHue() {
        return hue;
    }
}
