/*
 * Pavilions must be handed over through onLoad before the map is ready, because markers are placed
 * only once, in onMapReady. While the fragment is resumed it listens to the shared GPS helper and
 * moves a single marker for the user's position on each update. onPause disconnects the helper.
 * Updates that arrive before the map is ready, or while no location is known, are ignored.
 */
package com.talnelio.diff.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.talnelio.diff.DiffApplication;
import com.talnelio.diff.Helpers.GPSHelper;
import com.talnelio.diff.Module.Pavilion;
import com.talnelio.diff.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A map with a marker on each pavilion it was loaded with, the camera on the first, and the user's
 * position while the map is shown.
 */
public class MapViewFragment extends Fragment implements OnMapReadyCallback, GPSHelper.OnLocationChangedListener {

    /**
     * Starts empty, so onMapReady still works, with no markers, if onLoad was never called.
     */
    private List<Pavilion> pavilions = new ArrayList<>();
    private GoogleMap googleMap;
    /**
     * Created on the first usable location update and only moved after that, so the map carries
     * one such marker.
     */
    private Marker myLocationMarker;

    public void onLoad(List<Pavilion> pavilions) {
        // The list is stored by reference. Markers are drawn from it only in onMapReady, so a list
        // given after that point does not change the map.
        this.pavilions = pavilions;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MapView mapView = new MapView(getActivity());
        mapView.getMapAsync(this);
        return mapView;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        for (Pavilion pavilion : pavilions) {
            googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(pavilion.getLatitude(), pavilion.getLongitude()))
                    .title(pavilion.getTitle()));
        }
        // The guard is needed because get(0) would throw on an empty list. Zoom 16 frames the area
        // close around the first pavilion.
        if (!pavilions.isEmpty())
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(pavilions.get(0).getLatitude(), pavilions.get(0).getLongitude()), 16f));
    }

    @Override
    public void onResume() {
        super.onResume();
        GPSHelper gpsHelper = DiffApplication.mInstance.gpsHelper;
        // Registered in onResume and disconnected in onPause, so location updates arrive only
        // while the fragment is in front.
        gpsHelper.setActivity(getActivity());
        gpsHelper.setmOnLocationChangedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        DiffApplication.mInstance.gpsHelper.disConnect();
    }

    @Override
    public void onLocationChanged() {
        GPSHelper gpsHelper = DiffApplication.mInstance.gpsHelper;
        // Until the map is ready there is nothing to draw on, and without a last location there is
        // no position to show.
        if (googleMap == null || gpsHelper.getmLastLocation() == null)
            return;
        if (myLocationMarker == null)
            myLocationMarker = googleMap.addMarker(new MarkerOptions()
                    .position(gpsHelper.getMyLatLng())
                    .title(getString(R.string.my_location)));
        else
            myLocationMarker.setPosition(gpsHelper.getMyLatLng());
    }
}
