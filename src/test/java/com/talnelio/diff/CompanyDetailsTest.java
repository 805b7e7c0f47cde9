/*
 * Checks the company details screen through Robolectric. Each test opens the screen from a
 * launched MainActivity, drives its views with clicks and taps, and asserts on view texts, enabled
 * states, adapter counts, the intents that clicks start and the latest toast. The expected values
 * are the ones the backend serves for the first companies of section one, so a change to that data
 * changes these strings and counts. The failure cases change what the backend serves before the
 * tap, through its missingOnce set or serveOnly, and then poll with waitFor until the views match.
 */
package com.talnelio.diff;

import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnelio.diff.Activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CompanyDetailsTest extends AppTestBase {

    /**
     * Reads the text of the TextView with this id inside the given view. A ClassCastException
     * follows if the id names another kind of view, and a NullPointerException if no view has that
     * id.
     */
    private static String text(View details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    @Test
    public void aRowTapShowsTheCompanyFromTheBackend() throws Exception {
        View details = openDetails(launch());
        assertEquals("Gulf Dates Co.", text(details, R.id.titleTxtV));
        assertEquals("Food/Hall 1", text(details, R.id.pathTxtV));
        assertEquals("Dates from the oases since 1980.", text(details, R.id.descriptionTxtV));
        assertEquals("info@gulfdates.example", text(details, R.id.emailTxtV));
        // isShown needs the view and every ancestor to be visible, so this also checks that no
        // parent hides the email row.
        assertTrue(details.findViewById(R.id.emailTxtV).isShown());
        // Only the links the company has are enabled.
        assertTrue(details.findViewById(R.id.icFacebookImgV).isEnabled());
        assertTrue(details.findViewById(R.id.icWebImgV).isEnabled());
        assertFalse(details.findViewById(R.id.icInstagramImgV).isEnabled());
        assertFalse(details.findViewById(R.id.icLinkedinImgV).isEnabled());
        // The company has three gallery images and five contact rows; MapAndGalleryTest expects
        // the same three images in the gallery.
        assertEquals(3, ((RecyclerView) details.findViewById(R.id.imagesRcV)).getAdapter().getItemCount());
        assertEquals(5, ((RecyclerView) details.findViewById(R.id.contactListV)).getAdapter().getItemCount());

        details.findViewById(R.id.icWebImgV).performClick();
        assertEquals("http://gulfdates.example", nextStartedActivity().getDataString());
    }

    @Test
    public void contactRowsDialWriteOrTellWhatTheyAre() throws Exception {
        MainActivity activity = launch();
        RecyclerView contacts = (RecyclerView) openDetails(activity).findViewById(R.id.contactListV);

        // getChildAt indexes the attached row views, not adapter positions, so these indexes match
        // positions only while the list is unscrolled. Here row 0 is a phone number, row 2 an
        // e-mail address and row 3 a fax.
        contacts.getChildAt(0).performClick();
        Intent dial = nextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+971501234567", dial.getDataString());

        contacts.getChildAt(2).performClick();
        Intent email = nextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        // The mailto URI carries empty subject and body parameters, and the whole string is
        // compared, query included.
        assertEquals("mailto:sales@gulfdates.example?subject=&body=", email.getDataString());

        contacts.getChildAt(3).performClick();
        // A fax row starts nothing: the null check proves no intent was queued, and the fax string
        // resource is shown as a toast instead.
        assertEquals(null, nextStartedActivity());
        assertEquals(activity.getString(R.string.fax), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addToContactsCarriesNamePhoneAndEmail() throws Exception {
        openDetails(launch()).findViewById(R.id.icAddToContactImgV).performClick();
        Intent insert = nextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("Gulf Dates Co.", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        // The first phone goes into PHONE and the second into SECONDARY_PHONE.
        assertEquals("+971501234567", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("+97143334444", insert.getStringExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE));
        // The e-mail is the company's main address from the details screen, not the sales address
        // from contact row 2.
        assertEquals("info@gulfdates.example", insert.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
    }

    @Test
    public void withoutALogoTheFlagIsShownEvenAfterAFailedLoad() throws Exception {
        final MainActivity activity = launch();
        RecyclerView dataRecV = openList(activity, R.id.section1RL);
        settle();
        // The second company has no logo; the first load of its flag, Egypt's, fails.
        backend.missingOnce.add("/images/flags/eg.png");
        tap(dataRecV.getChildAt(1));
        // This holds only once the logo view exists and holds a drawable. Because the first flag
        // load was set to fail, that means the flag was requested again; without a second load the
        // condition would stay false.
        waitFor(() -> find(activity, R.id.logoImgV) != null
                && ((ImageView) find(activity, R.id.logoImgV)).getDrawable() != null);
    }

    @Test
    public void aFailureAfterTheDetailsAreGoneIsDropped() throws Exception {
        RecyclerView dataRecV = openList(launch(), R.id.section1RL);
        // The tap runs inside failAfterTheActivityIsGone, and the test passes as long as that call
        // returns without an exception.
        failAfterTheActivityIsGone(() -> tap(dataRecV.getChildAt(0)));
    }

    @Test
    public void anUnknownCompanyShowsTheRetryText() throws Exception {
        final MainActivity activity = launch();
        RecyclerView dataRecV = openList(activity, R.id.section1RL);
        // The reply becomes a single error envelope with HasError, ErrorMessage and ReturnData,
        // and its ErrorMessage is expected back as the toast.
        serveOnly("[{\"HasError\":true,\"ErrorMessage\":\"No company has the id 1\",\"ReturnData\":null}]");
        tap(dataRecV.getChildAt(0));
        waitFor(() -> find(activity, R.id.containerNS) != null && find(activity, R.id.retryTxtV).isShown());
        // The details container stays GONE while the retry text shows, so none of the company's
        // fields are visible.
        assertEquals(View.GONE, find(activity, R.id.containerNS).getVisibility());
        assertEquals("No company has the id 1", ShadowToast.getTextOfLatestToast());
    }
}
