// Stand-in for Google Play services' LocationSettingsStates: only the members this app calls (none).
package com.google.android.gms.location;

public class LocationSettingsStates {
}
