// Stand-in for Google Play services' com.google.android.gms.common.api.Api, written for this
// project, with only the members the project calls. An opaque, named API handle.
package com.google.android.gms.common.api;

public final class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
