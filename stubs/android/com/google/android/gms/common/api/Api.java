// Stand-in for Google Play services' Api: an empty token passed to GoogleApiClient.Builder.addApi.
package com.google.android.gms.common.api;

public class Api {
}
