/*
 * Checks the launcher screen of MainActivity: the banners and section tiles once the lookups load,
 * the banner link, the retry after a failed start, and what a tile click sets. Each test starts
 * from launch(), except the failure test, which stops the backend and builds the activity itself.
 */
package com.talnelio.diff;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.talnelio.diff.Activities.MainActivity;
import com.talnelio.diff.Fragments.CompanyListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LauncherTest extends AppTestBase {

    @Test
    public void showsTheBannersAndTilesOnceTheLookupsAreIn() throws Exception {
        MainActivity activity = launch();
        ViewPager bannerPager = (ViewPager) activity.findViewById(R.id.bannerPager);
        assertEquals(View.VISIBLE, bannerPager.getVisibility());
        // There are two banners, not three, because the lookup data holds a third of an
        // out-of-range type that is skipped, as LookupTest checks.
        assertEquals(2, bannerPager.getAdapter().getCount());
        assertTrue(activity.findViewById(R.id.section8RL).isShown());
        // The start put the asset font in place of the monospace face.
        assertEquals("jf_flat.ttf", shadowOf(Typeface.MONOSPACE).getFontDescription().getFamilyName());
    }

    @Test
    public void aBannerTapOpensItsLink() throws Exception {
        MainActivity activity = launch();
        activity.findViewById(R.id.adImgV).performClick();
        Intent intent = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.expo.example/visit", intent.getDataString());
    }

    @Test
    public void aFailedLoadShowsTheRetryWhichLoadsAgain() throws Exception {
        backend.stop();
        // The activity is built here instead of through launch(), so that its start runs while the
        // backend is stopped.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View retryTxtV = activity.findViewById(R.id.retryTxtV);
        waitFor(retryTxtV::isShown);
        assertEquals(activity.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());

        backend = Backend.start();
        retryTxtV.performClick();
        // section1RL exists only after the retry's load has succeeded; by then the retry text is
        // hidden again.
        waitFor(() -> activity.findViewById(R.id.section1RL) != null);
        assertEquals(View.GONE, retryTxtV.getVisibility());
    }

    @Test
    public void aTileTellsTheListenerItsSection() throws Exception {
        MainActivity activity = launch();
        // sectoin3RL is the id as spelled in the layout. The third tile's section has id 7 and the
        // title Health, so tile order and section ids differ.
        activity.findViewById(R.id.sectoin3RL).performClick();
        assertEquals("Health", activity.getTitle().toString());
        assertEquals(7, DiffApplication.mInstance.companyModule.getSectionId());
        // The fragment change is queued, so pending transactions are run before the shown fragment
        // is checked.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(shown(activity) instanceof CompanyListFragment);
    }
}
