/*
 * Wraps Google Play services' fused location provider so screens can read the device's best recent
 * position. The constructor builds the client on the application context and a high-accuracy
 * request. Setting a listener starts a location-settings check and connects the client. Once
 * connected, and if fine or coarse location permission is granted, it subscribes to updates and
 * seeds mLastLocation. Each update keeps the more accurate fix and then pings the listener, which
 * reads the position back through getmLastLocation or getMyLatLng. setActivity should come before
 * connecting, since the settings dialog and setmLastLocation() use that activity.
 */
package com.talnelio.diff.Helpers;

import android.Manifest;
import android.app.Activity;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;
import com.talnelio.diff.DiffApplication;

public class GPSHelper implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener{

    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code under which the location-settings resolution result returns to the activity's
     * onActivityResult.
     */
    public static int GPS_REQUEST_ACTIVITY = 4;
    /**
     * Request code passed to the Play services error dialog shown by checkPlayServices.
     */
    public static int GOOGLE_PLAY_REQUEST = 55;
    private Location mLastLocation;

    /**
     * Update interval in milliseconds, as LocationRequest.setInterval expects, so 1000 asks for
     * about one fix per second.
     */
    private long interval = 1000;

    /**
     * Receives a no-argument ping after every delivered update, whether or not the fix was kept.
     */
    private OnLocationChangedListener mOnLocationChangedListener;
    private LocationRequest mLocationRequest;
    private Activity activity;

    /**
     * Runs in this order because connect() later reads both mGoogleApiClient and mLocationRequest.
     */
    public GPSHelper(){
        buildGoogleApiClient();
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(interval);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Setting a listener also calls connect(), so each call repeats the settings check and
     * connection attempt.
     */
    public void setmOnLocationChangedListener(OnLocationChangedListener listener){
        mOnLocationChangedListener = listener;
        connect();
    }


    public void setInterval(long interval) {
        this.interval = interval;
    }

    public interface OnLocationChangedListener{
        void onLocationChanged();
    }

    public Location getmLastLocation() {
        return mLastLocation;    }

    synchronized void buildGoogleApiClient() {
        // Uses the application context rather than an activity, so the client does not depend on
        // any one screen.
        mGoogleApiClient = new GoogleApiClient.Builder(DiffApplication.APP_CTX)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    public void connect(){

        // Sends the high-accuracy request to the settings API so the system can report whether GPS
        // and network location can meet it.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        mGoogleApiClient.connect();
                        break;
                    // The resolution dialog is shown only when an activity is set, and its result
                    // arrives in that activity under GPS_REQUEST_ACTIVITY.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult().
                            if(activity != null)
                                status.startResolutionForResult(activity,GPS_REQUEST_ACTIVITY);
                        } catch (IntentSender.SendIntentException e) {
                        }
                        break;

                }
            }
        });
        mGoogleApiClient.connect();
    }

    public void disConnect(){
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onConnected(@Nullable  Bundle connectionHint) {

        if (ActivityCompat.checkSelfPermission(DiffApplication.APP_CTX, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(DiffApplication.APP_CTX, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // Subscribes before reading the cached fix. getLastLocation may return null when no
            // fix is known, which leaves mLastLocation null.
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        }

    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
    }

    /**
     * Returns true only when Play services are usable. A user-fixable problem shows the system
     * dialog first, and its result comes back under GOOGLE_PLAY_REQUEST.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(activity);
        if (result != ConnectionResult.SUCCESS) {
            if(googleAPI.isUserResolvableError(result)) {
                try {
                    googleAPI.getErrorDialog(activity, result, GOOGLE_PLAY_REQUEST).show();
                }catch (Exception e){

                }
            }
            return false;
        }
        return true;
    }


    /**
     * A new fix is kept when none is held yet, or when its accuracy radius is no larger, e.g. 12 m
     * replaces 20 m but 25 m does not.
     */
    @Override
    public void onLocationChanged(Location location) {
        if(location != null && (mLastLocation == null || location.getAccuracy() <= mLastLocation.getAccuracy())){
            mLastLocation = location;
        }else {
            // A rejected or null fix ends updates only when nobody is listening. With a listener
            // attached the client stays connected.
            if(mOnLocationChangedListener == null) disConnect();
        }

        if(mOnLocationChangedListener != null)
            mOnLocationChangedListener.onLocationChanged();
    }

    public LatLng getMyLatLng(){
        // With no fix yet, it returns (0, 0) instead of null, so callers cannot tell this apart
        // from a real fix at that point.
        if(mLastLocation == null) return new LatLng(0.0, 0.0);
        return new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
    }

    public void setmLastLocation(Location mLastLocation) {
        this.mLastLocation = mLastLocation;
    }

    /**
     * Reads the provider's cached fix without waiting for updates. It needs setActivity first,
     * because the permission check uses that activity as its context.
     */
    public void setmLastLocation() {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        }
    }
}
