// Stand-in for Google Maps' Marker: only the members this app calls.
package com.google.android.gms.maps.model;

import android.view.View;

public class Marker {
    private final View view;
    private final String title;
    private LatLng position;

    public Marker(View view, MarkerOptions options) {
        this.view = view;
        this.title = options.title;
        this.position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        view.invalidate();
    }
}
