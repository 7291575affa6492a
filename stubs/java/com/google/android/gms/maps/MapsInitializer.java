// Stand-in for Google Play services' com.google.android.gms.maps.MapsInitializer, written for this
// project, with only the members the project calls.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /** Nothing to initialise here; always reports success (0). */
    public static int initialize(Context context) {
        return 0;
    }
}
