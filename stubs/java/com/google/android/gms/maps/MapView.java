// Stand-in for Google Play services' com.google.android.gms.maps.MapView, written for this
// project, with only the members the project calls. It draws nothing; it owns one GoogleMap.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final GoogleMap map;

    public MapView(Context context) {
        super(context);
        map = new GoogleMap(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new GoogleMap(context);
    }

    /**
     * The lifecycle calls are empty here, so their order has no effect, unlike the real MapView,
     * whose host must forward them.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    /**
     * The map becomes ready, then loaded, on the main thread: one post calls onMapReady with this
     * view's map, a later post delivers the map's OnMapLoadedCallback (once per map).
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        map.deliverLoaded();
                    }
                });
            }
        });
    }
}
