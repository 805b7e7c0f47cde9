/*
 * Checks the map opened by the details screen's Makani icon and the gallery opened from a company
 * image. openMap clicks the icon, waits for MapViewFragment and takes the GoogleMap through
 * getMapAsync. It returns the array slot straight away, so it returns null unless the callback has
 * already run during that call. The location test grants fine location, enables the GPS provider
 * on the shadow LocationManager and feeds fixes built by fix, draining the main looper after each
 * one.
 */
package com.talnelio.diff;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.talnelio.diff.Activities.GallaryActiity;
import com.talnelio.diff.Activities.MainActivity;
import com.talnelio.diff.Fragments.MapViewFragment;
import com.talnelio.diff.Helpers.GPSHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MapAndGalleryTest extends AppTestBase {

    private static GoogleMap openMap(MainActivity activity) throws InterruptedException {
        openDetails(activity).findViewById(R.id.icMakaniImgV).performClick();
        waitFor(() -> shown(activity) instanceof MapViewFragment);
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) shown(activity).getView()).getMapAsync(googleMap -> map[0] = googleMap);
        return map[0];
    }

    private static Location fix(double latitude, double longitude, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void theMakaniIconShowsTheCompanysPavilion() throws Exception {
        GoogleMap map = openMap(launch());
        Marker pavilion = map.getMarkers().get(0);
        assertEquals("Hall 1", pavilion.getTitle());
        assertEquals(25.2251, pavilion.getPosition().latitude, 1e-9);
        assertEquals(55.2869, pavilion.getPosition().longitude, 1e-9);
        // The camera target is checked on latitude only, against the pavilion's 25.2251.
        assertEquals(25.2251, map.getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void theMostAccurateFixIsKeptAndMarked() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadowLocationManager = shadowOf(locationManager);
        shadowLocationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        GoogleMap map = openMap(launch());
        GPSHelper gpsHelper = DiffApplication.mInstance.gpsHelper;
        Location first = fix(25.2300, 55.2900, 10f);
        shadowLocationManager.simulateLocation(first);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Location accuracy is a radius in metres, so the first fix is good to 10 m.
        assertEquals(10f, gpsHelper.getmLastLocation().getAccuracy(), 0f);

        // This fix's radius of 50 is wider, so it is less accurate, and the kept location must
        // stay the 10 m one.
        shadowLocationManager.simulateLocation(fix(25.3000, 55.3000, 50f));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(10f, gpsHelper.getmLastLocation().getAccuracy(), 0f);

        List<Marker> markers = map.getMarkers();
        // The own-position marker is taken as the last one on the map. Its latitude is the first
        // fix's, so it did not move to the worse fix.
        Marker me = markers.get(markers.size() - 1);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.my_location), me.getTitle());
        assertEquals(25.2300, me.getPosition().latitude, 1e-9);
    }

    @Test
    public void aTapOnTheSecondImageOpensTheGalleryOnIt() throws Exception {
        View details = openDetails(launch());
        RecyclerView images = (RecyclerView) details.findViewById(R.id.imagesRcV);
        // Scrolling the details container to the image list's top brings the list into view before
        // its second row is tapped.
        details.findViewById(R.id.containerNS).scrollTo(0, images.getTop());
        tap(images.getChildAt(1));
        Intent intent = nextStartedActivity();
        assertEquals(GallaryActiity.class.getName(), intent.getComponent().getClassName());
        // The start position travels as the int extra CURR_POS, and the default of -1 tells a
        // missing extra apart from position 0.
        assertEquals(1, intent.getIntExtra("CURR_POS", -1));

        // The gallery is built from the intent that was started, so it receives the same extras.
        GallaryActiity gallery = Robolectric.buildActivity(GallaryActiity.class, intent).setup().get();
        RecyclerView shown = (RecyclerView) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> shown.getChildCount() > 0);
        // The first visible position is 1, the tapped image, out of the company's three.
        assertEquals(1, ((LinearLayoutManager) shown.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals(3, shown.getAdapter().getItemCount());
    }
}
