package com.google.android.gms.common.api;

/** Stand-in for Play services' Api: a named service a GoogleApiClient uses. */
public final class Api<O extends Api.ApiOptions> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Options of an Api. */
    public interface ApiOptions {
    }
}
