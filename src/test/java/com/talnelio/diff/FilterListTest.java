/*
 * Checks filtering companies by country or pavilion from the options menu, and a limit on image
 * retries. pick builds the options menu into a RoboMenu and clicks the item whose title matches
 * the string resource. It then waits for FilterListFragment, clicks the row whose title matches,
 * and returns the titles in the company module's list in order. The expected lists therefore
 * depend on both the backend data and the order in which it returns companies.
 */
package com.talnelio.diff;

import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.widget.TextView;

import com.talnelio.diff.Activities.MainActivity;
import com.talnelio.diff.Fragments.FilterListFragment;
import com.talnelio.diff.Module.CompanyModule;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FilterListTest extends AppTestBase {

    /** Opens the menu item with this word, picks the row with this title, and lists the companies. */
    private static List<String> pick(MainActivity activity, int menuWord, String rowTitle) throws Exception {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // Every item with a matching title is clicked. If none matches, nothing is clicked and the
        // following wait is left on a fragment that does not appear.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(activity.getString(menuWord)))
                shadowOf(activity).clickMenuItem(menu.getItem(i).getItemId());
        }
        waitFor(() -> shown(activity) instanceof FilterListFragment);
        // The cast needs the fragment's root view to be the RecyclerView itself.
        RecyclerView rows = (RecyclerView) shown(activity).getView();
        waitFor(() -> rows.getChildCount() > 0);
        // Only attached rows are searched, so a row outside the laid-out area cannot be picked.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = (TextView) rows.getChildAt(i).findViewById(R.id.titleTxtV);
            if (title.getText().toString().equals(rowTitle))
                rows.getChildAt(i).performClick();
        }
        waitForList(activity);
        List<String> titles = new ArrayList<>();
        for (CompanyModule.Company company : DiffApplication.mInstance.companyModule.getCompanyList())
            titles.add(company.getTitle());
        return titles;
    }

    @Test
    public void pickingACountryListsOnlyItsCompanies() throws Exception {
        assertEquals(List.of("Sakura Tea", "Kyoto Noodles", "Osaka Seafood", "Tokyo Robotics"),
                pick(launch(), R.string.countries, "Japan"));
    }

    @Test
    public void pickingAPavilionListsOnlyItsCompanies() throws Exception {
        MainActivity activity = launch();
        // A section chosen before is no longer a filter.
        openList(activity, R.id.section1RL);
        activity.getSupportFragmentManager().popBackStackImmediate();
        // The pavilion holds two companies, matching the two that section two lists in
        // CompanyListTest.
        assertEquals(List.of("Tokyo Robotics", "Berlin Software"), pick(activity, R.string.pavilions, "Technology/Hall 3"));
    }

    @Test
    public void imagesThatNeverComeAreAskedForAFewTimesOnly() throws Exception {
        // Banners, flags, the logo and the company's images: every image is gone.
        backend.missing.add("*");
        MainActivity activity = launch();
        pick(activity, R.string.countries, "United Arab Emirates");
        tap(((RecyclerView) activity.findViewById(R.id.dataRecV)).getChildAt(0));
        waitFor(() -> find(activity, R.id.imagesRcV) != null
                && ((RecyclerView) find(activity, R.id.imagesRcV)).getChildCount() > 0);
        settle();
        // The image request count is read after one settle and again after a second. Equal counts
        // mean no image request started during the second settle, so retries had stopped.
        int asked = backend.imageRequests.get();
        settle();
        assertEquals(asked, backend.imageRequests.get());
    }
}
