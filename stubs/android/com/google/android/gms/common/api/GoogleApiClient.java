// Stand-in for Google Play services' GoogleApiClient: connects at once; location goes to LocationManager.
package com.google.android.gms.common.api;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final GoogleApiClient client;

        public Builder(Context context) {
            client = new GoogleApiClient(context);
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.callbacks.add(callbacks);
            return this;
        }

        /**
         * The listener is ignored in this stub, unlike Play services, which reports a failed
         * connection to it.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
    private final List<LocationListener> updateListeners = new ArrayList<>();
    private boolean connected;

    private GoogleApiClient(Context context) {
        this.context = context;
    }

    /**
     * Callbacks run here at once, with a null hint, unlike Play services, where connect() returns
     * before onConnected comes.
     */
    public void connect() {
        if (connected) {
            return;
        }
        connected = true;
        for (ConnectionCallbacks c : callbacks) {
            c.onConnected(null);
        }
    }

    public void disconnect() {
        for (LocationListener l : updateListeners) {
            getLocationManager().removeUpdates(l);
        }
        updateListeners.clear();
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    // Stand-in only: used by LocationServices.
    public LocationManager getLocationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    // Stand-in only: disconnect() removes the listeners kept here.
    public void keepUpdateListener(LocationListener listener) {
        updateListeners.add(listener);
    }
}
