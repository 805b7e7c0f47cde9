// Stand-in for Google Play services' LocationServices: backed by the framework's GPS provider.
package com.google.android.gms.location;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class LocationServices {
    public static final Api API = new Api();
    public static final SettingsApi SettingsApi = new SettingsApi();
    public static final FusedLocationApi FusedLocationApi = new FusedLocationApi();

    public static class SettingsApi {
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                LocationSettingsRequest request) {
            // Only the GPS provider decides the result here; the request's settings are ignored.
            boolean gps = client.getLocationManager().isProviderEnabled(LocationManager.GPS_PROVIDER);
            Status status = new Status(gps ? LocationSettingsStatusCodes.SUCCESS
                    : LocationSettingsStatusCodes.RESOLUTION_REQUIRED);
            return new PendingResult<>(new LocationSettingsResult(status));
        }
    }

    @SuppressWarnings("MissingPermission")
    public static class FusedLocationApi {
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                LocationListener listener) {
            // Returns quietly when not connected, unlike Play services, which throws
            // IllegalStateException.
            if (!client.isConnected()) {
                return;
            }
            android.location.LocationListener androidListener = listener::onLocationChanged;
            client.getLocationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    request.getInterval(), 0f, androidListener, Looper.getMainLooper());
            client.keepUpdateListener(androidListener);
        }

        public Location getLastLocation(GoogleApiClient client) {
            return client.getLocationManager().getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
    }
}
