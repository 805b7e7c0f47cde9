/*
 * Checks the company list that a section tile opens: paging on scroll, the empty and failure
 * states, dropping a failure that comes late, and recycled rows showing no stale image. Tests open
 * a section from a launched MainActivity, change what the backend serves or stop and restart it,
 * and poll with waitFor for the list or state views. The last test drives three adapters by hand.
 * It binds one row holder to two items in a row, so an image for the first item that arrives late
 * must not land on the row.
 */
package com.talnelio.diff;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnelio.diff.Activities.MainActivity;
import com.talnelio.diff.Adapters.CompaniesAdapter;
import com.talnelio.diff.Adapters.CountryAdapter;
import com.talnelio.diff.Adapters.PostImagesRecyclerAdapter;
import com.talnelio.diff.Interfaces.ServiceType;
import com.talnelio.diff.Module.CompanyModule;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class CompanyListTest extends AppTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aTileListsTheFirstPageAndAScrollToTheEndTheNext() throws Exception {
        MainActivity activity = launch();
        final RecyclerView dataRecV = openList(activity, R.id.section1RL);
        final CompanyModule companyModule = DiffApplication.mInstance.companyModule;
        // The first page holds exactly Backend.PAGE_SIZE rows.
        assertEquals(Backend.PAGE_SIZE, dataRecV.getAdapter().getItemCount());
        assertEquals("Gulf Dates Co.", text(dataRecV.getChildAt(0), R.id.titleTxtV));
        assertEquals("Food/Hall 1", text(dataRecV.getChildAt(0), R.id.sectionTxtV));
        assertEquals("Food/Hall 2", text(dataRecV.getChildAt(1), R.id.sectionTxtV));

        // Scrolling far past the end reaches the last row, and the list is expected to grow to 12,
        // which the later check shows is all of section one.
        dataRecV.scrollBy(0, 10000);
        waitFor(() -> dataRecV.getAdapter().getItemCount() == 12);
        assertEquals("Osaka Seafood", companyModule.getCompanyList().get(11).getTitle());

        // With every page in, the next call reports success at once, without a request.
        Recorder recorder = new Recorder();
        companyModule.setServiceCallBack(recorder);
        companyModule.callService(ServiceType.GET_LIST);
        // As the compared string shows, the Recorder keeps the service type followed by ok.
        assertEquals("GET_LIST ok", recorder.result);
        // The size is still 12, so the extra call appended nothing.
        assertEquals(12, companyModule.getCompanyList().size());
    }

    @Test
    public void anEmptySectionShowsTheNoResultText() throws Exception {
        final MainActivity activity = launch();
        activity.findViewById(R.id.section8RL).performClick();
        waitFor(() -> find(activity, R.id.noResult) != null && find(activity, R.id.noResult).isShown());
        // The list view itself is set to GONE, not just left empty.
        assertEquals(View.GONE, activity.findViewById(R.id.dataRecV).getVisibility());
    }

    @Test
    public void aFailureShowsTheRetryWhichLoadsAgain() throws Exception {
        final MainActivity activity = launch();
        // With the backend stopped before the tile click, the first list request fails with the
        // network error toast.
        backend.stop();
        activity.findViewById(R.id.section2RL).performClick();
        waitFor(() -> find(activity, R.id.retryTxtV) != null && find(activity, R.id.retryTxtV).isShown());
        assertEquals(activity.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());

        backend = Backend.start();
        // The retry must reach the restarted backend. Section two then lists two companies, the
        // first in Technology/Hall 3.
        find(activity, R.id.retryTxtV).performClick();
        RecyclerView dataRecV = waitForList(activity);
        assertEquals(2, dataRecV.getAdapter().getItemCount());
        assertEquals("Technology/Hall 3", text(dataRecV.getChildAt(0), R.id.sectionTxtV));
    }

    @Test
    public void aFailureAfterTheListIsGoneIsDropped() throws Exception {
        MainActivity activity = launch();
        failAfterTheActivityIsGone(() -> activity.findViewById(R.id.section2RL).performClick());
    }

    /** Binds a new row to item 0 and at once to item 1, whose image never comes. */
    @SuppressWarnings("unchecked")
    private static void rebind(RecyclerView.Adapter adapter, ViewGroup parent, int imageId) throws Exception {
        // View type 0 is passed for every adapter, so each builds the layout it creates for that
        // type.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        ImageView image = (ImageView) holder.itemView.findViewById(imageId);
        // assertSame compares object identity, so any drawable the binds leave behind fails the
        // check, including the first item's loaded image, unless it is the very one the new row
        // started with.
        Drawable before = image.getDrawable();
        adapter.onBindViewHolder(holder, 0);
        // The second bind comes before the first item's image can arrive, so that image reaches a
        // holder that now shows another item.
        adapter.onBindViewHolder(holder, 1);
        settle();
        assertSame(before, image.getDrawable());
    }

    @Test
    public void aRecycledRowShowsNoLateImageOfTheItemItHeldBefore() throws Exception {
        MainActivity activity = launch();
        RecyclerView dataRecV = openList(activity, R.id.section1RL);
        // de.png stays missing for the whole test, so Germany's flag never loads in any row that
        // asks for it.
        backend.missing.add("/images/flags/de.png");
        List<CompanyModule.Company> companies = DiffApplication.mInstance.companyModule.getCompanyList();
        // Flags of the United Arab Emirates, then of Germany.
        rebind(new CompaniesAdapter(List.of(companies.get(0), companies.get(2)), activity), dataRecV, R.id.countryFlagImgV);
        // The country adapter gets the lookup module's full country list, so its items 0 and 1 are
        // that list's first two countries.
        rebind(new CountryAdapter(DiffApplication.mInstance.lookupModule.getCountryList(), activity), dataRecV, R.id.countryFlagImgV);
        // These image paths are relative, unlike the absolute flag URLs. none.png is a name that
        // fails to load, as LookupTest also relies on.
        rebind(new PostImagesRecyclerAdapter(activity, List.of("images/companies/1/a.png", "images/companies/1/none.png")),
                dataRecV, R.id.parallaxImgV);
    }
}
