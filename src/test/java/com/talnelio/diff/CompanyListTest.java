package com.talnelio.diff;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talnelio.diff.Activities.MainActivity;
import com.talnelio.diff.Interfaces.ServiceType;
import com.talnelio.diff.Module.CompanyModule;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static org.junit.Assert.assertEquals;

public class CompanyListTest extends AppTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aTileListsTheFirstPageAndAScrollToTheEndTheNext() throws Exception {
        MainActivity activity = launch();
        final RecyclerView dataRecV = openList(activity, R.id.section1RL);
        final CompanyModule companyModule = DiffApplication.mInstance.companyModule;
        assertEquals(Backend.PAGE_SIZE, dataRecV.getAdapter().getItemCount());
        assertEquals("Gulf Dates Co.", text(dataRecV.getChildAt(0), R.id.titleTxtV));
        assertEquals("Food/Hall 1", text(dataRecV.getChildAt(0), R.id.sectionTxtV));
        assertEquals("Food/Hall 2", text(dataRecV.getChildAt(1), R.id.sectionTxtV));

        dataRecV.scrollBy(0, 10000);
        waitFor(() -> dataRecV.getAdapter().getItemCount() == 12);
        assertEquals("Osaka Seafood", companyModule.getCompanyList().get(11).getTitle());

        // With every page in, the next call reports success at once, without a request.
        Recorder recorder = new Recorder();
        companyModule.setServiceCallBack(recorder);
        companyModule.callService(ServiceType.GET_LIST);
        assertEquals("GET_LIST ok", recorder.result);
        assertEquals(12, companyModule.getCompanyList().size());
    }

    @Test
    public void anEmptySectionShowsTheNoResultText() throws Exception {
        final MainActivity activity = launch();
        activity.findViewById(R.id.section8RL).performClick();
        waitFor(() -> find(activity, R.id.noResult) != null && find(activity, R.id.noResult).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.dataRecV).getVisibility());
    }

    @Test
    public void aFailureShowsTheRetryWhichLoadsAgain() throws Exception {
        final MainActivity activity = launch();
        backend.stop();
        activity.findViewById(R.id.section2RL).performClick();
        waitFor(() -> find(activity, R.id.retryTxtV) != null && find(activity, R.id.retryTxtV).isShown());
        assertEquals(activity.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());

        backend = Backend.start();
        find(activity, R.id.retryTxtV).performClick();
        RecyclerView dataRecV = waitForList(activity);
        assertEquals(2, dataRecV.getAdapter().getItemCount());
        assertEquals("Technology/Hall 3", text(dataRecV.getChildAt(0), R.id.sectionTxtV));
    }
}
